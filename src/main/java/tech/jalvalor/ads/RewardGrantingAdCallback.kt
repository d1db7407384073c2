/*
 * Shows a full-screen ad within a rewarded flow and pays out the reward through a separate
 * CrackleUserRewardListener. Clicks, shows and impressions go to the shared listener, with the
 * onImpression hook running before the impression is forwarded. Dismissal both notifies the
 * listener and grants a reward. A show failure is reported to the listener and to AdManager but
 * grants nothing.
 */
package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class RewardGrantingAdCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adapter: AdManagerSspAdapter,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdClicked() = listener.onAdClicked()

    /**
     * Each dismissal grants a reward, and it comes after onAdDismissed. The reward does not depend
     * on how long the ad was on screen.
     */
    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
        // The reward is a CrackleReward built with its no-argument constructor, so no amount or
        // type from the ad is passed on.
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        // The label names this as an interstitial shown in a rewarded flow, which separates these
        // failures from those of a true rewarded ad.
        val errorText = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + adError.message
        AdManager.reportSspException(errorText, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    /**
     * The hook runs before the listener, in the same order as the other callbacks.
     */
    override fun onAdImpression() {
        onImpression()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() = listener.onAdDisplayed()
}
