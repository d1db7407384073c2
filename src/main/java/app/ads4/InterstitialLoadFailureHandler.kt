/*
 * Error callback for an interstitial or rewarded load. On each failure it restarts the SSP
 * sequence through the shared interstitial loader. It passes its stored settings, the attempt
 * counters, the retry delay and the received error. The flag before the error is always true from
 * this handler.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

class InterstitialLoadFailureHandler(
    val context: Context,
    val adInfo: AdUnitInfo,
    val adUnitId: String,
    val showOnLoad: Boolean,
    val bidPrice: Double,
    val isRewarded: Boolean,
    val callback: () -> Unit,
    val attemptCount: Int,
    val maxAttempts: Int,
    val adProvider: InAppBid,
    val retryDelay: Int
) : (AdsError) -> Unit {
    override fun invoke(adsError: AdsError) {
        CrackleInterstitialAd.loader.loadSspSequence(
            context, adInfo, adUnitId, showOnLoad, bidPrice,
            isRewarded, callback, attemptCount, maxAttempts,
            adProvider, true, adsError, retryDelay
        )
    }
}
