/*
 * Holds the interstitial waterfall's callbacks. Each class captures one step's state and, when
 * invoked, calls back into the shared CrackleInterstitialAd.loader, so a step can resume after an
 * asynchronous bid or SSP result. InterstitialAdListener routes an SSP's load failure to the next
 * step and forwards display events to the app's listeners on the main thread. Its success path,
 * onSspAdLoaded, is also used by the mediation listener.
 */
package app.ads4

import ads.cache.AdCache
import android.content.Context
import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import ads.cache.BidCacheUtils
import ads.cache.CachedAd
import ads.cache.FrequencyCap
import ads.cache.FullScreenParallelCounter
import ads.cache.NoFillTracker
import ads.cache.SspFloorPrice
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * The steps of InterstitialLoader that it hands out as callbacks (the rewarded-interstitial loader
 * holds the same steps inline).
 */

typealias SspAdEventCallback = SspCacheAction
/**
 * The loader's callback names mapped onto these classes; the aliases add no behaviour.
 */
typealias SspAdUnitCallback = BidPriceReporter
typealias SequenceBidCallback = InterstitialLoadFailureHandler
internal typealias SspBidCallback = InterstitialFailureAction

/**
 * A getter rather than a stored value, so each call reaches whatever CrackleInterstitialAd.loader
 * returns at that moment.
 */
private val loader get() = CrackleInterstitialAd.loader

/**
 * Exposes the companion's own initialized flag, the same AtomicBoolean rather than a copy of its
 * value.
 */
val CrackleInterstitialAd.Companion.adsInitialized: AtomicBoolean get() = initialized

/** Orders a load path's SSPs by their floor, highest first. */
class SspFloorPriceComparator : Comparator<SspFloorPrice> by compareByDescending({ it.fp })

/** The capped unit's delayed reload: a new request id, one more retry. */
class InterstitialRetryTask(
    val context: Context, val adUnitInfo: AdUnitInfo, val isCached: Boolean, val price: Double, val retries: Int
) : () -> Unit {
    // Each reload gets a request id from the current clock and retries + 1; for example, a load on
    // retry 0 reloads as retry 1.
    override fun invoke() =
        loader.loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), isCached, price, retries = retries + 1)
}



/** The bid round won: the waterfall goes on with the winning bid. */
class SequenceBidErrorCallback(
    val context: Context, val adUnitInfo: AdUnitInfo, val adRequestId: String, val isCached: Boolean,
    val price: Double, val isCachedLoad: Boolean, val onAdLoadCompleted: () -> Unit, val retries: Int,
    val sspLoopIndex: Int, val adsError: AdsError, val loadRetries: Int
) : (InAppBid) -> Unit {
    /**
     * Keeps the same sspLoopIndex and passes true in the slot where InterstitialLoadTask passes
     * false, so the sequence continues with the winning bid instead of restarting.
     */
    override fun invoke(bid: InAppBid) = loader.loadSspSequence(
        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted,
        retries, sspLoopIndex, bid, true, adsError, loadRetries
    )
}


/** A parallel SSP's own bid won: the SSP loads the bid's ad unit at the bid's price. */
class InterstitialBidLoadCallback(
    val eligibleSsps: Pair<List<String>, List<String>>, val adUnitInfo: AdUnitInfo, val ssp: SSP,
    val context: Context, val adRequestId: String, val price: Double, val isCachedLoad: Boolean,
    val onAdLoadCompleted: () -> Unit, val sspLoopIndex: Int, val bidLoopIndex: Int, val adapterLoopIndex: Int,
    val isRewarded: Boolean, val sspSequence: String, val loadRetries: Int, val inHouseBidItem: InHouseBidItem?,
    val isCached: Boolean
) : (InAppBid) -> Unit {
    /**
     * The bid supplies the ad unit id and price. Only the second list of eligibleSsps is passed
     * on, and false fills the last flag.
     */
    override fun invoke(bid: InAppBid) = loader.loadFromSsp(
        adUnitInfo, ssp, context, adRequestId, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
        bidLoopIndex, adapterLoopIndex, isRewarded, sspSequence, loadRetries, inHouseBidItem, isCached,
        bid.adUnitId, bid.price, bid, eligibleSsps.second, false
    )
}

/** One SSP's load succeeded: its no-fill count cleared, the batch counter reset, the bid cached, the completion. */
internal fun onSspAdLoaded(
    adUnitInfo: AdUnitInfo, sspName: String, adRequestId: String, crackleInAppBid: InAppBid, isCachedLoad: Boolean,
    onAdLoadCompleted: () -> Unit, isAdStatusReturned: AtomicBoolean, loadStartTimeMs: Long
) {
    // Runs for every SSP success, both interstitial and mediation. The no-fill count is cleared
    // for this unit and SSP only.
    NoFillTracker.clearNoFillAsync(adUnitInfo, sspName)
    // The parallel counter is keyed by request id, so resetting it ends counting for this whole
    // request.
    FullScreenParallelCounter.reset(adRequestId)
    // The winning bid is cached under the SSP that actually loaded.
    BidCacheUtils.addBidToCache(crackleInAppBid, sspName)
    // The completion runs only for cached loads; otherwise nothing here calls it.
    if (isCachedLoad) onAdLoadCompleted()
    // Set after the completion has run. The failure path sets this same flag only when t is 1.
    isAdStatusReturned.set(true)
    // The load time is measured from loadStartTimeMs, captured when this SSP's load began.
    AdStatsTracker.recordLoaded(loadStartTimeMs, isCachedLoad, adUnitInfo.b, sspName)
}

