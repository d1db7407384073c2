/*
 * Forwards the full-screen events of a rewarded ad to the CrackleNewAdListener, and runs the
 * onImpression hook before the listener's impression call. A show failure is passed on as an
 * AdsError with the same code and message, then reported through AdManager.reportSspException.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS23

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/** FullScreenContentCallback for rewarded ads. */
class RewardedContentCallback(
    private val adListener: CrackleNewAdListener,
    private val adManagerSsp: ZZS23,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adListener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adListener.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adListener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
        // The message prefix marks the rewarded format, and the appended message comes from the
        // same AdError that was sent to the listener.
        val message = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
        val urlBuilder = StringBuilder("ssp=s")
        AdManager.reportSspException(message, urlBuilder.append(adManagerSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        onImpression()
        adListener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        adListener.onAdDisplayed()
    }
}
