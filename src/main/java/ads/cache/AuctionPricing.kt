/*
 * Prices and orders SSP bids for an ad unit from stored per-SSP revenue and request statistics.
 * sortSspSelection is the entry point: it drops SSPs that NoFillTracker consumes, orders the rest
 * with isGod and calculateValuation, then prices each through getBidPrice, which calls
 * computeBidPrice when isRefreshDue holds. Results are cached per ad request id, so a repeated id
 * returns the first result. computeBidPrice can create and change the session's AdUnitState, so
 * each call affects later bids. Every public method catches Throwable, reports it through
 * ErrorReporter and returns a fallback value.
 */
package ads.cache

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.max
import kotlin.random.Random
import ads.cache.DateUtils as AdUtils2
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdUnitState
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ssp.SSP

object AuctionPricing {

    /**
     * Keyed by ad request id; nothing here removes entries, and an empty id is never stored.
     */
    val sortedSspCache = ConcurrentHashMap<String, List<SspFloorPrice>>()

    fun calculatePublisherEcpm(cacheAd: CachedAd, serverFloor: Double): Double = try {
        if (isRefreshDue(cacheAd.adUnitInfo)) {
            // Add-on formats share one ratio; other formats use the ratio of the rule named after
            // the SSP, else defaultRatio.
            val ratio = if (!cacheAd.isAddOnFormat) {
                cacheAd.adUnitInfo.rules.backing.find { it.name == cacheAd.ssp }?.ratio ?: cacheAd.adUnitInfo.defaultRatio
            } else {
                cacheAd.adUnitInfo.addOnRatio
            }
            val floor = cacheAd.crackleAd.eCpm * (1 - ratio)
            // Example: eCpm 2.0 and ratio 0.3 give floor 1.4, returned when serverFloor is 1.0;
            // with serverFloor 1.5 the raw 2.0 is returned instead.
            if (floor > serverFloor) floor else cacheAd.crackleAd.eCpm
        } else cacheAd.crackleAd.eCpm
    } catch (t: Throwable) {
        ErrorReporter.reportErrorLog(t.stackTraceToString(), "PUBLISHER_ECpm_EXCEPTION")
        0.0
    }

    fun computeBidPrice(adUnitInfo: AdUnitInfo, sspName: String, adUnitKey: String, serverFloor: Double, ratioPrice: Double): Double {
        // Per-window estimate; when it is not configured or fails, the aggregate estimate below is used
        try {
            // Runs only when days and ratios pair up one to one; otherwise control falls to the
            // aggregate estimate.
            if (adUnitInfo.days.backing.isNotEmpty() && adUnitInfo.ratios.backing.isNotEmpty() && adUnitInfo.days.backing.size == adUnitInfo.ratios.backing.size) {
                // For each window length, gathers this SSP's entries from stat records whose key
                // lies within that many days.
                val allRevenue = adUnitInfo.days.backing.map { days ->
                    AdStatsTracker.statsData.options.backing
                        .filter { AdUtils2.isDateWithinDays(days, it.key) }
                        .mapNotNull { statData -> statData.options.backing.find { it.name == adUnitInfo.adUnitId }?.extras?.backing?.find { it.sspName == sspName } }
                }
                val revenues = allRevenue.map { day -> day.sumOf { it.revenue } }
                val requests = allRevenue.map { day -> day.sumOf { it.stats.requests } }
                // Subtracting the previous window's total leaves what this window adds beyond the
                // previous one when windows run shortest to longest, e.g. revenues [2.0, 5.0]
                // become [2.0, 3.0].
                val sums = revenues.mapIndexed { i, d -> d - (revenues.getOrNull(i - 1) ?: 0.0) }
                val requestSums = requests.mapIndexed { i, l -> l - (requests.getOrNull(i - 1) ?: 0L) }
                // Example: 3.0 revenue over 1500 requests is a CPM of 2.0, and ratio 0.25 gives
                // 1.5; windows without requests give 0 and are filtered out with any negatives.
                val eCpmsRaw = sums.mapIndexed { i, d ->
                    val e = (if (requestSums[i] > 0) d / requestSums[i] else 0.0) * 1000
                    (1 - adUnitInfo.ratios.backing[i]) * e
                }.filter { it > 0 }
                // Returns the highest window estimate, or 0.0 without using the aggregate path.
                return if (eCpmsRaw.isEmpty()) 0.0 else eCpmsRaw.max()
            }
        } catch (t: Throwable) {
            // After a failure, execution continues to the aggregate estimate below.
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "BID_PRICE_EXCEPTION")
        }

