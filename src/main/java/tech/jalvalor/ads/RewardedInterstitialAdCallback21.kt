/*
 * Maps the full-screen callbacks of a rewarded interstitial ad onto a CrackleNewAdListener. Every
 * event is forwarded as-is, and a show failure is also reported to AdManager with its own message
 * prefix. An impression runs the caller's onShown hook first. Rewards are not handled here.
 */
package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class RewardedInterstitialAdCallback21(
    private val adListener: CrackleNewAdListener,
    private val adapter: ZZS21,
    private val onShown: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adListener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adListener.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        adListener.onAdFailedToShow(AdsError(error.getCode(), error.getMessage()))
        // The message prefix names the ad type, so reports from the different callbacks can be
        // told apart.
        val errorMessage = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + error.message
        val builder = StringBuilder("ssp=s")
        // The context string is ssp=s plus adapter.getName(), then the core, MobileAds and adapter
        // version fields.
        AdManager.reportSspException(errorMessage, builder.append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        onShown()
        adListener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        adListener.onAdDisplayed()
    }
}
