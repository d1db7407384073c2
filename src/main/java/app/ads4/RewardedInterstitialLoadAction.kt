/*
 * Starts a rewarded interstitial load for the captured ad unit each time it is invoked.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid

class RewardedInterstitialLoadAction(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val autoReload: Boolean,
    private val bidPrice: Double,
    private val maxRetries: Int
) : (() -> Unit) {
    /**
     * The third argument is the current time in milliseconds as a string, so calls made in
     * different milliseconds pass different values. The remaining arguments are fixed: false
     * flags, zero indices, a new InAppBid, EmptyAdsAction and AdsErrors.internalError.
     */
    override fun invoke() {
        CrackleRewardedInterstitialAd.loader.loadAds(
            context,
            adConfig,
            System.currentTimeMillis().toString(),
            autoReload,
            bidPrice,
            false,
            EmptyAdsAction,
            0,
            0,
            InAppBid(),
            false,
            AdsErrors.internalError,
            maxRetries
        )
    }
}
