/*
 * No-argument callback that records an impression for adInfo.b and this bid item, tagged with the
 * SSP's name and the given context.
 */
package app.ads4

import android.content.Context
import ads.cache.AdStatsTracker
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

class SspLoadCallback(
    val context: Context,
    val adInfo: AdUnitInfo,
    val ssp: SSP,
    val adRequest: InHouseBidItem
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            adInfo.b, adRequest, context, ssp.getName()
        )
    }
}
