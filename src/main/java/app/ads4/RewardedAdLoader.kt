/*
 * Loads rewarded ads by trying a series of SSPs in turn. loadAd passes the request to the
 * frequency-cap check. loadWaterfall narrows the SSP map to the eligible entries, then either
 * starts a bid auction or sends the next batch of SSPs to loadSingleSsp. loadSingleSsp picks the
 * ad unit name and either requests a bid or calls loadFromSsp, which builds an AdEventForwarder
 * through createAd and asks the SSP to load. Failures come back through handleFailure and
 * loadWithLimit. These move the waterfall forward, try the SSP of a valid bid, or drop to
 * fetchFromSsps, which tries the SSP under key "13" once and may schedule retryLoad with backoff.
 * The object keeps no fields: progress travels in the arguments, in AtomicBoolean guards and in
 * trackers keyed by adRequestId.
 */
package app.ads4

import android.content.Context
import ads.cache.AdReturnedTracker
import ads.cache.AdStatsTracker
import ads.cache.BidCacheUtils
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
import ads.cache.AuctionPricing.sortSspSelection as getSortedSsps
import app.ads4.AdUtils.getSspList
import ads.cache.isRefreshDue
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem as InHouseRTBAdsData
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import util.ThrowableUtils

/**
 * Holds no state. The waterfall position, counts, floor and bid response are passed along in every
 * call. Several steps are reached through the loader property rather than by calling this object
 * directly.
 */
object RewardedAdLoader {

    /** loadAd under the argument names of the ad's bid-triggered load. */
    fun loadAd(
        context: Context, adUnit: AdUnitInfo, adUnitId: String, testMode: Boolean, bidPrice: Double,
        isBidProvider: Boolean, action: () -> Unit
    ) = loadAd(context, adUnit, adUnitId, testMode, bidPrice, isBidProvider, action, 0)

    /**
     * Re-enters loadWaterfall on the given instance with totalAdRequests raised by one. That
     * increment keeps the delayed retry in loadWaterfall's empty-list branch from repeating,
     * because the second pass sees totalAdRequests of at least 1.
     */
    fun retryAfterError(
        instance: RewardedAdLoader,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        adsFloorPrice: Double,
        useCache: Boolean,
        adCacheListener: () -> Unit,
        totalAdRequests: Int,
        totalAdRequestFailures: Int,
        adStatusResponse: InAppBid,
        isPrecacheRequest: Boolean,
        lastError: AdsError,
        totalRequestCount: Int
    ) = instance.loadWaterfall(
        context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
        adCacheListener, totalAdRequests + 1, totalAdRequestFailures, adStatusResponse,
        isPrecacheRequest, lastError, totalRequestCount
    )

