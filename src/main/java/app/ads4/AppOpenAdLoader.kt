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
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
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
 * The app-open waterfall: InterstitialLoader's steps (frequency cap, bid round, batches of the unit's size `t`,
 * in-house fallback, delayed reload) over the SSPs that serve app-open ads, reported to CrackleAppOpenAd's listeners.
 */
class AppOpenAdLoader {

    companion object {
        fun loadAd(
            context: Context, adUnit: AdUnitInfo, adUnitId: String, testMode: Boolean, bidPrice: Double,
            isBidProvider: Boolean = false, action: () -> Unit = {}
        ) = CrackleAppOpenAd.appOpenAdLoader.loadAd(context, adUnit, adUnitId, testMode, bidPrice, isBidProvider, action)
    }

    internal fun buildAd(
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
    ): ForwardingAdListener {
        val isAdStatusReturned = AtomicBoolean(false)

        if (isCachedLoad) {
            try {
                if (adUnitInfo.aq != 0L && inHouseBidItem == null && scheduleTimeout) {
                    if (adUnitInfo.t == 1) {
                        TaskExecutor.runBackgroundTaskWithDelay({
                            CrackleAppOpenAd.appOpenAdLoader.loadNextSspFallback(
                                isAdStatusReturned, sspName, context, adUnitInfo, adRequestId, isCached, price,
                                isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex,
                                crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
                            )
                        }, adUnitInfo.aq)
                    } else if (sspLoopIndex == 0) {
                        TaskExecutor.runBackgroundTaskWithDelay({
                            if (!AdReturnedTracker.isAdReturned(adRequestId) &&
                                !isAdStatusReturned.getAndSet(true)
                            ) {
                                requestAd(
                                    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                                    onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid,
                                    isRewarded, sspSequence, loadRetries, inHouseBidItem
                                )
                            }
                        }, adUnitInfo.aq)
                    }
                }
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(
                    ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "4"
                )
                onAdLoadCompleted()
            }
        }
        return ForwardingAdListener(
            sspName, adUnitInfo, adRequestId, crackleInAppBid, isCachedLoad, onAdLoadCompleted, isAdStatusReturned,
            loadStartTimeMs, context, isCached, price, sspLoopIndex, bidLoopIndex, adapterLoopIndex, isRewarded,
            sspSequence, loadRetries, inHouseBidItem, listener, newAdListener
        )
    }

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
            FrequencyCap.checkFrequencyCap(
                adUnitInfo, isCachedLoad, CrackleAppOpenAd.initialized, onAdLoadCompleted,
                { loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), isCached, price, retries = retries + 1) },
                AppOpenShowAction4(context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries)
            )
            AdStatsTracker.recordRequest(adUnitInfo.b)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "1"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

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
            val floorPriceSSPs =
                Utils.sspMap.entries
                    .filter {
                        if (CrackleSettings.isTestAdEnabled != true && !isCached) {
                            adUnitInfo.h.items.contains(it.key) && it.key != "13"
                        } else {
                            it.value.isCrackleTestAdSupported
                        }
                    }
                    .filter { it.value.isAppOpenSupported() || it.value.isBidSupported }
                    .filter {
                        canMeetFloorPrice(
                            adUnitInfo, context, it.value, max(price, max(crackleInAppBid.p, adUnitInfo.f) )
                        )
                    }
                    .filter {
                        !SspFreqCap.isFreqCapped(adUnitInfo, it.key)
                    }
            if (floorPriceSSPs.isNotEmpty()) {
                if (adUnitInfo.t == 1 && !isRewarded) {
                    val highestBidSsps =
                        floorPriceSSPs.filter { it.value.isBidSupported }
                            .map { it.value }
                            .toList()

                    if (highestBidSsps.isNotEmpty()) {
                        BidManager.requestBids(
                            context, AuctionPricing.sortSspSelection(highestBidSsps, adUnitInfo, "",
                            crackleInAppBid, price), listOf(AdFormat.AO), adUnitInfo, isCachedLoad,
                            AppOpenErrorHandler(context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                            onAdLoadCompleted, retries, sspLoopIndex, crackleInAppBid, loadRetries),
                            { bid -> loadSspSequence(context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted,
                            retries, sspLoopIndex, bid, true, adsError, loadRetries) }
                        )
                        return
                    }
                }

                val adapterItems =
                    if (adUnitInfo.t == 1) {
                        floorPriceSSPs
                            .filter { !it.value.isBidSupported }
                            .map { it.value }
                            .toList()
                    } else {
                        floorPriceSSPs.map { it.value }.toList()
                    }

                val filteredSsps =
                    AuctionPricing.sortSspSelection(adapterItems, adUnitInfo, adRequestId, crackleInAppBid, price)

                val sspNames =
                    if (adUnitInfo.t == 1) {
                        val biddingSsps =
                            floorPriceSSPs.filter { it.value.isBidSupported && it.value.name != crackleInAppBid.n }
                                .map { it.value }
                                .toList()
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
                        filteredSsps
                            .sortedWith(SspFloorPriceComparator())
                            .joinToString("") { it.ssp.name }
                    }
                val numberOfSspLoaded =
                    filteredSsps.size + if (crackleInAppBid.n.length > 0) 1 else 0
                if (sspLoopIndex < filteredSsps.size) {
                    for (i in sspLoopIndex until adUnitInfo.t + sspLoopIndex) {
                        filteredSsps.getOrNull(i)?.let { nextSsp ->
                            CrackleAppOpenAd.appOpenAdLoader.loadWithSsp(
                                nextSsp.ssp, context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                                onAdLoadCompleted, i, filteredSsps.size, numberOfSspLoaded, nextSsp.floorPrice,
                                crackleInAppBid, isRewarded, sspNames, loadRetries, null
                            )
                        }
                    }
                    return
                }
                if (isBidValid(crackleInAppBid)) {
                    floorPriceSSPs
                        .firstOrNull { it.key == crackleInAppBid.n }?.value
                        ?.let { ssp ->
                            CrackleAppOpenAd.appOpenAdLoader.loadWithSsp(
                                ssp, context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                                onAdLoadCompleted, sspLoopIndex, filteredSsps.size, numberOfSspLoaded,
                                crackleInAppBid.p, crackleInAppBid, isRewarded, sspNames, loadRetries, null
                            )
                            return
                        }
                }
                requestAd(
                    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                    filteredSsps.size, numberOfSspLoaded, crackleInAppBid, isRewarded, "", loadRetries, null
                )
                return
            }

            if (retries < 1) {
                TaskExecutor.runBackgroundTaskWithDelay({
                    loadSspSequence(
                        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted,
                        retries + 1, sspLoopIndex, crackleInAppBid, isRewarded, adsError, loadRetries
                    )
                }, 200L)
            } else {
                requestAd(
                    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                    0, 0, crackleInAppBid, isRewarded, "", loadRetries, null
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "2"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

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
                val inHouseBid = getInHouseInfo(adUnitInfo, max(price, adUnitInfo.f))

                if (inHouseBid != null) {
                    val exchangeAdapter = Utils.sspMap["13"]
                    if (exchangeAdapter != null) {
                        CrackleAppOpenAd.appOpenAdLoader.loadWithSsp(
                            exchangeAdapter, context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                            onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex, max(price,
                            adUnitInfo.f), crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBid
                        )
                        return
                    }
                }
            }

            if (Utils.shouldCacheAd(adUnitInfo, true) &&
                !AdReturnedTracker.isAdReturned(adRequestId) &&
                loadRetries < adUnitInfo.cl
            ) {
                TaskExecutor.runBackgroundTaskWithDelay({
                    loadAd(
                        context, adUnitInfo, System.currentTimeMillis().toString(), isCached, price,
                        retries = loadRetries + 1
                    )
                }, RetryBackoff.calculateBackoff(loadRetries + 1))
            }
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "7"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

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
            FullScreenParallelCounter.increment(adRequestId)
            val sspLimit =
                if (adUnitInfo.t == 1) {
                    adapterLoopIndex
                } else {
                    min(adapterLoopIndex, adUnitInfo.t)
                }
            if (FullScreenParallelCounter.getCount(adRequestId) == sspLimit) {
                FullScreenParallelCounter.reset(adRequestId)
                requestAd(
                    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                    bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries,
                    inHouseBidItem
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "6"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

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
            if (!AdReturnedTracker.isAdReturned(adRequestId) &&
                !isAdStatusReturned.getAndSet(true)
            ) {
                if (isCachedLoad && isBidValid(crackleInAppBid) && crackleInAppBid.n != sspName) {
                    Utils.sspMap[crackleInAppBid.n]?.let { nextSsp ->
                        CrackleAppOpenAd.appOpenAdLoader.loadWithSsp(
                            nextSsp, context, adUnitInfo, adRequestId, isCached, price, true, onAdLoadCompleted,
                            sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid.p, crackleInAppBid,
                            isRewarded, sspSequence, loadRetries, inHouseBidItem
                        )
                    }
                } else if (sspLoopIndex < bidLoopIndex - 1) {
                    loadSspSequence(
                        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, 0,
                        sspLoopIndex + 1, resetBidIfSspMatches(crackleInAppBid, sspName), isRewarded,
                        AdsErrors.internalError, loadRetries
                    )
                } else if (isBidValid(crackleInAppBid) && crackleInAppBid.n != sspName) {
                    Utils.sspMap[crackleInAppBid.n]?.let { nextSsp ->
                        CrackleAppOpenAd.appOpenAdLoader.loadWithSsp(
                            nextSsp, context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                            onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid.p,
                            crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "5"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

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
            val adUnitId =
                if (crackleInAppBid.n == ssp.getName() && adUnitInfo.t == 1) {
                    crackleInAppBid.i
                } else {
                    adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.getName(), sspPrice)
                }
            val adFormat = AdFormat.AO
            val eligibleSsps = AdUtils.getSspList(context, adFormat)

            if (eligibleSsps.first.contains(ssp.getName()) &&
                (adUnitId.isNotEmpty() || inHouseBidItem != null)
            ) {
                if (ssp.isBidSupported && adUnitInfo.t != 1) {
                    buildAd(
                        ssp.getName(), context, adUnitInfo, adRequestId, null, price, isCachedLoad,
                        onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded,
                        sspSequence, loadRetries, System.currentTimeMillis(), inHouseBidItem, true, null, isCached
                    )
                    BidManager.requestBids(
                        context, listOf(SspFloorPrice(ssp, sspPrice)), listOf(adFormat), adUnitInfo, isCachedLoad,
                        AppOpenFailureAction(context, adUnitInfo, adRequestId, isCached, price, isCachedLoad,
                        onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded,
                        sspSequence, loadRetries, inHouseBidItem), CacheAdShowAction(eligibleSsps,
                        adUnitInfo, ssp, context, adRequestId, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                        bidLoopIndex, adapterLoopIndex, isRewarded, sspSequence, loadRetries, inHouseBidItem,
                        isCached)
                    )
                } else {
                    loadFromSsp(
                        adUnitInfo, ssp, context, adRequestId, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                        bidLoopIndex, adapterLoopIndex, isRewarded, sspSequence, loadRetries, inHouseBidItem,
                        isCached, inHouseBidItem?.c ?: adUnitId, sspPrice, crackleInAppBid, eligibleSsps.second,
                        !ssp.isBidSupported
                    )
                }
            } else {
                if (adUnitInfo.t == 1) {
                    loadNextSspFallback(
                        AtomicBoolean(false), ssp.getName(), context, adUnitInfo, adRequestId, isCached, price,
                        isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex, adapterLoopIndex,
                        crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
                    )
                }
                loadIfWithinLimit(
                    context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
                    bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries,
                    inHouseBidItem
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "3"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }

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
            val sspTimeout =
                adUnitInfo.h.items.indexOf(ssp.getName())
                    .takeIf { it >= 0 && it < adUnitInfo.cg.items.size }
                    ?.let { adUnitInfo.cg.items[it] }
                    ?: 0L

            val listener =
                buildAd(
                    ssp.getName(), context, adUnitInfo, adRequestId, null, price, isCachedLoad, onAdLoadCompleted,
                    sspLoopIndex, bidLoopIndex, adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence,
                    loadRetries, System.currentTimeMillis(), inHouseBidItem, true, null, isCached
                )
            val adEventCallback = SspAdEventCallback(context, adUnitInfo, ssp, inHouseBidItem)
            val adUnitCallback = SspAdUnitCallback(adUnitInfo, ssp)

            val adUnitIds =
                inHouseBidItem?.let {
                    listOf(it.d, it.e, it.f, it.l, it.m, it.n)
                } ?: crackleInAppBid.o

            val addOnAdUnits =
                if (ssp.isAddOnAdUnitIdSupported(AdFormat.AO)) {
                    val addOnPrice =
                        if (isRevenueShareEnabled(adUnitInfo)) {
                            val share =
                                adUnitInfo.q.items.firstOrNull { it.a == ssp.getName() }?.c ?: adUnitInfo.g
                            (1 - share) * sspPrice / (1 - adUnitInfo.cj)
                        } else {
                            sspPrice
                        }
                    getAddOnAdUnits(adUnitInfo, context, ssp, addOnPrice)
                } else {
                    emptyMap()
                }

            ssp.loadAppOpenAd(
                context, adUnitId, listener, adEventCallback, adUnitCallback, sspPrice, adUnitIds, addOnAdUnits,
                adUnitInfo.aq, adUnitInfo.ch, Utils.buildAdRequestParams(context, ssp, adUnitId, adUnitInfo.b,
                price, sspSequence, isCachedLoad, sspNames), adUnitInfo.v,
                if (ssp.isBidSupported) (sspTimeout * 0.75).toLong() else sspTimeout, adUnitInfo.b, false, isCached
            )

            if (recordFreqCap) {
                SspFreqCap.recordLoad(adUnitInfo, ssp.getName())
            }
            AdStatsTracker.recordSspRequest(adUnitInfo.b, ssp.getName(), isCachedLoad)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                ThrowableUtils.stackTraceString(e), "CrackleAppOpenAd_static_Function", "3F"
            )
            if (isCachedLoad) {
                onAdLoadCompleted()
            }
        }
    }
}
