/*
 * Supplies a bid callback: when an InAppBid arrives, the stored load settings are combined with
 * that bid and sent to AdLoadHelper.loadUnifiedAdFromSsp.
 */
package app.ads4

import android.content.Context
import kotlin.Pair
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/** Delegates to AdLoadHelper.loadUnifiedAdFromSsp with the bid's placement id and price. */
class ShowAdAction(
    val pair: Pair<Any?, Any?>,
    val config: AdUnitInfo,
    val ssp: SSP,
    val context: Context,
    val adNetworks: List<AdFormat>,
    val placement: String,
    val isRetry: Boolean,
    val price: Double,
    val isTest: Boolean,
    val onLoaded: () -> Unit,
    val maxRetries: Int,
    val delayMs: Int,
    val timeoutMs: Int,
    val autoShow: Boolean,
    val adUnitId: String,
    val requestCode: Int,
    val listener: InHouseBidItem?
) : (InAppBid) -> Unit {
    override fun invoke(bid: InAppBid) {
        // The bid is passed whole and also as its separate placementId and bidPrice values.
        // pair.second must be a List, or the cast throws before any load starts, and the last
        // argument is always true.
        AdLoadHelper.loadUnifiedAdFromSsp(config, ssp, context, adNetworks, placement, isRetry, price, isTest, onLoaded, maxRetries, delayMs, timeoutMs, autoShow, adUnitId, requestCode, listener, bid.placementId, bid.bidPrice, bid, pair.second as List<*>, true)
    }
}
