/*
 * Forwards interstitial full-screen lifecycle events to the listener. A show failure is reported
 * both to the listener as an AdsError and through AdManager.reportSspException, tagged with the
 * adapter name and the Mobile Ads SDK version. On impression, function runs before the listener is
 * told.
 */
package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class FullScreenAdCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS21,
    private val function: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        listener.onAdFailedToShow(AdsError(error.code, error.message))
        // The message is a fixed tag followed by the error text, and the second argument is a
        // query-style string that starts with ssp=s plus the adapter name.
        val message = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + error.message
        val sb = StringBuilder("ssp=s")
        AdManager.reportSspException(message, sb.append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // function runs before onAdImpression, so its work is done before the listener reacts.
        function.invoke()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
