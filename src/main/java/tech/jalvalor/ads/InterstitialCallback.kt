package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/** A [FullScreenContentCallback] for Interstitial ads that forwards every event to the Crackle listener and reports show failures. */
internal class InterstitialCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS14,
    private val onShown: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // The Crackle listener is told before reporting starts. The Interstitial prefix marks the
        // report, and the adapter's SDK name is appended to it.
        listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
        val extra = "onAdFailedToShowFullScreenContentInterstitial=" + adError.message
        AdManager.reportSspException(extra, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // onShown always runs ahead of onAdImpression, so its effects are in place when the
        // listener reacts.
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
