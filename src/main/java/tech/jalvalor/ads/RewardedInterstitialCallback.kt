package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/** A [FullScreenContentCallback] for RewardedInterstitial ads that forwards every event to the Crackle listener and reports show failures. */
internal class RewardedInterstitialCallback(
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
        // The Crackle listener hears of the failure first. The report then carries a
        // RewardedInterstitial prefix and the adapter's SDK name so this format can be told apart.
        listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
        val extra = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message
        AdManager.reportSspException(extra, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // onShown completes before the listener receives onAdImpression.
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
