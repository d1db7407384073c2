/*
 * Records an impression through AdStatsTracker.recordImpression for the captured ad unit and SSP.
 */
package app.ads4

import android.content.Context
import ads.cache.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Lambda capturing context, adConfig, ssp, and callback for impression tracking.
 */
internal class SspInitAction(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
    private val callback: InHouseBidItem?,
) : () -> Unit {
    override fun invoke() {
        // callback may be null and is passed on as given, and ssp.getName() is evaluated anew on
        // each invoke.
        AdStatsTracker.recordImpression(
            adConfig.adUnitId, callback, context, ssp.getName()
        )
    }
}
