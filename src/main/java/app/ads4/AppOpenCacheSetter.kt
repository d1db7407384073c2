/*
 * Callback that stores the given CachedAd as the app-open ad's currentAd and replaces any earlier
 * value.
 */
package app.ads4

import ads.cache.CachedAd

import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd

class AppOpenCacheSetter(val appOpenAd: CrackleAppOpenAd) : Function1<CachedAd, Unit> {
    override fun invoke(it: CachedAd) {
        appOpenAd.currentAd = it
    }
}
