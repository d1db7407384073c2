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
 * Forwards rewarded full-screen events to the publisher listener.
 */
internal class RewardedAdCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: GoogleAdsSspAdapter,
    private val onShown: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    /**
     * The publisher is told first. The report prefix names the rewarded format, so its failures
     * stay apart from other formats.
     */
    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        listener.onAdFailedToShow(AdsError(p0.code, p0.message))
        val errorDetails = AdErrorDescriber.describe(p0, StringBuilder("onAdFailedToShowFullScreenContentRewarded="))
        AdEventSender.send(
            AdRequestUrlBuilder.build(adapter, StringBuilder("ssp=s"), "&core=1.2.7&sv="),
            "&av=1.2.7.0",
            AdManager,
            errorDetails,
        )
    }

    /**
     * onShown runs before the publisher's impression callback.
     */
    override fun onAdImpression() {
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
