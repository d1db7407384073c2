package app.ads4

import android.content.Context
import ads.cache.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/** Passes the ad unit id, bid item, context and SSP name to AdStatsTracker. */
class SspCacheAction(
    val context: Context,
    val config: AdUnitInfo,
    val ssp: SSP,
    val listener: InHouseBidItem?
) : () -> Unit {
    override fun invoke() {
        // Only ssp.name is passed, not the SSP object; the ad unit id comes from config.
        AdStatsTracker.recordImpression(config.adUnitId, listener, context, ssp.getName())
    }
}
