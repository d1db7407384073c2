/*
 * Forwards full-screen events for a rewarded ad to the listener, and also grants the reward
 * through rewardListener when the ad is dismissed. A show failure goes to the listener as an
 * AdsError and is also sent to AdManager.reportSspException with the adapter name and the SDK
 * version. Impressions run function first, then notify the listener.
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

class RewardedFullScreenCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adapter: ZZS21,
    private val function: () -> Unit,
) :
    FullScreenContentCallback() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
        // The reward follows onAdDismissed on every dismissal, as a default-constructed
        // CrackleReward. Nothing here tracks how far the ad was watched.
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        listener.onAdFailedToShow(AdsError(error.code, error.message))
        // This failure tag differs from the interstitial callback's, which lets the reports be
        // told apart.
        val message = "onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + error.message
        val sb = StringBuilder("ssp=s")
        // The report string is ssp=s, then the adapter name, the fixed core and adapter values,
        // and MobileAds.getVersion().
        AdManager.reportSspException(message, sb.append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // function is invoked before the listener hears of the impression.
        function.invoke()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }
}
