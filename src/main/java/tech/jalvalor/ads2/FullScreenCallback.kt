package tech.jalvalor.ads2

import app.ads.loader.AdErrorDescriber
import app.ads.loader.AdEventSender
import app.ads.loader.AdRequestUrlBuilder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Forwards full-screen events to listener. function runs on every impression, before
 * listener.onAdImpression is called.
 */
internal class FullScreenCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: GoogleAdsSspAdapter,
    private val function: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(
            AdsError(
                adError.code,
                adError.message
            )
        )
        // A show failure is reported to listener first and then sent as an event, with the error
        // described under a fixed key.
        AdEventSender.sendEvent(
            AdRequestUrlBuilder.buildUrl(adapter, StringBuilder("ssp=s"), "&core=1.2.7&sv="),
            "&av=1.2.7.0",
            AdManager,
            AdErrorDescriber.describeError(
                adError,
                StringBuilder("onAdFailedToShowFullScreenContentRewardedInterstitial=")
            )
        )
    }

    override fun onAdImpression() {
        function()
        listener.onAdImpression()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
