/*
 * Relays full-screen events of a rewarded interstitial to a CrackleNewAdListener. Unlike
 * InterstitialRewardedCallback, it grants no reward on dismissal. A show failure is reported with
 * the adapter name and the Mobile Ads SDK version.
 */
package tech.jalvalor.ads

import tech.jalvalor.s14.ZZS24

import com.google.android.gms.ads.MobileAds

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Forwards the events of a shown rewarded interstitial to the listener. Only show failures are also
 * logged.
 */
internal class RewardedInterstitialContentCallback24(
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS24,
    private val impressionHook: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val message = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message
        // The message names the event and appends the error text; the second argument is a
        // query-style string built from the adapter name and SDK versions.
        AdManager.reportSspException(message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdDisplayed()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdImpression() {
        // The impression hook always runs before the listener hears of the impression.
        impressionHook()
        listener.onAdImpression()
    }
}
