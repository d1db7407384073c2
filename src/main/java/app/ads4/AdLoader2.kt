/*
 * Runs one banner ad request through a waterfall of SSPs. loadAd checks the frequency cap.
 * loadAdFromSspList then filters and orders the candidate SSPs, and either starts a bid round or
 * loads one or more of them by index. loadSingleSsp and loadBannerFromSsp issue the actual banner
 * load, and requestAd handles the end of the list with an in-house fallback, a delayed retry and
 * the completion callback. Request state travels through long parameter lists, AtomicBoolean flags
 * and global trackers keyed by adRequestId, and steps mostly re-enter through adRequester rather
 * than this. Each public method catches Throwable, reports it under its own tag and, when
 * showOnLoad is set, still invokes onAdLoadCompleted.
 */
package app.ads4

import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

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
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.ssp.SSP

import util.ThrowableUtils

/**
 * Has no fields, so separate requests meet only through the global trackers and the AtomicBoolean
 * instances passed in.
 */
class AdLoader2 {

    /**
     * Entry point for one request. adRequestId defaults to the current time in milliseconds as a
     * string, so two calls in the same millisecond share one id and its tracker and counter
     * entries. retryCount starts at 0 and is raised only by retryLoadAd. requestAd uses it to
     * decide whether to call refreshAd and whether another retry is allowed.
     */
    fun loadAd(
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        isTest: Boolean = false,
        price: Double = 0.0,
        showOnLoad: Boolean = false,
        isFirstAdRequest: AtomicBoolean = AtomicBoolean(false),
        onAdLoadCompleted: () -> Unit = {},
        refreshAd: () -> Unit = {},
        retryCount: Int = 0
    ) {
        try {
            // An empty format list ends the request at once, which matters because the later
            // methods read adFormat[0].
            if (adFormat.isEmpty()) {
                if (showOnLoad) {
                    onAdLoadCompleted.invoke()
                }
            } else {
                // Both follow-up actions are built from the same arguments. Which of them runs is
                // decided inside checkFrequencyCap from the unit, showOnLoad and the
                // SDK-initialized flag.
                FrequencyCap.checkFrequencyCap(
                    adUnitInfo = adUnitInfo,
                    showOnLoad = showOnLoad,
                    isSdkInitialized = CrackleAdView.sdkInitialized,
                    onAdLoadCompleted = onAdLoadCompleted,
                    onSuccess = AdReloadAction(context, adFormat, adUnitInfo, isTest, price, refreshAd, retryCount),
                    onNotSuccess = SspLoadAction(
                        context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest,
                        onAdLoadCompleted, refreshAd, retryCount
                    )
                )
                // Counted for every non-empty request once the frequency check call returns,
                // whichever action it chose.
                AdStatsTracker.recordRequest(adUnitInfo.placementId)
            }
        } catch (e: Throwable) {
            // Tag "1" marks this method in the error log; the other methods use their own tags, so
            // a report points at its source.
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "1")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Walks the waterfall for one request. Four filters narrow the candidates: key or test mode,
     * format or bid support, floor price, and per-SSP frequency cap. With candidates left, it
     * starts a bid round, loads the SSPs at positions attempt through attempt + count - 1, loads
     * the in-app bid's SSP, or falls back to requestAd. With none left, it retries itself once.
     * attempt indexes the sorted non-bid list, while totalAttempts here counts empty-candidate
     * retries.
     */
    fun loadAdFromSspList(context: Context, adFormat: List<AdFormat>, adUnitInfo: AdUnitInfo, adRequestId: String, isTest: Boolean, price: Double, showOnLoad: Boolean, isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit, totalAttempts: Int, attempt: Int, inAppBid: InAppBid, isBidPhase: Boolean, prevAdError: AdsError, retryCount: Int) {
        try {
            // Outside test mode (settings flag null or false and isTest false), only keys in the
            // unit's sspOrder pass, and key "13" is always dropped. In test mode the order list is
            // ignored and each SSP's own test-ad support check decides.
            val filteredSspsWithKeys = AdCacheManager.sspsByKey.filter { (k, ssp) ->
                if (CrackleSettings.isTestAdEnabled != true && !isTest) {
                    adUnitInfo.sspOrder.contains(k) && k != "13"
                } else {
                    ssp.isCrackleTestAdSupported()
                }
            }

            // Only the first format is checked, and a bid-capable SSP passes even without banner
            // support for it.
            val filteredSspsByAdFormat = filteredSspsWithKeys.filter { (_, ssp) ->
                ssp.isBannerAdSupported(adFormat[0]) || ssp.isBidSupported()
            }

            // Each SSP must meet the largest of the caller's price, the in-app bid price and the
            // unit floor. For example, price 0.5, bid 1.2 and floor 0.8 give 1.2.
            val filteredSspsWithKeysAndPrices = filteredSspsByAdFormat.filter { (_, ssp) ->
                adUnitInfo.canMeetFloorPrice(context, ssp, max(price, max(inAppBid.bidPrice, adUnitInfo.floorPrice)))
            }

            // Drops SSPs whose own load count for this unit is capped; SspFreqCap.recordLoad in
            // loadBannerFromSsp feeds that count.
            val filteredSsps = filteredSspsWithKeysAndPrices.filterNot { (key, _) ->
                SspFreqCap.isFreqCapped(adUnitInfo, key)
            }

            // Null stands for an empty candidate set, so the branch below can route it to the
            // delayed retry.
            val freqCappedSsps = if (filteredSsps.isNotEmpty()) filteredSsps else null

            if (freqCappedSsps != null) {
                // Single-slot units collect bids first
                if (adUnitInfo.count == 1 && !isBidPhase) {
                    val bidSsps = freqCappedSsps.filter { it.value.isBidSupported() }.map { it.value }
                    // The bid round starts only when a bid SSP survived the filters; otherwise
                    // control falls through to the waterfall at the same attempt.
                    if (bidSsps.isNotEmpty()) {
                        val sortedNamedFloors = AuctionPricing.sortSspSelection(bidSsps, adUnitInfo, "", inAppBid, price)
                        BidManager.requestBids(context = context, sspFloorPrices = sortedNamedFloors, adFormat = adFormat, adUnitInfo = adUnitInfo, showOnLoad = showOnLoad, onFailure = AdViewBidRoundFailureHandler(context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd, totalAttempts, attempt, inAppBid, retryCount),
                            onSuccess = AdViewConfigHandler(context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd, totalAttempts, attempt, prevAdError, retryCount))
                        // Keeps this call from also starting the waterfall while the bid round
                        // runs; the failure and config handlers receive the full request state to
                        // continue from there.
                        return
                    }
                }

                // For single-slot units, bid SSPs are reached through the bid round above or the
                // in-app bid branch below, so only non-bid SSPs enter the waterfall. Multi-slot
                // units put every candidate into it.
                val nonBidSsps = if (adUnitInfo.count == 1) freqCappedSsps.filter { !it.value.isBidSupported() }.map { it.value } else freqCappedSsps.map { it.value }
                val sortedNonBidNamedFloors = AuctionPricing.sortSspSelection(nonBidSsps, adUnitInfo, adRequestId, inAppBid, price)

                // Builds SSP names into one string with no separator, which is passed to each load
                // and into the ad request params. For single-slot units the order is the in-app
                // bid SSP, then the sorted waterfall, then the other bid SSPs. For example, bid
                // SSP "A", waterfall "B","C" and another bid SSP "D" give "ABCD". Multi-slot units
                // use the waterfall re-sorted with SspFloorPriceComparator.
                val inAppBidSequence = if (adUnitInfo.count == 1) {
                    val bidSsps = freqCappedSsps.filter { it.value.isBidSupported() && it.value.getName() != inAppBid.sspName }.map { it.value }
                    val sb = StringBuilder()
                    sb.append(inAppBid.sspName)
                    sortedNonBidNamedFloors.forEach { sb.append(it.ssp.name) }
                    bidSsps.forEach { sb.append(it.getName()) }
                    sb.toString()
                } else {
                    sortedNonBidNamedFloors.sortedWith(SspFloorPriceComparator()).joinToString("") { it.ssp.name }
                }

                // Waterfall length plus one when the in-app bid names an SSP; for example, three
                // waterfall SSPs and a named bid give 4. tryLoadIfReady uses this as the batch
                // size.
                val prevTotalAttempts = sortedNonBidNamedFloors.size + if (inAppBid.sspName.isNotEmpty()) 1 else 0

                // Loads count consecutive SSPs starting at attempt, each with its own index as
                // attempt, and getOrNull skips positions past the end. For example, with 3 SSPs,
                // count 2 and attempt 2, only index 2 loads. The totalAttempts passed on is the
                // list length, which handleSspFailure compares against to decide whether another
                // position remains.
                if (attempt < sortedNonBidNamedFloors.size) {
                    for (i in attempt until attempt + adUnitInfo.count) {
                        sortedNonBidNamedFloors.getOrNull(i)?.let { sspFloorPrice ->
                            CrackleAdView.adRequester.loadSingleSsp(
                                ssp = sspFloorPrice.ssp,
                                context = context,
                                adFormat = adFormat,
                                adUnitInfo = adUnitInfo,
                                adRequestId = adRequestId,
                                isTest = isTest,
                                price = price,
                                showOnLoad = showOnLoad,
                                isFirstAdRequest = isFirstAdRequest,
                                onAdLoadCompleted = onAdLoadCompleted,
                                refreshAd = refreshAd,
                                attempt = i,
                                totalAttempts = sortedNonBidNamedFloors.size,
                                prevTotalAttempts = prevTotalAttempts,
                                isBidPhase = isBidPhase,
                                bidPrice = sspFloorPrice.floorPrice,
                                inAppBid = inAppBid,
                                inAppBidSequence = inAppBidSequence,
                                retryCount = retryCount,
                                inHouseInfo = null,
                            )
                        }
                    }
                } else if (BidCacheUtils.isBidValid(inAppBid) && freqCappedSsps.containsKey(inAppBid.sspName)) {
                    // Reached once the waterfall positions are used up; the bid's SSP is loaded at
                    // the bid's own price with attempt unchanged.
                    val ssp = freqCappedSsps.entries.find { it.key == inAppBid.sspName }?.value
                    ssp?.let { it ->
                        CrackleAdView.adRequester.loadSingleSsp(
                            ssp = it,
                            context = context,
                            adFormat = adFormat,
                            adUnitInfo = adUnitInfo,
                            adRequestId = adRequestId,
                            isTest = isTest,
                            price = price,
                            showOnLoad = showOnLoad,
                            isFirstAdRequest = isFirstAdRequest,
                            onAdLoadCompleted = onAdLoadCompleted,
                            refreshAd = refreshAd,
                            attempt = attempt,
                            totalAttempts = sortedNonBidNamedFloors.size,
                            prevTotalAttempts = prevTotalAttempts,
                            isBidPhase = isBidPhase,
                            bidPrice = inAppBid.bidPrice,
                            inAppBid = inAppBid,
                            inAppBidSequence = inAppBidSequence,
                            retryCount = retryCount,
                            inHouseInfo = null,
                        )
                    }
                } else {
                    // With the waterfall used up and no valid bid left among the filtered SSPs,
                    // control passes to requestAd for the in-house, retry and completion handling.
                    CrackleAdView.adRequester.requestAd(
                        context = context,
                        adFormat = adFormat,
                        adUnitInfo = adUnitInfo,
                        adRequestId = adRequestId,
                        isTest = isTest,
                        price = price,
                        showOnLoad = showOnLoad,
                        isFirstAdRequest = isFirstAdRequest,
                        onAdLoadCompleted = onAdLoadCompleted,
                        refreshAd = refreshAd,
                        attempt = attempt,
                        totalAttempts = sortedNonBidNamedFloors.size,
                        prevTotalAttempts = prevTotalAttempts,
                        inAppBid = inAppBid,
                        isBidPhase = isBidPhase,
                        inAppBidSequence = "",
                        retryCount = retryCount,
                        inHouseInfo = null,
                    )
                }
            } else {
                // The first empty result reruns the filters once after 200 ms with totalAttempts
                // raised to 1. A second empty result goes to requestAd.
                if (totalAttempts < 1) {
                    TaskExecutor.runBackgroundTaskWithDelay({
                        loadAdFromSspList(
                            context = context,
                            adFormat = adFormat,
                            adUnitInfo = adUnitInfo,
                            adRequestId = adRequestId,
                            isTest = isTest,
                            price = price,
                            showOnLoad = showOnLoad,
                            isFirstAdRequest = isFirstAdRequest,
                            onAdLoadCompleted = onAdLoadCompleted,
                            refreshAd = refreshAd,
                            totalAttempts = totalAttempts + 1,
                            attempt = attempt,
                            inAppBid = inAppBid,
                            isBidPhase = isBidPhase,
                            prevAdError = prevAdError,
                            retryCount = retryCount,
                        )
                    }, 200)
                } else {
                    // Both totals are 0 because no waterfall list was built on this pass.
                    requestAd(
                        context = context,
                        adFormat = adFormat,
                        adUnitInfo = adUnitInfo,
                        adRequestId = adRequestId,
                        isTest = isTest,
                        price = price,
                        showOnLoad = showOnLoad,
                        isFirstAdRequest = isFirstAdRequest,
                        onAdLoadCompleted = onAdLoadCompleted,
                        refreshAd = refreshAd,
                        attempt = attempt,
                        totalAttempts = 0,
                        prevTotalAttempts = 0,
                        inAppBid = inAppBid,
                        isBidPhase = isBidPhase,
                        inAppBidSequence = "",
                        retryCount = retryCount,
                        inHouseInfo = null,
                    )
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "2")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Loads one SSP for the request. It picks the ad unit id and checks that the SSP is available
     * for the format. It then either starts a one-SSP bid request (bid SSPs on multi-slot units)
     * or loads a banner directly. When set, inHouseInfo supplies the ad unit id and bid data in
     * place of the in-app bid.
     */
    fun loadSingleSsp(
        ssp: SSP,
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTest: Boolean,
        price: Double,
        showOnLoad: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        totalAttempts: Int,
        prevTotalAttempts: Int,
        bidPrice: Double,
        inAppBid: InAppBid,
        isBidPhase: Boolean,
        inAppBidSequence: String,
        retryCount: Int,
        inHouseInfo: InHouseBidItem?,
    ) {
        try {
            // The in-app bid's own ad unit is used only when this SSP is the bid's SSP on a
            // single-slot unit; otherwise the unit is asked for the ad unit that matches bidPrice.
            val adUnitId = if (inAppBid.sspName == ssp.getName() && adUnitInfo.count == 1) {
                inAppBid.adUnitId
            } else {
                adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.getName(), bidPrice)
            }

            val sspListData = AdUtils.getSspList(context, adFormat[0])
            // The SSP must appear in the first list returned for this format and must have an ad
            // unit id unless an in-house item is given. On failure, single-slot units move on
            // through handleSspFailure with a fresh flag, so its once-only guard passes. The
            // attempt is then counted through tryLoadIfReady for every unit size.
            if (!(sspListData.first.contains(ssp.getName()) && (adUnitId.isNotEmpty() || inHouseInfo != null))) {
                if (adUnitInfo.count == 1) {
                    handleSspFailure(AtomicBoolean(false), ssp.getName(), context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo)
                }
                tryLoadIfReady(context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo)
                return
            }

            // For bid SSPs on multi-slot units, the listener is created with showOnLoad false, so
            // createAdView arms no delay timer, and its return value is not kept. The bid request
            // carries only this SSP at bidPrice.
            if (ssp.isBidSupported() && adUnitInfo.count != 1) {
                val loadTime = System.currentTimeMillis()
                createAdView(ssp.getName(), context, adFormat, adUnitInfo, adRequestId, isTest, price, false, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, loadTime, inHouseInfo)

                BidManager.requestBids(context = context, sspFloorPrices = listOf(SspFloorPrice(ssp, bidPrice)), adFormat = adFormat, adUnitInfo = adUnitInfo, showOnLoad = showOnLoad, onFailure = AdViewFailureHandler(context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo),
                    onSuccess = AdSuccessDispatchAction(
                        sspListData, adUnitInfo, ssp, context, isFirstAdRequest, adFormat,
                        adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, refreshAd,
                        attempt, totalAttempts, prevTotalAttempts, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
                    ))
            } else {
                // All other cases load the banner directly. An in-house ad unit id takes
                // precedence over the one chosen above, and frequency-cap tracking is requested
                // only for SSPs without bid support.
                loadBannerFromSsp(adUnitInfo, ssp, context, isFirstAdRequest, adFormat, adRequestId, isTest, price, showOnLoad, onAdLoadCompleted, refreshAd, attempt, totalAttempts, prevTotalAttempts, isBidPhase, inAppBidSequence, retryCount, inHouseInfo, inHouseInfo?.adUnitId ?: adUnitId, bidPrice, inAppBid, sspListData.second, !ssp.isBidSupported())
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "3")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Builds the listener for one SSP load and, when showOnLoad is set, arms a timer with the
     * unit's delayMs. The isAdReturned flag is handed to both the timer task and the returned
     * listener, and the timer path acts only if it finds the flag unset. The listener is returned
     * even when arming the timer throws.
     */
    fun createAdView(
        sspName: String,
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTest: Boolean,
        price: Double,
        showOnLoad: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        totalAttempts: Int,
        prevTotalAttempts: Int,
        inAppBid: InAppBid,
        isBidPhase: Boolean,
        inAppBidSequence: String,
        retryCount: Int,
        loadTime: Long,
        inHouseInfo: InHouseBidItem?
    ): BannerAdListener {
        val isAdReturned = AtomicBoolean(false)
        try {
            if (showOnLoad) {
                // No timer is armed when delayMs is 0 or the load is in-house. On single-slot
                // units the timer firing counts as this SSP's failure. Multi-slot units arm it
                // only at attempt 0, and on firing it goes to requestAd through loadOnce.
                if (adUnitInfo.delayMs != 0L && inHouseInfo == null) {
                    if (adUnitInfo.count == 1) {
                        TaskExecutor.runBackgroundTaskWithDelay({
                            CrackleAdView.adRequester.handleSspFailure(
                                isAdReturned, sspName, context, adFormat, adUnitInfo, adRequestId, isTest, price,
                                showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, totalAttempts,
                                prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
                            )
                        }, adUnitInfo.delayMs)
                    } else if (attempt == 0) {
                        TaskExecutor.runBackgroundTaskWithDelay({
                            loadOnce(
                                adRequestId, isAdReturned, context, adFormat, adUnitInfo, isTest, price, showOnLoad,
                                isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, totalAttempts,
                                prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
                            )
                        }, adUnitInfo.delayMs)
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "4")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
        return BannerAdListener(
            sspName, adUnitInfo, adRequestId, inAppBid, showOnLoad, onAdLoadCompleted, isAdReturned, loadTime, context, adFormat, isTest, price, isFirstAdRequest, refreshAd, attempt, totalAttempts, prevTotalAttempts, isBidPhase, inAppBidSequence, retryCount, inHouseInfo
        )
    }

    /**
     * Gathers the inputs for the SSP's banner call (formats, listener, callbacks, bid data, add-on
     * ad units and timings), issues loadBannerAd once and records the load. The caller chooses
     * adUnitId, bidPrice and trackFreqCap.
     */
    fun loadBannerFromSsp(
        adUnitInfo: AdUnitInfo,
        ssp: SSP,
        context: Context,
        isFirstAdRequest: AtomicBoolean,
        adFormat: List<AdFormat>,
        adRequestId: String,
        isTest: Boolean,
        price: Double,
        showOnLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        totalAttempts: Int,
        prevTotalAttempts: Int,
        isBidPhase: Boolean,
        inAppBidSequence: String,
        retryCount: Int,
        inHouseInfo: InHouseBidItem?,
        adUnitId: String,
        bidPrice: Double,
        inAppBid: InAppBid,
        allSspsList: List<String>,
        trackFreqCap: Boolean
    ) {
        try {
            var singleBannerSspsByAdFormat: List<AdFormat>
            // The SSP's timeout sits at its position in sspOrder, and a missing name gives index
            // -1, which yields 0. For example, order A,B with timeouts 3000,5000 gives B 5000 ms.
            val maxRenderTime = adUnitInfo.sspOrder.indexOf(ssp.getName()).let { index -> if (index in adUnitInfo.sspTimeouts.indices) adUnitInfo.sspTimeouts[index].toLong() else 0L }
            // The first request of a sequential unit reuses the caller's format objects. Otherwise
            // B, LB and AB become new instances (AB keeps its width and height), and other formats
            // pass through as they are.
            if (adUnitInfo.isSequential && isFirstAdRequest.get()) {
                singleBannerSspsByAdFormat = adFormat
            } else {
                // Fresh banner formats for every request that is not the first of a sequential unit
                singleBannerSspsByAdFormat = adFormat.map {
                    if (it is AdFormat.B) AdFormat.B() else if (it is AdFormat.LB) {
                        AdFormat.LB()
                    } else if (it is AdFormat.AB) AdFormat.AB(it.width, it.height) else it
                }
            }

            // A fresh timestamp is taken here as loadTime, so the listener's timing starts just
            // before the SSP call.
            val listener = CrackleAdView.adRequester.createAdView(
                ssp.getName(),
                context,
                adFormat,
                adUnitInfo,
                adRequestId,
                isTest,
                price,
                showOnLoad,
                isFirstAdRequest,
                onAdLoadCompleted,
                refreshAd,
                attempt,
                totalAttempts,
                prevTotalAttempts,
                inAppBid,
                isBidPhase,
                inAppBidSequence,
                retryCount,
                System.currentTimeMillis(),
                inHouseInfo
            )

            val loadCallback = BannerLoadCallback(context, adUnitInfo, ssp, inHouseInfo)

            val priceReporter = SspBidPriceReporter(adUnitInfo, ssp)

            // For in-house loads, six fields of the in-house item, in this order, replace the
            // in-app bid's bidData.
            val available = inHouseInfo?.let {
                listOf(it.d, it.e, it.f, it.l, it.m, it.n)
            } ?: inAppBid.bidData

            // Add-on ad units apply only to SSPs that support them for the first format. Under an
            // SSP floor, the price is scaled using the ratio from the rule named after the SSP, or
            // defaultRatio. For example, ratio 0.2, bidPrice 1.0 and maxRatio 0.5 give 0.8 × 1.0 /
            // 0.5 = 1.6. Otherwise bidPrice is used unchanged.
            val addOnAdUnits = if (ssp.isAddOnAdUnitIdSupported(adFormat[0])) {
                val fbRatio =
                    if (adUnitInfo.isSspFloor()) {
                        val ratio = adUnitInfo.rules.firstOrNull { it.name == ssp.getName() }?.ratio ?: adUnitInfo.defaultRatio
                        (1 - ratio) * bidPrice / (1 - adUnitInfo.maxRatio)
                    } else {
                        bidPrice
                    }
                adUnitInfo.getAddOnAdUnits(context, ssp, fbRatio)
            } else {
                emptyMap()
            }

            // The unit's delayMs also serves as the SSP's minimum delay, and its cache TTL as the
            // request timeout.
            val minDelay = adUnitInfo.delayMs
            val requestTimeout = adUnitInfo.cacheTtlMs

            // Bid SSPs get three quarters of the render time (5000 ms becomes 3750), and
            // makeSingleCall is always false from here.
            ssp.loadBannerAd(
                context = context,
                adUnitId = adUnitId,
                adFormat = singleBannerSspsByAdFormat,
                listener = listener,
                loadCallback = loadCallback,
                priceReporter = priceReporter,
                bidPrice = bidPrice,
                bidData = available,
                addOnAdUnitIds = addOnAdUnits,
                minDelay = minDelay,
                requestTimeout = requestTimeout,
                adRequestParams = AdCacheManager.buildAdRequestParams(
                    context, ssp, adUnitId, adUnitInfo.placementId, price, inAppBidSequence, showOnLoad, allSspsList
                ),
                refreshInterval = adUnitInfo.refreshInterval,
                maxRenderTime = if (ssp.isBidSupported()) (maxRenderTime * 0.75).toLong() else maxRenderTime,
                isNormalBannerAdCall = isNormalBannerAdCall(adUnitInfo, ssp.getName()),
                placementId = adUnitInfo.placementId,
                adRequestId = adRequestId,
                makeSingleCall = false,
                isTest = isTest
            )

            // Recorded only after loadBannerAd returned without throwing, so a thrown call counts
            // toward neither the SSP's cap nor the request stats.
            if (trackFreqCap) {
                SspFreqCap.recordLoad(adUnitInfo, ssp.getName())
            }
            AdStatsTracker.recordSspRequest(adUnitInfo.placementId, ssp.getName(), showOnLoad)

        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "3F")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Counts one finished attempt for adRequestId and calls requestAd only when
     * FullScreenParallelCounter.completesBatch returns true for the target size.
     */
    fun tryLoadIfReady(
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTest: Boolean,
        price: Double,
        showOnLoad: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        totalAttempts: Int,
        prevTotalAttempts: Int,
        inAppBid: InAppBid,
        isBidPhase: Boolean,
        inAppBidSequence: String,
        retryCount: Int,
        inHouseInfo: InHouseBidItem?,
    ) {
        try {
            // Single-slot units wait for the full prevTotalAttempts, while multi-slot units wait
            // for at most count attempts. For example, count 3 with prevTotalAttempts 2 gives 2.
            val targetCount = if (adUnitInfo.count == 1) {prevTotalAttempts} else {adUnitInfo.count.coerceAtMost(prevTotalAttempts)}
            if (FullScreenParallelCounter.completesBatch(adRequestId, targetCount)) {
                requestAd(context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, totalAttempts, prevTotalAttempts, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo)
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "6")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Moves the request on after one SSP failed or timed out. Nothing happens once the request is
     * marked returned or this load's flag is already set, so a second signal for the same flag is
     * ignored. If none of the three branches applies, the call ends without further action.
     */
    fun handleSspFailure(
        isAdReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTest: Boolean,
        price: Double,
        showOnLoad: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        totalAttempts: Int,
        prevTotalAttempts: Int,
        inAppBid: InAppBid,
        isBidPhase: Boolean,
        inAppBidSequence: String,
        retryCount: Int,
        inHouseInfo: InHouseBidItem?,
    ) {
        try {
            if (AdReturnedTracker.isAdReturned(adRequestId).not()) {
                if (isAdReturned.getAndSet(true).not()) {
                    // With showOnLoad set, a valid in-app bid from another SSP is tried before the
                    // rest of the waterfall, and that load forces showOnLoad true.
                    if (showOnLoad && BidCacheUtils.isBidValid(inAppBid) && inAppBid.sspName != sspName) {
                        val ssp = AdCacheManager.sspsByKey[inAppBid.sspName]
                        ssp?.let {
                            CrackleAdView.adRequester.loadSingleSsp(it, context, adFormat, adUnitInfo, adRequestId, isTest, price, true, isFirstAdRequest, onAdLoadCompleted,
                                refreshAd, attempt, totalAttempts, prevTotalAttempts, inAppBid.bidPrice, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo)
                        }

                    } else if (attempt < totalAttempts - 1) {
                        // More positions remain, so the list walk restarts at the next index with
                        // the empty-retry counter at 0, the bid cleared if it came from the failed
                        // SSP, and an internal error as the previous error. For example, with
                        // totalAttempts 3, attempt 1 continues at 2, while attempt 2 skips this
                        // branch.
                        loadAdFromSspList(
                            context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted,
                            refreshAd, 0, attempt + 1, BidCacheUtils.resetBidIfSspMatches(inAppBid, sspName), isBidPhase, AdsErrors.internalError, retryCount
                        )
                    } else if (BidCacheUtils.isBidValid(inAppBid) && inAppBid.sspName != sspName) {
                        // With the last position used up, a valid in-app bid from a different SSP
                        // gets the final try.
                        val ssp = AdCacheManager.sspsByKey[inAppBid.sspName]
                        ssp?.let {
                            CrackleAdView.adRequester.loadSingleSsp(it, context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                                attempt, totalAttempts, prevTotalAttempts, inAppBid.bidPrice, inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseInfo)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "5")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Ends a walk through the list. It first tries the in-house SSP, then may call refreshAd, may
     * schedule a delayed retry of the whole request, and may release the caller through
     * onAdLoadCompleted.
     */
    fun requestAd(
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTest: Boolean,
        price: Double,
        showOnLoad: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        totalAttempts: Int,
        prevTotalAttempts: Int,
        inAppBid: InAppBid,
        isBidPhase: Boolean,
        inAppBidSequence: String,
        retryCount: Int,
        inHouseInfo: InHouseBidItem?,
    ) {
        try {
            // The in-house lookup runs only when this call is not already an in-house load, so
            // that load's failure returning here cannot start another. The price is raised to the
            // unit floor; for example, price 0.3 with floor 0.5 gives 0.5.
            val inHouseSsp = if (inHouseInfo == null) {
                getInHouseInfo(adUnitInfo, price.coerceAtLeast(adUnitInfo.floorPrice))
            } else null
            // Taken only when key "13" exists; otherwise the steps below run. The return keeps
            // refreshAd, the retry and the completion callback from running while the in-house
            // load is in flight.
            if (inHouseSsp != null) {
                (AdCacheManager.sspsByKey["13"])?.let { sspHouse ->
                    CrackleAdView.adRequester.loadSingleSsp(sspHouse, context, adFormat, adUnitInfo, adRequestId, isTest, price, showOnLoad, isFirstAdRequest, onAdLoadCompleted,
                        refreshAd, attempt, totalAttempts, prevTotalAttempts, price.coerceAtLeast(adUnitInfo.floorPrice), inAppBid, isBidPhase, inAppBidSequence, retryCount, inHouseSsp)
                    return
                }
            }
            // Fires only for the original request, not for retries, and only when this is not the
            // first request or AdManager.lastKey is empty.
            if (retryCount == 0) {
                if (!isFirstAdRequest.get() || AdManager.lastKey.isEmpty()) {
                    refreshAd.invoke()
                }
            }
            // A retry is scheduled when the unit should be cached, no ad has been returned for
            // this id, and retries remain. The delay comes from calculateBackoff(retryCount + 1),
            // so the first retry uses the backoff for 1.
            if (AdCacheManager.shouldCacheAd(adUnitInfo, true)) {
                if (AdReturnedTracker.isAdReturned(adRequestId).not() && retryCount < adUnitInfo.maxRetries) {
                    TaskExecutor.runBackgroundTaskWithDelay({
                        retryLoadAd(context, adFormat, adUnitInfo, isTest, price, retryCount)
                    }, AdManager.calculateBackoff(retryCount+1))
                }
            }
            if (showOnLoad) {
                // getAndSet(false) lets the first-request case release the caller only once; later
                // calls pass only while AdManager.lastKey is empty.
                if (isFirstAdRequest.getAndSet(false) || AdManager.lastKey.isEmpty()) {
                    onAdLoadCompleted.invoke()
                }
            }

        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleAdView_static_Function", "7")
            if (showOnLoad) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Starts the whole request again with a new time-based id, with showOnLoad and the callbacks
     * at their defaults. The retry count is raised by one, and requestAd checks it against
     * maxRetries.
     */
    private fun retryLoadAd(
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        isTest: Boolean,
        price: Double,
        retryCount: Int
    ){
        CrackleAdView.adRequester.loadAd(context, adFormat.toList(), adUnitInfo,
            System.currentTimeMillis().toString(), isTest, price, retryCount = retryCount + 1)
    }

    /**
     * Runs requestAd for a multi-slot request whose delay timer fired. It uses the same two guards
     * as handleSspFailure, so this timer acts at most once and never after the request is marked
     * returned.
     */
    private fun loadOnce(
        adRequestId: String,
        isAdReturned: AtomicBoolean,
        context: Context,
        adFormat: List<AdFormat>,
        adUnitInfo: AdUnitInfo,
        isTest: Boolean,
        price: Double,
        showOnLoad: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        totalAttempts: Int,
        prevTotalAttempts: Int,
        inAppBid: InAppBid,
        isBidPhase: Boolean,
        inAppBidSequence: String,
        retryCount: Int,
        inHouseInfo: InHouseBidItem?
    ) {
        if (AdReturnedTracker.isAdReturned(adRequestId).not() && isAdReturned.getAndSet(true).not()) {
            CrackleAdView.adRequester.requestAd(
                context = context,
                adFormat = adFormat,
                adUnitInfo = adUnitInfo,
                adRequestId = adRequestId,
                isTest = isTest,
                price = price,
                showOnLoad = showOnLoad,
                isFirstAdRequest = isFirstAdRequest,
                onAdLoadCompleted = onAdLoadCompleted,
                refreshAd = refreshAd,
                attempt = attempt,
                totalAttempts = totalAttempts,
                prevTotalAttempts = prevTotalAttempts,
                inAppBid = inAppBid,
                isBidPhase = isBidPhase,
                inAppBidSequence = inAppBidSequence,
                retryCount = retryCount,
                inHouseInfo = inHouseInfo,
            )
        }
    }
}
