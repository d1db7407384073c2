/*
 * Lets a CrackleRewardedInterstitialAd be passed as a (String) -> Unit function that hands each id
 * to loadAndReturnAd.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd

/** Reference to CrackleRewardedInterstitialAd.loadAndReturnAd. */
class RewardedInterstitialLoadRef(private val receiver: CrackleRewardedInterstitialAd) : (String) -> Unit {
    override fun invoke(adUnitId: String) {
        receiver.loadAndReturnAd(adUnitId)
    }
}
