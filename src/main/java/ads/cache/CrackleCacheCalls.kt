package ads.cache

import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo

/** An ad an instance holds stays usable until it expires. */
internal object AdRefresher {
    fun refresh(cachedAd: CachedAd?): CachedAd? =
        cachedAd?.takeIf { it.expiryTime > System.currentTimeMillis() }

    fun refreshAd(cachedAd: CachedAd?): CachedAd? = refresh(cachedAd)
}

/** A shown ad counts against its unit's frequency cap. */
internal object AdUnitLoadTracker {
    fun recordLoad(freqCap: Int, adUnitId: String) = FrequencyCap.updateFrequencyCap(freqCap, adUnitId)
}

internal object CachedAdSelector {
    fun getAdFromCacheList(adUnitInfo: AdUnitInfo, ecpm: Double, adFormat: AdFormat, requestedAdFormat: AdFormat): CachedAd? =
        getBannerAdFromCacheList(adUnitInfo, ecpm, adFormat, requestedAdFormat)
}

/** True while the view's activity is paused, or the view was never registered: it must not refresh. */
internal fun ActivityAdViewRegistry.containsAdView(view: Any): Boolean = getAdViewState(view)

/** calculatePublisherEcpm under the argument names the banner views use. */
internal fun AuctionPricing.calculatePublisherEcpm(ad: CachedAd, floorPrice: Double): Double =
    calculatePublisherEcpm(cacheAd = ad, serverFloor = floorPrice)

/**
 * loadFullScreenAd under the argument names the full-screen ads use: loadFunction loads and returns
 * an ad for the key, action refills the cache, setAd takes the ad found.
 */
internal fun AdCache.loadFullScreenAd(
    price: Double, cacheKey: String, loadFunction: (String) -> Unit, action: () -> Unit, setAd: (CachedAd) -> Unit,
    adUnit: AdUnitInfo, adListener: tech.jalvalor.core_sdk.listener.CrackleAdListener?,
    newAdListener: tech.jalvalor.core_sdk.listener.CrackleNewAdListener?
) = loadFullScreenAd(price, cacheKey, action, loadFunction, setAd, adUnit, adListener, newAdListener)
