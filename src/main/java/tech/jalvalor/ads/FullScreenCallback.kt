package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds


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
        val errorMessage = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message
        // Sends the formatted error with the adapter's ssp and version query fields; the prefix
        // marks this as the rewarded interstitial show path.
        AdManager.reportSspException(errorMessage, StringBuilder("ssp=s").append(adMobSspAdapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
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
