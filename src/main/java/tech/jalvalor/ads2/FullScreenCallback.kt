package tech.jalvalor.ads2

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Forwards full-screen events to listener. function runs on every impression, before
 * listener.onAdImpression is called.
 */
internal class FullScreenCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: GoogleAdsSspAdapter,
    private val function: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(
            AdsError(
                adError.code,
                adError.message
            )
        )
        // A show failure is reported to listener first and then sent as an event, with the error
        // described under a fixed key.
        AdManager.reportSspException("onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        function()
        listener.onAdImpression()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
