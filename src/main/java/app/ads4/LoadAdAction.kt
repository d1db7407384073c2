/*
 * Turns a bid that arrives later into an interstitial load. The captured request state, the bid
 * with its i and p fields, and the SSP list taken from the pair are all passed to
 * CrackleInterstitialAd.loadFromSsp.
 */
package app.ads4

import android.content.Context
import kotlin.Pair
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

class LoadAdAction(
    private val pair: Pair<*, *>,
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
    private val context: Context,
    private val placement: String,
    private val bidPrice: Double,
    private val autoReload: Boolean,
    private val onLoaded: (() -> Unit),
    private val sspIndex: Int,
    private val adIndex: Int,
    private val maxRetries: Int,
    private val retryFlag: Boolean,
    private val requestId: String,
    private val requestIndex: Int,
    private val inHouseBid: InHouseBidItem,
    private val isLastItem: Boolean
) : ((InAppBid) -> Unit) {
    override fun invoke(inAppBid: InAppBid) {
        // The pair's second value is cast to a list of SSPs on every call. If that value is not a
        // List, ClassCastException is thrown here and no load starts. The bid is passed both as
        // its two fields and whole.
        CrackleInterstitialAd.loadFromSsp(
            adConfig,
            ssp,
            context,
            placement,
            bidPrice,
            autoReload,
            onLoaded,
            sspIndex,
            adIndex,
            maxRetries,
            retryFlag,
            requestId,
            requestIndex,
            inHouseBid,
            isLastItem,
            inAppBid.i,
            inAppBid.p,
            inAppBid,
            pair.second as List<SSP>,
            true
        )
    }
}
