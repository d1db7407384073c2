package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/** A [FullScreenContentCallback] for Rewarded ads that forwards every event to the Crackle listener and reports show failures. */
internal class RewardedAdCallback(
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
        // The listener hears of the failure before the report is built. The Rewarded prefix and
        // the adapter's SDK name identify where it came from.
        listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
        val extra = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
        AdManager.reportSspException(extra, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // onShown runs first, then the impression is forwarded to the listener.
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
