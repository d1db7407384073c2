/*
 * Relays the full-screen events of an interstitial shown inside a rewarded-interstitial flow to a
 * CrackleNewAdListener. A dismissal also rewards the user through a separate listener. A show
 * failure also sends AdManager a report tagged with the adapter name and SDK versions.
 */
package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.SSP

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

internal class InterstitialRewardedCallback(
    private val listener: CrackleNewAdListener,
    private val userRewardListener: CrackleUserRewardListener,
    private val adapter: SSP,
    private val impressionHook: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
        // The reward follows the dismissal report and comes after every dismissal, with a default
        // CrackleReward; no earned-reward event is checked first.
        userRewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val message = "onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + adError.message
        AdManager.reportSspException(message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdImpression() {
        // The hook runs before the listener hears of the impression.
        impressionHook()
        listener.onAdImpression()
    }
}