/**
 * Listener of one SSP's interstitial load: load bookkeeping and stats, the next waterfall step on
 * failure, and the app's listeners for display events.
 */
class InterstitialAdListener(
    val sspName: String, val adUnitInfo: AdUnitInfo, val adRequestId: String, val crackleInAppBid: InAppBid,
    val isCachedLoad: Boolean, val onAdLoadCompleted: () -> Unit, val isAdStatusReturned: AtomicBoolean,
    val loadStartTimeMs: Long, val context: Context, val isCached: Boolean, val price: Double,
    val sspLoopIndex: Int, val bidLoopIndex: Int, val adapterLoopIndex: Int, val isRewarded: Boolean,
    val sspSequence: String, val loadRetries: Int, val inHouseBidItem: InHouseBidItem?,
    val adListener: CrackleAdListener?, val newAdListener: CrackleNewAdListener?
) : CrackleNewAdListener {
    /**
     * eCpm is not used, so the success is recorded the same way whatever price the SSP reports.
     */
    override fun onAdLoaded(eCpm: Double) = onSspAdLoaded(
        adUnitInfo, sspName, adRequestId, crackleInAppBid, isCachedLoad, onAdLoadCompleted, isAdStatusReturned,
        loadStartTimeMs
    )

    override fun onAdFailedToLoad(adsError: AdsError) {
        // Every failure, from any SSP, raises that SSP's no-fill count before the next step is
        // chosen.
        NoFillTracker.incrementNoFill(adUnitInfo, sspName)
        // The SSP named "13" goes straight to requestAd with unchanged indices. It skips both the
        // fallback and the batch-limit steps.
        if (sspName == "13") {
            loader.requestAd(
                context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
            )
        } else {
            // When t is 1, the fallback step runs first and loadIfWithinLimit still runs after it.
            // With any other t, only loadIfWithinLimit runs.
            if (adUnitInfo.t == 1) {
                loader.loadNextSspFallback(
                    isAdStatusReturned, sspName, context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                    onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded,
                    sspSequence, loadRetries, inHouseBidItem
                )
            }
            // Every failure other than from "13" is counted toward its batch here.
            loader.loadIfWithinLimit(
                context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
            )
        }
        // Set only after the next step has been handed the flag, so that step sees the value from
        // before this failure. For other t values, the flag is left as it was.
        if (adUnitInfo.t == 1) isAdStatusReturned.set(true)
        // Failures are recorded for every SSP, including "13".
        AdStatsTracker.recordFailedLoad(loadStartTimeMs, adUnitInfo.b, sspName)
    }

    override fun onAdImpression() {
        // Only newAdListener hears about impressions; adListener is not called.
        TaskExecutor.runOnMainThread { newAdListener?.onAdImpression() }
    }

    override fun onAdClicked() {
        // Both listeners are posted to the main thread, but the click is recorded on the calling
        // thread right after posting, so the stats may be written before the listeners run.
        TaskExecutor.runOnMainThread {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }
        AdStatsTracker.recordClick(context, sspName, inHouseBidItem)
    }

    override fun onAdDisplayed() {
        // The frequency cap is updated on the calling thread before the app is notified.
        FrequencyCap.updateFrequencyCap(adUnitInfo.l, adUnitInfo.b)
        TaskExecutor.runOnMainThread {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }

    override fun onAdDismissed() {
        // Starts a reload under the same request id before the listeners are posted, but only when
        // AdCacheManager says the unit should be cached.
        if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) loader.loadAd(context, adUnitInfo, adRequestId, isCached, price)
        TaskExecutor.runOnMainThread {
            adListener?.onAdDismissed()
            newAdListener?.onAdDismissed()
        }
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        // A failed show triggers the same conditional reload as a dismissal, then the error goes
        // to both listeners.
        if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) loader.loadAd(context, adUnitInfo, adRequestId, isCached, price)
        TaskExecutor.runOnMainThread {
            adListener?.onAdFailedToShow(adsError)
            newAdListener?.onAdFailedToShow(adsError)
        }
    }
}

/**
 * The same shared no-op and tier-price classes that the app-open aliases name.
 */
typealias InterstitialDefaultCallback = NoOpAction
typealias InterstitialRevenueReporter = TierPriceReporter

/**
 * Returns the ad's own adUnit object, so the show path and the load path read one config.
 */
val CrackleInterstitialAd.adConfig: AdUnitInfo get() = adUnit

/** Records the shown cached interstitial's impression. */
class InterstitialShowCallback(val ad: CrackleInterstitialAd, val cachedAd: CachedAd) : () -> Unit {
    /**
     * Credits the impression to the cached entry's unit, in-house info and SSP; only the context
     * comes from the ad.
     */
    override fun invoke() =
        AdStatsTracker.recordImpression(cachedAd.adUnitInfo.b, cachedAd.inHouseInfo, ad.context, cachedAd.ssp)
}

/** The end of a bid-triggered load: the ad returns what was cached for its trigger key. */
class InterstitialShowAction2(val ad: CrackleInterstitialAd, val triggeredBy: String) : () -> Unit {
    /**
     * Each call binds new load, function and cache-setter actions to the ad and reads its floor,
     * unit and listeners at call time.
     */
    override fun invoke() = AdCache.loadFullScreenAd(
        ad.floorPrice, triggeredBy, InterstitialLoadAction(ad), InterstitialLoadFunction(ad), InterstitialCacheSetter(ad),
        ad.adUnit, ad.adListener, ad.newAdListener
    )
}
