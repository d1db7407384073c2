/*
 * Drives a full-screen ad shown in a rewarded slot. The CrackleNewAdListener gets the usual
 * events, and the user reward is granted from this callback rather than by the ad. Show failures
 * are also reported to AdManager with a tag naming the adapter and SDK version.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS17

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * Holds both listeners, so the dismissal callback can notify the ad listener and then grant the
 * reward.
 */
internal class RewardGrantingAdCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adapter: ZZS17,
    private val onShown: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
        // The reward is granted on every dismissal, after the dismissal notice, using a default
        // CrackleReward. A show failure alone grants nothing.
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        // The prefix separates this case from plain interstitial and rewarded failures.
        val errorDetails = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + adError.message
        AdManager.reportSspException(errorDetails, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
