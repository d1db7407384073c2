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
 * FullScreenContentCallback for interstitial ads shown in rewarded context.
 * Awards the reward on dismiss.
 */
class InterstitialRewardCallback(
    private val adListener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adManagerSsp: AdManagerSsp,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adListener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adListener.onAdDismissed()
        // Every call grants a default CrackleReward, always after the listener has heard of the
        // dismissal, so the reward never arrives first.
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adListener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
        // The listener is told first; then a failure event is sent whose prefix marks an
        // interstitial shown in a rewarded context, unlike the plain interstitial prefix.
        val message = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + adError.message
        val urlBuilder = StringBuilder("ssp=s")
        AdManager.reportSspException(message, urlBuilder.append(adManagerSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // onImpression runs before the listener hears of the impression.
        onImpression()
        adListener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        adListener.onAdDisplayed()
    }
}
