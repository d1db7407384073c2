/*
 * Callback that stores the given CachedAd as the interstitial's loadedAd and overwrites any
 * earlier one.
 */
package app.ads4

import ads.cache.CachedAd

import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd

class InterstitialCacheSetter(val interstitialAd: CrackleInterstitialAd) : Function1<CachedAd, Unit> {
    override fun invoke(it: CachedAd) {
        interstitialAd.loadedAd = it
    }
}
