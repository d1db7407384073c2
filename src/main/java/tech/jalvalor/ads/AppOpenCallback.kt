package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/** A [FullScreenContentCallback] for App Open ads that forwards every event to the Crackle listener and reports show failures. */
internal class AppOpenCallback(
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
        // The Crackle listener hears of the failure first. The error is then formatted under an
        // App Open prefix and sent with the adapter's SDK name, so reports show which format
        // failed.
        listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
        val extra = "onAdFailedToShowFullScreenContentAppOpen=" + adError.message
        AdManager.reportSspException(extra, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // onShown runs before the listener's impression callback.
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
