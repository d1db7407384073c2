package tech.jalvalor.ads2

import com.google.android.gms.ads.MobileAds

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
        AdManager.reportSspException("onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + adError.message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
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
