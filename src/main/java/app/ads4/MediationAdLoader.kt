/*
 * Runs one banner-ad mediation request through a chain of SSPs. requestAd passes the frequency-cap
 * check, and loadFromSspList then filters and ranks the cached SSPs; from there it either sends a
 * bid request or loads the waterfall slots at the current index through loadSspAd and
 * requestAdInternal. Each SSP load gets an SspAdListener from createAdListener, which may also arm
 * a delayed fallback. handleSspFailure chooses the next step after a miss, and onSspRequestDone
 * waits for a parallel batch to finish before ending the chain in requestFromSsps. That final step
 * may try an in-house bid, schedules a cached retry with backoff and releases onAdLoadCompleted,
 * guarded by the shared isFirstAdRequest flag.
 */
package app.ads4

import android.content.Context
import ads.cache.AdCacheManager
import ads.cache.AdReturnedTracker
import ads.cache.AdStatsTracker
import app.ads4.AdUtils
import ads.cache.AuctionPricing
import ads.cache.BidCacheUtils
import ads.cache.BidManager
import ads.cache.ErrorReporter
import ads.cache.FrequencyCap
import ads.cache.FullScreenParallelCounter
import ads.cache.SspFloorPrice as SspBid
import ads.cache.SspFreqCap
import ads.cache.canMeetFloorPrice
import ads.cache.getAddOnAdUnits
import ads.cache.getFloorPriceAdUnit
import ads.cache.getInHouseInfo
import ads.cache.isNormalBannerAdCall
import ads.cache.isRefreshDue as isPriceAdjustmentEnabled
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import util.ThrowableUtils

/**
 * Holds no fields, so every call carries its full context as parameters; calls into the chain go
 * through CrackleMediationAdView.loader rather than this instance.
 */
class MediationAdLoader {

    /**
     * Lets callers reach requestAd without an instance; each call is forwarded to the shared
     * CrackleMediationAdView.loader, not to a new loader.
     */
    companion object {
        /** requestAd on the shared loader, under the argument names the mediation view uses. */
        fun requestAd(
            context: Context, adFormats: List<AdFormat>, moduleTag: AdUnitInfo, adRequestId: String,
            isTestAdAvailable: Boolean, floorPrice: Double, isAutoRefresh: Boolean = false,
            firstLoad: AtomicBoolean = AtomicBoolean(false), refreshCallback: () -> Unit = {}, callback: () -> Unit = {}
        ) = CrackleMediationAdView.loader.requestAd(
            context, adFormats, moduleTag, adRequestId, isTestAdAvailable, floorPrice, isAutoRefresh, firstLoad,
            refreshCallback, callback
        )
    }

