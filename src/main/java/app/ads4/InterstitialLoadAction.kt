/*
 * Starts an interstitial load from the receiver's context, ad unit and floor price, its current
 * test flag read at call time and a millisecond timestamp string.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd

class InterstitialLoadAction(private val receiver: CrackleInterstitialAd) : Function0<Unit> {
    override fun invoke() {
        InterstitialLoader.loadAd(
            receiver.context, receiver.adUnit,
            System.currentTimeMillis().toString(), receiver.testMode.get(),
            receiver.floorPrice
        )
    }
}
