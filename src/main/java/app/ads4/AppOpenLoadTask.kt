/*
 * A deferred start of an app-open load that begins the waterfall when the loader invokes it.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

/**
 * The field names differ from loadSspList's: placement is passed as the request id, isFirstLoad as
 * isCached, rewardEnabled as isCachedLoad and retryCount as loadRetries.
 */
class AppOpenLoadTask(
    private val context: Context,
    private val adRequest: AdUnitInfo,
    private val placement: String,
    private val isFirstLoad: Boolean,
    private val price: Double,
    private val rewardEnabled: Boolean,
    private val onComplete: () -> Unit,
    private val retryCount: Int
) : Function0<Unit> {
    override fun invoke() {
        // Loads the app-open SSP list at size 0 by 0, with an empty bid, false and an internal
        // error.
        CrackleAppOpenAd.appOpenAdLoader.loadSspList(
            context, adRequest, placement, isFirstLoad, price,
            rewardEnabled, onComplete, 0, 0,
            InAppBid(), false, AdsErrors.internalError, retryCount
        )
    }
}
