package tech.jalvalor.core_sdk.listener

import tech.jalvalor.core_sdk.AdsError

/**
 * Events of a full-screen ad (interstitial, rewarded, rewarded interstitial, app open).
 */
interface CrackleNewAdListener {
    fun onAdLoaded(eCpm: Double)
    fun onAdFailedToLoad(error: AdsError)
    fun onAdDisplayed()
    fun onAdDismissed()
    fun onAdFailedToShow(error: AdsError)
    fun onAdImpression()
    fun onAdClicked()
}
