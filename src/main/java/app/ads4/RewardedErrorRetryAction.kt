/*
 * Error callback that passes the AdsError it receives, together with the load state captured at
 * construction, back into RewardedAdLoader.loadWaterfall.
 */
package app.ads4

import android.content.Context

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

class RewardedErrorRetryAction(
    val context: Context,
    val adConfig: AdUnitInfo,
    val placementId: String,
    val useCache: Boolean,
    val price: Double,
    val isBidding: Boolean,
    val onComplete: () -> Unit,
    val retryCount: Int,
    val maxAttempts: Int,
    val adRequest: InAppBid,
    val attempt: Int
) : Function1<AdsError, Unit> {
    override fun invoke(it: AdsError) {
        // The literal true and the received error are placed between adRequest and attempt. Every
        // other argument is passed through unchanged.
        RewardedAdLoader.loadWaterfall(
            context, adConfig, placementId, useCache, price, isBidding,
            onComplete, retryCount, maxAttempts, adRequest, true, it,
            attempt
        )
    }
}
