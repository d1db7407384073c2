package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd

/** Body of CrackleInterstitialAd.loadAndCacheAd: loads a new interstitial ad into the cache. */
class InterstitialCacheLoader(private val receiver: CrackleInterstitialAd) : () -> Unit {
    override fun invoke() {
        // The test flag and floor price are read from the receiver at call time.
        InterstitialLoader.loadAd(
            receiver.context,
            receiver.adUnit,
            System.currentTimeMillis().toString(),
            receiver.testMode.get(),
            receiver.floorPrice
        )
    }
}
