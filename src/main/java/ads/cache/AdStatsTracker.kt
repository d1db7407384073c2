package ads.cache

import android.content.Context
import java.util.concurrent.atomic.AtomicLong
import tech.jalvalor.core_sdk.core.ConfigWrapper
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.LabeledCounter
import tech.jalvalor.core_sdk.core.NamedOptions
import tech.jalvalor.core_sdk.core.Report
import tech.jalvalor.core_sdk.core.SspEntry
import tech.jalvalor.core_sdk.core.SessionRecord

/**
 * The SDK's ad statistics: the stored session record, the in-house counters reported with each
 * config fetch (label = in-house bid, count = impressions, limit = clicks), and in the session record
 * per UTC day one report per ad unit (requests, fills, impressions) with one entry per SSP (requests,
 * fills, failures, load times, impressions, revenue), which SyncAdUnitDataJob uploads.
 */
internal object AdStatsTracker {
    @Volatile
    var statsData: SessionRecord = SessionRecord()

    @Volatile
    var inHouseStats: ConfigWrapper = ConfigWrapper()

    val launchStartTime: AtomicLong = AtomicLong(0L)

    val instance: AdStatsTracker
        get() = this

    fun getInHouseStatsJson(): List<LabeledCounter> = inHouseStats.config

    /** Today's report of the ad unit in statsData, created on first use. */
    private fun report(adUnitId: String): Report {
        val today = AdCacheManager.getUtcDate()
        val day = statsData.metadata.firstOrNull { it.key == today }
            ?: NamedOptions(today).also { statsData.metadata.add(it) }
        return day.options.firstOrNull { it.name == adUnitId } ?: Report(adUnitId).also { day.options.add(it) }
    }

    /** Today's entry of one SSP within the ad unit's report. */
    private fun sspEntry(adUnitId: String, ssp: String): SspEntry {
        val report = report(adUnitId)
        return report.extras.firstOrNull { it.sspId == ssp } ?: SspEntry(ssp).also { report.extras.add(it) }
    }

    /** A load's duration in the entry's timing: shortest, longest, summed, count. */
    private fun recordTiming(adUnitId: String, ssp: String, startTime: Long) {
        val ms = System.currentTimeMillis() - startTime
        with(sspEntry(adUnitId, ssp).timing) {
            from = if (count == 0L) ms else minOf(from, ms)
            to = maxOf(to, ms)
            step += ms
            count++
        }
    }

    private fun inHouseCounter(bid: InHouseBidItem): LabeledCounter =
        inHouseStats.config.firstOrNull { it.label == bid.c }
            ?: LabeledCounter(label = bid.c).also { inHouseStats.config.add(it) }

    @Suppress("UNUSED_PARAMETER")
    fun recordLaunchTime(adUnitId: String) {
        launchStartTime.set(System.currentTimeMillis())
    }

    fun trackAdRequest(adUnitId: String) = recordLaunchTime(adUnitId)

    /** Ad unit requests, fills and impressions are the report's limits a, b, c. */
    fun recordRequest(adUnitId: String) {
        report(adUnitId).limits.requests++
    }

    /** SSP requests, fills and failures are the SSP entry's limits a, b, c; cached loads also count in its caps. */
    fun recordSspRequest(adUnitId: String, ssp: String, isCached: Boolean) {
        with(sspEntry(adUnitId, ssp)) {
            limits.requests++
            if (isCached) caps.requests++
        }
    }

    fun recordLoaded(startTime: Long, isRefresh: Boolean, adUnitId: String, placementId: String) {
        report(adUnitId).limits.fills++
        with(sspEntry(adUnitId, placementId)) {
            limits.fills++
            if (isRefresh) caps.fills++
        }
        recordTiming(adUnitId, placementId, startTime)
    }

    fun recordFailedLoad(startTime: Long, adUnitId: String, placementId: String) {
        sspEntry(adUnitId, placementId).limits.clicks++
        recordTiming(adUnitId, placementId, startTime)
    }

    @Suppress("UNUSED_PARAMETER")
    fun recordImpression(adUnitId: String, inHouseBid: InHouseBidItem?, context: Context?, ssp: String) {
        report(adUnitId).limits.clicks++
        sspEntry(adUnitId, ssp).score++
        inHouseBid?.let { inHouseCounter(it).count++ }
    }

    @Suppress("UNUSED_PARAMETER")
    fun recordClick(context: Context?, adUnitId: String, inHouseBid: InHouseBidItem?) {
        inHouseBid?.let { inHouseCounter(it).limit++ }
    }

    fun recordRevenue(revenue: Double, adUnitId: String, ssp: String) {
        sspEntry(adUnitId, ssp).price += revenue
    }
}
