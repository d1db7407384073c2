/*
 * Picks ads out of the shared cache in AdCacheManager for full-screen load and show requests, and
 * keeps per-unit counters and a record of mediation ad ids already handed out. loadFullScreenAd
 * and showFullScreenAd both lead into findCachedAds. findCachedAds filters
 * AdCacheManager.cachedAds and passes a match count and one ad to a callback, which decides
 * whether to use the ad, retry loading or fall back. isAdCached runs the same search only to learn
 * whether a match exists. checkAndMarkReturned records each returned id once in
 * fullScreenAdReturnedIdMap and queues pruning of old entries through removeExpiredFullScreenAds.
 */
package ads.cache

import ads.cache.ErrorReporter.reportErrorLog
import android.app.Activity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.math.max
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

internal object AdCache {
    /**
     * Used as a concurrent set of mediation ad ids already returned. Keys come from
     * checkAndMarkReturned, values are always true, and removeExpiredFullScreenAds drops old keys.
     */
    val fullScreenAdReturnedIdMap = ConcurrentHashMap<Long, Boolean>()
    /**
     * Last id handed out by nextAdRequestId. It only advances by compare-and-set, so concurrent
     * callers never receive the same value.
     */
    private val lastAdRequestId = AtomicLong(0L)

    /** A full-screen load's request id: the current millisecond, bumped past the last id so each load gets its own. */
    fun nextAdRequestId(): String {
        // If another thread changes lastAdRequestId between the read and the compare-and-set, the
        // set fails and the loop recomputes. For example, last 1000 with clock 1000 gives 1001.
        while (true) {
            val last = lastAdRequestId.get()
            val next = maxOf(System.currentTimeMillis(), last + 1)
            if (lastAdRequestId.compareAndSet(last, next)) return next.toString()
        }
    }
    /**
     * Per ad-unit-id counts; decrementCounter lowers them and clamps at zero.
     */
    val counters = ConcurrentHashMap<String, Int>()

    fun loadFullScreenAd(
        floor: Double,
        adRequestId: String,
        loadAndCacheAd: () -> Unit,
        loadAndReturnAd: (String) -> Unit,
        function: (CachedAd) -> Unit,
        adUnitInfo: AdUnitInfo,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener?
    ) {
        try {
            // Without an explicit floor, derive one from the stored state of this ad unit, reduced by its discount
            val browsingComparisonPriceFloor = if (AdCacheManager.config.stateFloorEnabled && adUnitInfo.useStateFloor && floor == 0.0) {
                val browsingFloor = AdCacheManager.sessionInfo.stateCache.states.firstOrNull { it.a == adUnitInfo.id }?.g ?: 0.0
                // Uses the g value of the first stored state whose a equals this unit's id, or 0.0
                // when none matches. With g 2.0 and discount 0.25, the derived floor is 1.5.
                browsingFloor * (1 - adUnitInfo.stateFloorDiscount)
            } else { 0.0 }

            // The search uses the larger of the caller's floor and the derived one, while
            // AdLoadCallback below still receives the caller's original floor.
            val fetchLoadingFloor = max(floor, browsingComparisonPriceFloor)

            // AdLoadCallback is handed the count and first ad from findCachedAds, with
            // loadAndCacheAd as onRetry, loadAndReturnAd as onNoAd and function as onAdSelected.
            findCachedAds(
                adUnitInfo = adUnitInfo,
                requiredPrice = fetchLoadingFloor,
                callback = AdLoadCallback(
                    ecpmFloor = floor,
                    adRequestId = adRequestId,
                    onRetry = loadAndCacheAd,
                    onNoAd = loadAndReturnAd,
                    onAdSelected = function,
                    adUnitInfo = adUnitInfo,
                    adListener = crackleAdListener,
                    newAdListener = crackleNewAdListener
                )
            )
        } catch (e: Throwable) {
            // Any failure while setting up the search is reported, and both listeners receive a
            // no-fill.
            reportErrorLog(e.stackTraceToString(), "LOAD_AD_FULL_SCREEN_EXCEPTION")
            crackleAdListener?.onAdFailedToLoad(AdsErrors.noFill)
            crackleNewAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }
    }

    /**
     * Show an ad from the cache.
     * The adUnitValueFloor is for filtering within the cache.
     */
    fun showFullScreenAd(
        activity: Activity,
        cachedAd: CachedAd?,
        adUnitInfo: AdUnitInfo,
        adUnitValueFloor: Double,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener?,
        loadAndCacheAd: () -> Unit,
        function: (SSP, CachedAd) -> Unit
    ) {
        try {
            // A caller that already holds an ad skips the cache search. The ad's ssp key must
            // resolve in AdCacheManager.sspsByKey, or the show fails with an internal error.
            if (cachedAd != null) {
                // Direct show with provided cached ad
                val ssp = AdCacheManager.sspsByKey[cachedAd.ssp]
                if (ssp != null) {
                    function(ssp, cachedAd)
                } else {
                    val error = "sspNotExist?sspName=${cachedAd.ssp}"
                    reportErrorLog(error, "SHOW_AD_WITHOUT_CACHE_EXCEPTION")
                    crackleAdListener?.onAdFailedToShow(AdsErrors.internalError)
                    crackleNewAdListener?.onAdFailedToShow(AdsErrors.internalError)
                }
            } else {
                // Search cache and show
                findCachedAds(
                    adUnitInfo = adUnitInfo,
                    requiredPrice = adUnitValueFloor,
                    callback = ShowAdWithCacheCallback(
                        adConfig = adUnitInfo,
                        price = adUnitValueFloor,
                        activity = activity,
                        adListener = crackleAdListener,
                        newAdListener = crackleNewAdListener,
                        onFailure = loadAndCacheAd,
                        onLoaded = function
                    )
                )
            }
        } catch (e: Throwable) {
            reportErrorLog(e.stackTraceToString(), "SHOW_AD_FULL_SCREEN_EXCEPTION")
        }
    }


