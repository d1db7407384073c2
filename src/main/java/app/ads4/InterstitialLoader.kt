/*
 * Drives the load waterfall for one interstitial ad request. loadAd first passes a frequency-cap
 * check. loadSspSequence then keeps only the SSPs that fit the unit, the format, the floor price
 * and the per-SSP cap, and either runs a bid round or starts SSPs in the order AuctionPricing
 * sorts them. loadWithSsp picks the ad unit id, then either asks that SSP for a bid or calls
 * loadFromSsp, which builds the listener through buildAd and makes the format's SSP load call.
 * Timeouts and ineligible SSPs pass through loadNextSspFallback and loadIfWithinLimit into
 * requestAd, which tries in-house demand and finally schedules a fresh load. Steps share state
 * only through the request id, kept by AdReturnedTracker and FullScreenParallelCounter, and
 * through an AtomicBoolean that buildAd hands to both its timeout task and the listener.
 */
package app.ads4

import android.content.Context
import ads.cache.AdReturnedTracker
import ads.cache.AdStatsTracker
import app.ads4.AdUtils
import ads.cache.AuctionPricing
import ads.cache.BidManager
import ads.cache.ErrorReporter
import ads.cache.FrequencyCap
import ads.cache.FullScreenParallelCounter
import ads.cache.SspFloorPrice
import ads.cache.SspFreqCap
import ads.cache.AdCacheManager as Utils
import ads.cache.canMeetFloorPrice
import ads.cache.getAddOnAdUnits
import ads.cache.getFloorPriceAdUnit
import ads.cache.getInHouseInfo
import ads.cache.BidCacheUtils.isBidValid
import ads.cache.isRefreshDue as isRevenueShareEnabled
import ads.cache.BidCacheUtils.resetBidIfSspMatches
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.RetryBackoff
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import util.ThrowableUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Open so that a subclass can override the protected hooks below and reuse every waterfall step.
 * Every public method catches all Throwables, reports them under errorTag with its own code, and,
 * on cached loads, calls onAdLoadCompleted so the caller is not left waiting.
 */
open class InterstitialLoader {

    /**
     * The static loadAd passes its seven arguments by position to loader.loadAd, so the order of
     * arguments matters, not their names.
     */
    companion object {
        /** A load through the SDK's shared loader, in the static form the ad and its lambdas use. */
        fun loadAd(
            context: Context, adUnit: AdUnitInfo, adUnitId: String, testMode: Boolean, bidPrice: Double,
            isBidProvider: Boolean = false, action: () -> Unit = {}
        ) = CrackleInterstitialAd.loader.loadAd(context, adUnit, adUnitId, testMode, bidPrice, isBidProvider, action)
    }

    /*
     * What sets this waterfall apart from the other full-screen one: its format, the SSP call that loads it, its
     * error tag, its start flag and the callbacks it hands out, each bound to its own ad's loader. AppOpenAdLoader
     * runs the same steps for app-open ads.
     */
    protected open val format: AdFormat get() = AdFormat.I
    /**
     * A function reference, so loadFromSsp calls it with the SSP as the first argument, followed
     * by the SSP's own load parameters.
     */
    protected open val loadFormat = SSP::loadInterstitialAd
    /**
     * Sent as the tag of every ErrorReporter call in this class, next to a per-method code ("1" to
     * "7", and "3F").
     */
    protected open val errorTag get() = "CrackleInterstitialAd_static_Function"
    /**
     * Handed to FrequencyCap.checkFrequencyCap together with the retry and load tasks on each
     * loadAd.
     */
    protected open val initialized: AtomicBoolean get() = CrackleInterstitialAd.adsInitialized
    /**
     * Used in loadSspSequence: an SSP that cannot load this format is still kept if it supports
     * bidding.
     */
    protected open fun isFormatSupported(ssp: SSP) = ssp.isInterstitialSupported

    /**
     * Built fresh on each loadAd with that call's arguments. loadAd hands it to checkFrequencyCap,
     * which decides whether it runs.
     */
    protected open fun retryTask(context: Context, adUnitInfo: AdUnitInfo, isCached: Boolean, price: Double, retries: Int):
        () -> Unit = InterstitialRetryTask(context, adUnitInfo, isCached, price, retries)

    /**
     * The second task given to checkFrequencyCap. It carries the request id and completion
     * callback, so a load started by it continues the same request.
     */
    protected open fun loadTask(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, retries: Int
    ): () -> Unit = InterstitialLoadTask(context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries)

    /**
     * Returned as a function taking AdsError, and passed as the first callback of the multi-SSP
     * bid round in loadSspSequence. It captures the bid and sspLoopIndex so the sequence can
     * resume from there.
     */
    protected open fun bidRoundFailed(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, retries: Int, sspLoopIndex: Int, crackleInAppBid: InAppBid,
        loadRetries: Int
    ): (AdsError) -> Unit = SequenceBidCallback(
        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries, sspLoopIndex,
        crackleInAppBid, loadRetries
    )

