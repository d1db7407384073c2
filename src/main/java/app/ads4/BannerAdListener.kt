/*
 * Turns the load, failure and click events of one banner request into bookkeeping and follow-up
 * requests. A successful load clears the unit's no-fill count, resets the placement's parallel
 * counter, caches the bid, optionally runs onLoadCallback, sets isLoaded and records load timing
 * from startTime. A failure raises the no-fill count and hands every constructor value back to the
 * shared adRequester. The next attempt therefore keeps the same settings, attempt counters, flags
 * and callbacks.
 */
package app.ads4

import android.content.Context
import ads.cache.AdStatsTracker
import ads.cache.BidCacheUtils
import ads.cache.FullScreenParallelCounter
import ads.cache.NoFillTracker
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean

class BannerAdListener(
    val adUnitId: String,
    val adInfo: AdUnitInfo,
    val placementId: String,
    val adProvider: InAppBid,
    val showOnLoad: Boolean,
    val onLoadCallback: () -> Unit,
    val isLoaded: AtomicBoolean,
    val startTime: Long,
    val context: Context,
    val adViews: List<tech.jalvalor.core_sdk.core.AdFormat>,
    val refreshEnabled: Boolean,
    val bidPrice: Double,
    val hasFailed: AtomicBoolean,
    val onFailCallback: () -> Unit,
    val attemptCount: Int,
    val maxAttempts: Int,
    val retryDelay: Int,
    val isPreload: Boolean,
    val adTag: String,
    val priority: Int,
    val adRequest: InHouseBidItem?
) : CrackleNewAdViewAdListener {
    /**
     * Cleanup runs before onLoadCallback, so the callback sees the no-fill and parallel counters
     * already reset. isLoaded is set only after the callback returns.
     */
    override fun onAdLoaded(crackleAd: CrackleAd) {
        NoFillTracker.clearNoFill(adInfo, adUnitId)
        FullScreenParallelCounter.reset(placementId)
        BidCacheUtils.addBidToCache(adProvider, adUnitId)
        if (showOnLoad) onLoadCallback()
        isLoaded.set(true)
        AdStatsTracker.recordLoaded(
            startTime, showOnLoad, adInfo.b, adUnitId
        )
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        NoFillTracker.incrementNoFill(adInfo, adUnitId)
        // Unit id "13" goes straight back to requestAd with the same arguments and skips the
        // failure and readiness paths below.
        if (adUnitId == "13") {
            CrackleAdView.adRequester.requestAd(
                context, adViews, adInfo, placementId, refreshEnabled,
                bidPrice, showOnLoad, hasFailed, onLoadCallback,
                onFailCallback, attemptCount, maxAttempts, retryDelay,
                adProvider, isPreload, adTag, priority, adRequest
            )
        } else {
            // When adInfo.t is 1, handleSspFailure runs with isLoaded and tryLoadIfReady still
            // runs after it. For any other value only tryLoadIfReady runs.
            if (adInfo.t == 1) {
                CrackleAdView.adRequester.handleSspFailure(
                    isLoaded, adUnitId, context, adViews, adInfo,
                    placementId, refreshEnabled, bidPrice, showOnLoad,
                    hasFailed, onLoadCallback, onFailCallback, attemptCount,
                    maxAttempts, retryDelay, adProvider, isPreload, adTag,
                    priority, adRequest
                )
            }
            CrackleAdView.adRequester.tryLoadIfReady(
                context, adViews, adInfo, placementId, refreshEnabled,
                bidPrice, showOnLoad, hasFailed, onLoadCallback,
                onFailCallback, attemptCount, maxAttempts, retryDelay,
                adProvider, isPreload, adTag, priority, adRequest
            )
        }
        // After a failure with adInfo.t equal to 1, isLoaded reads true just as after a success.
        // The failed load is recorded on every failure, whichever branch ran.
        if (adInfo.t == 1) isLoaded.set(true)
        AdStatsTracker.recordFailedLoad(
            startTime, adInfo.b, adUnitId
        )
    }

    override fun onAdClicked() {
        AdStatsTracker.recordClick(context, adUnitId, adRequest)
    }

    /**
     * Impressions trigger nothing here, and only clicks are recorded.
     */
    override fun onAdImpression() {}
}
