/*
 * Handles the whole life of one rewarded-interstitial request: load result, impression, click,
 * display, dismiss and failed show. A load clears no-fill and parallel counts, caches the bid and
 * sets isLoaded. A failure raises the no-fill count and retries through RewardedInterstitialLoader
 * with the same constructor values. Display updates the frequency cap. Dismissal or a failed show
 * may start a fresh load when the cache rule allows it. The nullable adListener and newAdListener
 * are notified inside main-thread blocks, and a null listener is skipped.
 */
package app.ads4

import android.content.Context
import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import ads.cache.BidCacheUtils
import ads.cache.FrequencyCap
import ads.cache.NoFillTracker
import ads.cache.FullScreenParallelCounter
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean

class RewardedInterstitialListener(
    val adUnitId: String,
    val adInfo: AdUnitInfo,
    val placementId: String,
    val adProvider: InAppBid,
    val showOnLoad: Boolean,
    val onLoadCallback: () -> Unit,
    val isLoaded: AtomicBoolean,
    val startTime: Long,
    val context: Context,
    val isRewarded: Boolean,
    val bidPrice: Double,
    val attemptCount: Int,
    val maxAttempts: Int,
    val retryDelay: Int,
    val isPreload: Boolean,
    val adTag: String,
    val priority: Int,
    val adRequest: InHouseBidItem?,
    val adListener: CrackleAdListener?,
    val newAdListener: CrackleNewAdListener?
) : CrackleNewAdListener {
    override fun onAdLoaded(eCpm: Double) {
        NoFillTracker.clearNoFill(adInfo, adUnitId)
        FullScreenParallelCounter.reset(placementId)
        BidCacheUtils.addBidToCache(adProvider, adUnitId)
        // onLoadCallback runs before isLoaded is set, so it still reads false. The loaded eCpm
        // is not used.
        if (showOnLoad) onLoadCallback()
        isLoaded.set(true)
        AdStatsTracker.recordLoaded(
            startTime, showOnLoad, adInfo.b, adUnitId
        )
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        NoFillTracker.incrementNoFill(adInfo, adUnitId)
        // Unit id "13" re-enters requestAd directly. Every other id goes through the fallback and
        // sequence checks below.
        if (adUnitId == "13") {
            RewardedInterstitialLoader.requestAd(
                context, adInfo, placementId, isRewarded, bidPrice,
                showOnLoad, onLoadCallback, attemptCount, maxAttempts,
                retryDelay, adProvider, isPreload, adTag, priority, adRequest
            )
        } else {
            // fallbackToNextSsp runs only when adInfo.t is 1. checkSspSequence runs afterwards in
            // every non-"13" case, so one failure can trigger both.
            if (adInfo.t == 1) {
                CrackleRewardedInterstitialAd.loader.fallbackToNextSsp(
                    isLoaded, adUnitId, context, adInfo, placementId,
                    isRewarded, bidPrice, showOnLoad, onLoadCallback,
                    attemptCount, maxAttempts, retryDelay, adProvider,
                    isPreload, adTag, priority, adRequest
                )
            }
            RewardedInterstitialLoader.checkSspSequence(
                context, adInfo, placementId, isRewarded, bidPrice,
                showOnLoad, onLoadCallback, attemptCount, maxAttempts,
                retryDelay, adProvider, isPreload, adTag, priority, adRequest
            )
        }
        // With adInfo.t equal to 1, isLoaded ends up true after a failure too. The failed load is
        // recorded for every failure.
        if (adInfo.t == 1) isLoaded.set(true)
        AdStatsTracker.recordFailedLoad(
            startTime, adInfo.b, adUnitId
        )
    }

    /**
     * Only newAdListener hears of impressions, and adListener is not called.
     */
    override fun onAdImpression() {
        TaskExecutor.runOnMainThread {
            newAdListener?.onAdImpression()
        }
    }

    override fun onAdClicked() {
        TaskExecutor.runOnMainThread {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }
        // The click is recorded outside the main-thread block, after the notification has been
        // posted.
        AdStatsTracker.recordClick(context, adUnitId, adRequest)
    }

    override fun onAdDisplayed() {
        // The frequency cap is updated on the calling thread before any listener is notified.
        FrequencyCap.updateFrequencyCap(adInfo.l, adInfo.b)
        TaskExecutor.runOnMainThread {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }

    override fun onAdDismissed() {
        // The reload check passes false and reloads with only the five basic settings, not this
        // request's retry counters. It starts before the dismiss reaches the listeners.
        if (AdCacheManager.shouldCacheAd(adInfo, false)) {
            RewardedInterstitialLoader.loadAd(
                context, adInfo, placementId, isRewarded,
                bidPrice
            )
        }
        TaskExecutor.runOnMainThread {
            adListener?.onAdDismissed()
            newAdListener?.onAdDismissed()
        }
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        // A failed show follows the same reload rule as a dismiss. The error is then passed
        // unchanged to both listeners.
        if (AdCacheManager.shouldCacheAd(adInfo, false)) {
            RewardedInterstitialLoader.loadAd(
                context, adInfo, placementId, isRewarded,
                bidPrice
            )
        }
        TaskExecutor.runOnMainThread {
            adListener?.onAdFailedToShow(adsError)
            newAdListener?.onAdFailedToShow(adsError)
        }
    }
}
