/*
 * Relays a rewarded ad's full-screen events to a CrackleNewAdListener. It does not grant rewards
 * itself. On impression onShown runs first, and show failures are both passed on as AdsError and
 * reported to AdManager with an adapter and SDK version tag.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS17

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

internal class RewardedAdCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS17,
    private val onShown: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val errorDetails = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
        // Only the adapter name and the SDK version vary within this tag.
        AdManager.reportSspException(errorDetails, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // onShown precedes the listener's impression call.
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
