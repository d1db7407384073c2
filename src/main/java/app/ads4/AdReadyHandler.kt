/*
 * Bid callback that starts a banner load from one SSP when a bid arrives. It forwards the captured
 * request, context, size, listener and loadedFlag state to
 * CrackleAdView.adLoader.loadBannerFromSsp.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

class AdReadyHandler(
    private val pair: Pair<List<String>, List<String>>,
    private val adRequest: AdUnitInfo,
    private val ssp: SSP,
    private val context: Context,
    private val loadedFlag: AtomicBoolean,
    private val adFormats: List<AdFormat>,
    private val placement: String,
    private val isFirstLoad: Boolean,
    private val price: Double,
    private val rewardEnabled: Boolean,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val width: Int,
    private val height: Int,
    private val retryCount: Int,
    private val isTest: Boolean,
    private val networkName: String,
    private val priority: Int,
    private val adSettings: InHouseBidItem?
) : Function1<InAppBid, Unit> {
    override fun invoke(it: InAppBid) {
        // The bid id and price are passed on their own and also inside the whole bid object. Only
        // pair.second of the captured pair is forwarded, and pair.first is not read here. The
        // final argument is true on every call.
        tech.jalvalor.core_sdk.ads.CrackleAdView.adLoader.loadBannerFromSsp(
            adRequest, ssp, context, loadedFlag, adFormats, placement,
            isFirstLoad, price, rewardEnabled, onSuccess, onFailure,
            width, height, retryCount, isTest, networkName, priority,
            adSettings, it.bidId, it.bidPrice, it, pair.second, true
        )
    }
}
