/*
 * Adapts loadAndReturnAd on one fixed CrackleInterstitialAd into a (String) -> Unit, so the call
 * can be handed to code that only takes functions.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd

/**
 * Bound (String) -> Unit reference to CrackleInterstitialAd.loadAndReturnAd.
 */
internal class InterstitialLoadFunction(private val receiver: CrackleInterstitialAd) : Function1<String, Unit> {
    override fun invoke(adUnitId: String) {
        receiver.loadAndReturnAd(adUnitId)
    }
}
