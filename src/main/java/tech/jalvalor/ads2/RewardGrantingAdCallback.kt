package tech.jalvalor.ads2

import app.ads.loader.AdErrorDescriber
import app.ads.loader.AdEventSender
import app.ads.loader.AdRequestUrlBuilder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * Rewarded flow that grants its reward on dismissal, not through a separate reward event.
 */
internal class RewardGrantingAdCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adapter: GoogleAdsSspAdapter,
    private val onShown: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    /**
     * Every dismissal grants a default CrackleReward, after onAdDismissed. A failure to show never
     * grants one.
     */
    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        listener.onAdFailedToShow(AdsError(p0.code, p0.message))
        // The prefix marks an interstitial shown inside a rewarded flow.
        val errorDetails = AdErrorDescriber.describe(p0, StringBuilder("onAdFailedToShowFullScreenContentInterstitialInRewarded="))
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
