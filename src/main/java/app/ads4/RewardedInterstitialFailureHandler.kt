/*
 * Error callback for rewarded interstitial loading that carries on with the waterfall. On each
 * AdsError it calls loadWaterfall with the captured request state and bid, a constant true flag,
 * the received error and the unchanged retryCount.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

class RewardedInterstitialFailureHandler(
    private val context: Context,
    private val adRequest: AdUnitInfo,
    private val placement: String,
    private val isFirstLoad: Boolean,
    private val price: Double,
    private val rewardEnabled: Boolean,
    private val onComplete: () -> Unit,
    private val width: Int,
    private val height: Int,
    private val adConfig: InAppBid,
    private val retryCount: Int
) : Function1<AdsError, Unit> {
    override fun invoke(it: AdsError) {
        CrackleRewardedInterstitialAd.rewardedAdLoader.loadWaterfall(
            context, adRequest, placement,
            isFirstLoad, price, rewardEnabled, onComplete,
            width, height, adConfig, true, it, retryCount
        )
    }
}
