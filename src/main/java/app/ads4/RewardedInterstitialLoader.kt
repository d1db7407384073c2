/*
 * Runs the load of one rewarded interstitial ad request across several SSPs (supply-side
 * platforms). A load enters through loadAd, passes a frequency cap check, and then either retries
 * or calls loadAds. loadAds picks the eligible SSPs and starts a bidding round, a batch of the
 * waterfall, the in-app bid winner or requestAd. Each SSP load builds a listener that shares an
 * AtomicBoolean with a delayed fallback task; whichever of fallbackToNextSsp or
 * requestAdIfNotReturned flips it first is the one that continues. The request id, the requestCode
 * retry counter and the onAdLoadCompleted callback are threaded through every step, and a caught
 * exception ends a step by reporting it and, when notifyOnError is set, calling onAdLoadCompleted.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import ads.cache.AdCacheManager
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
import app.ads4.AdUtils as SspListProvider
import ads.cache.canMeetFloorPrice
import ads.cache.getAddOnAdUnits
import ads.cache.getFloorPriceAdUnit
import ads.cache.getInHouseInfo
import ads.cache.isRefreshDue
import util.ThrowableUtils
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import ads.cache.list

/**
 * The static functions hold the entry points and the SSP-level steps. The instance methods
 * loadAds, loadFromSsp and fallbackToNextSsp are reached through
 * CrackleRewardedInterstitialAd.loader.
 */
class RewardedInterstitialLoader {
    companion object {
        /** loadAd under the argument names of the ad's bid-triggered load. */
        fun loadAd(
            context: Context, adUnit: AdUnitInfo, adUnitId: String, testMode: Boolean, bidPrice: Double,
            isBidProvider: Boolean, action: () -> Unit
        ) = loadAd(context, adUnit, adUnitId, testMode, bidPrice, isBidProvider, action, 0)

        // Entry point of a rewarded interstitial load; the frequency cap check decides between retrying and loading.
        @JvmStatic
        fun loadAd(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String = System.currentTimeMillis().toString(),
            autoReload: Boolean = false,
            price: Double = 0.0,
            notifyOnError: Boolean = false,
            onAdLoadCompleted: () -> Unit = {},
            requestCode: Int = 0
        ) {
            // Any throwable, including one from the frequency cap check, is reported under code
            // "1". When notifyOnError is set the completion callback still runs, so a waiting
            // caller is not left hanging.
            try {
                // Both lambdas below capture these locals.
                val localAdUnitInfo = adUnitInfo
                val localNotifyOnError = notifyOnError
                // FrequencyCap receives two continuations and decides which one runs. The first
                // retries through retryLoad with requestCode raised by one. The second goes on to
                // showAd with the original request id and callback.
                FrequencyCap.checkFrequencyCap(
                    localAdUnitInfo, 
                    localNotifyOnError, 
                    CrackleRewardedInterstitialAd.initialized, 
                    onAdLoadCompleted, 
                    { retryLoad(context, localAdUnitInfo, autoReload, price, requestCode) },
                    { showAd(context, localAdUnitInfo, adRequestId, autoReload, price, localNotifyOnError, onAdLoadCompleted, requestCode) }
                )
                // Runs after checkFrequencyCap returns, whichever branch it took. Each retry
                // re-enters loadAd, so each retry is counted as a separate request for the ad
                // unit.
                AdStatsTracker.recordRequest(adUnitInfo.adUnitId)
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "1")
                if (notifyOnError) onAdLoadCompleted()
            }
        }
        
