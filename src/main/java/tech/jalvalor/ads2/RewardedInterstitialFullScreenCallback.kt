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
 * Forwards full-screen events to the listener and the reward listener; on impression the hook runs
 * before the listener is told.
 */
class RewardedInterstitialFullScreenCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val manager: ZZS23,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }

    /**
     * A reward is sent on each dismissal, after the dismissal callback.
     */
    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
        rewardListener.onUserRewarded(CrackleReward())
    }

    /**
     * The listener hears of the failure first; the error is then described under a tag and sent
     * with fixed core and app version fields.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val tag = "onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial="
        val errorInfo = tag + adError.message
        val builder = StringBuilder("ssp=s")
        AdManager.reportSspException(errorInfo, builder.append(manager.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        onImpression.invoke()
        listener.onAdImpression()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
