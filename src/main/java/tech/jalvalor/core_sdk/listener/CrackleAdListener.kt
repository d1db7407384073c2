package tech.jalvalor.core_sdk.listener

import tech.jalvalor.core_sdk.AdsError

/**
 * The older listener of a full-screen ad; it has no impression event.
 */
interface CrackleAdListener {
    fun onAdLoaded(eCpm: Double)
    fun onAdFailedToLoad(error: AdsError)
    fun onAdDisplayed()
    fun onAdDismissed()
    fun onAdFailedToShow(error: AdsError)
    fun onAdClicked()
}