        /**
         * A retry gets a fresh time-based request id and leaves notifyOnError and
         * onAdLoadCompleted at their defaults (false and a no-op), so a retry never calls back the
         * original caller. requestCode grows by one on each pass, for example 2 becomes 3.
         * requestAd schedules a retry only while requestCode stays below maxRetries.
         */
        @JvmStatic
        fun retryLoad(
            context: Context, 
            adUnitInfo: AdUnitInfo, 
            autoReload: Boolean, 
            price: Double, 
            requestCode: Int
        ) {
            loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), autoReload, price, requestCode = requestCode + 1)
        }
        
        /**
         * Starts the waterfall at position 0, because loadAds reads maxAttempts as the start
         * index. It also passes an empty InAppBid, isFinal false and attempt 0, so one delayed
         * re-check for empty eligibility is still available.
         */
        private fun showAd(
            context: Context,
            adUnitInfo: AdUnitInfo, 
            adRequestId: String,
            autoReload: Boolean,
            price: Double,
            localNotifyOnError: Boolean,
            onAdLoadCompleted: () -> Unit,
            requestCode: Int
        ) {
            CrackleRewardedInterstitialAd.loader.loadAds(
                context, adUnitInfo, adRequestId, autoReload, price, localNotifyOnError,
                onAdLoadCompleted, 0, 0, InAppBid(), false, AdsErrors.internalError, requestCode
            )
        }

        // Calls the SSP's rewarded interstitial load with the listener, floor price, add-on ad units and timeouts.
        @JvmStatic
        fun loadWithSsp(
            adUnitInfo: AdUnitInfo,
            config: SSP,
            context: Context,
            adRequestId: String,
            price: Double,
            notifyOnError: Boolean,
            onAdLoadCompleted: () -> Unit,
            attempt: Int,
            maxAttempts: Int,
            totalRedirects: Int,
            isFinal: Boolean,
            sspName: String,
            requestCode: Int,
            inHouseBid: InHouseBidItem?,
            autoReload: Boolean,
            adUnitId: String,
            floorPrice: Double,
            inAppBid: InAppBid,
            sspList: List<String>,
            onAdLoadSuccess: Boolean
        ) {
            // Failures here are reported under "3F".
            try {
                // The per-SSP timeout sits at the same index as the SSP in the allowed list.
                val sspIndex = adUnitInfo.allowedSsps.list.indexOf(config.getName())
                // An SSP that is missing from the allowed list, or that has no matching timeout
                // entry, gets 0. For example, with allowed SSPs [A, B, C] and timeouts [3000,
                // 5000], C gets 0.
                val sspTimeout = sspIndex.takeIf { it >= 0 && it < adUnitInfo.sspTimeouts.list.size }
                    ?.let { adUnitInfo.sspTimeouts.list[it].toLong() } ?: 0L
                val ttl = adUnitInfo.delayMs
                val timeoutMs = adUnitInfo.timeoutMs
                // The SSP name is passed in the adUnitId slot, and onAdLoadSuccess is true. So
                // when notifyOnError is set and there is no in-house bid, the listener also
                // schedules the delayed fallback.
                val adLoadListener = createRewardedAd(
                    config.getName(), context, adUnitInfo, adRequestId, null, price, notifyOnError, onAdLoadCompleted,
                    attempt, maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, System.currentTimeMillis(),
                    inHouseBid, true, null, autoReload
                )

                val cacheUtils = SspCacheAction(context, adUnitInfo, config, inHouseBid)
                val bidPriceCallback = BidPriceReporter(adUnitInfo, config)
                // With an in-house bid, this is the list of its non-null fields d, e, f, l, m and
                // n. Without one, it is the in-app bid's fallbackTag.
                val hbWinningAdUnitId = inHouseBid?.let {
                    listOfNotNull(
                        it.d,
                        it.e,
                        it.f,
                        it.l,
                        it.m,
                        it.n
                    )
                } ?: inAppBid.fallbackTag
                
                // Add-on ad units are requested only from SSPs that support them for the RI
                // format. When a refresh is due, the floor is rescaled as floor × (1 − ratio) / (1
                // − maxRatio). The ratio comes from the rule named after this SSP, or from
                // defaultRatio if there is no such rule. For example, floor 2.0, ratio 0.2 and
                // maxRatio 0.5 give 2.0 × 0.8 / 0.5 = 3.2.
                val addOnAdUnits = if (config.isAddOnAdUnitIdSupported(AdFormat.RI)) adUnitInfo.getAddOnAdUnits(
                    context, 
                    config, 
                    if (adUnitInfo.isRefreshDue()) {
                        floorPrice * (1 - (adUnitInfo.rules.list.find { it.name == config.getName() }?.ratio ?: adUnitInfo.defaultRatio)) / (1 - adUnitInfo.maxRatio)
                    } else floorPrice
                ) else mapOf()
                val adRequestParams = AdCacheManager.buildAdRequestParams(
                    context, config, adUnitId, adUnitInfo.adUnitId, price, sspName, notifyOnError, sspList
                )
                // Bidding SSPs get three quarters of their timeout and the others get all of it,
                // so 4000 ms becomes 3000 ms for a bidder.
                config.loadRewardedInterstitialAd(
                    context, adUnitId, adLoadListener, cacheUtils, bidPriceCallback, floorPrice, hbWinningAdUnitId, addOnAdUnits,
                    ttl, timeoutMs, adRequestParams, adUnitInfo.loadSettings,
                    if (config.isBidSupported) (sspTimeout * 0.75).toLong() else sspTimeout, adUnitInfo.adUnitId, false, autoReload
                )
                // When this is called from loadFromSsp, the flag is !isBidSupported, so only
                // non-bidding SSPs record a load against the per-SSP frequency cap here.
                if (onAdLoadSuccess) SspFreqCap.recordLoad(adUnitInfo, config.getName())
                // Recorded after the SSP load call returns, not when its result arrives.
                AdStatsTracker.recordSspRequest(adUnitInfo.adUnitId, config.getName(), notifyOnError)
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "3F")
                if (notifyOnError) onAdLoadCompleted()
            }
        }

        // Counts the finished parallel SSP requests and falls through once all of the batch have reported.
        @JvmStatic
        fun checkSspSequence(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            autoReload: Boolean,
            price: Double,
            notifyOnError: Boolean,
            onAdLoadCompleted: () -> Unit,
            attempt: Int,
            maxAttempts: Int,
            totalRedirects: Int,
            inAppBid: InAppBid,
            isFinal: Boolean,
            sspName: String,
            requestCode: Int,
            inHouseBid: InHouseBidItem?
        ) {
            try {
                // In single mode (batchSize 1) the whole waterfall counts as one batch. Otherwise
                // the batch is capped by the number of redirects. For example, 5 redirects with
                // batchSize 3 expect 3 results, and 2 redirects with batchSize 3 expect 2.
                val expectedBatchSize = if (adUnitInfo.batchSize == 1) totalRedirects else min(totalRedirects, adUnitInfo.batchSize)
                // The counter is keyed by the request id. Only the call that the counter reports
                // as completing the batch falls through to requestAd, so a batch does not trigger
                // requestAd once per SSP.
                if (FullScreenParallelCounter.completesBatch(adRequestId, expectedBatchSize)) {
                    requestAd(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted, attempt, 
                        maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, inHouseBid)
                }
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "6")
                if (notifyOnError) onAdLoadCompleted()
            }
        }

        // Tries the in-house bid, otherwise schedules a retry with backoff and reports completion.
        @JvmStatic
        fun requestAd(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            autoReload: Boolean,
            price: Double,
            notifyOnError: Boolean,
            onAdLoadCompleted: () -> Unit,
            attempt: Int,
            maxAttempts: Int,
            totalRedirects: Int,
            inAppBid: InAppBid,
            isFinal: Boolean,
            sspName: String,
            requestCode: Int,
            inHouseBid: InHouseBidItem?
        ) {
            try {
                // The in-house path is tried only when no in-house bid has been used yet. A failed
                // in-house load comes back here carrying its bid, which skips this block and
                // prevents a loop.
                if (inHouseBid == null) {
                    // The in-house floor is the higher of the request price and the unit floor.
                    // For example, price 1.5 and floor 2.0 give 2.0.
                    val inHouseBid = adUnitInfo.getInHouseInfo(max(price, adUnitInfo.floorPrice))
                    if (inHouseBid != null) {
                        // The SSP stored under key "13" serves in-house bids. loadAds excludes
                        // that key from the normal eligible set.
                        val tempSsp = AdCacheManager.sspsByKey["13"]
                        if (tempSsp != null) {
                            CrackleRewardedInterstitialAd.loader.loadFromSsp(
                                tempSsp, context, adUnitInfo, adRequestId, autoReload, price, notifyOnError,
                                onAdLoadCompleted, attempt, maxAttempts, totalRedirects,
                                max(price, adUnitInfo.floorPrice), inAppBid, isFinal, sspName, requestCode, inHouseBid
                            )
                            // Returning here skips both the retry scheduling and the completion
                            // callback below, leaving the in-house load to continue the request.
                            return
                        }
                    }
                }
                // A retry is scheduled only when the unit should be cached, no ad has been
                // returned for this request id, and requestCode is below maxRetries. The backoff
                // uses requestCode + 1, the same value that retryLoad will pass on.
                if (AdCacheManager.shouldCacheAd(adUnitInfo, true) && !AdReturnedTracker.isAdReturned(adRequestId) && requestCode < adUnitInfo.maxRetries) {
                    TaskExecutor.runBackgroundTaskWithDelay({
                        retryLoad(context, adUnitInfo, autoReload, price, requestCode)
                    }, AdManager.calculateBackoff(requestCode + 1))
                }
                // The caller is notified whether or not a retry was scheduled, because the retry
                // itself never notifies.
                if (notifyOnError) {
                    onAdLoadCompleted()
                }
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "7")
                if (notifyOnError) onAdLoadCompleted()
            }
        }

        /**
         * Static bridge to fallbackToNextSsp. The first name is the SSP that failed, and sspName2
         * is the joined waterfall name string.
         */
        @JvmStatic
        fun onSspLoadFailed(
            isAdStatusReturned: AtomicBoolean,
            sspName: String,
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            autoReload: Boolean,
            price: Double,
            notifyOnError: Boolean,
            onAdLoadCompleted: () -> Unit,
            attempt: Int,
            maxAttempts: Int,
            totalRedirects: Int,
            inAppBid: InAppBid,
            isFinal: Boolean,
            sspName2: String,
            requestCode: Int,
            inHouseBid: InHouseBidItem?
        ) {
            CrackleRewardedInterstitialAd.loader.fallbackToNextSsp(
                isAdStatusReturned, sspName, context, adUnitInfo, adRequestId, autoReload, 
                price, notifyOnError, onAdLoadCompleted, attempt, maxAttempts, totalRedirects, inAppBid, isFinal, sspName2, requestCode, inHouseBid
            )
        }

        // Builds the load listener and, when a delay is configured, schedules the fallback in case no result comes back in time.
        @JvmStatic
        fun createRewardedAd(
            adUnitId: String,
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            adListener: CrackleAdListener?,
            price: Double,
            notifyOnError: Boolean,
            onAdLoadCompleted: () -> Unit,
            attempt: Int,
            maxAttempts: Int,
            totalRedirects: Int,
            inAppBid: InAppBid,
            isFinal: Boolean,
            sspName: String,
            requestCode: Int,
            startTime: Long,
            inHouseBid: InHouseBidItem?,
            onAdLoadSuccess: Boolean,
            newAdListener: CrackleNewAdListener?,
            autoReload: Boolean
        ): RewardedInterstitialListener {
            // This flag is shared by the listener and the delayed task below. fallbackToNextSsp
            // and requestAdIfNotReturned each continue only if they are the ones that flip it from
            // false, so at most one of them moves the request on.
            val isAdStatusReturned = AtomicBoolean(false)
            
            // The delayed fallback exists only when a caller is waiting for completion.
            if (notifyOnError) {
                try {
                    // No timer is set for in-house loads, for loads made with onAdLoadSuccess
                    // false, or when delayMs is 0.
                    if (adUnitInfo.delayMs != 0L && inHouseBid == null && onAdLoadSuccess) {
                        // In single mode, each SSP's timer moves to the next waterfall position.
                        // In batch mode, only the listener built with attempt 0 sets a timer, and
                        // that timer goes to requestAd for the request as a whole.
                        if (adUnitInfo.batchSize == 1) {
                            TaskExecutor.runBackgroundTaskWithDelay({
                                onSspLoadFailed(isAdStatusReturned, adUnitId, context, adUnitInfo, adRequestId, autoReload,
                                    price, notifyOnError, onAdLoadCompleted, attempt, maxAttempts, totalRedirects, inAppBid,
                                    isFinal, sspName, requestCode, inHouseBid
                                )
                            }, adUnitInfo.delayMs)
                        } else if (attempt == 0) {
                            TaskExecutor.runBackgroundTaskWithDelay({
                                requestAdIfNotReturned(
                                    adRequestId, isAdStatusReturned, context, adUnitInfo, autoReload, price, notifyOnError, 
                                    onAdLoadCompleted, attempt, maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, inHouseBid
                                )
                            }, adUnitInfo.delayMs)
                        }
                    }
                } catch (e: Throwable) {
                    // Reported under "4". The callback runs without a further check because this
                    // block is only entered when notifyOnError is true.
                    ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "4")
                    onAdLoadCompleted()
                }
            }
            
            // The listener is returned even if scheduling the timer failed.
            return RewardedInterstitialListener(
                adUnitId, adUnitInfo, adRequestId, inAppBid, notifyOnError, onAdLoadCompleted, isAdStatusReturned,
                startTime, context, autoReload, price, attempt, maxAttempts, totalRedirects, isFinal, sspName, requestCode, inHouseBid,
                adListener, newAdListener
            )
        }
        
        @JvmStatic
        fun requestAdIfNotReturned(
            adRequestId: String,
            isAdStatusReturned: AtomicBoolean,
            context: Context,
            adUnitInfo: AdUnitInfo,
            autoReload: Boolean,
            price: Double,
            notifyOnError: Boolean,
            onAdLoadCompleted: () -> Unit,
            attempt: Int,
            maxAttempts: Int,
            totalRedirects: Int,
            inAppBid: InAppBid,
            isFinal: Boolean,
            sspName: String,
            requestCode: Int,
            inHouseBid: InHouseBidItem?
        ) {
            // Once an ad has been returned for the request id, the flag is left untouched.
            // Otherwise the getAndSet makes this call and any competing fallback mutually
            // exclusive.
            if (AdReturnedTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)) return
            requestAd(
                context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted, attempt, 
                maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, inHouseBid
            )
        }
    }

    // Filters the eligible SSPs, then starts either the bidding round or the next batch of the waterfall.
    fun loadAds(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        autoReload: Boolean,
        price: Double,
        notifyOnError: Boolean,
        onAdLoadCompleted: () -> Unit,
        attempt: Int,
        maxAttempts: Int,
        inAppBid: InAppBid,
        isFinal: Boolean,
        error: AdsError,
        requestCode: Int
    ) {
        try {
            // In normal mode the filters keep the allowed SSPs except key "13". In test-ad or
            // autoReload mode they keep only SSPs that support test ads; an isTestAdEnabled of
            // null counts as not enabled. The filters then drop SSPs that can support neither a
            // rewarded interstitial nor bidding, those that cannot meet the highest of price, bid
            // price and unit floor (price 1.0, bid 2.5 and floor 2.0 test against 2.5), and those
            // under a per-SSP frequency cap. An empty result becomes null.
            val interstitialSsps = AdCacheManager.sspsByKey
                .filter {
                    if (CrackleSettings.isTestAdEnabled != true && !autoReload) {
                        adUnitInfo.allowedSsps.list.contains(it.key) && it.key != "13"
                    } else {
                        it.value.isCrackleTestAdSupported
                    }
                }
                .filter { it.value.isRewardedInterstitialSupported || it.value.isBidSupported }
                .filter { adUnitInfo.canMeetFloorPrice(context, it.value, max(price, max(inAppBid.bidPrice, adUnitInfo.floorPrice))) }
                .filter { !SspFreqCap.isFreqCapped(adUnitInfo, it.key) }
                .takeIf { it.isNotEmpty() }

            if (interstitialSsps != null) {
                // In single mode, a non-final pass first holds a bidding round over the bidding
                // SSPs. The two callback objects then take over, so this method returns.
                if (adUnitInfo.batchSize == 1 && !isFinal) {
                    val bidSsps = interstitialSsps.filter { it.value.isBidSupported }.map { it.value }
                    if (bidSsps.isNotEmpty()) {
                        val sortEdsp = AuctionPricing.sortSspSelection(bidSsps, adUnitInfo, "", inAppBid, price)

                        BidManager.requestBids(context, sortEdsp, listOf(AdFormat.RI), adUnitInfo, notifyOnError,
                            RewardedInterstitialBidsLoaded(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError,
                                onAdLoadCompleted, attempt, maxAttempts, inAppBid, requestCode),
                            RewardedInterstitialBidsFailed(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError,
                                onAdLoadCompleted, attempt, maxAttempts, error, requestCode)
                        )
                        return
                    }
                    
                }
                // In single mode the waterfall holds only non-bidding SSPs, because the bidders
                // were handled by the bidding round. In batch mode it holds every eligible SSP.
                val sspSelection = (if (adUnitInfo.batchSize == 1) {
                    interstitialSsps.filter { !it.value.isBidSupported }.map { it.value }
                } else {
                    interstitialSsps.map { it.value }
                }).let { AuctionPricing.sortSspSelection(it, adUnitInfo, adRequestId, inAppBid, price) }
                
                // In single mode the names are joined with no separator: the bid winner, then the
                // waterfall, then the other bidders. For example, bid winner "B", waterfall [X, Y]
                // and other bidder C give "BXYC". In batch mode the waterfall names are joined
                // after sorting with SspFloorPriceComparator.
                val sspName = if (adUnitInfo.batchSize == 1) {
                    interstitialSsps.filter { it.value.isBidSupported && it.value.getName() != inAppBid.bidSspName }.map { it.value }.let { ssps ->
                        "${inAppBid.bidSspName}${sspSelection.joinToString("") { slot -> slot.ssp.name }}${ssps.joinToString("") { it.getName() }}"
                    }
                } else {
                     sspSelection.sortedWith(SspFloorPriceComparator()).joinToString("") { it -> it.ssp.name }
                }
                
                // The bid winner adds one redirect. For example, 3 waterfall slots plus a winner
                // give 4.
                val totalRedirects = sspSelection.size + if (inAppBid.bidSspName.isNotEmpty()) 1 else 0
                
                // maxAttempts is used here as the start index. The loop launches up to batchSize
                // slots from it, and getOrNull drops indices past the end. For example, size 5,
                // start 3 and batchSize 3 launch slots 3 and 4. Each slot carries its own index as
                // attempt and the waterfall size as maxAttempts.
                if (maxAttempts < sspSelection.size) {
                    for (i in maxAttempts until maxAttempts + adUnitInfo.batchSize) {
                        sspSelection.getOrNull(i)?.let { config ->
                            CrackleRewardedInterstitialAd.loader.loadFromSsp(
                                config.ssp, context, adUnitInfo, adRequestId, autoReload, price, notifyOnError,
                                onAdLoadCompleted, i, sspSelection.size, totalRedirects, config.floorPrice, inAppBid, isFinal, sspName, requestCode, null
                            )
                        }
                    }
                    return
                }
                // Once the waterfall is used up, a valid in-app bid is loaded at its bid price,
                // but only if its SSP passed the filters above.
                if (AdUtils.isBidValid(inAppBid)) {
                    interstitialSsps.entries.firstOrNull { it.key == inAppBid.bidSspName }?.value?.let { selectedConfig ->
                        CrackleRewardedInterstitialAd.loader.loadFromSsp(
                            selectedConfig, context, adUnitInfo, adRequestId, autoReload, price, notifyOnError,
                            onAdLoadCompleted, maxAttempts, sspSelection.size, totalRedirects, inAppBid.bidPrice, inAppBid, isFinal, sspName, requestCode, null
                        )
                        // This returns only when the winner was found. If it was not, control
                        // falls through to requestAd.
                        return
                    }
                }
                // Hands over to the in-house or retry step, with the exhausted start index as
                // attempt and the waterfall size as maxAttempts.
                requestAd(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted,
                    maxAttempts, sspSelection.size, totalRedirects, inAppBid, isFinal, "", requestCode, null
                )
                return
            } else {
                // No SSP is eligible yet: try once more after a short delay.
                if (attempt < 1) {
                    // A 200 ms re-check runs once, marked with attempt 1. A second empty pass goes
                    // directly to requestAd with zero counts.
                    TaskExecutor.runBackgroundTaskWithDelay({
                        loadAds(
                            context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted,
                            attempt + 1, maxAttempts, inAppBid, isFinal, error, requestCode
                        )
                    }, 200L)
                    return
                }
                requestAd(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted, maxAttempts, 0, 0, inAppBid, isFinal, "", requestCode, null)
            }
        } catch (e: Throwable) {
            // Reported under "2".
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "2")
            if (notifyOnError) onAdLoadCompleted()
        }
    }

    // Loads from one SSP, through a bid request for bidding SSPs outside the single batch mode.
    fun loadFromSsp(
        config: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        autoReload: Boolean,
        price: Double,
        notifyOnError: Boolean,
        onAdLoadCompleted: () -> Unit,
        attempt: Int,
        maxAttempts: Int,
        totalRedirects: Int,
        floorPrice: Double,
        inAppBid: InAppBid,
        isFinal: Boolean,
        sspName: String,
        requestCode: Int,
        inHouseBid: InHouseBidItem?
    ) {
        try {
            // In single mode the bid winner uses the ad unit from its bid. Every other case looks
            // up an ad unit that matches floorPrice.
            val adUnitId = if (inAppBid.bidSspName != config.getName() || adUnitInfo.batchSize != 1) adUnitInfo.getFloorPriceAdUnit(
                context, 
                config, 
                config.getName(), 
                floorPrice
            ) else inAppBid.adUnitId
            
            // The first part of the pair gates this SSP. The second part is forwarded to
            // loadWithSsp as its SSP list.
            val sspList = SspListProvider.getSspList(context, AdFormat.RI)
            
            // The SSP is skipped if the format list does not include it, or if there is neither an
            // ad unit id nor an in-house bid.
            if (!sspList.first.contains(config.getName()) || (adUnitId.isEmpty() && inHouseBid == null)) {
                 // The skipped SSP still counts. In single mode it also moves on through a fresh
                 // flag, so no other listener's flag can block it. Both modes then report the slot
                 // to the batch counter.
                 if (adUnitInfo.batchSize == 1) {
                     fallbackToNextSsp(AtomicBoolean(false), config.getName(), context, adUnitInfo, adRequestId, autoReload, 
                         price, notifyOnError, onAdLoadCompleted, attempt, maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, inHouseBid
                     )
                 }
                 checkSspSequence(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted, attempt, maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, inHouseBid)
                return
            }
            
            // A bidding SSP in batch mode first runs a bid round for this SSP alone at floorPrice.
            // The listener is built only for its side effect of scheduling the delayed fallback,
            // and its return value is discarded.
            if (config.isBidSupported && adUnitInfo.batchSize != 1) {
                createRewardedAd(
                    config.getName(), context, adUnitInfo, adRequestId, null, price, notifyOnError, onAdLoadCompleted,
                    attempt, maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, System.currentTimeMillis(),
                    inHouseBid, true, null, autoReload
                )
                BidManager.requestBids(
                    context, listOf(SspFloorPrice(config, floorPrice)), listOf(AdFormat.RI), 
                    adUnitInfo, notifyOnError, 
                    RewardedInterstitialRetry(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted,
                        attempt, maxAttempts, totalRedirects, inAppBid, isFinal, sspName, requestCode, inHouseBid),
                    SspLoadAction(sspList, adUnitInfo, config, context, adRequestId, price, notifyOnError,
                        onAdLoadCompleted, attempt, maxAttempts, totalRedirects, isFinal, sspName, requestCode, inHouseBid, autoReload)
                )
            } else {
                // The in-house bid's own SSP ad unit takes precedence over the looked-up one.
                val finalAdUnitId = inHouseBid?.sspAdUnitId ?: adUnitId
                // onAdLoadSuccess is true only for non-bidding SSPs, which decides whether
                // loadWithSsp records a per-SSP frequency cap load.
                loadWithSsp(
                    adUnitInfo, config, context, adRequestId, price, notifyOnError, onAdLoadCompleted,
                    attempt, maxAttempts, totalRedirects, isFinal, sspName, requestCode, inHouseBid, autoReload, finalAdUnitId, floorPrice, inAppBid, sspList.second, !config.isBidSupported
                )
            }
        } catch (e: Throwable) {
            // Reported under "3".
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "3")
            if (notifyOnError) {
                onAdLoadCompleted()
            }
        }
    }

    // Moves on after a failed SSP: to the in-app bid winner or to the next waterfall position.
    fun fallbackToNextSsp(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        autoReload: Boolean,
        price: Double,
        notifyOnError: Boolean,
        onAdLoadCompleted: () -> Unit,
        attempt: Int,
        maxAttempts: Int,
        totalRedirects: Int,
        inAppBid: InAppBid,
        isFinal: Boolean,
        sspName2: String,
        requestCode: Int,
        inHouseBid: InHouseBidItem?
    ) {
        try {
            // Ends the chain if an ad was already returned for the request or if another path has
            // already claimed this flag.
            if (AdReturnedTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)) return
            
            when {
                // When a caller is waiting and a valid bid from a different SSP exists, that bid
                // winner is loaded straight away and is forced to notify.
                notifyOnError && AdUtils.isBidValid(inAppBid) && inAppBid.bidSspName != sspName -> {
                    AdCacheManager.sspsByKey[inAppBid.bidSspName]?.let { tempSsp ->
                        CrackleRewardedInterstitialAd.loader.loadFromSsp(tempSsp, context, adUnitInfo, adRequestId, autoReload, price, true, onAdLoadCompleted, 
                            attempt, maxAttempts, totalRedirects, inAppBid.bidPrice, inAppBid, isFinal, sspName2, requestCode, inHouseBid)
                    }
                }
                // Otherwise, while waterfall positions remain, loadAds restarts with attempt reset
                // to 0 and the next start index, using the bid as resolved against the failed SSP.
                // For example, attempt 1 with maxAttempts 4 resumes at index 2, while attempt 3
                // falls to the next branch.
                attempt < maxAttempts-1 -> {
                    loadAds(context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted, 0, 
                        attempt + 1, AdUtils.resolveBid(inAppBid, sspName), 
                        isFinal, AdsErrors.internalError, requestCode)
                }
                // After the last position, the bid winner is tried if it differs from the failed
                // SSP. If no branch matches, nothing further is started here.
                AdUtils.isBidValid(inAppBid) && inAppBid.bidSspName != sspName -> {
                    AdCacheManager.sspsByKey[inAppBid.bidSspName]?.let { tempSsp ->
                        CrackleRewardedInterstitialAd.loader.loadFromSsp(tempSsp, context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted, 
                            attempt, maxAttempts, totalRedirects, inAppBid.bidPrice, inAppBid, isFinal, sspName2, requestCode, inHouseBid)
                    }
                }
            }
        } catch (e: Throwable) {
            // Reported under "5".
            ErrorReporter.reportErrorLog(ThrowableUtils.stackTraceString(e), "CrackleRewardedInterstitialAd_static_Function", "5")
            if (notifyOnError) onAdLoadCompleted()
        }
    }
}