    /**
     * Builds the listener for one SSP attempt and, when notifyOnComplete is set, aq is non-zero
     * and no in-house item is present, arms a delayed fallback before the SSP is asked for an ad.
     * The fallback and the listener share one isAdStatusReturned flag.
     */
    fun createAdListener(
        sspName: String, context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo,
        adRequestId: String, isTest: Boolean, threshold: Double, notifyOnComplete: Boolean,
        isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit,
        index: Int, sspCount: Int, adapterCount: Int, crackleInAppBid: InAppBid,
        bidsRequested: Boolean, sspSequence: String, loadAttempt: Int, requestTime: Long,
        notification: InHouseBidItem?
    ): SspAdListener {
        // A fresh flag for each SSP attempt; getAndSet(true) on it in the fallback paths lets only
        // the first claimant continue.
        val isAdStatusReturned = AtomicBoolean(false)
        if (notifyOnComplete) {
            try {
                // Fallback when the SSP does not answer within the ad unit's timeout.
                if (adUnitInfo.aq != 0L && notification == null) {
                    // When t is 1, the delayed task goes through handleSspFailure, which checks
                    // the returned-ad tracker and this same flag itself.
                    if (adUnitInfo.t == 1) {
                        TaskExecutor.runBackgroundTaskWithDelay(
                            {
                                CrackleMediationAdView.loader.handleSspFailure(
                                    isAdStatusReturned, sspName, context, adFormat, adUnitInfo,
                                    adRequestId, isTest, threshold, notifyOnComplete, isFirstAdRequest,
                                    onAdLoadCompleted, refreshAd, index, sspCount, adapterCount,
                                    crackleInAppBid, bidsRequested, sspSequence, loadAttempt, notification
                                )
                            }, adUnitInfo.aq
                        )
                    } else if (index == 0) {
                        // For other t values only the attempt at index 0 arms a fallback, and it
                        // jumps straight to requestFromSsps, ending the chain instead of trying
                        // the next index.
                        TaskExecutor.runBackgroundTaskWithDelay(
                            {
                                // Both checks must pass: no ad returned yet for this request id,
                                // and the flag not yet claimed; getAndSet claims it so any later
                                // holder of the same flag stops.
                                if (!AdReturnedTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                                    requestFromSsps(
                                        context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                                        notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                                        index, sspCount, adapterCount, crackleInAppBid, bidsRequested,
                                        sspSequence, loadAttempt, notification
                                    )
                                }
                            }, adUnitInfo.aq
                        )
                    }
                }
            } catch (t: Throwable) {
                // Reached only with notifyOnComplete true, so the caller is released here at once;
                // the listener is still built and returned below.
                ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(t), "CrackleMediationAdView_static_Function", "4")
                onAdLoadCompleted()
            }
        }
        // Returned even when arming the fallback failed; it receives the shared flag, requestTime
        // and every chain parameter.
        return SspAdListener(
            sspName, adUnitInfo, adRequestId, crackleInAppBid, notifyOnComplete, onAdLoadCompleted,
            isAdStatusReturned, requestTime, context, adFormat, isTest, threshold, isFirstAdRequest,
            refreshAd, index, sspCount, adapterCount, bidsRequested, sspSequence, loadAttempt, notification
        )
    }

    /**
     * Chooses the SSPs that may serve this request and takes one of three routes. With t of 1 and
     * no bids requested yet, it sends a bid request to the bid-capable SSPs; otherwise it loads
     * the waterfall slots starting at index, or ends the chain. With no eligible SSP it retries
     * once after 200 ms, then ends the chain with counts of zero.
     */
    fun loadFromSspList(
        context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String,
        isTest: Boolean, threshold: Double, notifyOnComplete: Boolean, isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit, sspRetryCount: Int, index: Int,
        crackleInAppBid: InAppBid, bidsRequested: Boolean, adsError: AdsError, loadAttempt: Int
    ) {
        try {
            // The filters run in order: test-mode eligibility, then format or bid support, then
            // the floor price, then the per-SSP frequency cap.
            val sspList = AdCacheManager.sspsByKey.entries
                .filter {
                    // A null isTestAdEnabled counts as off. Outside test mode an SSP must appear
                    // in h.backing and must not be the "13" entry; in test mode only
                    // isCrackleTestAdSupported decides.
                    if (CrackleSettings.isTestAdEnabled != true && !isTest) {
                        adUnitInfo.h.backing.contains(it.key) && it.key != "13"
                    } else {
                        it.value.isCrackleTestAdSupported
                    }
                }
                .filter { it.value.isBannerAdSupported(adFormat.first()) || it.value.isBidSupported }
                .filter {
                    // The floor checked is the highest of threshold, the in-app bid price p and f;
                    // for example, threshold 0.5, p 1.2 and f 0.8 test against 1.2.
                    canMeetFloorPrice(
                        adUnitInfo, context, it.value,
                        max(threshold, max(crackleInAppBid.p, adUnitInfo.f))
                    )
                }
                .filter { SspFreqCap.isFreqCapped(adUnitInfo, it.key).not() }
                .takeIf { it.isNotEmpty() }

            if (sspList != null) {
                if (adUnitInfo.t == 1 && bidsRequested.not()) {
                    val bidSspList = sspList
                        .filter { it.value.isBidSupported }.map { it.value }
                    if (bidSspList.isNotEmpty()) {
                        // The bid queue is ranked with an empty request id, whereas the waterfall
                        // ranking below passes adRequestId.
                        val bidQueue = AuctionPricing.sortSspSelection(
                            bidSspList, adUnitInfo, "",
                            crackleInAppBid, threshold
                        )
                        // The method returns once the bids are sent; what follows is left to the
                        // failure and success actions, which carry the full context including
                        // sspRetryCount and index.
                        BidManager.requestBids(
                            context, bidQueue, adFormat, adUnitInfo, notifyOnComplete,
                            MediationAdFailureAction(
                                context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                                notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                                sspRetryCount, index, crackleInAppBid, loadAttempt
                            ),
                            BidSuccessAction(
                                context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                                notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                                sspRetryCount, index, adsError, loadAttempt
                            )
                        )
                        return
                    }
                }

                // When t is 1, bid-capable SSPs are kept out of the waterfall; by this point
                // either none exist or bidsRequested is already true.
                val sortedList = AuctionPricing.sortSspSelection(
                    if (adUnitInfo.t == 1) {
                        sspList.filter { it.value.isBidSupported.not() }.map { it.value }
                    } else {
                        sspList.map { it.value }
                    },
                    adUnitInfo, adRequestId, crackleInAppBid, threshold
                )

                // Names of the SSPs in the order they are tried.
                val sspSequence = if (adUnitInfo.t == 1) {
                    // For t of 1 the string is the in-app bid name, then the ranked waterfall,
                    // then the other bid-capable SSPs. For example, bid name "7", waterfall "2"
                    // and "5", and bidder "9" give "7259".
                    val bidSsps = sspList
                        .filter { it.value.isBidSupported && it.value.getName() != crackleInAppBid.n }
                        .map { it.value }
                    buildString {
                        append(crackleInAppBid.n)
                        sortedList.forEach { append(it.ssp.name) }
                        bidSsps.forEach { append(it.getName()) }
                    }
                } else {
                    // SspBidComparator re-sorts a copy only to build the string; sortedList keeps
                    // the ranking order used for loading.
                    sortedList.sortedWith(SspBidComparator()).joinToString("") { it.ssp.name }
                }
                // The in-app bid counts as one more adapter when its name is non-empty; for
                // example, three ranked SSPs and a named bid give 4.
                val adapterCount =
                    sortedList.size + (if (crackleInAppBid.n.isNotEmpty()) 1 else 0)

                // While index still points into sortedList, this call loads one slice and returns;
                // later steps start from the per-SSP handlers.
                if (index < sortedList.size) {
                    // The slice runs from index up to index + t - 1, and getOrNull skips positions
                    // past the end. For example, index 4, t 3 and size 5 load only position 4,
                    // passed on as i with sspCount 5.
                    val endIndex = adUnitInfo.t + index
                    for (i in index until endIndex) {
                        sortedList.getOrNull(i)?.let { bid ->
                            CrackleMediationAdView.loader.loadSspAd(
                                bid.ssp, context, adFormat, adUnitInfo, adRequestId,
                                isTest, threshold, notifyOnComplete, isFirstAdRequest,
                                onAdLoadCompleted, refreshAd, i, sortedList.size, adapterCount,
                                bid.price, crackleInAppBid, bidsRequested, sspSequence, loadAttempt, null
                            )
                        }
                    }
                    return
                }
                // Once the waterfall is used up, a still-valid in-app bid is tried. Its SSP is
                // looked up among the filtered SSPs only; when it is not there, the chain ends
                // below.
                if (BidCacheUtils.isBidValid(crackleInAppBid)) {
                    // The waterfall position stays at index and the load uses the bid price p
                    // rather than a ranked price.
                    sspList.firstOrNull { it.key == crackleInAppBid.n }?.value?.let { ssp ->
                        CrackleMediationAdView.loader.loadSspAd(
                            ssp, context, adFormat, adUnitInfo, adRequestId,
                            isTest, threshold, notifyOnComplete, isFirstAdRequest,
                            onAdLoadCompleted, refreshAd, index, sortedList.size, adapterCount,
                            crackleInAppBid.p, crackleInAppBid, bidsRequested, sspSequence, loadAttempt, null
                        )
                        return
                    }
                }
                // Nothing is left to try, so the chain ends here with an empty sequence string.
                requestFromSsps(
                    context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                    notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                    index, sortedList.size, adapterCount, crackleInAppBid, bidsRequested,
                    "", loadAttempt, null
                )
                return
            }

            // The first empty result waits 200 ms and runs again with sspRetryCount 1; a second
            // empty result ends the chain with sspCount and adapterCount of 0.
            if (sspRetryCount < 1) {
                TaskExecutor.runBackgroundTaskWithDelay(
                    {
                        loadFromSspList(
                            context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                            notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                            sspRetryCount + 1, index, crackleInAppBid, bidsRequested, adsError, loadAttempt
                        )
                    },
                    200L
                )
            } else {
                requestFromSsps(
                    context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                    notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                    index, 0, 0, crackleInAppBid, bidsRequested, "", loadAttempt, null
                )
            }
        } catch (t: Throwable) {
            // Each method reports under its own code ("1" to "7", "3F") before releasing the
            // caller.
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(t), "CrackleMediationAdView_static_Function", "2")
            if (notifyOnComplete) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Starts one SSP through one of three paths. A bidding SSP with t other than 1 goes through a
     * single-SSP bid request, and other usable SSPs load directly through requestAdInternal. An
     * SSP not enabled for the format, or one with no unit id and no in-house item, goes to the
     * failure path.
     */
    fun loadSspAd(
        ssp: SSP, context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo,
        adRequestId: String, isTest: Boolean, threshold: Double, notifyOnComplete: Boolean,
        isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit,
        index: Int, sspCount: Int, adapterCount: Int, price: Double, crackleInAppBid: InAppBid,
        bidsRequested: Boolean, sspSequence: String, loadAttempt: Int, notification: InHouseBidItem?
    ) {
        try {
            // With t of 1 and this SSP matching the in-app bid name, the bid's own id i is used;
            // otherwise the id comes from the floor-price lookup at price.
            val unitId =
                if (crackleInAppBid.n == ssp.getName() && adUnitInfo.t == 1) crackleInAppBid.i
                else getFloorPriceAdUnit(adUnitInfo, context, ssp, ssp.getName(), price)
            // The first list holds the names enabled for the first format and the second the
            // cached ones, which go on to the load parameters and the bid success action.
            val sspLists = AdUtils.getSspList(context, adFormat[0])
            val (enabledList, cachedList) = sspLists
            // An empty unitId is still accepted when an in-house item exists, because
            // requestAdInternal then receives notification.c instead.
            if (enabledList.contains(ssp.getName()) && (unitId.isNotEmpty() || notification != null)) {
                if (ssp.isBidSupported && adUnitInfo.t != 1) {
                    // The returned listener is discarded; the call matters only for the fallback
                    // timer it may arm before the bid request goes out.
                    createAdListener(
                        ssp.getName(), context, adFormat, adUnitInfo, adRequestId,
                        isTest, threshold, notifyOnComplete, isFirstAdRequest, onAdLoadCompleted,
                        refreshAd, index, sspCount, adapterCount, crackleInAppBid, bidsRequested,
                        sspSequence, loadAttempt, System.currentTimeMillis(), notification
                    )
                    BidManager.requestBids(
                        context, listOf(SspBid(ssp, price)), adFormat, adUnitInfo, notifyOnComplete,
                        SspBidFailureAction(
                            context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                            notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                            index, sspCount, adapterCount, crackleInAppBid, bidsRequested,
                            sspSequence, loadAttempt, notification
                        ),
                        SspBidSuccessAction(
                            sspLists, adUnitInfo, ssp, context, isFirstAdRequest, adFormat,
                            adRequestId, isTest, threshold, notifyOnComplete, onAdLoadCompleted,
                            refreshAd, index, sspCount, adapterCount, bidsRequested, sspSequence,
                            loadAttempt, notification
                        )
                    )
                } else {
                    // The last argument makes only non-bidding SSPs record a frequency-cap load.
                    requestAdInternal(
                        adUnitInfo, ssp, context, isFirstAdRequest, adFormat,
                        adRequestId, isTest, threshold, notifyOnComplete, onAdLoadCompleted,
                        refreshAd, index, sspCount, adapterCount, bidsRequested, sspSequence,
                        loadAttempt, notification, notification?.c ?: unitId,
                        price, crackleInAppBid, cachedList, ssp.isBidSupported.not()
                    )
                }
            } else {
                // With t of 1 the failure step runs on a fresh flag, so only the returned-ad check
                // can stop it; in every case this SSP is then counted as done.
                if (adUnitInfo.t == 1) {
                    handleSspFailure(
                        AtomicBoolean(false), ssp.getName(), context, adFormat,
                        adUnitInfo, adRequestId, isTest, threshold, notifyOnComplete,
                        isFirstAdRequest, onAdLoadCompleted, refreshAd, index, sspCount,
                        adapterCount, crackleInAppBid, bidsRequested, sspSequence, loadAttempt, notification
                    )
                }
                onSspRequestDone(
                    context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                    notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                    index, sspCount, adapterCount, crackleInAppBid, bidsRequested,
                    sspSequence, loadAttempt, notification
                )
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(t), "CrackleMediationAdView_static_Function", "3")
            if (notifyOnComplete) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Ends the chain for one request. When no in-house item is present yet, it first tries one
     * through the "13" SSP and returns. Otherwise it may call refreshAd, schedules a cached retry
     * and releases the caller at most once through isFirstAdRequest.
     */
    fun requestFromSsps(
        context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String,
        isTest: Boolean, threshold: Double, notifyOnComplete: Boolean, isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit, index: Int, sspCount: Int,
        adapterCount: Int, crackleInAppBid: InAppBid, bidsRequested: Boolean, sspSequence: String,
        loadAttempt: Int, notification: InHouseBidItem?
    ) {
        try {
            // When the chain already carries an in-house item the lookup is skipped, so that pass
            // cannot loop back into itself here.
            if (notification == null) {
                // The lookup and the load both use max(threshold, f); for example, threshold 0.3
                // and f 0.5 use 0.5.
                getInHouseInfo(adUnitInfo, max(threshold, adUnitInfo.f))?.let { inHouseBid ->
                    AdCacheManager.sspsByKey["13"]?.let { ssp ->
                        CrackleMediationAdView.loader.loadSspAd(
                            ssp, context, adFormat, adUnitInfo, adRequestId,
                            isTest, threshold, notifyOnComplete, isFirstAdRequest, onAdLoadCompleted,
                            refreshAd, index, sspCount, adapterCount, max(threshold, adUnitInfo.f),
                            crackleInAppBid, bidsRequested, sspSequence, loadAttempt, inHouseBid
                        )
                        return
                    }
                }
            }
            // Reads isFirstAdRequest before it is cleared below. On the first pass refreshAd runs
            // only when AdManager.lastKey is empty.
            if (loadAttempt == 0 && (isFirstAdRequest.get().not() || AdManager.lastKey.isEmpty())) {
                refreshAd()
            }
            // The retry is scheduled when caching applies, no ad has come back for this id and
            // loadAttempt is below cl. For example, attempt 0 schedules attempt 1 after
            // calculateBackoff(1).
            if (AdCacheManager.shouldCacheAd(adUnitInfo, true) &&
                !AdReturnedTracker.isAdReturned(adRequestId) &&
                loadAttempt < adUnitInfo.cl
            ) {
                TaskExecutor.runBackgroundTaskWithDelay(
                    {
                        // This resolves to the member requestAd with a new time-based id, a fresh
                        // flag and default callbacks, so the retry never calls this caller's
                        // onAdLoadCompleted or refreshAd.
                        requestAd(
                            context, adFormat.toMutableList(), adUnitInfo,
                            System.currentTimeMillis().toString(), isTest, threshold,
                            loadAttempt = loadAttempt + 1
                        )
                    }, AdManager.calculateBackoff(loadAttempt + 1)
                )
            }

            // getAndSet(false) lets only the first end of chain release the caller, unless
            // AdManager.lastKey is empty.
            if (notifyOnComplete && (isFirstAdRequest.getAndSet(false) || AdManager.lastKey.isEmpty())) {
                onAdLoadCompleted()
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(t), "CrackleMediationAdView_static_Function", "7")
            if (notifyOnComplete) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Entry point for one request. An empty format list ends at once; otherwise
     * FrequencyCap.checkFrequencyCap gets both a fallback action and a load action carrying the
     * full context.
     */
    fun requestAd(
        context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        isTest: Boolean = false, threshold: Double = 0.0, notifyOnComplete: Boolean = false,
        isFirstAdRequest: AtomicBoolean = AtomicBoolean(false),
        onAdLoadCompleted: () -> Unit = {}, refreshAd: () -> Unit = {},
        loadAttempt: Int = 0
    ) {
        try {
            if (adFormat.isEmpty()) {
                if (notifyOnComplete) {
                    onAdLoadCompleted()
                }
            } else {
                FrequencyCap.checkFrequencyCap(
                    adUnitInfo, notifyOnComplete, CrackleMediationAdView.initialized, onAdLoadCompleted,
                    RequestFallbackAction(context, adFormat, adUnitInfo, isTest, threshold, refreshAd, loadAttempt),
                    RequestLoadAction(
                        context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                        notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd, loadAttempt
                    )
                )
                // Recorded after the cap check whatever it did, and skipped only for an empty
                // format list or an exception.
                AdStatsTracker.recordRequest(adUnitInfo.b)
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleMediationAdView_static_Function", "1")
            if (notifyOnComplete) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Performs the actual SSP load: it works out the adapter timeout, the formats, targeting and
     * add-on units, then calls loadBannerAd. After a start that does not throw, it records the
     * frequency cap and the stats.
     */
    fun requestAdInternal(
        adUnitInfo: AdUnitInfo, ssp: SSP, context: Context, isFirstAdRequest: AtomicBoolean,
        adFormat: List<AdFormat>, adRequestId: String, isTest: Boolean, threshold: Double,
        notifyOnComplete: Boolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit,
        index: Int, sspCount: Int, adapterCount: Int, bidsRequested: Boolean, sspSequence: String,
        loadAttempt: Int, notification: InHouseBidItem?, adUnitId: String, price: Double,
        crackleInAppBid: InAppBid, cachedSsps: List<String>, recordFreqCap: Boolean
    ) {
        // Starts as the caller's list and may be replaced with fresh copies below; the original
        // adFormat still goes to the listener and the add-on check.
        var loadableAdFormats = adFormat
        try {
            // Finds the SSP's position in h and reads cg at the same position; a missing name or a
            // shorter cg gives 0. For example, h [a, b, c], cg [3000, 5000] and SSP c give 0.
            val adapterTimeout = adUnitInfo.h.backing.indexOf(ssp.getName())
                .takeIf { n -> n >= 0 && n < adUnitInfo.cg.backing.size }
                ?.let { adUnitInfo.cg.backing[it].toLong() } ?: 0L
            // When isFirstAdRequest is false or u is false, B, LB and AB entries are rebuilt as
            // new instances, with AB keeping w and t; other formats pass through unchanged.
            if (isFirstAdRequest.get().not() || adUnitInfo.u.not()) {
                loadableAdFormats = adFormat.map {
                    when (it) {
                        is AdFormat.B -> AdFormat.B()
                        is AdFormat.LB -> AdFormat.LB()
                        is AdFormat.AB -> AdFormat.AB(it.w, it.t)
                        else -> it
                    }
                }
            }
            // Built after the formats are settled but before loadBannerAd, so any fallback timer
            // is armed before the SSP starts.
            val listener = createAdListener(
                ssp.getName(), context, adFormat, adUnitInfo, adRequestId, isTest, threshold,
                notifyOnComplete, isFirstAdRequest, onAdLoadCompleted, refreshAd, index, sspCount,
                adapterCount, crackleInAppBid, bidsRequested, sspSequence, loadAttempt,
                System.currentTimeMillis(), notification
            )
            val initAction = SspInitAction(context, adUnitInfo, ssp, notification)
            val priceReporter = BidPriceReporter(adUnitInfo, ssp)
            // With an in-house item, its non-null d, e, f, l, m and n form the targeting list;
            // otherwise the in-app bid's o is used.
            val customTargeting = notification?.let {
                listOfNotNull(it.d, it.e, it.f, it.l, it.m, it.n)
            } ?: crackleInAppBid.o
            val addOnAdUnits = if (ssp.isAddOnAdUnitIdSupported(adFormat[0])) {
                // Scales the price by this SSP's rule value against the ad unit's one.
                val addOnPrice = if (isPriceAdjustmentEnabled(adUnitInfo)) {
                    // The share is the SSP's own rule ratio, or the unit default g. For example,
                    // price 2.0, share 0.2 and cj 0.5 give 0.8 × 2.0 / 0.5 = 3.2.
                    val config = adUnitInfo.q.backing.firstOrNull { it.name == ssp.getName() }
                    val share = config?.ratio ?: adUnitInfo.g
                    (1.0 - share) * price / (1.0 - adUnitInfo.cj)
                } else {
                    price
                }
                // Add-on ids are looked up at the adjusted price only for SSPs that support them
                // for the first format; others get an empty map.
                getAddOnAdUnits(adUnitInfo, context, ssp, addOnPrice)
            } else {
                emptyMap()
            }
            // Bidding SSPs get three quarters of the adapter timeout and others the full value;
            // for example, 4000 becomes 3000, and 0 stays 0.
            ssp.loadBannerAd(
                context,
                adUnitId,
                loadableAdFormats,
                listener,
                initAction,
                priceReporter,
                price,
                customTargeting,
                addOnAdUnits,
                adUnitInfo.aq,
                adUnitInfo.ch,
                AdCacheManager.buildAdRequestParams(
                    context,
                    ssp,
                    adUnitId,
                    adUnitInfo.b,
                    threshold,
                    sspSequence,
                    notifyOnComplete,
                    cachedSsps
                ),
                adUnitInfo.v,
                if (ssp.isBidSupported) {
                    (adapterTimeout * 0.75).toLong()
                } else {
                    adapterTimeout
                },
                isNormalBannerAdCall(adUnitInfo, ssp.getName()),
                adUnitInfo.b,
                adRequestId,
                false,
                isTest
            )
            // Reached only when loadBannerAd returned without throwing, so a failed start leaves
            // the frequency cap untouched.
            if (recordFreqCap) {
                SspFreqCap.recordLoad(adUnitInfo, ssp.getName())
            }
            // Counted after the frequency cap for every SSP that started, including bidders.
            AdStatsTracker.recordSspRequest(adUnitInfo.b, ssp.getName(), notifyOnComplete)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleMediationAdView_static_Function", "3F")
            if (notifyOnComplete) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Counts one finished SSP for this request id and ends the chain only when
     * FullScreenParallelCounter reports the batch complete. The batch size is adapterCount for t
     * of 1, otherwise the smaller of adapterCount and t; for example, adapterCount 5 and t 3 give
     * 3.
     */
    fun onSspRequestDone(
        context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String,
        isTest: Boolean, threshold: Double, notifyOnComplete: Boolean, isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit, index: Int, sspCount: Int,
        adapterCount: Int, crackleInAppBid: InAppBid, bidsRequested: Boolean, sspSequence: String,
        loadAttempt: Int, notification: InHouseBidItem?
    ) {
        try {
            val adsParallelRequests = if (adUnitInfo.t == 1) adapterCount else
                min(adapterCount, adUnitInfo.t)
            if (FullScreenParallelCounter.completesBatch(adRequestId, adsParallelRequests)) {
                requestFromSsps(
                    context,
                    adFormat,
                    adUnitInfo,
                    adRequestId,
                    isTest,
                    threshold,
                    notifyOnComplete,
                    isFirstAdRequest,
                    onAdLoadCompleted,
                    refreshAd,
                    index,
                    sspCount,
                    adapterCount,
                    crackleInAppBid,
                    bidsRequested,
                    sspSequence,
                    loadAttempt,
                    notification
                )
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(t), "CrackleMediationAdView_static_Function", "6")
            if (notifyOnComplete) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Chooses the next step after an SSP misses, at most once per flag and never after an ad was
     * returned for the id.
     */
    fun handleSspFailure(
        isAdStatusReturned: AtomicBoolean, sspName: String, context: Context,
        adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String,
        isTest: Boolean, threshold: Double, notifyOnComplete: Boolean,
        isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit,
        index: Int, sspCount: Int, adapterCount: Int, crackleInAppBid: InAppBid,
        bidsRequested: Boolean, sspSequence: String, loadAttempt: Int,
        notification: InHouseBidItem?
    ) {
        try {
            // Stops if an ad already came back or the flag was claimed earlier; otherwise
            // getAndSet claims the flag for this call.
            if (AdReturnedTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)
            ) {
                return
            }
            when {
                // Order matters. With notifyOnComplete, a valid in-app bid from another SSP is
                // tried before moving on, with notifyOnComplete passed as true. Without it, the
                // next index comes first and the bid is tried only at the last position.
                notifyOnComplete && BidCacheUtils.isBidValid(crackleInAppBid) && crackleInAppBid.n != sspName -> {
                    AdCacheManager.sspsByKey[crackleInAppBid.n]?.let { ssp ->
                        CrackleMediationAdView.loader.loadSspAd(
                            ssp, context, adFormat, adUnitInfo, adRequestId,
                            isTest, threshold, true, isFirstAdRequest, onAdLoadCompleted,
                            refreshAd, index, sspCount, adapterCount, crackleInAppBid.p,
                            crackleInAppBid, bidsRequested, sspSequence, loadAttempt,
                            notification
                        )
                    }
                }
                // For example, index 1 with sspCount 4 moves to index 2. The retry counter
                // restarts at 0, the bid passes through resetBidIfSspMatches with the failed name,
                // and loadFromSspList rebuilds the list.
                index < sspCount - 1 -> {
                    loadFromSspList(
                        context, adFormat, adUnitInfo, adRequestId,
                        isTest, threshold, notifyOnComplete, isFirstAdRequest, onAdLoadCompleted,
                        refreshAd, 0, index + 1,
                        BidCacheUtils.resetBidIfSspMatches(crackleInAppBid, sspName), bidsRequested,
                        AdsErrors.internalError, loadAttempt
                    )
                }
                // Reached without notifyOnComplete at the last position; if the bid's SSP is
                // missing from sspsByKey, nothing further is started here.
                BidCacheUtils.isBidValid(crackleInAppBid) && crackleInAppBid.n != sspName -> {
                    AdCacheManager.sspsByKey[crackleInAppBid.n]?.let { ssp ->
                        CrackleMediationAdView.loader.loadSspAd(
                            ssp, context, adFormat, adUnitInfo, adRequestId,
                            isTest, threshold, notifyOnComplete, isFirstAdRequest, onAdLoadCompleted,
                            refreshAd, index, sspCount, adapterCount, crackleInAppBid.p,
                            crackleInAppBid, bidsRequested, sspSequence, loadAttempt,
                            notification
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            // Code "5" marks this step in the error log before the caller is released.
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(t), "CrackleMediationAdView_static_Function", "5")
            if (notifyOnComplete) {
                onAdLoadCompleted()
            }
        }
    }
}
