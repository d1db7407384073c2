package tech.jalvalor.ads2

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Forwards full-screen events to the listener; on impression the hook runs before the listener is
 * told.
 */
class InterstitialFullScreenCallback(
    private val listener: CrackleNewAdListener,
    private val manager: ZZS23,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    /**
     * The listener hears of the failure first; the error is then described under a tag and sent as
     * an event with fixed core and app version fields.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val tag = "onAdFailedToShowFullScreenContentRewardedInterstitial="
        val errorInfo = tag + adError.message
        val builder = StringBuilder("ssp=s")
        AdManager.reportSspException(errorInfo, builder.append(manager.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        onImpression.invoke()
        listener.onAdImpression()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
