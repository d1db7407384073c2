/*
 * Records each price it receives as revenue, keyed by the ad unit id and the SSP's name.
 */
package app.ads4

import ads.cache.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class BidPriceReporter(
    private val adConfig: AdUnitInfo,
    private val ssp: SSP
) : ((Double) -> Unit) {
    override fun invoke(price: Double) {
        AdStatsTracker.recordRevenue(price, adConfig.adUnitId, ssp.getName())
    }
}
