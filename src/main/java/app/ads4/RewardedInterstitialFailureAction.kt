package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd

/**
 * Lambda capturing context, adConfig, placement, test mode, price, onFailure, counter, error, and priority
 * for a rewarded interstitial load with the received bid params.
 */
internal class RewardedInterstitialFailureAction(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val isTest: Boolean,
    private val price: Double,
    private val isCached: Boolean,
    private val onFailure: () -> Unit,
    private val counter: Int,
    private val timeoutSeconds: Int,
    private val error: AdsError,
    private val priority: Int,
) : (InAppBid) -> Unit {
    override fun invoke(params: InAppBid) {
        // The bid params arrive at invoke time, while everything else is fixed at construction.
        // True and the captured error are passed along with them.
        CrackleRewardedInterstitialAd.loader.loadAds(
            context, adConfig, placement, isTest, price, isCached, onFailure,
            counter, timeoutSeconds, params, true, error, priority
        )
    }
}