    // ========================================================================
    // Public Query
    // ========================================================================

    fun findCachedAds(
        adUnitInfo: AdUnitInfo,
        requiredPrice: Double,
        callback: (Int, CachedAd?) -> Unit
    ) {
        try {
            // The first pass keeps unexpired ads of the same unit type and id whose eCpm is at
            // least requiredPrice. The clock is read for each entry, so an ad that expires during
            // the scan is dropped.
            var cachedAdsFlr = AdCacheManager.cachedAds
                .filter { cachedAd ->
                    // Match ad unit type and id
                    cachedAd.adUnitInfo.type == adUnitInfo.type &&
                    cachedAd.adUnitInfo.id == adUnitInfo.id &&
                    // Price must meet requirement
                    cachedAd.crackleAd.eCpm >= requiredPrice &&
                    // Must not be expired
                    cachedAd.expiryTime > System.currentTimeMillis()
                }

            // Fallback: match on the ad unit type only if no match found
            if (cachedAdsFlr.isEmpty()) {
                // The second pass drops the id check, so an ad cached for another unit of the same
                // type can be chosen. With requiredPrice 1.5, another unit's same-type ad at 2.0
                // qualifies when this unit has none.
                cachedAdsFlr = AdCacheManager.cachedAds
                    .filter { cachedAd ->
                        // Match ad unit type
                        cachedAd.adUnitInfo.type == adUnitInfo.type &&
                        // Price must meet requirement
                        cachedAd.crackleAd.eCpm >= requiredPrice &&
                        // Must not be expired
                        cachedAd.expiryTime > System.currentTimeMillis()
                    }
            }

            val count = cachedAdsFlr.size
            // The chosen ad is the first match in the order cachedAds yields; no price sorting is
            // done here.
            val bestAd = cachedAdsFlr.firstOrNull()

            callback(count, bestAd)

        } catch (e: Throwable) {
            reportErrorLog(e.stackTraceToString(), "AD_CACHE_LIST_EXCEPTION")
            // On failure the callback still runs, reporting zero matches and no ad.
            callback(0, null)
        }
    }

      fun isAdCached(cachedAd: CachedAd?, adUnitInfo: AdUnitInfo, adUnitValueFloor: Double): Boolean {
        // An ad held by the caller counts as cached without checking its expiry or price.
        if (cachedAd != null) return true
        return try {
            val value = Ref.BooleanRef()
            // findCachedAds calls the callback before returning, so value.element is read only
            // after AdFlagUpdater has been invoked.
            findCachedAds(adUnitInfo, adUnitValueFloor, AdFlagUpdater(adUnitInfo, value))
            value.element
        } catch (e: Throwable) {
            reportErrorLog(e.stackTraceToString(), "AD_CACHE_LIST_EXCEPTION")
            false
        }
    }

    // ========================================================================
    // Counter Management
    // ========================================================================

    fun decrementCounter(adUnitId: String): Int {
        return try {
            (counters[adUnitId] ?: 0).let { newValue ->
                val decrementedValue = max(newValue - 1, 0)
                counters[adUnitId] = decrementedValue
                decrementedValue
            }
        } catch (e: Throwable) {
            reportErrorLog(e.stackTraceToString(), "decrementCounter_EXCEPTION")
            0
        }
    }

    // ========================================================================
    // Duplicate Prevention
    // ========================================================================

    fun checkAndMarkReturned(mediationAdId: String): Boolean {
        // Pruning of old returned ids is queued as a background task and runs independently of the
        // check below.
        TaskExecutor.runBackgroundTask {
            removeExpiredFullScreenAds()
        }

        return try {
            // An id that is not a number is treated as never returned and is not recorded.
            val adId = mediationAdId.toLongOrNull() ?: return false
            // putIfAbsent is atomic, so of two callers with the same id only the first gets false.
            // Every later call returns true until the id is pruned.
            val isReturned = fullScreenAdReturnedIdMap.putIfAbsent(adId, true) != null
            isReturned
        } catch (e: Throwable) {
            reportErrorLog(e.stackTraceToString(), "IS_FULL_SCREEN_AD_OUT_EXCEPTION")
            false
        }
    }

    fun removeExpiredFullScreenAds() {
        try {
            // Keys are compared as millisecond timestamps. With a 30-minute TTL and a clock of
            // 10,000,000 ms, the cutoff is 8,200,000, and every id at or below it is removed.
            val cutoffTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(AdCacheManager.config.returnedAdIdTtlMinutes.toLong())
            fullScreenAdReturnedIdMap.entries.removeAll { it.key <= cutoffTime }
        } catch (e: Throwable) {
            reportErrorLog(e.stackTraceToString(), "IS_FULL_SCREEN_AD_EXCEPTION")
        }
    }
}
