package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.SSP

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Forwards a rewarded ad's full-screen events to listener. It also reports show failures through
 * AdsIdLogger, with the ad type in the message prefix.
 */
internal class RewardedContentCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: SSP,
    private val onImpression: () -> Unit,
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // The listener hears about the failure before the report is built and sent.
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val message = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
        val builder = StringBuilder("ssp=s")
        AdManager.reportSspException(message, builder.append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // The impression callback runs before the listener is told.
        onImpression()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
