package ads.cache

import android.app.Activity
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

// The cache callbacks call AdCache and its trackers by their bare names.

/** Served-ad count per ad unit id: raised on each report, lowered on each show (AdCache.counters). */
internal val adUnitCounters get() = AdCache.counters

internal fun checkAndMarkReturned(mediationAdId: String) = AdCache.checkAndMarkReturned(mediationAdId)

internal fun markAdReturned(adRequestId: String) = AdReturnedTracker.markAdReturned(adRequestId)

internal fun isAdRequested(adRequestId: String) = AdRequestTracker.isAdRequested(adRequestId)

internal fun findCachedAds(adUnitInfo: AdUnitInfo, requiredPrice: Double, callback: (Int, CachedAd?) -> Unit) =
    AdCache.findCachedAds(adUnitInfo, requiredPrice, callback)

internal fun shouldCacheAd(adUnitInfo: AdUnitInfo, isRetry: Boolean) = AdCacheManager.shouldCacheAd(adUnitInfo, isRetry)

internal fun calculatePublisherEcpm(cacheAd: CachedAd, serverFloor: Double) =
    AuctionPricing.calculatePublisherEcpm(cacheAd, serverFloor)

internal fun decrementCounter(adUnitId: String) = AdCache.decrementCounter(adUnitId)

internal fun showFullScreenAd(
    activity: Activity,
    cachedAd: CachedAd?,
    adUnitInfo: AdUnitInfo,
    adUnitValueFloor: Double,
    crackleAdListener: CrackleAdListener?,
    crackleNewAdListener: CrackleNewAdListener?,
    loadAndCacheAd: () -> Unit,
    function: (SSP, CachedAd) -> Unit
) = AdCache.showFullScreenAd(activity, cachedAd, adUnitInfo, adUnitValueFloor, crackleAdListener, crackleNewAdListener, loadAndCacheAd, function)

/** The bare AdUnitInfo format field (a) under the name the cache lookups use. */
internal val AdUnitInfo.type: String get() = a

internal fun isInHouseFrequencyCapped(bannerAdUnit: tech.jalvalor.core_sdk.core.InHouseBidItem) =
    FrequencyCap.isInHouseFrequencyCapped(bannerAdUnit)

/** "yyyy-MM-dd" dates within the last days, as String.isDateWithinDays. */
internal object DateUtils {
    fun isDateWithinDays(days: Int, date: String) = date.isDateWithinDays(days)
}
