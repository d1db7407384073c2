/*
 * Drives an interstitial that stands in for a rewarded ad, forwarding full-screen events to a
 * CrackleNewAdListener and a reward to a CrackleUserRewardListener. No reward event exists for
 * this ad type, so the reward is tied to dismissal. Show failures are also reported through
 * AdManager. An impression runs onShown before the listener call.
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

class InterstitialInRewardedAdCallback(
    private val adListener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adapter: ZZS21,
    private val onShown: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adListener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adListener.onAdDismissed()
        // Every dismissal grants a default CrackleReward, after onAdDismissed. A show that fails
        // never reaches dismissal, so it yields no reward.
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        adListener.onAdFailedToShow(AdsError(error.getCode(), error.getMessage()))
        val errorMessage = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + error.message
        val builder = StringBuilder("ssp=s")
        // The report context is ssp=s plus adapter.getName(), then the core, MobileAds and adapter
        // version fields.
        AdManager.reportSspException(errorMessage, builder.append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        onShown()
        adListener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        adListener.onAdDisplayed()
    }
}
