/*
 * Holds the settings for a fresh rewarded waterfall load and runs that load each time it is
 * invoked as a zero-argument function.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid

/** Reloads the rewarded ad through the waterfall with an internal error. */
class RewardedLoadAction(
    val context: Context,
    val config: AdUnitInfo,
    val showAd: Boolean,
    val price: Double,
    val maxRetries: Int
) : () -> Unit {
    override fun invoke() {
        // Each call creates a new timestamp string, such as "1700000000123". The sixth argument is
        // false, the callback is NoOpAction, the next two integers are 0, and maxRetries goes
        // last.
        CrackleRewardedAd.rewardedLoader.loadWaterfall(
            context, config, System.currentTimeMillis().toString(),
            showAd, price, false, NoOpAction, 0, 0,
            InAppBid(), false, AdsErrors.internalError, maxRetries
        )
    }
}
