/*
 * Gives the app-open ad and its callbacks names for the loader's steps. Each extension on
 * CrackleAppOpenAd.Companion forwards its arguments, in order, to the shared appOpenAdLoader. The
 * private getter reads that loader afresh on every call, so all of these reach whichever loader
 * CrackleAppOpenAd holds at call time. Two callable classes bind a CrackleAppOpenAd for the show
 * path: one records an impression, the other finishes a bid-triggered load from the cache.
 */
package app.ads4

import ads.cache.AdCache
import android.content.Context
import ads.cache.AdStatsTracker
import ads.cache.BidCacheUtils
import ads.cache.CachedAd
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * AppOpenAdLoader's steps under the names the app-open ad and its callbacks call them by.
 */

private val loader get() = CrackleAppOpenAd.appOpenAdLoader

/**
 * The same shared loader under another name; it does not create a loader of its own.
 */
val CrackleAppOpenAd.Companion.adController: AppOpenAdLoader get() = appOpenAdLoader

/**
 * Caches a bid under the SSP's name through BidCacheUtils, with no app-open specific handling.
 */
internal fun addBidToCache(bid: InAppBid, sspName: String) = BidCacheUtils.addBidToCache(bid, sspName)

/** One step of the waterfall: the SSPs that qualify, from position [sspLoopIndex]. */
fun AppOpenAdLoader.loadSspList(
    context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
    isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, retries: Int, sspLoopIndex: Int, crackleInAppBid: InAppBid,
    isRewarded: Boolean, adsError: AdsError, loadRetries: Int
) = loadSspSequence(
    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries, sspLoopIndex,
    crackleInAppBid, isRewarded, adsError, loadRetries
)

/**
 * Passes no retries argument, so the loader's own default retry count applies to this load.
 */
fun CrackleAppOpenAd.Companion.loadAd(context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double) =
    loader.loadAd(context, adUnitInfo, adRequestId, isCached, price)

/** The in-house SSP failed: the load ends (reload, completion). */
fun CrackleAppOpenAd.Companion.loadNextSsp(
    context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
    isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int,
    crackleInAppBid: InAppBid, isRewarded: Boolean, sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?
) = loader.requestAd(
    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex,
    adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
)

/** A sequential SSP failed or timed out: the next one (or the bid winner) loads. */
fun CrackleAppOpenAd.Companion.loadFallback(
    isAdStatusReturned: AtomicBoolean, sspName: String, context: Context, adUnitInfo: AdUnitInfo, adRequestId: String,
    isCached: Boolean, price: Double, isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int,
    bidLoopIndex: Int, adapterLoopIndex: Int, crackleInAppBid: InAppBid, isRewarded: Boolean, sspSequence: String,
    loadRetries: Int, inHouseBidItem: InHouseBidItem?
) = loader.loadNextSspFallback(
    isAdStatusReturned, sspName, context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted,
    sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
)

/** An SSP of the batch finished: the last one moves the load on. */
fun CrackleAppOpenAd.Companion.loadFromSsp(
    context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
    isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int,
    crackleInAppBid: InAppBid, isRewarded: Boolean, sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?
) = loader.loadIfWithinLimit(
    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex,
    adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
)

/** A parallel SSP's own bid failed: it counts as finished. */
fun CrackleAppOpenAd.Companion.loadWhenCapped(
    context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
    isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int,
    crackleInAppBid: InAppBid, isRewarded: Boolean, sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?
) = loadFromSsp(
    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex,
    adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
)

/** A parallel SSP's own bid won: the SSP loads the bid's ad unit at the bid's price. */
fun CrackleAppOpenAd.Companion.loadFromSsp(
    adUnitInfo: AdUnitInfo, ssp: SSP, context: Context, adRequestId: String, price: Double, isCachedLoad: Boolean,
    onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int, isRewarded: Boolean,
    sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?, isCached: Boolean, adUnitId: String,
    sspPrice: Double, crackleInAppBid: InAppBid, sspNames: List<String>, recordFreqCap: Boolean
) = loader.loadFromSsp(
    adUnitInfo, ssp, context, adRequestId, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex,
    adapterLoopIndex, isRewarded, sspSequence, loadRetries, inHouseBidItem, isCached, adUnitId, sspPrice,
    crackleInAppBid, sspNames, recordFreqCap
)

/** The listener of one SSP's load, also handed to the SSP's show of a cached ad. */
internal fun CrackleAppOpenAd.Companion.createRequest(
    sspName: String, context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, listener: CrackleAdListener?,
    price: Double, isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int,
    adapterLoopIndex: Int, crackleInAppBid: InAppBid, isRewarded: Boolean, sspSequence: String, loadRetries: Int,
    loadStartTimeMs: Long, inHouseBidItem: InHouseBidItem?, scheduleTimeout: Boolean,
    newAdListener: CrackleNewAdListener?, isCached: Boolean
) = loader.buildAd(
    sspName, context, adUnitInfo, adRequestId, listener, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
    bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, loadStartTimeMs,
    inHouseBidItem, scheduleTimeout, newAdListener, isCached
)

/**
 * App-open names for the shared NoOpAction and TierPriceReporter; the interstitial file aliases
 * the same two classes, so both formats use one implementation.
 */
typealias AppOpenDefaultCallback = NoOpAction
typealias AppOpenRevenueReporter = TierPriceReporter

/** Records the shown cached app-open ad's impression. */
class AppOpenShowCallback(val ad: CrackleAppOpenAd, val cachedAd: CachedAd) : () -> Unit {
    /**
     * Only the context comes from the ad. The unit, in-house info and SSP come from the cached
     * entry, so the impression is credited to the SSP that filled the cache.
     */
    override fun invoke() =
        AdStatsTracker.recordImpression(cachedAd.adUnitInfo.b, cachedAd.inHouseInfo, ad.context, cachedAd.ssp)
}

/** The end of a bid-triggered load: the ad returns what was cached for its trigger key. */
class AppOpenShowAction2(val ad: CrackleAppOpenAd, val triggeredBy: String) : () -> Unit {
    /**
     * Each call builds new load, load-function and cache-setter actions bound to this ad. It also
     * reads the ad's floor, config and listeners at call time, so changes made after this action
     * was built are seen. The interstitial version reads floorPrice and adUnit in these slots.
     */
    override fun invoke() = AdCache.loadFullScreenAd(
        ad.bidFloor, triggeredBy, AppOpenLoadAction(ad), AppOpenLoadFunction(ad), AppOpenCacheSetter(ad), ad.adConfig,
        ad.adListener, ad.newAdListener
    )
}