    /**
     * Here totalAdRequestFailures serves as the current waterfall position; handleFailure passes
     * the failed index plus one. The values handed on to loadSingleSsp are the slot index and the
     * size of the sorted list. adStatusResponse holds the current bid, whose sspName may be empty.
     */
    fun loadWaterfall(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String,
        isBidding: Boolean, adsFloorPrice: Double, useCache: Boolean,
        adCacheListener: () -> Unit, totalAdRequests: Int,
        totalAdRequestFailures: Int, adStatusResponse: InAppBid,
        isPrecacheRequest: Boolean, lastError: AdsError, totalRequestCount: Int
    ) {
        try {
            // Four filters run in order: listing or test-ad support, rewarded or bid support,
            // floor price, then frequency cap. ifEmpty turns an empty result into null for the
            // branches below. The floor is the largest of the request floor, the bid floor and the
            // ad unit minimum, e.g. 0.5, 1.2 and 0.8 give 1.2.
            val supportedSSPs = Utils.sspMap.entries.filter {
                // The != true comparison treats a null answer like false, so only an explicit true
                // counts as test mode.
                if (CrackleSettings.isTestAdEnabled() != true && !isBidding) {
                    // Outside test and bidding mode, an SSP must appear in the ad unit's sspNames
                    // list. The entry under key "13" is always excluded here; fetchFromSsps is
                    // where that entry gets loaded.
                    adUnitInfo.sspNames.items.contains(it.key) && it.key != "13"
                } else {
                    // In test mode or when bidding, the ad unit's listing is not checked and only
                    // test-ad support decides.
                    it.value.isCrackleTestAdSupported()
                }
            }.filter { (_, ssp) ->
                ssp.isRewardedSupported() || ssp.isBidSupported()
            }.filter { (_, ssp) ->
                canMeetFloorPrice(
                    adUnitInfo,
                    context,
                    ssp,
                    maxOf(adsFloorPrice, adStatusResponse.floor, adUnitInfo.minFloor)
                )
            }.filterNot { (name, _) ->
                SspFreqCap.isFreqCapped(adUnitInfo, name)
            }.ifEmpty { null }

            if (supportedSSPs != null) {
                // With batch size one and a non-precache request, the bidding SSPs are auctioned
                // first and this call returns; the waterfall continues from the bid callbacks.
                // Precache requests and larger batches skip the auction.
                if (adUnitInfo.batchSize == 1 && !isPrecacheRequest) {
                    val bidEntries = supportedSSPs.filter { it.value.isBidSupported() }.map { it.value }.toList()
                    if (bidEntries.isNotEmpty()) {
                        // This sort passes an empty request id, while the waterfall sort below
                        // passes adRequestId.
                        getSortedSsps(bidEntries, adUnitInfo, "", adStatusResponse, adsFloorPrice).run {
                            BidManager.requestBids(
                                context,
                                this,
                                listOf(AdFormat.R),
                                adUnitInfo,
                                useCache,
                                WaterfallBidCallback(
                                    context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                                    adCacheListener, totalAdRequests, totalAdRequestFailures,
                                    adStatusResponse, totalRequestCount
                                ),
                                WaterfallBidErrorCallback(
                                    context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                                    adCacheListener, totalAdRequests, totalAdRequestFailures,
                                    lastError, totalRequestCount
                                )
                            )
                        }
                        // Returning here leaves all further loading for this step to the two
                        // callbacks.
                        return
                    }
                }

                // With batch size one, the bidding SSPs are left out of the ordered list because
                // they compete through the bid response. Larger batches load every eligible SSP in
                // sorted order.
                val sspSet = if (adUnitInfo.batchSize == 1)
                    supportedSSPs.filter { !it.value.isBidSupported() }.map { it.value }.toList()
                else
                    supportedSSPs.map { it.value }.toList()

                val sortedSsps = getSortedSsps(sspSet, adUnitInfo, adRequestId, adStatusResponse, adsFloorPrice)

                // Builds the loadPath string handed to every load, with names joined without
                // separators. Batch-size-one example: bid winner "A", sorted non-bidders B and C,
                // and bidders A and D give "A" + "BC" + "D" = "ABCD". The winner is filtered out
                // of the bidder tail, so it appears once.
                val waterfallSequence = if (adUnitInfo.batchSize == 1) {
                    val bidKeys = supportedSSPs.filter {
                        it.value.isBidSupported() && it.value.name != adStatusResponse.sspName
                    }.map { it.value }.toList()
                    buildString {
                        append(adStatusResponse.sspName)
                        sortedSsps.forEach { append(it.ssp.name) }
                        bidKeys.forEach { append(it.getName()) }
                    }
                } else {
                    // Larger batches are reordered with AdSortComparator only for the path string;
                    // loading below still follows sortedSsps.
                    sortedSsps
                        .sortedWith(AdSortComparator())
                        .joinToString("") { it.ssp.name }
                }

                // Counts the sorted SSPs plus one slot for the bid winner when the bid names an
                // SSP, e.g. 3 sorted plus a winner gives 4. This figure reaches loadWithLimit as
                // totalAdRequestCount.
                val totalSspCount = sortedSsps.size + if (adStatusResponse.sspName.isNotEmpty()) 1 else 0

                if (totalAdRequestFailures < sortedSsps.size) {
                    // Load the next batch of SSPs starting at the current waterfall position.
                    val stopIndex = adUnitInfo.batchSize + totalAdRequestFailures
                    // Example: 5 sorted SSPs, batch size 2 and position 4 loop over 4 and 5.
                    // getOrNull skips index 5, so only the last SSP loads. Each load gets its own
                    // index as totalAdRequests and the list size as totalAdRequestFailures, which
                    // handleFailure uses to tell whether another position remains.
                    for (i in totalAdRequestFailures until stopIndex) {
                        sortedSsps.getOrNull(i)?.let { sspList ->
                            CrackleRewardedAd.loader.loadSingleSsp(
                                ssp = sspList.ssp,
                                context = context,
                                adUnitInfo = adUnitInfo,
                                adRequestId = adRequestId,
                                isBidding = isBidding,
                                adsFloorPrice = adsFloorPrice,
                                useCache = useCache,
                                adCacheListener = adCacheListener,
                                totalAdRequests = i,
                                totalAdRequestFailures = sortedSsps.size,
                                totalAdRequestCount = totalSspCount,
                                sspFloorPrice = sspList.floorPrice,
                                adStatusResponse = adStatusResponse,
                                isPrecacheRequest = isPrecacheRequest,
                                loadPath = waterfallSequence,
                                retryCount = totalRequestCount,
                                adStatus = null
                            )
                        }
                    }
                } else {
                    // Once the waterfall is used up, a still-valid bid gets one chance, but only
                    // if its SSP survived the filters above. The bid's own floor is used instead
                    // of a sorted floor.
                    if (BidCacheUtils.isBidValid(adStatusResponse)) {
                        supportedSSPs.firstOrNull { it.key == adStatusResponse.sspName }?.value?.let { ssp ->
                            CrackleRewardedAd.loader.loadSingleSsp(
                                ssp = ssp,
                                context = context,
                                adUnitInfo = adUnitInfo,
                                adRequestId = adRequestId,
                                isBidding = isBidding,
                                adsFloorPrice = adsFloorPrice,
                                useCache = useCache,
                                adCacheListener = adCacheListener,
                                totalAdRequests = totalAdRequestFailures,
                                totalAdRequestFailures = sortedSsps.size,
                                totalAdRequestCount = totalSspCount,
                                sspFloorPrice = adStatusResponse.floor,
                                adStatusResponse = adStatusResponse,
                                isPrecacheRequest = isPrecacheRequest,
                                loadPath = waterfallSequence,
                                retryCount = totalRequestCount,
                                adStatus = null
                            )
                            // This return skips fetchFromSsps. If the bid's SSP is not in the
                            // filtered list, the let does not run and the fallback below is taken
                            // instead.
                            return
                        }
                    }
                    // Fallback when neither the waterfall nor the bid has anything left. adStatus
                    // is null, so fetchFromSsps may still run its getInHouseInfo step.
                    fetchFromSsps(
                        context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                        adCacheListener, totalAdRequestFailures, sortedSsps.size, totalSspCount,
                        adStatusResponse, isPrecacheRequest, "", totalRequestCount, null
                    )
                }
            } else if (totalAdRequests < 1) {
                // No eligible SSP yet: try once more after a short delay.
                TaskExecutor.runBackgroundTaskWithDelay(
                    {
                        // Runs after 200 ms. If the list is still empty on that pass, the raised
                        // totalAdRequests sends it to the fetchFromSsps branch instead of delaying
                        // again.
                        retryAfterError(
                            this, context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                            adCacheListener, totalAdRequests, totalAdRequestFailures,
                            adStatusResponse, isPrecacheRequest, lastError, totalRequestCount
                        )
                    },
                    200L
                )
            } else {
                // Still nothing eligible after the single retry, so this falls back with zero SSP
                // counts.
                fetchFromSsps(
                    context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                    adCacheListener, totalAdRequestFailures, 0, 0, adStatusResponse,
                    isPrecacheRequest, "", totalRequestCount, null
                )
            }
        } catch (e: Throwable) {
            // Each catch in this object reports the stack trace under a different code, so the log
            // shows which method failed.
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "2"
            )
            // Only cached loads hear about the failure, so a caller waiting on adCacheListener
            // still gets its callback. Other loads end here without a further call.
            if (useCache) adCacheListener()
        }
    }

    /**
     * Starts the load for one waterfall slot. It chooses the ad unit name and checks that the SSP
     * is in the format's SSP list. A bidding SSP in a batch larger than one gets a bid request;
     * any other SSP loads directly through loadFromSsp. A non-null adStatus lets the load go ahead
     * even without an ad unit name.
     */
    fun loadSingleSsp(
        ssp: SSP, context: Context, adUnitInfo: AdUnitInfo,
        adRequestId: String, isBidding: Boolean, adsFloorPrice: Double,
        useCache: Boolean, adCacheListener: () -> Unit, totalAdRequests: Int,
        totalAdRequestFailures: Int, totalAdRequestCount: Int, sspFloorPrice: Double,
        adStatusResponse: InAppBid, isPrecacheRequest: Boolean,
        loadPath: String, retryCount: Int, adStatus: InHouseRTBAdsData?
    ) {
        try {
            // With batch size one, the SSP that won the bid loads with the bid's own ad unit name.
            // Any other SSP gets the ad unit chosen for its floor price.
            val name = if (adStatusResponse.sspName == ssp.getName() && adUnitInfo.batchSize == 1) {
                adStatusResponse.adUnitName
            } else {
                adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.getName(), sspFloorPrice)
            }
            val adFormat = AdFormat.R
            // The first list of the pair decides which SSPs may load for this format. The second
            // goes to loadFromSsp as the provider list for the request parameters.
            val sspList = getSspList(context, adFormat)
            // An empty name is accepted only when adStatus is present, because that path takes its
            // identifier from adStatus.adUnitId.
            if (sspList.first.contains(ssp.getName()) && (name.isNotEmpty() || adStatus != null)) {
                if (ssp.isBidSupported() && adUnitInfo.batchSize != 1) {
                    // The returned forwarder is discarded; what remains of this call is any
                    // delayed fallback timer createAd schedules while the bid is pending. useCache
                    // fills createAd's isWaterfall slot.
                    createAd(
                        ssp.getName(), context, adUnitInfo, adRequestId, null, adsFloorPrice,
                        useCache, adCacheListener, totalAdRequests, totalAdRequestFailures,
                        totalAdRequestCount, adStatusResponse, isPrecacheRequest, loadPath,
                        retryCount, System.currentTimeMillis(), adStatus, true, null, isBidding
                    )
                    // Bids for this single SSP at its slot floor. The outcome continues through
                    // the two callbacks, not through this method.
                    BidManager.requestBids(
                        context, listOf(SspFloorPrice(ssp, sspFloorPrice)),
                        listOf(adFormat), adUnitInfo, useCache,
                        SspBidFallbackCallback(
                            context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                            adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
                            adStatusResponse, isPrecacheRequest, loadPath, retryCount, adStatus
                        ),
                        SspBidLoadCallback(
                            sspList, adUnitInfo, ssp, context, adRequestId, adsFloorPrice, useCache,
                            adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
                            isPrecacheRequest, loadPath, retryCount, adStatus, isBidding
                        )
                    )
                } else {
                    // Direct load. adStatus's adUnitId takes priority over the chosen name.
                    // Frequency-cap loads are recorded only for SSPs without bid support.
                    loadFromSsp(
                        adUnitInfo, ssp, context, adRequestId, adsFloorPrice, useCache,
                        adCacheListener, totalAdRequests, totalAdRequestFailures,
                        totalAdRequestCount, isPrecacheRequest, loadPath,
                        retryCount, adStatus, isBidding, adStatus?.adUnitId ?: name,
                        sspFloorPrice, adStatusResponse, sspList.second, !ssp.isBidSupported()
                    )
                }
            } else {
                // For a rejected SSP with batch size one, handleFailure moves on at once. Its
                // fresh flag stops it only when the request was already returned.
                if (adUnitInfo.batchSize == 1)
                    handleFailure(AtomicBoolean(false), ssp.getName(), context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache, adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount, adStatusResponse, isPrecacheRequest, loadPath, retryCount, adStatus)
                // This runs for every batch size, so the rejected slot still counts toward
                // completing its batch.
                loadWithLimit(context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache, adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount, adStatusResponse, isPrecacheRequest, loadPath, retryCount, adStatus)
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "3"
            )
            if (useCache) adCacheListener()
        }
    }

    /**
     * Builds the AdEventForwarder for one SSP load. When isWaterfall is set, it can also arm a
     * fallback that fires after adUnitInfo.delayMs. Callers in this object pass their useCache
     * value as isWaterfall.
     */
    fun createAd(
        sspName: String, context: Context, adUnitInfo: AdUnitInfo,
        adRequestId: String, adListener: CrackleAdListener?, adsFloorPrice: Double,
        isWaterfall: Boolean, adCacheListener: () -> Unit,
        totalAdRequests: Int, totalAdRequestFailures: Int, totalAdRequestCount: Int,
        adStatusResponse: InAppBid, isPrecacheRequest: Boolean, loadPath: String,
        retryCount: Int, loadStartMs: Long, adStatus: InHouseRTBAdsData?,
        includeNewFields: Boolean, newListener: CrackleNewAdListener?,
        isBidding: Boolean
    ): AdEventForwarder {
        // One flag per created ad, shared by the forwarder and the timers below. handleFailure and
        // fetchIfNotReturned act only if they are first to set it.
        val isAdStatusReturned = AtomicBoolean(false)
        if (isWaterfall) {
            try {
                // No timer is armed when the delay is zero, when adStatus is present, or when
                // includeNewFields is false. Every call in this object passes true for
                // includeNewFields.
                if (adUnitInfo.delayMs != 0L && adStatus == null && includeNewFields) {
                    when {
                        // Batch size one: after the delay, handleFailure moves the waterfall past
                        // this SSP unless the flag was already set.
                        adUnitInfo.batchSize == 1 -> TaskExecutor.runBackgroundTaskWithDelay(
                            {
                                loadWithStatusGuard(
                                    isAdStatusReturned, sspName, context, adUnitInfo, adRequestId,
                                    isBidding, adsFloorPrice, isWaterfall, adCacheListener,
                                    totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
                                    adStatusResponse, isPrecacheRequest, loadPath,
                                    retryCount, adStatus
                                )
                            },
                            adUnitInfo.delayMs
                        )
                        // Larger batches arm a timer only for the slot with totalAdRequests 0,
                        // which in loadWaterfall is index 0 of the first batch. After the delay it
                        // falls back to fetchFromSsps; other slots schedule nothing.
                        totalAdRequests == 0 -> TaskExecutor.runBackgroundTaskWithDelay(
                            {
                                fetchIfNotReturned(
                                    adRequestId, isAdStatusReturned, context, adUnitInfo,
                                    isBidding, adsFloorPrice, isWaterfall, adCacheListener,
                                    totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
                                    adStatusResponse, isPrecacheRequest, loadPath,
                                    retryCount, adStatus
                                )
                            },
                            adUnitInfo.delayMs
                        )
                    }
                }
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(
                    ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "4"
                )
                // There is no useCache check here because this catch sits inside the isWaterfall
                // branch, which callers fill with useCache.
                adCacheListener()
            }
        }
        // Every argument is passed through, and the forwarder gets the same flag the timers test.
        return AdEventForwarder(
            sspName, adUnitInfo, adRequestId, adStatusResponse,
            isWaterfall, adCacheListener, isAdStatusReturned, loadStartMs,
            context, isBidding, adsFloorPrice, totalAdRequests,
            totalAdRequestFailures, totalAdRequestCount, isPrecacheRequest,
            loadPath, retryCount, adStatus, adListener, newListener
        )
    }

    /**
     * Entry point for a fresh request. The default adRequestId is the current time in
     * milliseconds, computed at each call. A call without an id therefore gets a new key for
     * AdReturnedTracker and FullScreenParallelCounter.
     */
    fun loadAd(
        context: Context, adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        isBidding: Boolean = false, adsFloorPrice: Double = 0.0, useCache: Boolean = false,
        adCacheListener: () -> Unit = {},
        retryCount: Int = 0
    ) {
        try {
            FrequencyCap.checkFrequencyCap(
                adUnitInfo, useCache, CrackleRewardedAd.adCache, adCacheListener,
                RewardedCachedAdCallback(context, adUnitInfo, isBidding, adsFloorPrice, retryCount),
                RewardedLoadCallback(context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache, adCacheListener, retryCount)
            )
            // The request is counted only after the cap check returns, so nothing is counted if
            // the check throws.
            AdStatsTracker.recordRequest(adUnitInfo.adUnitId)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "1"
            )
            if (useCache) adCacheListener()
        }
    }

    /**
     * Last step of a waterfall. With no adStatus yet, it tries the SSP under key "13" with
     * getInHouseInfo data. That data is then carried as adStatus, so a later visit from the same
     * chain skips the step. Otherwise it may schedule a retry of the whole load, then calls
     * adCacheListener for cached loads.
     */
    fun fetchFromSsps(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String,
        isBidding: Boolean, adsFloorPrice: Double, useCache: Boolean,
        adCacheListener: () -> Unit, totalAdRequests: Int,
        totalAdRequestFailures: Int, totalAdRequestCount: Int,
        inAppBid: InAppBid, isPrecacheRequest: Boolean,
        loadPath: String, retryCount: Int,
        adStatus: InHouseRTBAdsData?
    ) {
        try {
            if (adStatus == null) {
                // The floor is at least the ad unit minimum, e.g. 0.3 against a minimum of 0.5
                // gives 0.5. The same value becomes that SSP's floor below.
                val inHouseInfo = getInHouseInfo(adUnitInfo, maxOf(adsFloorPrice, adUnitInfo.minFloor))
                if (inHouseInfo != null) {
                    val ssp = Utils.sspMap["13"]
                    if (ssp != null) {
                        CrackleRewardedAd.loader.loadSingleSsp(
                            ssp, context, adUnitInfo, adRequestId, isBidding, adsFloorPrice,
                            useCache, adCacheListener, totalAdRequests, totalAdRequestFailures,
                            totalAdRequestCount, maxOf(adsFloorPrice, adUnitInfo.minFloor),
                            inAppBid, isPrecacheRequest, loadPath, retryCount, inHouseInfo
                        )
                        // This return skips retry scheduling and the cache listener. Those run
                        // only if the chain comes back here with adStatus set.
                        return
                    }
                }
            }
            // A retry needs a cacheable ad unit, a request not yet returned and attempts left.
            // With maxRetries 3, retryCount 0, 1 and 2 schedule a retry and 3 stops. The delay is
            // the backoff for the next attempt number.
            if (Utils.shouldCacheAd(adUnitInfo, true) && !AdReturnedTracker.isAdReturned(adRequestId) && retryCount < adUnitInfo.maxRetries) {
                TaskExecutor.runBackgroundTaskWithDelay({ retryLoad(context, adUnitInfo, isBidding, adsFloorPrice, retryCount) }, AdManager.calculateBackoff(retryCount + 1))
            }
            // Called whether or not a retry was scheduled; the retry itself runs with useCache
            // false.
            if (useCache) {
                adCacheListener()
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "7"
            )
            if (useCache) {
                adCacheListener()
            }
        }
    }

    /**
     * Starts a new request rather than continuing the old one. It uses a new id, useCache false
     * and the default no-op listener. retryCount goes up by one, so fetchFromSsps's maxRetries
     * check sees it.
     */
    fun retryLoad(context: Context, adUnitInfo: AdUnitInfo, isBidding: Boolean, adsFloorPrice: Double, retryCount: Int) {
        loadAd(
            context,
            adUnitInfo,
            System.currentTimeMillis().toString(),
            isBidding,
            adsFloorPrice,
            false,
            retryCount = retryCount + 1
        )
    }

    /**
     * Does the actual load on one SSP: computes its timeout, creates the forwarder, gathers ad ids
     * and add-on ad units, calls ssp.loadRewardedAd, then records stats.
     */
    fun loadFromSsp(
        adUnitInfo: AdUnitInfo, ssp: SSP, context: Context, adRequestId: String,
        adsFloorPrice: Double, useCache: Boolean, adCacheListener: () -> Unit,
        totalAdRequests: Int, totalAdRequestFailures: Int, totalAdRequestCount: Int,
        isPrecacheRequest: Boolean, loadPath: String, retryCount: Int,
        adStatus: InHouseRTBAdsData?, isBidding: Boolean, adIdentifier: String, sspFloorPrice: Double, adStatusResponse: InAppBid,
        adProviders: List<String>,
        recordFreqCap: Boolean
    ) {
        try {
            // The timeout comes from sspTimeouts at the SSP's index in sspNames. A missing name or
            // a shorter timeouts list gives 0. Example: names [A, B, C] with timeouts [3000, 2000]
            // give C a timeout of 0.
            val defaultTimeout = adUnitInfo.sspNames.items.indexOf(ssp.getName())
                .takeIf { it >= 0 && it < adUnitInfo.sspTimeouts.items.size }
                ?.let { adUnitInfo.sspTimeouts.items[it].toLong() }
                ?: 0L

            createAd(
                ssp.getName(), context, adUnitInfo, adRequestId, null, adsFloorPrice, useCache,
                adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
                adStatusResponse, isPrecacheRequest, loadPath,
                retryCount, System.currentTimeMillis(), adStatus, true, null, isBidding
            ).let { adEventForwarder ->
                val sspLoadAction = SspLoadAction(context, adUnitInfo, ssp, adStatus)
                val sspRevenue = SspRevenue(adUnitInfo, ssp)
                // Uses adStatus's listed fields that are non-null, otherwise the bid response
                // payload.
                val adIds = adStatus?.run { listOfNotNull(d, e, f, l, m, n) } ?: adStatusResponse.payload
                val adAdUnitIds = if (ssp.isAddOnAdUnitIdSupported(AdFormat.R))
                    // When a refresh is due, the floor is scaled by (1 - ratio) / (1 - maxRatio).
                    // ratio comes from the rule named after the SSP, otherwise defaultRatio.
                    // Example: ratio 0.2, maxRatio 0.5 and floor 1.0 give 0.8 * 1.0 / 0.5 = 1.6.
                    // SSPs without add-on ad unit support get an empty map.
                    getAddOnAdUnits(adUnitInfo, context, ssp, if (isRefreshDue(adUnitInfo)) (1.0 - (adUnitInfo.rules.items.find { it.name == ssp.getName() }?.ratio ?: adUnitInfo.defaultRatio)) * sspFloorPrice / (1.0 - adUnitInfo.maxRatio) else sspFloorPrice)
                else emptyMap()

                val delayMs = adUnitInfo.delayMs
                val cacheHoldMs = adUnitInfo.cacheHoldMs

                // Bidding SSPs get three quarters of the timeout, e.g. 2000 ms becomes 1500 ms; a
                // timeout of 0 stays 0.
                ssp.loadRewardedAd(
                    context, adIdentifier, adEventForwarder, sspLoadAction, sspRevenue,
                    sspFloorPrice, adIds, adAdUnitIds, delayMs, cacheHoldMs,
                    Utils.buildAdRequestParams(context, ssp, adIdentifier, adUnitInfo.adUnitId, adsFloorPrice, loadPath, useCache, adProviders),
                    adUnitInfo.extras,
                    if (ssp.isBidSupported()) (defaultTimeout * 0.75).toLong() else defaultTimeout,
                    adUnitInfo.adUnitId, false, isBidding
                )

                // True only for SSPs without bid support, as set by the one call in this object.
                if (recordFreqCap) {
                    SspFreqCap.recordLoad(adUnitInfo, ssp.getName())
                }
                // Counted after loadRewardedAd returns, so a load that throws is not counted.
                AdStatsTracker.recordSspRequest(adUnitInfo.adUnitId, ssp.getName(), useCache)
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "3F"
            )
            if (useCache) {
                adCacheListener()
            }
        }
    }

    /**
     * Delayed fallback armed by createAd for batches larger than one.
     */
    fun fetchIfNotReturned(
        adRequestId: String, isAdStatusReturned: AtomicBoolean, context: Context,
        adUnitInfo: AdUnitInfo, isBidding: Boolean, adsFloorPrice: Double,
        useCache: Boolean, adCacheListener: () -> Unit, totalAdRequests: Int,
        totalAdRequestFailures: Int, totalAdRequestCount: Int,
        inAppBid: InAppBid, isPrecacheRequest: Boolean,
        loadPath: String, retryCount: Int,
        adStatus: InHouseRTBAdsData?
    ) {
        val isReturned = AdReturnedTracker.isAdReturned(adRequestId)
        // Goes ahead only for an unreturned request and only for the first caller to set the flag.
        // If the request is already returned, && stops before getAndSet and the flag stays unset.
        if (!isReturned && !isAdStatusReturned.getAndSet(true)) {
            fetchFromSsps(
                context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
                inAppBid, isPrecacheRequest, loadPath,
                retryCount, adStatus
            )
        }
    }

    /**
     * Forwards to handleFailure through the loader property; createAd uses it as the delayed
     * fallback for batch size one.
     */
    fun loadWithStatusGuard(
        isAdStatusReturned: AtomicBoolean, sspName: String, context: Context,
        adUnitInfo: AdUnitInfo, adRequestId: String, isBidding: Boolean,
        adsFloorPrice: Double, useCache: Boolean, adCacheListener: () -> Unit,
        totalAdRequests: Int, totalAdRequestFailures: Int, totalAdRequestCount: Int,
        inAppBid: InAppBid, isPrecacheRequest: Boolean,
        loadPath: String, retryCount: Int,
        adStatus: InHouseRTBAdsData?
    ) = CrackleRewardedAd.loader.handleFailure(
        isAdStatusReturned, sspName, context,
        adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
        adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
        inAppBid, isPrecacheRequest, loadPath,
        retryCount, adStatus
    )

    /**
     * Counts one finished slot of a batch and falls back to fetchFromSsps only once the whole
     * batch has reported.
     */
    fun loadWithLimit(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String,
        isBidding: Boolean, adsFloorPrice: Double, useCache: Boolean,
        adCacheListener: () -> Unit, totalAdRequests: Int,
        totalAdRequestFailures: Int, totalAdRequestCount: Int,
        inAppBid: InAppBid, isPrecacheRequest: Boolean,
        loadPath: String, retryCount: Int,
        adStatus: InHouseRTBAdsData?
    ) {
        try {
            val totalsspcount = adUnitInfo.batchSize
            // Sets how many reports are expected. With batch size one it is the full SSP count;
            // otherwise the batch size is capped by that count. For example, 4 SSPs with batch 3
            // expect 3, and 2 SSPs with batch 3 expect 2.
            val newvalue = if (totalsspcount == 1) totalAdRequestCount else minOf(totalAdRequestCount, totalsspcount)
            // Fall back only once every SSP of the current batch has reported back. The reset
            // runs before the fallback so that a later batch for the same request id starts
            // counting from zero.
            if (FullScreenParallelCounter.completesBatch(adRequestId, newvalue)) {
                fetchFromSsps(
                    context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                    adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount,
                    inAppBid, isPrecacheRequest, loadPath,
                    retryCount, adStatus
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "6"
            )
            if (useCache) {
                adCacheListener()
            }
        }
    }

    /**
     * Decides what follows a failed or timed-out SSP. adLoaded keeps the same load from being
     * handled twice, and a returned request stops everything. The cases are tried in order and at
     * most one runs; if none matches, nothing further starts from here.
     */
    fun handleFailure(
        adLoaded: AtomicBoolean, sspName: String, context: Context,
        adUnitInfo: AdUnitInfo, adRequestId: String, isBidding: Boolean,
        adsFloorPrice: Double, useCache: Boolean, adCacheListener: () -> Unit,
        totalAdRequests: Int, totalAdRequestFailures: Int, totalAdRequestCount: Int,
        inAppBid: InAppBid, isPrecacheRequest: Boolean,
        loadPath: String, retryCount: Int, adStatus: InHouseRTBAdsData?
    ) {
        try {
            val isReturned = AdReturnedTracker.isAdReturned(adRequestId)
            if (!isReturned && !adLoaded.getAndSet(true)) {
                when {
                    // With useCache, a valid bid from another SSP loads before the waterfall
                    // continues, using the bid floor and forcing useCache to true.
                    useCache && BidCacheUtils.isBidValid(inAppBid) && inAppBid.sspName != sspName -> Utils.sspMap[inAppBid.sspName]?.let {
                        CrackleRewardedAd.loader.loadSingleSsp(it, context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, true, adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount, inAppBid.floor, inAppBid, isPrecacheRequest, loadPath, retryCount, adStatus)
                    }
                    // totalAdRequests is the failed slot's index and totalAdRequestFailures the
                    // sorted list size. Example: index 2 of 5 gives 2 < 4, so loadWaterfall
                    // resumes at position 3 with a request count of zero; index 4 of 5 gives 4 <
                    // 4, which is false. The bid is passed through resetBidIfSspMatches with the
                    // failed SSP's name.
                    totalAdRequests < totalAdRequestFailures - 1 -> {
                        loadWaterfall(
                            context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache,
                            adCacheListener, 0, totalAdRequests + 1,
                            BidCacheUtils.resetBidIfSspMatches(inAppBid, sspName), isPrecacheRequest, AdsErrors.internalError, retryCount
                        )
                    }
                    // Without useCache, the bid's SSP is tried only after the waterfall is used
                    // up.
                    BidCacheUtils.isBidValid(inAppBid) && inAppBid.sspName != sspName -> Utils.sspMap[inAppBid.sspName]?.let {
                        CrackleRewardedAd.loader.loadSingleSsp(it, context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache, adCacheListener, totalAdRequests, totalAdRequestFailures, totalAdRequestCount, inAppBid.floor, inAppBid, isPrecacheRequest, loadPath, retryCount, adStatus)
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleRewardedAd_static_Function", "5"
            )
            if (useCache) {
                adCacheListener()
            }
        }
    }
}
