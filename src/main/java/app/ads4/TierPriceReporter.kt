/*
 * Records each received price as revenue under the cached ad's unit id and SSP.
 */
package app.ads4

import ads.cache.CachedAd
import ads.cache.AdStatsTracker

class TierPriceReporter(
    private val tierHolder: CachedAd
) : ((Double) -> Unit) {
    override fun invoke(price: Double) {
        AdStatsTracker.recordRevenue(price, tierHolder.adUnitInfo.adUnitId, tierHolder.ssp)
    }
}
