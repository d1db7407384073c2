package tech.jalvalor.ads

import app.ads.listeners.AdErrorFormatter
import app.ads.listeners.AdsIdLogger
import app.ads.listeners.SdkNameAppender14

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Full screen content callback that forwards show events to [CrackleNewAdListener]
 * and reports failures to show a rewarded interstitial.
 */
class FullScreenCallback(
    private val adListener: CrackleNewAdListener,
    private val adMobSspAdapter: ZZS14,
    private val onImpression: () -> Unit,
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        adListener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adListener.onAdDismissed()
    }

    /**
     * The listener hears of the failure before the report is built and sent.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adListener.onAdFailedToShow(
            AdsError(adError.code, adError.message)
        )
        val errorMessage = AdErrorFormatter.appendAdError(
            adError,
            StringBuilder("onAdFailedToShowFullScreenContentRewardedInterstitial=")
        )
        // Sends the formatted error with the adapter's ssp and version query fields; the prefix
        // marks this as the rewarded interstitial show path.
        AdsIdLogger.sendAdsId(
            SdkNameAppender14.appendSdkName(
                adMobSspAdapter,
                StringBuilder("ssp=s"),
                "&core=1.2.7&sv="
            ),
            "&av=1.2.7.0",
            AdManager,
            errorMessage
        )
    }

    override fun onAdImpression() {
        // The impression hook runs first, so whatever it records is in place when onAdImpression
        // reaches the listener.
        onImpression()
        adListener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        adListener.onAdDisplayed()
    }
}
