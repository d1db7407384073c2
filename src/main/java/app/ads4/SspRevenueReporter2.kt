package app.ads4

import ads.cache.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Reports revenue for an SSP on the captured ad unit.
 */
internal class SspRevenueReporter2(
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
) : (Number) -> Unit {
    override fun invoke(value: Number) {
        // Revenue is widened to Double first, and the SSP name is read on every report rather than
        // stored.
        val revenue = value.toDouble()
        AdStatsTracker.recordRevenue(
            revenue, adConfig.adUnitId, ssp.getName()
        )
    }
}
