/*
 * Records revenue for a cached ad with AdStatsTracker.recordRevenue, keyed by that ad's ad unit id
 * and ssp.
 */
package app.ads4

import ads.cache.AdStatsTracker
import ads.cache.CachedAd

/**
 * Lambda capturing the [CachedAd] for revenue reporting.
 */
internal class RevenueReporter(private val reporter: CachedAd) : (Number) -> Unit {
    override fun invoke(value: Number) {
        // Any Number is widened to Double, so an Int 3 is recorded as 3.0.
        val revenue = value.toDouble()
        AdStatsTracker.recordRevenue(
            revenue, reporter.adUnitInfo.adUnitId, reporter.ssp
        )
    }
}
