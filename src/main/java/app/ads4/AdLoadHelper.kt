/*
 * Drives one ad request through a waterfall of SSPs. requestAd (a list of sizes) and
 * requestAdWithoutFormat (native, carried internally as a null format list) pass a frequency-cap
 * check given the load actions; dispatch then filters the SSPs, may hold a bid round, and starts
 * one SSP or a parallel batch through loadSingleSsp and loadUnifiedAdFromSsp. Failures and
 * timeouts continue through loadFallback (sequential units, count 1) or loadFromSsp (counting a
 * batch), and both lead to loadNextSsp, which tries in-house demand, schedules a retry with
 * backoff and runs the completion. Each step catches its own errors and reports them through fail
 * with a step code.
 */
package app.ads4

import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

import ads.cache.AdCacheManager
import ads.cache.AdReturnedTracker
import ads.cache.AdStatsTracker
import ads.cache.AuctionPricing
import ads.cache.BidCacheUtils
import ads.cache.BidManager
import ads.cache.ErrorReporter
import ads.cache.FrequencyCap
import ads.cache.FullScreenParallelCounter
import ads.cache.SspFloorPrice
import ads.cache.SspFreqCap
import ads.cache.canMeetFloorPrice
import ads.cache.getAddOnAdUnits
import ads.cache.getFloorPriceAdUnit
import ads.cache.getInHouseInfo
import ads.cache.isNormalBannerAdCall
import ads.cache.isSspFloor

import kotlin.math.max

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

import util.ThrowableUtils

/**
 * The SSP waterfall of CrackleAdLoader, the banner loader's steps (AdLoader2: frequency cap, bid round, batches of
 * the unit's size, in-house fallback, delayed retries) for its two load kinds: a unified load for a list of sizes
 * ([requestAd]; native or banner, in-house demand through "13") and a native load ([requestAdWithoutFormat]).
 * Internally a null format list is the native load. With showOnLoad, onAdLoadCompleted runs once the request ends,
 * whatever the outcome, so a waiting loader can take the ad from the cache or report no fill.
 */
object AdLoadHelper {

    /**
     * One flag per load kind, handed to FrequencyCap.checkFrequencyCap on each request of that
     * kind and shared by all of them; this one serves requestAd, nativeCapPending serves
     * requestAdWithoutFormat.
     */
    private val unifiedCapPending = AtomicBoolean(false)
    private val nativeCapPending = AtomicBoolean(false)

    fun requestAd(
        context: Context, adFormats: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
        price: Double, isHighPriority: Boolean = false, onAdLoadCompleted: () -> Unit = {}, retryCount: Int = 0
    ) {
        try {
            // An empty size list is never loaded; a high-priority caller still gets its
            // completion, as at the other ends of a request.
            if (adFormats.isEmpty()) {
                if (isHighPriority) onAdLoadCompleted()
                return
            }
            // Hands both prepared actions to the cap check, along with the shared flag and the
            // completion for high-priority callers.
            FrequencyCap.checkFrequencyCap(
                adUnitInfo, isHighPriority, unifiedCapPending, onAdLoadCompleted,
                LoadAdAction2(context, adFormats, adUnitInfo, isTest, price, retryCount),
                AdLoaderAction(context, adFormats, adUnitInfo, adRequestId, isTest, price, isHighPriority, onAdLoadCompleted, retryCount)
            )
            // Counted once the cap check returns without throwing; a throw skips the count and
            // goes to fail with step "1".
            AdStatsTracker.recordRequest(adUnitInfo.placementId)
        } catch (e: Throwable) {
            fail(e, "1", isHighPriority, onAdLoadCompleted)
        }
    }

    /**
     * Same entry as requestAd but with no size list, so the later steps take the native path; it
     * uses its own cap flag and the native actions.
     */
    fun requestAdWithoutFormat(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean, price: Double,
        isHighPriority: Boolean = false, onAdLoadCompleted: () -> Unit = {}, retryCount: Int = 0
    ) {
        try {
            FrequencyCap.checkFrequencyCap(
                adUnitInfo, isHighPriority, nativeCapPending, onAdLoadCompleted,
                AdLoaderRetryAction(context, adUnitInfo, isTest, price, retryCount),
                AdLoadAction(context, adUnitInfo, adRequestId, isTest, price, isHighPriority, onAdLoadCompleted, retryCount)
            )
            AdStatsTracker.recordRequest(adUnitInfo.placementId)
        } catch (e: Throwable) {
            fail(e, "1", isHighPriority, onAdLoadCompleted)
        }
    }