    /**
     * Returned as a function taking InAppBid, and passed as the second callback of the bid round
     * in loadSspSequence. It captures the current AdsError and loop position.
     */
    protected open fun bidRoundWon(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, retries: Int, sspLoopIndex: Int, adsError: AdsError,
        loadRetries: Int
    ): (InAppBid) -> Unit = SequenceBidErrorCallback(
        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries, sspLoopIndex,
        adsError, loadRetries
    )

    /**
     * The AdsError callback for a single-SSP bid request made by loadWithSsp. It carries all three
     * loop indexes so the waterfall can resume at the same point.
     */
    protected open fun sspBidFailed(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int,
        crackleInAppBid: InAppBid, isRewarded: Boolean, sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?
    ): (AdsError) -> Unit = SspBidCallback(
        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex,
        adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
    )

    /**
     * The InAppBid callback for the same single-SSP bid. It also gets eligibleSsps and the SSP
     * itself, so the load can go on with that SSP.
     */
    protected open fun sspBidWon(
        eligibleSsps: Pair<List<String>, List<String>>, adUnitInfo: AdUnitInfo, ssp: SSP, context: Context,
        adRequestId: String, price: Double, isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int,
        bidLoopIndex: Int, adapterLoopIndex: Int, isRewarded: Boolean, sspSequence: String, loadRetries: Int,
        inHouseBidItem: InHouseBidItem?, isCached: Boolean
    ): (InAppBid) -> Unit = InterstitialBidLoadCallback(
        eligibleSsps, adUnitInfo, ssp, context, adRequestId, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
        bidLoopIndex, adapterLoopIndex, isRewarded, sspSequence, loadRetries, inHouseBidItem, isCached
    )

    /**
     * Factory for the listener that buildAd returns. isAdStatusReturned is the same AtomicBoolean
     * that buildAd's timeout task checks, so the task and the listener share one flag.
     */
    protected open fun sspListener(
        sspName: String, adUnitInfo: AdUnitInfo, adRequestId: String, crackleInAppBid: InAppBid, isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit, isAdStatusReturned: AtomicBoolean, loadStartTimeMs: Long, context: Context,
        isCached: Boolean, price: Double, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int, isRewarded: Boolean,
        sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?, listener: CrackleAdListener?,
        newAdListener: CrackleNewAdListener?
    ): CrackleNewAdListener = InterstitialAdListener(
        sspName, adUnitInfo, adRequestId, crackleInAppBid, isCachedLoad, onAdLoadCompleted, isAdStatusReturned,
        loadStartTimeMs, context, isCached, price, sspLoopIndex, bidLoopIndex, adapterLoopIndex, isRewarded, sspSequence,
        loadRetries, inHouseBidItem, listener, newAdListener
    )

    /**
     * Builds the listener for one SSP load and, on cached loads, arms a task that fires after a
     * delay of aq. scheduleTimeout is true at both call sites in this class. The listener is
     * returned even if arming the timeout throws.
     */
    fun buildAd(
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdListener?,
        price: Double,
        isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspLoopIndex: Int,
        bidLoopIndex: Int,
        adapterLoopIndex: Int,
        crackleInAppBid: InAppBid,
        isRewarded: Boolean,
        sspSequence: String,
        loadRetries: Int,
        loadStartTimeMs: Long,
        inHouseBidItem: InHouseBidItem?,
        scheduleTimeout: Boolean,
        newAdListener: CrackleNewAdListener?,
        isCached: Boolean
    ): CrackleNewAdListener {
        // One flag per built listener. Whoever first calls getAndSet(true) on it, the timeout task
        // or a holder of the listener, is the only one that acts on that flag.
        val isAdStatusReturned = AtomicBoolean(false)

        // Timeouts are armed only for cached loads. In-house loads (inHouseBidItem set) and an aq
        // of 0 arm none.
        if (isCachedLoad) {
            try {
                // Move on if the SSP has not reported back within the unit's timeout
                if (adUnitInfo.aq != 0L && inHouseBidItem == null && scheduleTimeout) {
                    // When t is 1, SSPs run one after another, so the timeout hands over to
                    // loadNextSspFallback, which checks the flag itself. Otherwise only the SSP at
                    // index 0 arms a timer, so one timer covers the whole parallel batch.
                    if (adUnitInfo.t == 1) {
                        // After aq, loadNextSspFallback moves on unless the request was already
                        // answered or the flag was already claimed.
                        TaskExecutor.runBackgroundTaskWithDelay({
                            loadNextSspFallback(
                                isAdStatusReturned,
                                sspName,
                                context,
                                adUnitInfo,
                                adRequestId,
                                isCached,
                                price,
                                isCachedLoad,
                                onAdLoadCompleted,
                                sspLoopIndex,
                                bidLoopIndex,
                                adapterLoopIndex,
                                crackleInAppBid,
                                isRewarded,
                                sspSequence,
                                loadRetries,
                                inHouseBidItem
                            )
                        }, adUnitInfo.aq)
                    } else if (sspLoopIndex == 0) {
                        // Parallel case: when the timer fires and nothing has come back for this
                        // request id, claim the flag and jump straight to requestAd, skipping the
                        // SSPs that are still pending.
                        TaskExecutor.runBackgroundTaskWithDelay({
                            if (!AdReturnedTracker.isAdReturned(adRequestId) &&
                                !isAdStatusReturned.getAndSet(true)
                            ) {
                                requestAd(
                                    context,
                                    adUnitInfo,
                                    adRequestId,
                                    isCached,
                                    price,
                                    isCachedLoad,
                                    onAdLoadCompleted,
                                    sspLoopIndex,
                                    bidLoopIndex,
                                    adapterLoopIndex,
                                    crackleInAppBid,
                                    isRewarded,
                                    sspSequence,
                                    loadRetries,
                                    inHouseBidItem
                                )
                            }
                        }, adUnitInfo.aq)
                    }
                }
            } catch (e: Throwable) {
                // Code "4" marks a failure while arming the timeout. The caller is released at
                // once, because no timer will move the load on.
                ErrorReporter.reportErrorLog(
                    ThrowableUtils.stackTraceString(e),
                    errorTag,
                    "4"
                )
                onAdLoadCompleted()
            }
        }
        // Reached whether or not a timeout was armed, so every call returns a listener bound to
        // isAdStatusReturned.
        return sspListener(
            sspName,
            adUnitInfo,
            adRequestId,
            crackleInAppBid,
            isCachedLoad,
            onAdLoadCompleted,
            isAdStatusReturned,
            loadStartTimeMs,
            context,
            isCached,
            price,
            sspLoopIndex,
            bidLoopIndex,
            adapterLoopIndex,
            isRewarded,
            sspSequence,
            loadRetries,
            inHouseBidItem,
            listener,
            newAdListener
        )
    }

