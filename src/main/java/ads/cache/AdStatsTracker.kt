package ads.cache

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import tech.jalvalor.core_sdk.core.ConfigWrapper
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.LabeledCounter
import tech.jalvalor.core_sdk.core.SessionRecord

/**
 * The SDK's ad statistics: the stored session record, the in-house counters reported with each
 * config fetch (label = in-house bid, count = impressions, limit = clicks), and per-day counts of
 * each ad unit's requests, loads, failures, impressions, clicks and revenue.
 */
internal object AdStatsTracker {
    @Volatile
    var statsData: SessionRecord = SessionRecord()

    @Volatile
    var inHouseStats: ConfigWrapper = ConfigWrapper()

    val launchStartTime: AtomicLong = AtomicLong(0L)

    /** Keys "date|adUnitId|ssp|event"; revenue in micros. */
    val dailyCounts: ConcurrentHashMap<String, AtomicLong> = ConcurrentHashMap()

    val instance: AdStatsTracker
        get() = this

    fun getInHouseStatsJson(): List<LabeledCounter> = inHouseStats.config

    private fun count(adUnitId: String, ssp: String, event: String, by: Long = 1L) {
        dailyCounts.getOrPut("${AdCacheManager.getUtcDate()}|$adUnitId|$ssp|$event") { AtomicLong() }.addAndGet(by)
    }

    private fun inHouseCounter(bid: InHouseBidItem): LabeledCounter =
        inHouseStats.config.firstOrNull { it.label == bid.c }
            ?: LabeledCounter(label = bid.c).also { inHouseStats.config.add(it) }

    fun recordLaunchTime(adUnitId: String) {
        launchStartTime.set(System.currentTimeMillis())
        count(adUnitId, "", "launch")
    }

    fun trackAdRequest(adUnitId: String) = recordLaunchTime(adUnitId)

    fun recordRequest(adUnitId: String) = count(adUnitId, "", "request")

    fun recordSspRequest(adUnitId: String, ssp: String, isCached: Boolean) =
        count(adUnitId, ssp, if (isCached) "cache_request" else "request")

    fun recordLoaded(startTime: Long, isRefresh: Boolean, adUnitId: String, placementId: String) {
        count(adUnitId, placementId, if (isRefresh) "refresh_loaded" else "loaded")
        count(adUnitId, placementId, "load_ms", System.currentTimeMillis() - startTime)
    }

    fun recordFailedLoad(startTime: Long, adUnitId: String, placementId: String) {
        count(adUnitId, placementId, "failed")
        count(adUnitId, placementId, "load_ms", System.currentTimeMillis() - startTime)
    }

    @Suppress("UNUSED_PARAMETER")
    fun recordImpression(adUnitId: String, inHouseBid: InHouseBidItem?, context: Context?, ssp: String) {
        count(adUnitId, ssp, "impression")
        inHouseBid?.let { inHouseCounter(it).count++ }
    }

    @Suppress("UNUSED_PARAMETER")
    fun recordClick(context: Context?, adUnitId: String, inHouseBid: InHouseBidItem?) {
        count(adUnitId, "", "click")
        inHouseBid?.let { inHouseCounter(it).limit++ }
    }

    fun recordRevenue(revenue: Double, adUnitId: String, ssp: String) =
        count(adUnitId, ssp, "revenue", (revenue * 1_000_000).toLong())
}
