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
 * Full screen content callback for an interstitial shown as a rewarded interstitial:
 * the user is rewarded when the ad is dismissed.
 */
class RewardFullScreenCallback(
    private val adListener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adMobSspAdapter: ZZS14,
    private val onImpression: () -> Unit,
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        adListener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adListener.onAdDismissed()
        // Every dismissal grants a default CrackleReward after onAdDismissed, however long the ad
        // was shown; a failure to show never rewards.
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adListener.onAdFailedToShow(
            AdsError(adError.code, adError.message)
        )
        // The same report as the plain callback, but with a distinct prefix that separates this
        // interstitial-in-rewarded path in the logs.
        val errorMessage = "onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + adError.message
        AdManager.reportSspException(errorMessage, StringBuilder("ssp=s").append(adMobSspAdapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        // The impression hook runs before the listener is told, matching the plain full screen
        // callback.
        onImpression()
        adListener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        adListener.onAdDisplayed()
    }
}
