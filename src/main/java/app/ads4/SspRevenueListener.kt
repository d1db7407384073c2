/*
 * Revenue callback that records each reported amount with the cached ad's adUnitInfo.b value and
 * its ssp field.
 */
package app.ads4

import ads.cache.AdStatsTracker
import ads.cache.CachedAd

class SspRevenueListener(
    val adData: CachedAd
) : (Double) -> Unit {
    override fun invoke(revenue: Double) {
        AdStatsTracker.recordRevenue(
            revenue, adData.adUnitInfo.b, adData.ssp
        )
    }
}
