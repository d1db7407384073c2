/*
 * Handles the outcome of one view-ad loader request and keeps the shared bookkeeping current. On
 * failure it records a no-fill and gives the whole captured request state to CrackleAdLoader so
 * another attempt can start, then logs the failed load time. On success it clears the no-fill
 * record, resets the placement's full-screen parallel counter, caches the bid and logs the load.
 * The loaded flag, shared with whoever built the listener, is set on success, and on failure too
 * when the unit's count is 1.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import ads.cache.AdStatsTracker
import ads.cache.addBidToCache
import ads.cache.NoFillTracker
import ads.cache.FullScreenParallelCounter
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.core.AdFormat

/**
 * Listener for a single ad loader request: keeps load bookkeeping and stats up to date.
 */
class AdLoaderLoadListener(
    private val adId: String,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val ssp: InAppBid,
    private val autoReload: Boolean,
    private val onLoaded: () -> Unit,
    private val loaded: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val adList: List<AdFormat>,
    private val testMode: Boolean,
    private val bidPrice: Double,
    private val sspIndex: Int,
    private val adIndex: Int,
    private val maxRetries: Int,
    private val retryFlag: Boolean,
    private val requestId: String,
    private val requestIndex: Int,
    private val inHouseBid: InHouseBidItem?,
) : CrackleNewAdViewAdListener {

    override fun onAdClicked() {
        AdStatsTracker.recordClick(context, adId, inHouseBid)
    }

    /**
     * Every constructor value is forwarded unchanged, so the next attempt keeps the same request
     * id, indices, retry limit, SSP and in-house bid.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        NoFillTracker.incrementNoFill(adConfig, adId)
        // An adId of "13" takes its own path through loadNextSsp and skips both the fallback and
        // loadFromSsp calls below.
        if (adId == "13") {
            CrackleAdLoader.loadNextSsp(
                context, adList, adConfig, placement,
                testMode, bidPrice, autoReload, onLoaded,
                sspIndex, adIndex, maxRetries, ssp,
                retryFlag, requestId, requestIndex, inHouseBid
            )
        } else {
            // With a count of 1, loadFallback runs first and loadFromSsp still runs after it, both
            // with the same arguments.
            if (adConfig.count == 1) {
                CrackleAdLoader.loadFallback(
                    loaded, adId, context, adList, adConfig,
                    placement, testMode, bidPrice, autoReload,
                    onLoaded, sspIndex, adIndex, maxRetries,
                    ssp, retryFlag, requestId, requestIndex, inHouseBid
                )
            }
            CrackleAdLoader.loadFromSsp(
                context, adList, adConfig, placement,
                testMode, bidPrice, autoReload, onLoaded,
                sspIndex, adIndex, maxRetries, ssp,
                retryFlag, requestId, requestIndex, inHouseBid
            )
        }
        // This runs after the retry calls have been issued, so for a count of 1 the flag reads as
        // set even though this load failed. For other counts the flag is left as it was.
        if (adConfig.count == 1) {
            loaded.set(true)
        }
        AdStatsTracker.recordFailedLoad(startTime, adConfig.adUnitId, adId)
    }

    /**
     * Impressions are neither recorded nor forwarded for view ads.
     */
    override fun onAdImpression() {}

    /**
     * Bookkeeping runs before onLoaded, so a reload started from that callback already sees the
     * bid cached and the no-fill clear requested.
     */
    override fun onAdLoaded(crackleAd: CrackleAd) {
        NoFillTracker.clearNoFillAsync(adConfig, adId)
        FullScreenParallelCounter.reset(placement)
        addBidToCache(ssp, adId)

        // Without autoReload, the loaded flag set below is this listener's only sign of success.
        if (autoReload) {
            onLoaded()
        }
        loaded.set(true)
        AdStatsTracker.recordLoaded(startTime, autoReload, adConfig.adUnitId, adId)
    }
}
