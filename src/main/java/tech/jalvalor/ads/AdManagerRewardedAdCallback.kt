/*
 * Relays the Google Mobile Ads full-screen events for a rewarded ad to the shared
 * CrackleNewAdListener. Each override forwards to one listener method. Impressions first run the
 * onImpression hook supplied by the caller. A failure to show is also reported to AdManager with a
 * label and a query-style string that identifies the adapter and SDK.
 */
package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class AdManagerRewardedAdCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: AdManagerSspAdapter,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdClicked() = listener.onAdClicked()
    override fun onAdDismissedFullScreenContent() = listener.onAdDismissed()

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val errorText = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
        AdManager.reportSspException(errorText, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // The hook runs before the listener is told, so its effect is in place by the time
        // listener.onAdImpression() is called.
        onImpression()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() = listener.onAdDisplayed()
}
