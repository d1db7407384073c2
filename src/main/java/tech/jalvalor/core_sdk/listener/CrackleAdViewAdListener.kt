package tech.jalvalor.core_sdk.listener

import tech.jalvalor.core_sdk.AdsError

/**
 * The older listener of a banner, unified or native ad.
 */
interface CrackleAdViewAdListener {
    fun onAdLoaded(eCpm: Double)
    fun onAdFailedToLoad(error: AdsError)
    fun onAdClicked()
}
