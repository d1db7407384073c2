/*
 * Turns a loaded bid into a view-ad load. The captured request state, the bid with its i and p
 * fields, and the SSP list taken from the pair all go to CrackleAdLoader.loadAd.
 */
package app.ads4

import android.content.Context
import kotlin.Pair
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ssp.SSP

class ViewLoadAction(
    private val pair: Pair<*, *>,
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
    private val context: Context,
    private val placement: String,
    private val testMode: Boolean,
    private val bidPrice: Double,
    private val autoReload: Boolean,
    private val onLoaded: (() -> Unit),
    private val sspIndex: Int,
    private val adIndex: Int,
    private val maxRetries: Int,
    private val retryFlag: Boolean,
    private val requestId: String,
    private val requestIndex: Int
) : ((InAppBid) -> Unit) {
    override fun invoke(inAppBidLoaded: InAppBid) {
        // Unlike LoadAdAction, this passes testMode but no in-house bid and no last-item flag. The
        // pair's second value is cast to a list of SSPs here, which throws ClassCastException if
        // it is not a List.
        CrackleAdLoader.loadAd(
            adConfig,
            ssp,
            context,
            placement,
            testMode,
            bidPrice,
            autoReload,
            onLoaded,
            sspIndex,
            adIndex,
            maxRetries,
            retryFlag,
            requestId,
            requestIndex,
            inAppBidLoaded.i,
            inAppBidLoaded.p,
            inAppBidLoaded,
            pair.second as List<SSP>,
            true
        )
    }
}
