/*
 * Revenue callback holding one unit and SSP. Each invoke records the given amount with adInfo.b
 * and the SSP's current name.
 */
package app.ads4

import ads.cache.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class SspRevenueTracker(
    val adInfo: AdUnitInfo,
    val ssp: SSP
) : (Double) -> Unit {
    override fun invoke(revenue: Double) {
        AdStatsTracker.recordRevenue(revenue, adInfo.b, ssp.getName())
    }
}