    /**
     * Re-enters the waterfall after an error for a unified load, with prevAdError carried on
     * unchanged.
     */
    fun dispatchSspsAfterError(
        context: Context, adFormats: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
        price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, totalAttempts: Int, attempt: Int,
        inAppBid: InAppBid, isBidPhase: Boolean, prevAdError: AdsError, retryCount: Int
    ) = dispatch(
        context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, totalAttempts,
        attempt, inAppBid, isBidPhase, prevAdError, retryCount
    )

    /**
     * Native counterpart: the null format list makes dispatch and every later step in this object
     * load native ads.
     */
    fun dispatchSspsWithoutFormatAfterError(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean, price: Double,
        showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, totalAttempts: Int, attempt: Int, inAppBid: InAppBid,
        isBidPhase: Boolean, prevAdError: AdsError, retryCount: Int
    ) = dispatch(
        context, null, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, totalAttempts, attempt,
        inAppBid, isBidPhase, prevAdError, retryCount
    )

    /**
     * One waterfall step: the SSPs that qualify (listed for the unit, able to serve the load or to bid, within the
     * floor, not capped), a bid round first on sequential units, then the batch of `count` SSPs from [attempt], the
     * bid winner after the last one, and the fallback once none is left.
     */
    private fun dispatch(
        context: Context, adFormats: List<AdFormat>?, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
        price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, totalAttempts: Int, attempt: Int,
        inAppBid: InAppBid, isBidPhase: Boolean, prevAdError: AdsError, retryCount: Int
    ) {
        try {
            // Outside test mode an SSP must be in the unit's sspOrder and not keyed "13", which
            // comes in through loadNextSsp instead; in test mode only SSPs supporting test ads
            // count. It must then serve natives, bid, or support the first requested size, reach
            // the highest of the caller's price, the bid price and the unit floor (price 0.5, bid
            // 0.8, floor 0.3 give 0.8), and not be frequency capped.
            val ssps = AdCacheManager.sspsByKey.filter { (key, ssp) ->
                if (CrackleSettings.isTestAdEnabled != true && !isTest) {
                    adUnitInfo.sspOrder.contains(key) && key != "13"
                } else {
                    ssp.isCrackleTestAdSupported()
                }
            }.filter { (_, ssp) ->
                ssp.isNativeAdSupported() || ssp.isBidSupported() ||
                    (adFormats != null && ssp.isBannerAdSupported(adFormats[0]))
            }.filter { (_, ssp) ->
                adUnitInfo.canMeetFloorPrice(context, ssp, max(price, max(inAppBid.bidPrice, adUnitInfo.floorPrice)))
            }.filterNot { (key, _) -> SspFreqCap.isFreqCapped(adUnitInfo, key) }

            // Here totalAttempts counts rechecks of an empty list, not SSPs.
            if (ssps.isEmpty()) {
                // Nothing qualifies: one recheck after 200 ms, then the fallback
                if (totalAttempts < 1) {
                    // Waits 200 ms and re-runs dispatch with totalAttempts 1, so the recheck
                    // happens once before giving up.
                    TaskExecutor.runBackgroundTaskWithDelay({
                        dispatch(
                            context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                            totalAttempts + 1, attempt, inAppBid, isBidPhase, prevAdError, retryCount
                        )
                    }, 200)
                } else {
                    // Goes straight to the end of the request with zero totals and an empty
                    // sequence, so in-house demand and retries can still apply.
                    loadNextSsp(
                        context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                        attempt, 0, 0, inAppBid, isBidPhase, "", retryCount, null
                    )
                }
                return
            }

            // Sequential units (count 1) hold a bid round among the bidding SSPs before the
            // waterfall; the round's callbacks re-enter dispatch with isBidPhase true, so this
            // branch runs once per request.
            if (adUnitInfo.count == 1 && !isBidPhase) {
                val bidSsps = ssps.values.filter { it.isBidSupported() }
                if (bidSsps.isNotEmpty()) {
                    val floors = AuctionPricing.sortSspSelection(bidSsps, adUnitInfo, "", inAppBid, price)
                    if (adFormats != null) {
                        // A unified round that fails re-dispatches with the round's error; its
                        // success goes to AdLoaderConfigHandler.
                        BidManager.requestBids(context, floors, adFormats, adUnitInfo, showOnLoad, { error ->
                            dispatch(
                                context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad,
                                onAdLoadCompleted, totalAttempts, attempt, inAppBid, true, error, retryCount
                            )
                        }, AdLoaderConfigHandler(
                            context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                            totalAttempts, attempt, prevAdError, retryCount
                        ))
                    } else {
                        // The native round bids with the N format; the bid it returns becomes the
                        // inAppBid of the next dispatch, while failures go to AdLoadErrorHandler.
                        BidManager.requestBids(context, floors, listOf(AdFormat.N), adUnitInfo, showOnLoad, AdLoadErrorHandler(
                            context, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                            totalAttempts, attempt, inAppBid, retryCount
                        )) { bid ->
                            dispatch(
                                context, null, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                                totalAttempts, attempt, bid, true, prevAdError, retryCount
                            )
                        }
                    }
                    // The bid round's callbacks carry the request on, so nothing else starts here.
                    return
                }
            }

            // Sequential units leave the bidders out (the bid round covered them)
            val waterfall = AuctionPricing.sortSspSelection(
                ssps.values.filter { adUnitInfo.count != 1 || !it.isBidSupported() }, adUnitInfo, adRequestId,
                inAppBid, price
            )
            // A record of the order tried, passed into the request params: for count 1, the bid
            // winner's name, then the waterfall, then the other bidders; otherwise the waterfall
            // re-sorted by SspFloorPriceComparator. Names are joined with no separator.
            val sequence = if (adUnitInfo.count == 1) {
                inAppBid.sspName + waterfall.joinToString("") { it.ssp.name } +
                    ssps.values.filter { it.isBidSupported() && it.getName() != inAppBid.sspName }
                        .joinToString("") { it.getName() }
            } else {
                waterfall.sortedWith(SspFloorPriceComparator()).joinToString("") { it.ssp.name }
            }
            // SSPs in this pass, the bid winner counted as one more: three waterfall SSPs plus a
            // winner give 4. loadFromSsp uses it as its batch target.
            val prevTotalAttempts = waterfall.size + if (inAppBid.sspName.isNotEmpty()) 1 else 0

            // attempt indexes the waterfall and each pass starts count SSPs from it: attempt 2
            // with count 3 starts indexes 2 to 4, and getOrNull skips those past the end.
            if (attempt < waterfall.size) {
                for (i in attempt until attempt + adUnitInfo.count) {
                    waterfall.getOrNull(i)?.let {
                        loadSingleSsp(
                            it.ssp, context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad,
                            onAdLoadCompleted, i, waterfall.size, prevTotalAttempts, it.floorPrice, inAppBid,
                            isBidPhase, sequence, retryCount, null
                        )
                    }
                }
                // The started SSPs carry the request on through their listeners, timeouts and
                // fallbacks.
                return
            }
            // Past the waterfall's end, a valid bid's winner is loaded at its bid price, provided
            // the winner is among the qualifying SSPs.
            if (BidCacheUtils.isBidValid(inAppBid)) {
                ssps[inAppBid.sspName]?.let {
                    loadSingleSsp(
                        it, context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                        attempt, waterfall.size, prevTotalAttempts, inAppBid.bidPrice, inAppBid, isBidPhase, sequence,
                        retryCount, null
                    )
                    // Only a winner found among the qualifying SSPs returns here; otherwise the
                    // request ends below.
                    return
                }
            }
            // No SSP and no usable bid left: the request goes to its end step.
            loadNextSsp(
                context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, attempt,
                waterfall.size, prevTotalAttempts, inAppBid, isBidPhase, "", retryCount, null
            )
        } catch (e: Throwable) {
            // Errors in this step are logged as step "2".
            fail(e, "2", showOnLoad, onAdLoadCompleted)
        }
    }

