package tech.jalvalor.core_sdk.listener

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd

/**
 * Events of a banner, unified or native ad.
 */
interface CrackleNewAdViewAdListener {
    fun onAdLoaded(crackleAd: CrackleAd)
    fun onAdFailedToLoad(error: AdsError)
    fun onAdImpression()
    fun onAdClicked()
}
