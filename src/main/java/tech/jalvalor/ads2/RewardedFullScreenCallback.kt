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
 * Same forwarding as FullScreenCallback, except that the reward is granted when the ad is
 * dismissed.
 */
internal class RewardedFullScreenCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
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
        // The listener hears of the show failure before the event is sent. This key differs from
        // the one used in FullScreenCallback.
        AdEventSender.sendEvent(
            AdRequestUrlBuilder.buildUrl(adapter, StringBuilder("ssp=s"), "&core=1.2.7&sv="),
            "&av=1.2.7.0",
            AdManager,
            AdErrorDescriber.describeError(
                adError,
                StringBuilder("onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=")
            )
        )
    }

    override fun onAdImpression() {
        function()
        listener.onAdImpression()
    }

    override fun onAdDismissedFullScreenContent() {
        // onAdDismissed always comes before onUserRewarded. Every dismissal grants a reward,
        // whether or not any reward event came from the ad.
        listener.onAdDismissed()
        rewardListener.onUserRewarded(
            CrackleReward()
        )
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
