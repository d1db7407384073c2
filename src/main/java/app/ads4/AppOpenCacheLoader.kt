package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd

/** Body of CrackleAppOpenAd.loadAndCacheAd: loads a new app-open ad into the cache. */
class AppOpenCacheLoader(private val receiver: CrackleAppOpenAd) : () -> Unit {
    override fun invoke() {
        // Context, config, test flag and floor are read from the receiver when invoked, not when
        // constructed.
        AppOpenAdLoader.loadAd(
            receiver.context,
            receiver.adConfig,
            System.currentTimeMillis().toString(),
            receiver.testAdEnabled.get(),
            receiver.bidFloor
        )
    }
}