    /** Picks the SSP's ad unit; a bidder of a parallel unit bids for its own floor first. */
    private fun loadSingleSsp(
        ssp: SSP, context: Context, adFormats: List<AdFormat>?, adUnitInfo: AdUnitInfo, adRequestId: String,
        isTest: Boolean, price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int,
        totalAttempts: Int, prevTotalAttempts: Int, bidPrice: Double, inAppBid: InAppBid, isBidPhase: Boolean,
        inAppBidSequence: String, retryCount: Int, inHouseInfo: InHouseBidItem?
    ) {
        try {
            // On sequential units the bid winner loads the unit id from its bid; every other SSP
            // gets the unit id that matches bidPrice among the unit's floors.
            val adUnitId = if (inAppBid.sspName == ssp.getName() && adUnitInfo.count == 1) {
                inAppBid.adUnitId
            } else {
                adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.getName(), bidPrice)
            }
            // The first list names the SSPs usable for this format (native when there are no
            // sizes); the second is passed on as the request's SSP names.
            val sspLists = AdUtils.getSspList(context, adFormats?.get(0) ?: AdFormat.N)
            // An SSP is skipped when it is not in that list, or when it has neither a unit id nor
            // an in-house item.
            if (!(sspLists.first.contains(ssp.getName()) && (adUnitId.isNotEmpty() || inHouseInfo != null))) {
                // Not usable: counts as failed and finished
                if (adUnitInfo.count == 1) {
                    // A sequential unit moves on through loadFallback with a fresh flag;
                    // loadFromSsp below then counts this SSP as finished for either kind of unit.
                    loadFallback(
                        AtomicBoolean(false), ssp.getName(), context, adFormats, adUnitInfo, adRequestId, isTest,
                        price, showOnLoad, onAdLoadCompleted, attempt, totalAttempts, prevTotalAttempts, inAppBid,
                        isBidPhase, inAppBidSequence, retryCount, inHouseInfo
                    )
                }
                loadFromSsp(
                    context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, attempt,
                    totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
                )
                return
            }
            // A bidder in a parallel batch first bids at its own floor; a failed bid counts the
            // SSP as finished through loadFromSsp, and the success action carries the load on.
            if (ssp.isBidSupported() && adUnitInfo.count != 1) {
                createListener(
                    ssp.getName(), context, adFormats, adUnitInfo, adRequestId, isTest, price, false,
                    onAdLoadCompleted, attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase,
                    inAppBidSequence, retryCount, System.currentTimeMillis(), inHouseInfo
                )
                // One floor entry: this SSP at bidPrice.
                val floors = listOf(SspFloorPrice(ssp, bidPrice))
                if (adFormats != null) {
                    BidManager.requestBids(context, floors, adFormats, adUnitInfo, showOnLoad, { _ ->
                        loadFromSsp(
                            context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                            attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence,
                            retryCount, inHouseInfo
                        )
                    }, ShowAdAction(
                        sspLists, adUnitInfo, ssp, context, adFormats, adRequestId, isTest, price, showOnLoad,
                        onAdLoadCompleted, attempt, totalAttempts, prevTotalAttempts, isBidPhase, inAppBidSequence,
                        retryCount, inHouseInfo
                    ))
                } else {
                    // The native bid uses the N format and its own error and success actions.
                    BidManager.requestBids(context, floors, listOf(AdFormat.N), adUnitInfo, showOnLoad, RewardedLoadErrorRetry(
                        context, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, retryCount,
                        prevTotalAttempts
                    ), ViewLoadAction(
                        sspLists, adUnitInfo, ssp, context, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                        attempt, totalAttempts, prevTotalAttempts, isBidPhase, inAppBidSequence, retryCount
                    ))
                }
            } else {
                // Non-bidders, and any SSP of a sequential unit, load directly; an in-house item's
                // unit id takes the place of the chosen one, and only non-bidders are recorded for
                // the SSP frequency cap.
                loadUnifiedAdFromSsp(
                    adUnitInfo, ssp, context, adFormats, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                    attempt, totalAttempts, prevTotalAttempts, isBidPhase, inAppBidSequence, retryCount, inHouseInfo,
                    inHouseInfo?.adUnitId ?: adUnitId, bidPrice, inAppBid, sspLists.second, !ssp.isBidSupported()
                )
            }
        } catch (e: Throwable) {
            // Errors in this step are logged as step "3".
            fail(e, "3", showOnLoad, onAdLoadCompleted)
        }
    }

    /**
     * The listener of one SSP's load. When showing on load with a delay set (and no in-house item), a timeout
     * moves on if the SSP never reports: the next SSP on sequential units, the fallback for a parallel batch.
     */
    private fun createListener(
        sspName: String, context: Context, adFormats: List<AdFormat>?, adUnitInfo: AdUnitInfo, adRequestId: String,
        isTest: Boolean, price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int,
        totalAttempts: Int, prevTotalAttempts: Int, inAppBid: InAppBid, isBidPhase: Boolean, inAppBidSequence: String,
        retryCount: Int, loadTime: Long, inHouseInfo: InHouseBidItem?
    ): CrackleNewAdViewAdListener {
        // The flag given both to the timeout below and to the returned listener; the timeout
        // claims it with getAndSet and stays idle when it is already set.
        val isAdReturned = AtomicBoolean(false)
        try {
            // A timer only when showing on load with a delay set and no in-house item: one per SSP
            // on sequential units, but only the SSP at attempt 0 in a parallel batch, so with
            // count 3 attempt 0 gets a timer and attempts 1 and 2 do not.
            if (showOnLoad && adUnitInfo.delayMs != 0L && inHouseInfo == null && (adUnitInfo.count == 1 || attempt == 0)) {
                TaskExecutor.runBackgroundTaskWithDelay({
                    // After delayMs a sequential unit goes to loadFallback, which checks the flags
                    // itself; a batch ends the request through loadNextSsp unless an ad already
                    // came back.
                    if (adUnitInfo.count == 1) {
                        loadFallback(
                            isAdReturned, sspName, context, adFormats, adUnitInfo, adRequestId, isTest, price,
                            showOnLoad, onAdLoadCompleted, attempt, totalAttempts, prevTotalAttempts, inAppBid,
                            isBidPhase, inAppBidSequence, retryCount, inHouseInfo
                        )
                    } else if (!AdReturnedTracker.isAdReturned(adRequestId) && !isAdReturned.getAndSet(true)) {
                        loadNextSsp(
                            context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                            attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence,
                            retryCount, inHouseInfo
                        )
                    }
                }, adUnitInfo.delayMs)
            }
        } catch (e: Throwable) {
            // A failure while scheduling is logged as step "4" and a listener is still returned.
            fail(e, "4", showOnLoad, onAdLoadCompleted)
        }
        // Unified loads get AdLoaderLoadListener and native loads AdViewLoadListener, each with
        // the same flag and load time.
        return if (adFormats != null) {
            AdLoaderLoadListener(
                sspName, adUnitInfo, adRequestId, inAppBid, showOnLoad, onAdLoadCompleted, isAdReturned, loadTime,
                context, adFormats, isTest, price, attempt, totalAttempts, prevTotalAttempts, isBidPhase,
                inAppBidSequence, retryCount, inHouseInfo
            )
        } else {
            AdViewLoadListener(
                sspName, adUnitInfo, adRequestId, inAppBid, showOnLoad, onAdLoadCompleted, isAdReturned, loadTime,
                context, isTest, price, attempt, totalAttempts, prevTotalAttempts, isBidPhase, inAppBidSequence,
                retryCount
            )
        }
    }

    /** Loads [adUnitId] from the SSP: a unified ad for the sizes, or a native ad when there are none. */
    fun loadUnifiedAdFromSsp(
        adUnitInfo: AdUnitInfo, ssp: SSP, context: Context, adFormats: List<AdFormat>?, adRequestId: String,
        isTest: Boolean, price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int,
        totalAttempts: Int, prevTotalAttempts: Int, isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int,
        inHouseInfo: InHouseBidItem?, adUnitId: String, bidPrice: Double, inAppBid: InAppBid, sspNames: List<*>,
        trackFreqCap: Boolean
    ) {
        try {
            // The render time comes from sspTimeouts at the SSP's place in sspOrder, 0 when the
            // SSP is unlisted or past the list's end; bidders get three quarters of it, so 2000
            // becomes 1500.
            val maxRenderTime = adUnitInfo.sspOrder.indexOf(ssp.getName()).let {
                if (it in adUnitInfo.sspTimeouts.indices) adUnitInfo.sspTimeouts[it].toLong() else 0L
            }.let { if (ssp.isBidSupported()) (it * 0.75).toLong() else it }
            // Each load builds its own listener, which also arms the timeout when showing on load.
            val listener = createListener(
                ssp.getName(), context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount,
                System.currentTimeMillis(), inHouseInfo
            )
            // An in-house item supplies its six fields as the ad data; otherwise the bid's data is
            // used.
            val adData = inHouseInfo?.let {
                listOf(it.d, it.e, it.f, it.l, it.m, it.n)
            } ?: inAppBid.bidData
            // The params carry the sequence record and the SSP names as strings.
            val params = AdCacheManager.buildAdRequestParams(
                context, ssp, adUnitId, adUnitInfo.placementId, price, inAppBidSequence, showOnLoad,
                sspNames.map { it.toString() }
            )
            if (adFormats != null) {
                // Add-on unit ids only when the SSP supports them for the first size. On SSP-floor
                // units the price is rescaled by the SSP's ratio (its rule, else the default):
                // bidPrice 1.0, ratio 0.2 and maxRatio 0.5 give 0.8 × 1.0 / 0.5 = 1.6.
                val addOnAdUnits = if (ssp.isAddOnAdUnitIdSupported(adFormats[0])) {
                    val ratio = adUnitInfo.rules.firstOrNull { it.name == ssp.getName() }?.ratio ?: adUnitInfo.defaultRatio
                    adUnitInfo.getAddOnAdUnits(
                        context, ssp,
                        if (adUnitInfo.isSspFloor()) (1 - ratio) * bidPrice / (1 - adUnitInfo.maxRatio) else bidPrice
                    )
                } else {
                    emptyMap()
                }
                ssp.loadUnifiedAd(
                    context, adUnitId, adFormats, listener, SspInitAction(context, adUnitInfo, ssp, inHouseInfo),
                    BidPriceReporter(adUnitInfo, ssp), bidPrice, adData, addOnAdUnits, adUnitInfo.delayMs,
                    adUnitInfo.cacheTtlMs, params, adUnitInfo.refreshInterval, maxRenderTime,
                    isNormalBannerAdCall(adUnitInfo, ssp.getName()), adUnitInfo.placementId, "", adRequestId, false, isTest
                )
            } else {
                // Native loads take no sizes and no add-on units.
                ssp.loadNativeAd(
                    context, adUnitId, listener, SspInitAction(context, adUnitInfo, ssp, inHouseInfo),
                    BidPriceReporter(adUnitInfo, ssp), bidPrice, adData, adUnitInfo.delayMs, adUnitInfo.cacheTtlMs,
                    params, adUnitInfo.refreshInterval, maxRenderTime, adUnitInfo.placementId, adRequestId, false, isTest
                )
            }
            // Recorded after the load call returns; a throw before it skips both records.
            if (trackFreqCap) SspFreqCap.recordLoad(adUnitInfo, ssp.getName())
            AdStatsTracker.recordSspRequest(adUnitInfo.placementId, ssp.getName(), showOnLoad)
        } catch (e: Throwable) {
            // Errors in this step are logged as step "3F".
            fail(e, "3F", showOnLoad, onAdLoadCompleted)
        }
    }

    /** An SSP finished: the one that completes the batch (or the whole sequential list) runs the fallback. */
    fun loadFromSsp(
        context: Context, adFormats: List<AdFormat>?, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
        price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int, totalAttempts: Int,
        prevTotalAttempts: Int, inAppBid: InAppBid, isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int,
        inHouseInfo: InHouseBidItem?
    ) {
        try {
            // How many finished SSPs end the request: every SSP of the pass on sequential units,
            // else the batch size capped by the pass total, so count 3 with 2 SSPs gives 2.
            val target = if (adUnitInfo.count == 1) prevTotalAttempts else adUnitInfo.count.coerceAtMost(prevTotalAttempts)
            // Moves to the end step only when completesBatch reports that this finish reaches the
            // target for the request id.
            if (FullScreenParallelCounter.completesBatch(adRequestId, target)) {
                loadNextSsp(
                    context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, attempt,
                    totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
                )
            }
        } catch (e: Throwable) {
            // Errors in this step are logged as step "6".
            fail(e, "6", showOnLoad, onAdLoadCompleted)
        }
    }

    /**
     * A sequential SSP failed or timed out (once per flag, and only while the request has no ad): the bid winner
     * when showing on load, else the next SSP (the bid dropped if it was the failed SSP's), else the bid winner.
     */
    fun loadFallback(
        isAdReturned: AtomicBoolean, sspName: String, context: Context, adFormats: List<AdFormat>?,
        adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean, price: Double, showOnLoad: Boolean,
        onAdLoadCompleted: () -> Unit, attempt: Int, totalAttempts: Int, prevTotalAttempts: Int, inAppBid: InAppBid,
        isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int, inHouseInfo: InHouseBidItem?
    ) {
        try {
            // Stops when the request already has an ad or this flag was claimed before; otherwise
            // claims it, so a timeout and a load failure on the same SSP act once between them.
            if (AdReturnedTracker.isAdReturned(adRequestId) || isAdReturned.getAndSet(true)) return
            // A bid counts as a winner only when valid and won by another SSP than the one that
            // failed.
            val winnerBid = BidCacheUtils.isBidValid(inAppBid) && inAppBid.sspName != sspName
            // Read as (showOnLoad and winnerBid) or last attempt: with totalAttempts 3, attempt 2
            // is the last SSP, and then only a winner bid can follow; without one this call starts
            // nothing more.
            if (showOnLoad && winnerBid || attempt >= totalAttempts - 1) {
                if (winnerBid) AdCacheManager.sspsByKey[inAppBid.sspName]?.let {
                    loadSingleSsp(
                        it, context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                        attempt, totalAttempts, prevTotalAttempts, inAppBid.bidPrice, inAppBid, isBidPhase,
                        inAppBidSequence, retryCount, inHouseInfo
                    )
                }
            } else {
                // Otherwise dispatches the next SSP with the recheck count reset to 0 and the bid
                // cleared when it came from the failed SSP.
                dispatch(
                    context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, 0,
                    attempt + 1, BidCacheUtils.resetBidIfSspMatches(inAppBid, sspName), isBidPhase,
                    AdsErrors.internalError, retryCount
                )
            }
        } catch (e: Throwable) {
            // Errors in this step are logged as step "5".
            fail(e, "5", showOnLoad, onAdLoadCompleted)
        }
    }

    /**
     * The end of a request: in-house demand once through "13" (unified loads), else a delayed retry with growing
     * backoff while the unit caches and has retries left, and the completion.
     */
    fun loadNextSsp(
        context: Context, adFormats: List<AdFormat>?, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean,
        price: Double, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int, totalAttempts: Int,
        prevTotalAttempts: Int, inAppBid: InAppBid, isBidPhase: Boolean, inAppBidSequence: String, retryCount: Int,
        inHouseInfo: InHouseBidItem?
    ) {
        try {
            // The in-house floor is the caller's price raised to the unit floor: price 0.2 and
            // floor 0.5 give 0.5.
            val floor = price.coerceAtLeast(adUnitInfo.floorPrice)
            // In-house demand is sought only for unified loads, and not again once the chain
            // carries an in-house item.
            val inHouse = if (adFormats != null && inHouseInfo == null) getInHouseInfo(adUnitInfo, floor) else null
            val house = AdCacheManager.sspsByKey["13"]
            if (inHouse != null && house != null) {
                loadSingleSsp(
                    house, context, adFormats, adUnitInfo, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted,
                    attempt, totalAttempts, prevTotalAttempts, floor, inAppBid, isBidPhase, inAppBidSequence,
                    retryCount, inHouse
                )
                return
            }
            // A retry needs a caching unit, no ad yet for this request and retries left; it starts
            // a fresh request under a new time-based id with retryCount + 1, after
            // calculateBackoff(retryCount + 1), so the first retry waits calculateBackoff(1).
            if (AdCacheManager.shouldCacheAd(adUnitInfo, true) && !AdReturnedTracker.isAdReturned(adRequestId) &&
                retryCount < adUnitInfo.maxRetries
            ) {
                TaskExecutor.runBackgroundTaskWithDelay({
                    val id = System.currentTimeMillis().toString()
                    if (adFormats != null) {
                        requestAd(context, adFormats, adUnitInfo, id, isTest, price, retryCount = retryCount + 1)
                    } else {
                        requestAdWithoutFormat(context, adUnitInfo, id, isTest, price, retryCount = retryCount + 1)
                    }
                }, AdManager.calculateBackoff(retryCount + 1))
            }
            // The completion runs even when a retry is scheduled; the retry passes no completion
            // and is not high priority.
            if (showOnLoad) onAdLoadCompleted()
        } catch (e: Throwable) {
            // Errors in this step are logged as step "7".
            fail(e, "7", showOnLoad, onAdLoadCompleted)
        }
    }

    /**
     * Logs the stack trace under the failing step's code and, when the caller waits for the
     * outcome (showOnLoad, or high priority at the entry points), runs the completion.
     */
    private fun fail(e: Throwable, step: String, showOnLoad: Boolean, onAdLoadCompleted: () -> Unit) {
        ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdLoader_static_Function", step)
        if (showOnLoad) onAdLoadCompleted()
    }
}
