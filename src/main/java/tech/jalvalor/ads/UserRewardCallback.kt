package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * A [FullScreenContentCallback] for UserReward ads (Interstitial showing
 * inside the rewarded flow). On dismissal, fires both [onAdDismissed] and
 * a default reward to the [CrackleUserRewardListener].
 */
internal class UserRewardCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adapter: ZZS14,
    private val onShown: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        // Every call first reports the dismissal, then grants a default CrackleReward. The reward
        // does not depend on any earlier event in this callback.
        listener.onAdDismissed()
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // The Crackle listener is told first. The prefix marks this as an Interstitial shown
        // inside the rewarded flow, separate from plain Interstitial reports.
        listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
        val extra = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + adError.message
        AdManager.reportSspException(extra, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // onShown runs ahead of onAdImpression.
        onShown()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