    /**
     * Entry point for a load. If the caller gives no id, the current time in milliseconds becomes
     * adRequestId, and that id keys AdReturnedTracker and FullScreenParallelCounter for the whole
     * waterfall. retries counts the fresh loads that requestAd has already scheduled.
     */
    fun loadAd(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        isCached: Boolean = false,
        price: Double = 0.0,
        isCachedLoad: Boolean = false,
        onAdLoadCompleted: () -> Unit = {},
        retries: Int = 0
    ) {
        try {
            // Both tasks are built up front and handed over. Which one runs, and when, is decided
            // by checkFrequencyCap, not here.
            FrequencyCap.checkFrequencyCap(
                adUnitInfo,
                isCachedLoad,
                initialized,
                onAdLoadCompleted,
                retryTask(context, adUnitInfo, isCached, price, retries),
                loadTask(
                    context,
                    adUnitInfo,
                    adRequestId,
                    isCached,
                    price,
                    isCachedLoad,
                    onAdLoadCompleted,
                    retries
                )
            )
            // Recorded after the cap check returns, so the request is counted even if the check
            // chose the retry task.
            AdStatsTracker.recordRequest(adUnitInfo.b)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e),
                errorTag,
                "1"
            )
            // Uncached loads have no waiter to release, so onAdLoadCompleted is called only when
            // isCachedLoad is true.
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Picks the SSPs for the current step and starts them. sspLoopIndex is the index in the sorted
     * adapter list to start from. retries here counts only the 200-delay retries of this method,
     * separate from loadRetries.
     */
    fun loadSspSequence(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isCached: Boolean,
        price: Double,
        isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        retries: Int,
        sspLoopIndex: Int,
        crackleInAppBid: InAppBid,
        isRewarded: Boolean,
        adsError: AdsError,
        loadRetries: Int
    ) {
        try {
            // The filters run in order: membership, format or bid support, floor price, frequency
            // cap. An entry removed by an earlier filter is not checked by the later ones.
            val floorPriceSSPs =
                Utils.sspMap.entries
                    .filter {
                        // A null isTestAdEnabled counts as off. For real uncached loads an SSP
                        // must be listed in h.items, and key "13" is always dropped because
                        // requestAd loads that SSP only for in-house bids. Test-mode or cached
                        // loads keep any SSP that reports isCrackleTestAdSupported.
                        if (CrackleSettings.isTestAdEnabled != true && !isCached) {
                            adUnitInfo.h.items.contains(it.key) && it.key != "13"
                        } else {
                            it.value.isCrackleTestAdSupported
                        }
                    }
                    .filter { isFormatSupported(it.value) || it.value.isBidSupported }
                    .filter {
                        // Checked against the highest of three prices. For example, price 0.5, bid
                        // p 1.2 and f 0.8 give 1.2, so an SSP must reach 1.2 to stay.
                        canMeetFloorPrice(
                            adUnitInfo,
                            context,
                            it.value,
                            max(
                                price,
                                max(
                                    crackleInAppBid.p,
                                    adUnitInfo.f
                                )
                            )
                        )
                    }
                    .filter {
                        // The last filter drops SSPs whose per-unit cap, kept by SspFreqCap, is
                        // already reached. loadFromSsp records loads against that cap.
                        !SspFreqCap.isFreqCapped(adUnitInfo, it.key)
                    }
            // An empty list falls through to the retry-or-requestAd path at the end of this
            // method.
            if (floorPriceSSPs.isNotEmpty()) {
                // Only sequential (t == 1), non-rewarded loads run a bid round first. Rewarded and
                // parallel loads go straight to the adapter list.
                if (adUnitInfo.t == 1 && !isRewarded) {
                    val highestBidSsps =
                        floorPriceSSPs.filter { it.value.isBidSupported }
                            .map { it.value }
                            .toList()

                    // If no filtered SSP supports bidding, the bid round is skipped and the
                    // adapter path below runs instead.
                    if (highestBidSsps.isNotEmpty()) {
                        // The selection is sorted with an empty request id, unlike the adapter
                        // sort below. The callbacks from bidRoundFailed and bidRoundWon continue
                        // the waterfall.
                        BidManager.requestBids(
                            context,
                            AuctionPricing.sortSspSelection(
                                highestBidSsps,
                                adUnitInfo,
                                "",
                                crackleInAppBid,
                                price
                            ),
                            listOf(format),
                            adUnitInfo,
                            isCachedLoad,
                            bidRoundFailed(
                                context,
                                adUnitInfo,
                                adRequestId,
                                isCached,
                                price,
                                isCachedLoad,
                                onAdLoadCompleted,
                                retries,
                                sspLoopIndex,
                                crackleInAppBid,
                                loadRetries
                            ),
                            bidRoundWon(
                                context,
                                adUnitInfo,
                                adRequestId,
                                isCached,
                                price,
                                isCachedLoad,
                                onAdLoadCompleted,
                                retries,
                                sspLoopIndex,
                                adsError,
                                loadRetries
                            )
                        )
                        // Returning here leaves all further progress to the bid callbacks. Nothing
                        // below runs in this call.
                        return
                    }
                }

                // In sequential mode bidding SSPs are left out, because they are reached through
                // the bid round or the bid's own SSP. In parallel mode every filtered SSP is an
                // adapter.
                val adapterItems =
                    if (adUnitInfo.t == 1) {
                        floorPriceSSPs
                            .filter { !it.value.isBidSupported }
                            .map { it.value }
                            .toList()
                    } else {
                        floorPriceSSPs.map { it.value }.toList()
                    }

                // The sorted list's order fixes which SSP each sspLoopIndex points to. Each item
                // carries the SSP and its floor price.
                val filteredSsps =
                    AuctionPricing.sortSspSelection(
                        adapterItems,
                        adUnitInfo,
                        adRequestId,
                        crackleInAppBid,
                        price
                    )

                // The names are joined with no separator and passed down as sspSequence.
                // Sequential mode lists the bid winner first, then the adapters, then the other
                // bidders. Parallel mode lists the adapters in SspFloorPriceComparator order.
                val sspNames =
                    if (adUnitInfo.t == 1) {
                        val biddingSsps =
                            floorPriceSSPs.filter { it.value.isBidSupported && it.value.name != crackleInAppBid.n }
                                .map { it.value }
                                .toList()
                        // If crackleInAppBid.n is empty, nothing is added for it, and the string
                        // starts with the first adapter.
                        buildString {
                            append(crackleInAppBid.n)
                            for (item in filteredSsps) {
                                append(item.ssp.name)
                            }
                            for (ssp in biddingSsps) {
                                append(ssp.name)
                            }
                        }
                    } else {
                        // The sort here changes only the name string. filteredSsps keeps the
                        // AuctionPricing order used for loading.
                        filteredSsps
                            .sortedWith(SspFloorPriceComparator())
                            .joinToString("") { it.ssp.name }
                    }
                // Counts a valid-looking bid as one more SSP. For example, 3 adapters plus a bid
                // named "x" give 4. This becomes adapterLoopIndex, which sets the batch size in
                // loadIfWithinLimit.
                val numberOfSspLoaded =
                    filteredSsps.size + if (crackleInAppBid.n.length > 0) 1 else 0
                // Adapters remain from sspLoopIndex onward, so start the next batch. Once they run
                // out, control goes to the bid's SSP or to requestAd.
                if (sspLoopIndex < filteredSsps.size) {
                    // Starts t SSPs at once from sspLoopIndex, and just one when t is 1. getOrNull
                    // skips indices past the end. For example, t 3, start 0 and 2 adapters load
                    // indices 0 and 1 only.
                    for (i in sspLoopIndex until adUnitInfo.t + sspLoopIndex) {
                        // Each SSP gets its own index as sspLoopIndex, the adapter count as
                        // bidLoopIndex, and the SSP count as adapterLoopIndex. Later steps compare
                        // against these values.
                        filteredSsps.getOrNull(i)?.let { nextSsp ->
                            loadWithSsp(
                                nextSsp.ssp,
                                context,
                                adUnitInfo,
                                adRequestId,
                                isCached,
                                price,
                                isCachedLoad,
                                onAdLoadCompleted,
                                i,
                                filteredSsps.size,
                                numberOfSspLoaded,
                                nextSsp.floorPrice,
                                crackleInAppBid,
                                isRewarded,
                                sspNames,
                                loadRetries,
                                null
                            )
                        }
                    }
                    // This batch is now running. Its listeners, timeouts and loadIfWithinLimit
                    // move the waterfall on.
                    return
                }
                // After the adapters, a valid bid is loaded at the bid's own price, but only if
                // its SSP survived the filters above.
                if (isBidValid(crackleInAppBid)) {
                    floorPriceSSPs
                        .firstOrNull { it.key == crackleInAppBid.n }?.value
                        ?.let { ssp ->
                            loadWithSsp(
                                ssp,
                                context,
                                adUnitInfo,
                                adRequestId,
                                isCached,
                                price,
                                isCachedLoad,
                                onAdLoadCompleted,
                                sspLoopIndex,
                                filteredSsps.size,
                                numberOfSspLoaded,
                                crackleInAppBid.p,
                                crackleInAppBid,
                                isRewarded,
                                sspNames,
                                loadRetries,
                                null
                            )
                            // Returns only from inside let, so if the bid's SSP was filtered out,
                            // execution falls through to requestAd.
                            return
                        }
                }
                // Nothing left to load for this step, so hand over to requestAd. It passes an
                // empty sspSequence, unlike the batch loads above.
                requestAd(
                    context,
                    adUnitInfo,
                    adRequestId,
                    isCached,
                    price,
                    isCachedLoad,
                    onAdLoadCompleted,
                    sspLoopIndex,
                    filteredSsps.size,
                    numberOfSspLoaded,
                    crackleInAppBid,
                    isRewarded,
                    "",
                    loadRetries,
                    null
                )
                return
            }

            // Allows one delayed retry: a call with retries 0 schedules a second with retries 1,
            // and a second empty result goes to requestAd.
            if (retries < 1) {
                // No SSP qualified yet; give it one more try shortly
                TaskExecutor.runBackgroundTaskWithDelay({
                    loadSspSequence(
                        context,
                        adUnitInfo,
                        adRequestId,
                        isCached,
                        price,
                        isCachedLoad,
                        onAdLoadCompleted,
                        retries + 1,
                        sspLoopIndex,
                        crackleInAppBid,
                        isRewarded,
                        adsError,
                        loadRetries
                    )
                }, 200L)
            } else {
                // The list is still empty after the retry, so requestAd gets zero counts and an
                // empty sequence.
                requestAd(
                    context,
                    adUnitInfo,
                    adRequestId,
                    isCached,
                    price,
                    isCachedLoad,
                    onAdLoadCompleted,
                    sspLoopIndex,
                    0,
                    0,
                    crackleInAppBid,
                    isRewarded,
                    "",
                    loadRetries,
                    null
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e),
                errorTag,
                "2"
            )
            // Code "2" marks a failure during selection, and the cached caller is released.
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Last step of a waterfall. It first tries an in-house bid through SSP "13", otherwise it ends
     * this request and may schedule a fresh one. A non-null inHouseBidItem means the in-house SSP
     * has already been tried, which stops a loop back into it.
     */
    fun requestAd(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isCached: Boolean,
        price: Double,
        isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspLoopIndex: Int,
        bidLoopIndex: Int,
        adapterLoopIndex: Int,
        crackleInAppBid: InAppBid,
        isRewarded: Boolean,
        sspSequence: String,
        loadRetries: Int,
        inHouseBidItem: InHouseBidItem?
    ) {
        try {
            if (inHouseBidItem == null) {
                // The in-house lookup uses the same price floor as the other SSPs: the higher of
                // price and f.
                val inHouseBid = getInHouseInfo(
                    adUnitInfo,
                    max(price, adUnitInfo.f)
                )

                if (inHouseBid != null) {
                    // In-house demand is served through the SSP registered under "13"
                    val exchangeAdapter = Utils.sspMap["13"]
                    // If no SSP is registered under "13", the in-house bid is dropped and the
                    // reload logic below runs.
                    if (exchangeAdapter != null) {
                        loadWithSsp(
                            exchangeAdapter,
                            context,
                            adUnitInfo,
                            adRequestId,
                            isCached,
                            price,
                            isCachedLoad,
                            onAdLoadCompleted,
                            sspLoopIndex,
                            bidLoopIndex,
                            adapterLoopIndex,
                            max(price, adUnitInfo.f),
                            crackleInAppBid,
                            isRewarded,
                            sspSequence,
                            loadRetries,
                            inHouseBid
                        )
                        // The in-house load now owns the request. No reload is scheduled and
                        // onAdLoadCompleted is not called from here.
                        return
                    }
                }
            }

            // A new load is scheduled only if shouldCacheAd agrees, no ad came back for this id,
            // and loadRetries is below cl. This limits the chain of fresh loads.
            if (Utils.shouldCacheAd(adUnitInfo, true) &&
                !AdReturnedTracker.isAdReturned(adRequestId) &&
                loadRetries < adUnitInfo.cl
            ) {
                TaskExecutor.runBackgroundTaskWithDelay({
                    // Starts a new waterfall with a new time-based id and retries one higher.
                    // isCachedLoad and onAdLoadCompleted fall back to their defaults, so the
                    // current caller is not handed on to it.
                    loadAd(
                        context,
                        adUnitInfo,
                        System.currentTimeMillis().toString(),
                        isCached,
                        price,
                        retries = loadRetries + 1
                    )
                }, RetryBackoff.calculateBackoff(loadRetries + 1))
            }
            // Releases a cached caller once this request has nothing more to try here. A reload,
            // if scheduled, runs on its own.
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e),
                errorTag,
                "7"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Called each time an SSP in a batch finishes without loading. requestAd runs only once
     * FullScreenParallelCounter reports that the batch for this request id is complete.
     */
    fun loadIfWithinLimit(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isCached: Boolean,
        price: Double,
        isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspLoopIndex: Int,
        bidLoopIndex: Int,
        adapterLoopIndex: Int,
        crackleInAppBid: InAppBid,
        isRewarded: Boolean,
        sspSequence: String,
        loadRetries: Int,
        inHouseBidItem: InHouseBidItem?
    ) {
        try {
            // The batch size is the SSP count when t is 1. Otherwise it is that count capped at t.
            // For example, t 2 with 5 SSPs waits for 2 reports, and t 3 with 2 SSPs waits for 2.
            val sspLimit =
                if (adUnitInfo.t == 1) {
                    adapterLoopIndex
                } else {
                    min(adapterLoopIndex, adUnitInfo.t)
                }
            // Only the last SSP of the parallel batch moves the load on. The counter is reset first
            // so it starts at zero for the next batch or reload under the same id. The exact `==`
            // test means any reports past the limit never trigger again.
            if (FullScreenParallelCounter.completesBatch(adRequestId, sspLimit)) {
                requestAd(
                    context,
                    adUnitInfo,
                    adRequestId,
                    isCached,
                    price,
                    isCachedLoad,
                    onAdLoadCompleted,
                    sspLoopIndex,
                    bidLoopIndex,
                    adapterLoopIndex,
                    crackleInAppBid,
                    isRewarded,
                    sspSequence,
                    loadRetries,
                    inHouseBidItem
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e),
                errorTag,
                "6"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Moves a sequential waterfall past an SSP that timed out or could not load. The branches are
     * tried in order, and at most one runs.
     */
    fun loadNextSspFallback(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isCached: Boolean,
        price: Double,
        isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspLoopIndex: Int,
        bidLoopIndex: Int,
        adapterLoopIndex: Int,
        crackleInAppBid: InAppBid,
        isRewarded: Boolean,
        sspSequence: String,
        loadRetries: Int,
        inHouseBidItem: InHouseBidItem?
    ) {
        try {
            // Does nothing if the request is already answered or the flag was already claimed.
            // This stops a late timeout and the listener from both acting.
            if (!AdReturnedTracker.isAdReturned(adRequestId) &&
                !isAdStatusReturned.getAndSet(true)
            ) {
                // On cached loads, a valid bid on another SSP is tried before any remaining
                // adapters. isCachedLoad is passed as true here, which matches its value on this
                // branch.
                if (isCachedLoad && isBidValid(crackleInAppBid) && crackleInAppBid.n != sspName) {
                    Utils.sspMap[crackleInAppBid.n]?.let { nextSsp ->
                        loadWithSsp(
                            nextSsp,
                            context,
                            adUnitInfo,
                            adRequestId,
                            isCached,
                            price,
                            true,
                            onAdLoadCompleted,
                            sspLoopIndex,
                            bidLoopIndex,
                            adapterLoopIndex,
                            crackleInAppBid.p,
                            crackleInAppBid,
                            isRewarded,
                            sspSequence,
                            loadRetries,
                            inHouseBidItem
                        )
                    }
                } else if (sspLoopIndex < bidLoopIndex - 1) {
                    // Advances only while sspLoopIndex is below bidLoopIndex minus 1, which is the
                    // adapter count set in loadSspSequence. With 3 adapters, index 1 moves to 2,
                    // and index 2 goes to the bid branch below. The bid is reset if it belongs to
                    // the failed SSP, and retries restart at 0.
                    loadSspSequence(
                        context,
                        adUnitInfo,
                        adRequestId,
                        isCached,
                        price,
                        isCachedLoad,
                        onAdLoadCompleted,
                        0,
                        sspLoopIndex + 1,
                        resetBidIfSspMatches(crackleInAppBid, sspName),
                        isRewarded,
                        AdsErrors.internalError,
                        loadRetries
                    )
                } else if (isBidValid(crackleInAppBid) && crackleInAppBid.n != sspName) {
                    // Final branch: the adapters are used up and the bid's SSP is not the one that
                    // failed. If no branch matches, this method ends without further action.
                    Utils.sspMap[crackleInAppBid.n]?.let { nextSsp ->
                        loadWithSsp(
                            nextSsp,
                            context,
                            adUnitInfo,
                            adRequestId,
                            isCached,
                            price,
                            isCachedLoad,
                            onAdLoadCompleted,
                            sspLoopIndex,
                            bidLoopIndex,
                            adapterLoopIndex,
                            crackleInAppBid.p,
                            crackleInAppBid,
                            isRewarded,
                            sspSequence,
                            loadRetries,
                            inHouseBidItem
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e),
                errorTag,
                "5"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Starts one SSP. It resolves the ad unit id, checks that the SSP is eligible for this format,
     * and then either asks it for a bid or loads it directly. An SSP that is ineligible or has no
     * ad unit id counts as finished.
     */
    fun loadWithSsp(
        ssp: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isCached: Boolean,
        price: Double,
        isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspLoopIndex: Int,
        bidLoopIndex: Int,
        adapterLoopIndex: Int,
        sspPrice: Double,
        crackleInAppBid: InAppBid,
        isRewarded: Boolean,
        sspSequence: String,
        loadRetries: Int,
        inHouseBidItem: InHouseBidItem?
    ) {
        try {
            // The bid's own ad unit id is used only in sequential mode and only for the SSP that
            // won the bid. Every other case looks up an id for sspPrice.
            val adUnitId =
                if (crackleInAppBid.n == ssp.getName() && adUnitInfo.t == 1) {
                    crackleInAppBid.i
                } else {
                    adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.getName(), sspPrice)
                }
            val adFormat = format
            // The returned pair's first list decides eligibility, and its second list is passed to
            // loadFromSsp as sspNames.
            val eligibleSsps = AdUtils.getSspList(context, adFormat)

            // An empty ad unit id is allowed only for in-house loads, whose id comes from
            // inHouseBidItem.c in loadFromSsp.
            if (eligibleSsps.first.contains(ssp.getName()) &&
                (adUnitId.isNotEmpty() || inHouseBidItem != null)
            ) {
                // In parallel mode a bidding SSP must bid before it can load. In sequential mode
                // bidding SSPs arriving here already carry a bid and load directly.
                if (ssp.isBidSupported && adUnitInfo.t != 1) {
                    // buildAd is called before the bid request, so on cached loads its timeout is
                    // armed while the bid is still pending.
                    buildAd(
                        ssp.getName(),
                        context,
                        adUnitInfo,
                        adRequestId,
                        null,
                        price,
                        isCachedLoad,
                        onAdLoadCompleted,
                        sspLoopIndex,
                        bidLoopIndex,
                        adapterLoopIndex,
                        crackleInAppBid,
                        isRewarded,
                        sspSequence,
                        loadRetries,
                        System.currentTimeMillis(),
                        inHouseBidItem,
                        true,
                        null,
                        isCached
                    )
                    // A one-SSP bid round at sspPrice. The sspBidFailed or sspBidWon callback
                    // continues the waterfall.
                    BidManager.requestBids(
                        context,
                        listOf(SspFloorPrice(ssp, sspPrice)),
                        listOf(adFormat),
                        adUnitInfo,
                        isCachedLoad,
                        sspBidFailed(
                            context,
                            adUnitInfo,
                            adRequestId,
                            isCached,
                            price,
                            isCachedLoad,
                            onAdLoadCompleted,
                            sspLoopIndex,
                            bidLoopIndex,
                            adapterLoopIndex,
                            crackleInAppBid,
                            isRewarded,
                            sspSequence,
                            loadRetries,
                            inHouseBidItem
                        ),
                        sspBidWon(
                            eligibleSsps,
                            adUnitInfo,
                            ssp,
                            context,
                            adRequestId,
                            price,
                            isCachedLoad,
                            onAdLoadCompleted,
                            sspLoopIndex,
                            bidLoopIndex,
                            adapterLoopIndex,
                            isRewarded,
                            sspSequence,
                            loadRetries,
                            inHouseBidItem,
                            isCached
                        )
                    )
                } else {
                    // The in-house item's id takes priority over the resolved ad unit id. Loads
                    // from bidding SSPs are not counted toward SspFreqCap.
                    loadFromSsp(
                        adUnitInfo,
                        ssp,
                        context,
                        adRequestId,
                        price,
                        isCachedLoad,
                        onAdLoadCompleted,
                        sspLoopIndex,
                        bidLoopIndex,
                        adapterLoopIndex,
                        isRewarded,
                        sspSequence,
                        loadRetries,
                        inHouseBidItem,
                        isCached,
                        inHouseBidItem?.c ?: adUnitId,
                        sspPrice,
                        crackleInAppBid,
                        eligibleSsps.second,
                        !ssp.isBidSupported
                    )
                }
            } else {
                // In sequential mode the waterfall moves straight on with a fresh flag, so only
                // AdReturnedTracker can stop it.
                if (adUnitInfo.t == 1) {
                    loadNextSspFallback(
                        AtomicBoolean(false),
                        ssp.getName(),
                        context,
                        adUnitInfo,
                        adRequestId,
                        isCached,
                        price,
                        isCachedLoad,
                        onAdLoadCompleted,
                        sspLoopIndex,
                        bidLoopIndex,
                        adapterLoopIndex,
                        crackleInAppBid,
                        isRewarded,
                        sspSequence,
                        loadRetries,
                        inHouseBidItem
                    )
                }
                // Runs in both modes, so this SSP still counts toward completing its batch. In
                // sequential mode that is in addition to the fallback above.
                loadIfWithinLimit(
                    context,
                    adUnitInfo,
                    adRequestId,
                    isCached,
                    price,
                    isCachedLoad,
                    onAdLoadCompleted,
                    sspLoopIndex,
                    bidLoopIndex,
                    adapterLoopIndex,
                    crackleInAppBid,
                    isRewarded,
                    sspSequence,
                    loadRetries,
                    inHouseBidItem
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e),
                errorTag,
                "3"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Makes the actual load call for one SSP. It works out that SSP's timeout, ad unit lists and
     * add-on units, builds the listener, and then records the request.
     */
    fun loadFromSsp(
        adUnitInfo: AdUnitInfo,
        ssp: SSP,
        context: Context,
        adRequestId: String,
        price: Double,
        isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspLoopIndex: Int,
        bidLoopIndex: Int,
        adapterLoopIndex: Int,
        isRewarded: Boolean,
        sspSequence: String,
        loadRetries: Int,
        inHouseBidItem: InHouseBidItem?,
        isCached: Boolean,
        adUnitId: String,
        sspPrice: Double,
        crackleInAppBid: InAppBid,
        sspNames: List<String>,
        recordFreqCap: Boolean
    ) {
        try {
            // Per-SSP timeout, looked up at the SSP's position in the unit's SSP list
            val sspTimeout =
                adUnitInfo.h.items.indexOf(ssp.getName())
                    .takeIf { it >= 0 && it < adUnitInfo.cg.items.size }
                    ?.let { adUnitInfo.cg.items[it] }
                    ?: 0L

            // Built through buildAd, so on cached loads the waterfall timeout is armed before the
            // SSP call starts.
            val listener =
                buildAd(
                    ssp.getName(),
                    context,
                    adUnitInfo,
                    adRequestId,
                    null,
                    price,
                    isCachedLoad,
                    onAdLoadCompleted,
                    sspLoopIndex,
                    bidLoopIndex,
                    adapterLoopIndex,
                    crackleInAppBid,
                    isRewarded,
                    sspSequence,
                    loadRetries,
                    System.currentTimeMillis(),
                    inHouseBidItem,
                    true,
                    null,
                    isCached
                )
            // Both callbacks are built per load and given to the format's load call together with
            // the listener.
            val adEventCallback = SspAdEventCallback(context, adUnitInfo, ssp, inHouseBidItem)
            val adUnitCallback = SspAdUnitCallback(adUnitInfo, ssp)

            // In-house loads pass six ids from the bid item. All others pass the bid's o list.
            val adUnitIds =
                inHouseBidItem?.let {
                    listOf(it.d, it.e, it.f, it.l, it.m, it.n)
                } ?: crackleInAppBid.o

            // Add-on ad units are fetched only for SSPs that support them for this format.
            // Otherwise an empty map is sent.
            val addOnAdUnits =
                if (ssp.isAddOnAdUnitIdSupported(format)) {
                    // Convert the price to the SSP's net share when revenue share applies
                    val addOnPrice =
                        if (isRevenueShareEnabled(adUnitInfo)) {
                            // The share is the SSP's ratio from q, or g if none matches. For
                            // example, share 0.2, sspPrice 1.0 and cj 0.1 give 0.8 × 1.0 / 0.9 ≈
                            // 0.889.
                            val share =
                                adUnitInfo.q.items.firstOrNull { it.name == ssp.getName() }?.ratio ?: adUnitInfo.g
                            (1 - share) * sspPrice / (1 - adUnitInfo.cj)
                        } else {
                            sspPrice
                        }
                    getAddOnAdUnits(adUnitInfo, context, ssp, addOnPrice)
                } else {
                    emptyMap()
                }

            // Bidding SSPs get 75% of their timeout; for example, 4000 becomes 3000. An SSP not in
            // h.items, or at a position past the end of cg.items, gets 0.
            loadFormat(
                ssp,
                context,
                adUnitId,
                listener,
                adEventCallback,
                adUnitCallback,
                sspPrice,
                adUnitIds,
                addOnAdUnits,
                adUnitInfo.aq,
                adUnitInfo.ch,
                Utils.buildAdRequestParams(
                    context,
                    ssp,
                    adUnitId,
                    adUnitInfo.b,
                    price,
                    sspSequence,
                    isCachedLoad,
                    sspNames
                ),
                adUnitInfo.v,
                if (ssp.isBidSupported) (sspTimeout * 0.75).toLong() else sspTimeout,
                adUnitInfo.b,
                false,
                isCached
            )

            // recordFreqCap is false for bidding SSPs, so only adapter loads add to the SspFreqCap
            // count that loadSspSequence checks.
            if (recordFreqCap) {
                SspFreqCap.recordLoad(adUnitInfo, ssp.getName())
            }
            // Counted after the load call returns. If that call throws, the catch below runs
            // instead and nothing is recorded.
            AdStatsTracker.recordSspRequest(adUnitInfo.b, ssp.getName(), isCachedLoad)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e),
                errorTag,
                "3F"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }
}
