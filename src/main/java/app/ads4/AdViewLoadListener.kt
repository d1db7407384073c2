/*
 * Listens to one ad-view load attempt, records its outcome and chains follow-up work. On failure
 * it counts a no-fill, notifies through trackNotifyNoFillToAdmin when adConfig.t is 1, and asks
 * CrackleAdLoader to load again. On success it clears the no-fill state, resets the parallel
 * counter for adUnitId and caches the bid in adSettings. loadedFlag is shared with whoever built
 * this listener. It is set on every success, but on failure only when t is 1.
 */
package app.ads4

import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

import ads.cache.AdStatsTracker
import ads.cache.BidCacheUtils
import ads.cache.FullScreenParallelCounter
import ads.cache.NoFillTracker

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class AdViewLoadListener(
    val placementId: String,
    val adConfig: AdUnitInfo,
    val adUnitId: String,
    val adSettings: InAppBid,
    val isRefresh: Boolean,
    val onShown: Function0<Unit>,
    val loadedFlag: AtomicBoolean,
    val startTime: Long,
    val context: Context,
    val isPreload: Boolean,
    val ecpm: Double,
    val bidFloor: Int,
    val priority: Int,
    val position: Int,
    val isFallback: Boolean,
    val networkName: String,
    val fallbackIndex: Int
) : CrackleNewAdViewAdListener {
    override fun onAdClicked() {
        AdStatsTracker.recordClick(context, placementId, null)
    }

    /**
     * The steps run in order: no-fill count, optional notify, the next load request, the optional
     * flag set, and then the timing stats.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        NoFillTracker.incrementNoFill(adConfig, placementId)
        if (adConfig.t == 1) {
            CrackleAdLoader.trackNotifyNoFillToAdmin(loadedFlag, placementId, context, adConfig,
                adUnitId, isPreload, ecpm, isRefresh, onShown, bidFloor, priority,
                position, adSettings, isFallback, networkName, fallbackIndex)
        }
        // Runs on every failure whatever t is, and passes on fallbackIndex and position.
        CrackleAdLoader.loadAdIfAvailable(
            context, adConfig, adUnitId, isPreload, ecpm, isRefresh,
            onShown, fallbackIndex, position
        )
        // The flag is set only after the next load has been requested. For any t other than 1, a
        // failure leaves the flag unchanged.
        if (adConfig.t == 1) {
            loadedFlag.set(true)
        }
        // Failure timing is measured from startTime and filed under adConfig.b.
        AdStatsTracker.recordFailedLoad(startTime, adConfig.b, placementId)
    }

    override fun onAdImpression() {

    }

    /**
     * On success the no-fill state is cleared and the bid is cached before onShown runs. onShown
     * is called only for refresh loads, and the flag is set whether or not the load was a refresh.
     */
    override fun onAdLoaded(crackleAd: CrackleAd) {
        NoFillTracker.clearNoFillAsync(adConfig, placementId)
        FullScreenParallelCounter.reset(adUnitId)
        BidCacheUtils.addBidToCache(adSettings, placementId)
        if (isRefresh) {
            onShown.invoke()
        }
        loadedFlag.set(true)
        AdStatsTracker.recordLoaded(startTime, isRefresh, adConfig.b, placementId)
    }
}