        return try {
            val stats = AdStatsTracker.statsData.options.backing
                .mapNotNull { statData -> statData.options.backing.find { it.name == adUnitInfo.adUnitId }?.extras?.backing?.find { it.sspName == sspName } }
            val totalRequests = stats.sumOf { it.stats.requests }
            val avgRevenue = if (totalRequests > 0) stats.sumOf { it.revenue } / totalRequests else 0.0
            val weight = adUnitInfo.rules.backing.find { it.name == sspName }?.bidRatio ?: AdCacheManager.config.defaultBidRatio
            // Average revenue per request over all records, scaled to a CPM and reduced by the
            // SSP's bidRatio.
            val base = (1 - weight) * (avgRevenue * 1000)

            // The dynamic bid applies only when enabled, with no server floor and a step strictly
            // between 0 and 1; otherwise ratioPrice is used.
            val discount = if (AdCacheManager.config.dynamicFloorEnabled && serverFloor == 0.0 && adUnitInfo.bidAdjustStep > 0.0 && adUnitInfo.bidAdjustStep < 1.0) {
                // A missing state is created and added to the session, so it persists for later
                // calls.
                val sessionState = AdCacheManager.sessionInfo.statesList.backing.find { it.adUnitId == adUnitInfo.adUnitId } ?: AdUnitState(adUnitInfo.adUnitId).also { AdCacheManager.sessionInfo.statesList.backing.add(it) }
                if (sessionState.currentBid == 0.0) sessionState.currentBid = ratioPrice
                if (adUnitInfo.useLastBid && sessionState.lastBid != 0.0) {
                    // Grosses lastBid up by defaultRatio and rounds up to cents; the 1e-9 keeps
                    // exact results from rounding up. Example: 1.40 with ratio 0.3 gives 199.999…
                    // → 200 → 2.00.
                    ceil((sessionState.lastBid * 100 - 1e-9) / (1 - adUnitInfo.defaultRatio)) / 100
                } else {
                    // Adjusts at most once per distinct adUnitKey; repeat calls with the same key
                    // reuse currentBid.
                    if (sessionState.lastAdUnit != adUnitKey) {
                        sessionState.lastAdUnit = adUnitKey
                        val adReports = AdStatsTracker.statsData.options.backing.mapNotNull { statData -> statData.options.backing.find { it.name == adUnitInfo.adUnitId } }
                        val requests = adReports.sumOf { it.limits.requests }.toDouble()
                        val fills = adReports.sumOf { it.limits.fills }.toDouble()
                        val impressions = adReports.sumOf { it.limits.clicks }.toDouble()
                        val fillRate = if (requests == 0.0) 1.0 else fills / requests
                        // Uses the session's own success ratio when both counts are nonzero, else
                        // the stats ratio, which is 1.0 with no fills.
                        val successRate = if (sessionState.successCount != 0L && sessionState.failCount != 0L) sessionState.successCount / (sessionState.successCount + sessionState.failCount).toDouble() else if (fills == 0.0) 1.0 else impressions / fills
                        // Example with currentBid 1.0 and step 0.1: high fill with low success
                        // raises it to 1.1, low fill with high success lowers it to 0.9.
                        if (fillRate > adUnitInfo.highFillRateThreshold && successRate < adUnitInfo.lowSuccessRateThreshold) {
                            sessionState.currentBid *= (1 + adUnitInfo.bidAdjustStep)
                        } else if (fillRate < adUnitInfo.lowFillRateThreshold && successRate > adUnitInfo.highSuccessRateThreshold) {
                            sessionState.currentBid *= (1 - adUnitInfo.bidAdjustStep)
                        }
                    }
                    max(sessionState.currentBid, adUnitInfo.minDynamicBid)
                }
            } else ratioPrice
            // The larger of the statistics estimate and the dynamic or ratio price.
            max(base, discount)
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "GET_BID_OLD_EXCEPTION")
            ratioPrice
        }
    }

    fun getBidPrice(ssp: SSP, minBid: Double, adUnitInfo: AdUnitInfo, adUnitKey: String, defaultBid: Double): Double {
        return try {
            val weight = adUnitInfo.rules.backing.find { it.name == ssp.name }?.weight ?: adUnitInfo.defaultPrice
            // Never below minBid or defaultBid; defaultBid is also passed as serverFloor, so a
            // nonzero value turns off the dynamic bid.
            max(minBid, max(defaultBid, if (isRefreshDue(adUnitInfo)) computeBidPrice(adUnitInfo, ssp.name, adUnitKey, defaultBid, weight) else weight))
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "GET_BID_PRICE_EXCEPTION")
            0.0
        }
    }

    fun calculateValuation(adUnitInfo: AdUnitInfo, ssp: SSP): Double = try {
        val stats = AdStatsTracker.statsData.options.backing.mapNotNull { statData -> statData.options.backing.find { it.name == adUnitInfo.adUnitId }?.extras?.backing?.find { it.sspName == ssp.name } }
        val requests = stats.sumOf { it.stats.requests }
        val fill = stats.sumOf { it.stats.fills }
        // With no fills or no requests, a fill rate of 0.01 is assumed.
        val fillRate = if (fill != 0L && requests != 0L) fill.toDouble() / requests else 0.01
        val avgRevenue = stats.sumOf { it.revenue }
        val impressions = stats.sumOf { it.clicks }
        val weight = adUnitInfo.rules.backing.find { it.name == ssp.name }?.weight ?: adUnitInfo.defaultPrice
        // Falls back to the SSP's price weight when there are no impressions.
        val cpm = if (impressions > 0) (avgRevenue * 1000) / impressions else weight

        val weightInList = try {
            val idx = adUnitInfo.sspNames.backing.indexOf(ssp.name)
            // Multiplier from the weights entry at the same index as the SSP name, 1.0 when
            // absent; a failure gives 0.0 and thus a zero valuation.
            if (idx >= 0) adUnitInfo.weights.getOrNull(idx)?.toDouble() ?: 1.0 else 1.0
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "WEIGHT_EXCEPTION")
            0.0
        }
        // Example: weight 2, cpm 3.0 and fill rate 0.5 give a valuation of 3.0.
        weightInList * cpm * fillRate
    } catch (t: Throwable) {
        ErrorReporter.reportErrorLog(t.stackTraceToString(), "VALUATION_EXCEPTION")
        0.0
    }

    fun isGod(ssp: SSP, adUnitId: String): Boolean {
        return try {
            val count = AdStatsTracker.statsData.options.backing
                .sumOf { statData -> statData.options.backing.find { it.name == adUnitId }?.extras?.backing?.find { it.sspName == ssp.name }?.stats?.requests ?: 0L }
            // An SSP never seen for this ad unit counts 0 requests and so qualifies.
            count < 5
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "IS_GOD_EXCEPTION")
            false
        }
    }

    fun sortSspSelection(ssps: List<SSP>, adUnitInfo: AdUnitInfo, adRequestId: String, inAppBid: InAppBid, ecpm: Double): List<SspFloorPrice> = try {
        // A cached id returns the stored list and ignores the other arguments.
        if (sortedSspCache.containsKey(adRequestId)) sortedSspCache[adRequestId] ?: emptyList() else {
            val sorted = mutableListOf<SSP>()
            ssps.forEach { ssp ->
                if (!NoFillTracker.consumeNoFill(adUnitInfo, ssp.name)) {
                    // SSPs with few requests go first (ties broken at random), the rest by valuation
                    val godMode = isGod(ssp, adUnitInfo.adUnitId)
                    // Insertion sort: finds the first placed SSP the new one should precede.
                    // Low-request SSPs go ahead of the rest, ties between them are a coin flip,
                    // other SSPs order by higher valuation, and -1 appends.
                    val index = sorted.indexOfFirst {
                        val otherGodMode = isGod(it, adUnitInfo.adUnitId)
                        (godMode && otherGodMode && Random.nextBoolean()) || (godMode && !otherGodMode) || (!godMode && !otherGodMode && calculateValuation(adUnitInfo, it) < calculateValuation(adUnitInfo, ssp))
                    }
                    sorted.add(if (index == -1) sorted.size else index, ssp)
                }
            }
            val result = sorted.map { ssp ->
                val ratio = adUnitInfo.rules.backing.find { it.name == ssp.name }?.ratio ?: adUnitInfo.defaultRatio
                // When refresh is due, ecpm is grossed up by the SSP's ratio and rounded up to
                // cents, e.g. 1.4 with ratio 0.3 gives 2.00; adRequestId serves as the adUnitKey.
                SspFloorPrice(ssp, getBidPrice(ssp, inAppBid.minBid, adUnitInfo, adRequestId, if (isRefreshDue(adUnitInfo)) ceil((100 * ecpm - 1e-9) / (1 - ratio)) / 100 else ecpm))
            }
            if (adRequestId.isNotEmpty()) sortedSspCache[adRequestId] = result
            result
        }
    } catch (t: Throwable) {
        ErrorReporter.reportErrorLog(t.stackTraceToString(), "SORT_SSP_SELECTION_EXCEPTION")
        // Any failure yields an empty selection, which is not cached.
        emptyList()
    }
}
