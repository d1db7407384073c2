/*
 * Records revenue for a cached ad through AdStatsTracker.recordRevenue, with the same steps as
 * RevenueReporter.
 */
package app.ads4

import ads.cache.AdStatsTracker
import ads.cache.CachedAd

/**
 * Alternative [RevenueReporter] with the same functionality.
 */
internal class RevenueReporterAlt(private val reporter: CachedAd) : (Number) -> Unit {
    override fun invoke(value: Number) {
        // The ad unit id and ssp are read from reporter on each call, so they reflect the ad's
        // current state.
        val revenue = value.toDouble()
        AdStatsTracker.recordRevenue(
            revenue, reporter.adUnitInfo.adUnitId, reporter.ssp
        )
    }
}
