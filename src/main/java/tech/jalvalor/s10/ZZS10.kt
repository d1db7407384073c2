/*
 * Adapts one RTB ad SDK to the SSP interface, loading and showing banner, unified, app-open,
 * interstitial, rewarded and rewarded interstitial ads. Each load call creates an SDK ad object,
 * attaches a private load listener, and hands any loaded ad to AdManager's queue. A per-call
 * AtomicBoolean and AtomicInteger make the publisher's listener hear at most one load outcome
 * across the optional timeout task, the main request and any interstitial add-on requests. The
 * show methods later receive the queued object, swap in a ShowListener subclass that forwards
 * display, click, impression and reward events, and call show. Banner views can be wrapped in a
 * container that blocks touches around impressions, and destroyBannerAd tears them down.
 */
package tech.jalvalor.s10

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger


import kotlin.jvm.internal.Ref

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.CrackleInAppListener
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP
import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import android.os.SystemClock
import android.view.MotionEvent
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener


/**
 * The adapter keeps no fields of its own. All per-load state lives in local atomics and Ref
 * holders that the listeners capture, so concurrent loads on the shared instance never share
 * counters or flags.
 */
class ZZS10 : SSP {

    override fun getName(): String {
        // Also feeds the ssp part of every exception report built in this class, so reports carry
        // ssp=s10.
        return "10"
    }

    override fun getAdapterVersion(): String {
        // The exception reports spell this value out as a literal av rather than calling this
        // method, so changing it here leaves them unchanged.
        return "1.2.7.0"
    }

    override fun getSdkVersion(): String {
        // Interpolated as sv into every exception report built in this class, e.g.
        // ssp=s10&core=1.2.7&sv=2.2.29&av=1.2.7.0.
        return "2.2.29"
    }

    override fun isInitRequired(): Boolean {
        // The caller is told that init, which sets the publisher id, RTB key and COPPA flag on
        // CrackleRtbSdk, has to run for this adapter.
        return true
    }

    override fun isBidSupported(): Boolean {
        // False, and getBid below has an empty body, so this adapter takes part in auctions only
        // through load calls that carry a floor price.
        return false
    }

    override fun isCompatibleWithPublisher(): Boolean {
        return true
    }

    override fun isCachingSupported(): Boolean {
        // No loaded object is reused across calls: each load builds a new SDK ad, and AdManager's
        // queue is the only holder of it afterwards.
        return false
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return false
    }

    override fun canSetFloorPriceProgrammatically(): Boolean {
        // True because every load hands its bidPrice, or an add-on's own floor from
        // fallbackBidPrices, straight to the SDK as the request floor.
        return true
    }

    override fun canPassKeyValueInReporting(): Int {
        return 0
    }

    override fun isAdAttributionEnabled(): Boolean {
        // This is separate from the small dpName label, which BannerLoadListener adds to banners
        // whenever the name is one or two characters long.
        return false
    }

    override fun isAppOpenSupported(): Boolean {
        // App-open loads reuse CrackleRtbInterstitialAd objects, and showAppOpenAd expects that
        // type back.
        return true
    }

    override fun isBannerAdSupported(adFormat: AdFormat): Boolean {
        // Formats that are classes are matched with is, and singleton objects with ==. Each
        // accepted format has its own branch in toCrackleRtbAdSize. A format accepted here without
        // a branch there falls to the default BANNER and 300x50 sizes.
        return adFormat is AdFormat.B || adFormat is AdFormat.U
                || adFormat is AdFormat.LB || adFormat is AdFormat.LU
                || adFormat == AdFormat.RB || adFormat == AdFormat.RU
                || adFormat is AdFormat.AB || adFormat is AdFormat.AU
                || adFormat == AdFormat.LeB || adFormat == AdFormat.LeU
    }

    override fun isInterstitialSupported(): Boolean {
        return true
    }

    override fun isNativeAdSupported(): Boolean {
        // False, in line with the empty loadNativeAd and destroyNativeAd and the empty
        // FrameLayouts that the native show methods return.
        return false
    }

    override fun isRewardedInterstitialSupported(): Boolean {
        // Rewarded interstitials load a CrackleRtbRewardedAd and can also load interstitial
        // add-ons; see loadRewardedInterstitialAd.
        return true
    }

    override fun isRewardedSupported(): Boolean {
        return true
    }

    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean {
        // Only R and RI accept add-on units. These are the two formats whose load methods walk
        // fallbackBidPrices to start extra interstitial requests.
        return listOf(AdFormat.R, AdFormat.RI).contains(adFormat)
    }

    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        payload: Any,
        fallbackBidPrices: Map<AdFormat, Pair<String, Double>>,
        timeout: Long,
        refreshRate: Long,
        extraParams: Bundle,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        isAdLoadCalledFromBackground: Boolean,
        metaFile: String,
        creativeId: String,
        isSoundButtonEnabled: Boolean,
        shouldDelayRefreshRate: Boolean
    ) {
        // Background loads are narrowed to the plain banner format B, so the SDK is asked only for
        // BANNER and 300x50 whatever was requested. Foreground loads keep the caller's list, and
        // its first entry also decides the format the ad is queued under.
        loadBannerAd(
            context,
            adUnitId,
            if (isAdLoadCalledFromBackground) listOf(AdFormat.B()) else adFormat,
            crackleNewAdViewAdListener,
            eventListener,
            canPlayWithoutMutingApp,
            bidPrice,
            timeout,
            refreshRate,
            adIndex,
            externalLoadTimeoutForLogs,
            metaFile,
            creativeId,
            isSoundButtonEnabled
        )
    }

    /**
     * Shared by loadBannerAd and loadUnifiedAd. The timer and the listener share two atomics: the
     * flag goes to whichever of success or timeout comes first, and the counter, starting at 1 for
     * the single banner request, reaches 0 on failure. Example: the SDK fails at 2 s with a 5 s
     * timeout. The counter drops to 0 and onAdFailedToLoad runs; at 5 s the timer wins the flag,
     * sees 0 and stays silent.
     */
    private fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        timeout: Long,
        refreshRate: Long,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        metaFile: String,
        creativeId: String,
        isSoundButtonEnabled: Boolean
    ) {
        // Set to true by the first of a load success or the timeout firing. Failures only read it
        // and never set it, so a later success can still claim it.
        val hasAdLoadedOrTimedOut = AtomicBoolean(false)
        // Counts the one pending banner request. BannerLoadListener.onAdLoadFailed and the catch
        // block below decrement it.
        val adFailedCounter = AtomicInteger(1)
        // Only a timeout above zero schedules the task here, as in the other load paths.
        if (externalLoadTimeoutForLogs > 0L) {
            // Fails the load if no ad has been delivered before the timeout
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    // compareAndSet lets only one of the timeout and a success claim the outcome,
                    // so onAdLoaded and this timeout failure never both reach the publisher.
                    if (hasAdLoadedOrTimedOut.compareAndSet(false, true)) {
                        // Zero means a failed load has already reported the failure, so it is not
                        // reported a second time.
                        if (adFailedCounter.get() > 0) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                },
                externalLoadTimeoutForLogs
            )
        }
        // The banner view is an Android view, so it is built on the main thread. The timer above
        // is already counting while this work waits in the queue.
        TaskExecutor.runOnMainThread {
            try {
                // Ref holders let BannerLoadListener rewrite the id after a load and let the
                // impression time it stores be read by the touch-guard container it creates.
                val creativeIdRef = Ref.ObjectRef<String>()
                creativeIdRef.element = creativeId
                // Starts at 0, which the touch guard reads as no impression yet, so touches stay
                // blocked until the first impression.
                val impressionTime = Ref.LongRef()
                val ad = CrackleRtbBannerView(context, isSoundButtonEnabled)
                // Matches against defaultBannerAdUnits exactly, and every listed name, sized and
                // unified ones included, maps to DefaultBanner plus the package. For example,
                // DefaultLargeUnified in package com.example.app becomes
                // DefaultBanner_com.example.app. Any other id is passed through unchanged.
                ad.setAdUnit(
                    if (defaultBannerAdUnits.contains(adUnitId)) {
                        "${DEFAULT_BANNER}_${context.packageName}"
                    } else {
                        adUnitId
                    }
                )
                // The sizes of every requested format are joined in order and duplicates are not
                // removed. For example, [B, RB] gives BANNER, 300x50, RECTANGLE, 300x100, 300x50.
                ad.setAdSizes(adFormat.map { it.toCrackleRtbAdSize() }.flatten())
                ad.setFloorPrice(bidPrice)
                // refreshRate becomes the listener's touch-guard length, and the format list
                // becomes its adType. Only adType's first entry is read, when the ad is queued, so
                // a loaded banner needs a non-empty list.
                ad.setListener(
                    BannerLoadListener(
                        creativeIdRef,
                        crackleNewAdViewAdListener,
                        eventListener,
                        refreshRate,
                        impressionTime,
                        ad,
                        adFailedCounter,
                        hasAdLoadedOrTimedOut,
                        this,
                        context,
                        adFormat,
                        adIndex,
                        metaFile,
                        canPlayWithoutMutingApp
                    )
                )
                // Loading and display are requested in one call. The view reaches AdManager only
                // through onAdLoadSucceeded, never from here.
                ad.loadAndShowAd(timeout)
            } catch (exception: Throwable) {
                // This path reports the exception before counting, while the rewarded and
                // interstitial paths count first. The listener sees the same outcome either way.
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
                // A setup that throws counts as the request failing. onAdFailedToLoad runs only if
                // this was the last pending request and neither a success nor the timeout has
                // claimed the outcome.
                if (adFailedCounter.decrementAndGet() == 0) {
                    if (!hasAdLoadedOrTimedOut.get()) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }
        }
    }

    /**
     * Has an empty body; isNativeAdSupported returns false.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        payload: Any,
        timeout: Long,
        refreshRate: Long,
        extraParams: Bundle,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        metaFile: String,
        creativeId: String,
        isSoundButtonEnabled: Boolean,
        shouldDelayRefreshRate: Boolean
    ) {
    }

    /**
     * Uses the same timeout, flag and counter scheme as the banner path with one request. The SDK
     * object is a CrackleRtbInterstitialAd built on a background task, and
     * InterstitialLoadListener queues it as AdFormat.AO.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        payload: Any,
        fallbackBidPrices: Map<AdFormat, Pair<String, Double>>,
        timeout: Long,
        refreshRate: Long,
        extraParams: Bundle,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        metaFile: String,
        isSoundButtonEnabled: Boolean,
        shouldDelayRefreshRate: Boolean
    ) {
        val hasAdLoadedOrTimedOut = AtomicBoolean(false)
        val adFailedCounter = AtomicInteger(1)
        if (externalLoadTimeoutForLogs > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (hasAdLoadedOrTimedOut.compareAndSet(false, true)) {
                        if (adFailedCounter.get() > 0) {
                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                },
                externalLoadTimeoutForLogs
            )
        }
        // Unlike the banner path this runs as a background task, because no view is created until
        // show time.
        TaskExecutor.runBackgroundTask {
            try {
                // Matches by prefix, so any id beginning with DefaultAppOpen, such as
                // DefaultAppOpen2, becomes DefaultAppOpen_ plus the package name.
                val localAdUnitId =
                    if (adUnitId.startsWith(DEFAULT_APP_OPEN)) {
                        "${DEFAULT_APP_OPEN}_${context.packageName}"
                    } else {
                        adUnitId
                    }
                val ad = CrackleRtbInterstitialAd(localAdUnitId, isSoundButtonEnabled)
                ad.setListener(
                    InterstitialLoadListener(
                        adFailedCounter,
                        hasAdLoadedOrTimedOut,
                        crackleNewAdListener,
                        context,
                        this,
                        ad,
                        adIndex,
                        metaFile,
                        canPlayWithoutMutingApp
                    )
                )
                // Only loads. showAppOpenAd later calls show on this same object once AdManager
                // passes it back.
                ad.load(context, bidPrice, timeout)
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
                if (adFailedCounter.decrementAndGet() == 0) {
                    if (!hasAdLoadedOrTimedOut.get()) {
                        // Reached only when this request was the last one pending and no success
                        // or timeout has already claimed the result.
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }
        }
    }

    /**
     * Mirrors loadAppOpenAd except for the DefaultInterstitial prefix and
     * InterstitialLoadListenerB, which queues the ad as AdFormat.I.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        payload: Any,
        fallbackBidPrices: Map<AdFormat, Pair<String, Double>>,
        timeout: Long,
        refreshRate: Long,
        extraParams: Bundle,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        metaFile: String,
        isSoundButtonEnabled: Boolean,
        shouldDelayRefreshRate: Boolean
    ) {
        val hasAdLoadedOrTimedOut = AtomicBoolean(false)
        val adFailedCounter = AtomicInteger(1)
        if (externalLoadTimeoutForLogs > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (hasAdLoadedOrTimedOut.compareAndSet(false, true)) {
                        if (adFailedCounter.get() > 0) {
                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                },
                externalLoadTimeoutForLogs
            )
        }
        TaskExecutor.runBackgroundTask {
            try {
                // Matches by prefix: an id starting with DefaultInterstitial is rewritten to
                // DefaultInterstitial_ plus the package name, and any other id is used as given.
                val localAdUnitId =
                    if (adUnitId.startsWith(DEFAULT_INTERSTITIAL)) {
                        "${DEFAULT_INTERSTITIAL}_${context.packageName}"
                    } else {
                        adUnitId
                    }
                val ad = CrackleRtbInterstitialAd(localAdUnitId, isSoundButtonEnabled)
                ad.setListener(
                    InterstitialLoadListenerB(
                        adFailedCounter,
                        hasAdLoadedOrTimedOut,
                        crackleNewAdListener,
                        context,
                        this,
                        ad,
                        adIndex,
                        metaFile,
                        canPlayWithoutMutingApp
                    )
                )
                ad.load(context, bidPrice, timeout)
            } catch (exception: Throwable) {
                // Here the slot is released before the exception is reported, so the listener's
                // failure does not depend on the report call.
                if (adFailedCounter.decrementAndGet() == 0) {
                    if (!hasAdLoadedOrTimedOut.get()) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Starts one rewarded request, plus one interstitial request for each I-keyed entry in
     * fallbackBidPrices, all racing for a single outcome. Example: {I: ("unitA", 1.5), RB: (...)}
     * sets the counter to 3. The RB entry is released at once, leaving 2 slots for the rewarded
     * and unitA requests, and onAdFailedToLoad fires only after both fail.
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        payload: Any,
        fallbackBidPrices: Map<AdFormat, Pair<String, Double>>,
        timeout: Long,
        refreshRate: Long,
        extraParams: Bundle,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        metaFile: String,
        isSoundButtonEnabled: Boolean,
        shouldDelayRefreshRate: Boolean
    ) {
        val hasAdLoadedOrTimedOut = AtomicBoolean(false)
        // Gives each fallback entry one slot, including entries skipped below, which release
        // theirs at once. With an empty map this is 1, as in the single-request paths.
        val adFailedCounter = AtomicInteger(fallbackBidPrices.size + 1)
        if (externalLoadTimeoutForLogs > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (hasAdLoadedOrTimedOut.compareAndSet(false, true)) {
                        if (adFailedCounter.get() > 0) {
                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                },
                externalLoadTimeoutForLogs
            )
        }
        TaskExecutor.runBackgroundTask {
            try {
                val localAdUnitId =
                    if (adUnitId.startsWith(DEFAULT_REWARDED)) {
                        "${DEFAULT_REWARDED}_${context.packageName}"
                    } else {
                        adUnitId
                    }
                // The main request keeps the publisher's sound-button setting, while the add-on
                // interstitials below always pass false.
                val ad = CrackleRtbRewardedAd(localAdUnitId, isSoundButtonEnabled)
                ad.setListener(
                    RewardedLoadListener(
                        adFailedCounter,
                        hasAdLoadedOrTimedOut,
                        crackleNewAdListener,
                        context,
                        this,
                        ad,
                        adIndex,
                        metaFile,
                        canPlayWithoutMutingApp
                    )
                )
                // Uses the caller's bidPrice as the floor. Add-ons use the second value of their
                // own map entry instead.
                ad.load(context, bidPrice, timeout)
            } catch (exception: Throwable) {
                if (adFailedCounter.decrementAndGet() == 0) {
                    if (!hasAdLoadedOrTimedOut.get()) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
        }
        // This loop runs on the calling thread, alongside the rewarded task just queued. Each
        // add-on load then gets its own background task, so the requests can finish in any order.
        try {
            // Interstitial add-on units are loaded alongside the rewarded ad
            fallbackBidPrices.forEach { entry ->
                val adUnitForAddOn = entry.value.first
                // The entry's second value is this add-on's floor, and its first value is the ad
                // unit to load.
                val floorPrice = entry.value.second
                // Only interstitial entries with a non-empty ad unit are loaded. Any other entry
                // is treated as an immediate failure of its own slot.
                if (
                    entry.key is AdFormat.I &&
                    adUnitForAddOn.length > 0
                ) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            val ad = CrackleRtbInterstitialAd(adUnitForAddOn, false)
                            // InterstitialLoadListenerFlagged queues this interstitial under
                            // AdFormat.R. showRewardedAd may therefore receive a
                            // CrackleRtbInterstitialAd and take its interstitial branch.
                            ad.setListener(
                                InterstitialLoadListenerFlagged(
                                    adFailedCounter,
                                    hasAdLoadedOrTimedOut,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    ad,
                                    adIndex,
                                    metaFile,
                                    canPlayWithoutMutingApp
                                )
                            )
                            ad.load(context, floorPrice, timeout)
                        } catch (exception: Throwable) {
                            // An add-on that throws during setup releases its slot in the same way
                            // as an SDK load failure.
                            if (adFailedCounter.decrementAndGet() == 0) {
                                if (!hasAdLoadedOrTimedOut.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                }
                            }
                            AdManager.reportSspException(
                                exception.stackTraceToString(),
                                "ssp=s${getName()}" +
                                        "&core=1.2.7&sv=${getSdkVersion()}" +
                                        "&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    // Releasing the slot keeps the count reachable. Without it, a map with a
                    // non-interstitial entry could never reach zero, and a full failure would be
                    // reported only by the timeout, if one was set.
                    if (adFailedCounter.decrementAndGet() == 0) {
                        if (!hasAdLoadedOrTimedOut.get()) {
                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                    // The report names the unsupported key, e.g.
                    // UnknownAdFormatToShowInRewarded?key= followed by the format.
                    AdManager.reportSspException(
                        "UnknownAdFormatToShowInRewarded?key=${entry.key}",
                        "ssp=s${getName()}" +
                                "&core=1.2.7&sv=${getSdkVersion()}" +
                                "&av=1.2.7.0"
                    )
                }
            }
        } catch (exception: Throwable) {
            // Catches errors from walking the map or scheduling tasks. Slots not yet handled when
            // it throws stay pending, so the outcome then rests on the other requests or the
            // timeout.
            AdManager.reportSspException(
                exception.stackTraceToString(),
                "ssp=s${getName()}" +
                        "&core=1.2.7&sv=${getSdkVersion()}" +
                        "&av=1.2.7.0"
            )
        }
    }

    /**
     * Same structure as loadRewardedAd. RewardedLoadListenerB queues the main ad as AdFormat.RI,
     * and RewardedInterstitialListenerB queues interstitial add-ons as RI with the add-on flag
     * set.
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        payload: Any,
        fallbackBidPrices: Map<AdFormat, Pair<String, Double>>,
        timeout: Long,
        refreshRate: Long,
        extraParams: Bundle,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        metaFile: String,
        isSoundButtonEnabled: Boolean,
        shouldDelayRefreshRate: Boolean
    ) {
        val hasAdLoadedOrTimedOut = AtomicBoolean(false)
        // One slot per fallback entry plus the main request, counted as in loadRewardedAd.
        val adFailedCounter = AtomicInteger(fallbackBidPrices.size + 1)
        if (externalLoadTimeoutForLogs > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (hasAdLoadedOrTimedOut.compareAndSet(false, true)) {
                        if (adFailedCounter.get() > 0) {
                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                },
                externalLoadTimeoutForLogs
            )
        }
        TaskExecutor.runBackgroundTask {
            try {
                // The DefaultRewardedInterstitial prefix does not overlap DefaultRewardedVideo, so
                // each default id maps to exactly one of the two rewarded loaders' rewrites.
                val localAdUnitId =
                    if (adUnitId.startsWith(DEFAULT_REWARDED_INTERSTITIAL)) {
                        "${DEFAULT_REWARDED_INTERSTITIAL}_${context.packageName}"
                    } else {
                        adUnitId
                    }
                val ad = CrackleRtbRewardedAd(localAdUnitId, isSoundButtonEnabled)
                ad.setListener(
                    RewardedLoadListenerB(
                        adFailedCounter,
                        hasAdLoadedOrTimedOut,
                        crackleNewAdListener,
                        context,
                        this,
                        ad,
                        adIndex,
                        metaFile,
                        canPlayWithoutMutingApp
                    )
                )
                ad.load(context, bidPrice, timeout)
            } catch (exception: Throwable) {
                if (adFailedCounter.decrementAndGet() == 0) {
                    if (!hasAdLoadedOrTimedOut.get()) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
        }
        try {
            // Interstitial add-on units are loaded alongside the rewarded interstitial ad
            fallbackBidPrices.forEach { entry ->
                val adUnitForAddOn = entry.value.first
                val floorPrice = entry.value.second
                if (
                    entry.key is AdFormat.I &&
                    adUnitForAddOn.length > 0
                ) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            val ad = CrackleRtbInterstitialAd(adUnitForAddOn, false)
                            // RewardedInterstitialListenerB queues this add-on under AdFormat.RI,
                            // so showRewardedInterstitialAd may receive a
                            // CrackleRtbInterstitialAd.
                            ad.setListener(
                                RewardedInterstitialListenerB(
                                    adFailedCounter,
                                    hasAdLoadedOrTimedOut,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    ad,
                                    adIndex,
                                    metaFile,
                                    canPlayWithoutMutingApp
                                )
                            )
                            ad.load(context, floorPrice, timeout)
                        } catch (exception: Throwable) {
                            if (adFailedCounter.decrementAndGet() == 0) {
                                if (!hasAdLoadedOrTimedOut.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                }
                            }
                            AdManager.reportSspException(
                                exception.stackTraceToString(),
                                "ssp=s${getName()}" +
                                        "&core=1.2.7&sv=${getSdkVersion()}" +
                                        "&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    // Non-interstitial entries and entries with an empty unit give their slot back
                    // at once, as in loadRewardedAd.
                    if (adFailedCounter.decrementAndGet() == 0) {
                        if (!hasAdLoadedOrTimedOut.get()) {
                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                    // The report uses its own key prefix, so these entries can be told apart from
                    // the rewarded path's reports.
                    AdManager.reportSspException(
                        "UnknownAdFormatToShowInRewardedInterstitial?key=${entry.key}",
                        "ssp=s${getName()}" +
                                "&core=1.2.7&sv=${getSdkVersion()}" +
                                "&av=1.2.7.0"
                    )
                }
            }
        } catch (exception: Throwable) {
            AdManager.reportSspException(
                exception.stackTraceToString(),
                "ssp=s${getName()}" +
                        "&core=1.2.7&sv=${getSdkVersion()}" +
                        "&av=1.2.7.0"
            )
        }
    }

    /**
     * Unified formats go through the same banner loader. From the background they are narrowed to
     * U, whose sizes are the same as those of B.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        bidPrice: Double,
        payload: Any,
        fallbackBidPrices: Map<AdFormat, Pair<String, Double>>,
        timeout: Long,
        refreshRate: Long,
        extraParams: Bundle,
        adIndex: Int,
        externalLoadTimeoutForLogs: Long,
        isAdLoadCalledFromBackground: Boolean,
        metaFile: String,
        extraInfo: String,
        creativeId: String,
        isSoundButtonEnabled: Boolean,
        shouldDelayRefreshRate: Boolean
    ) {
        loadBannerAd(
            context,
            adUnitId,
            if (isAdLoadCalledFromBackground) listOf(AdFormat.U()) else adFormat,
            crackleNewAdViewAdListener,
            eventListener,
            canPlayWithoutMutingApp,
            bidPrice,
            timeout,
            refreshRate,
            adIndex,
            externalLoadTimeoutForLogs,
            metaFile,
            creativeId,
            isSoundButtonEnabled
        )
    }

    /**
     * Runs on a background task. A ready CrackleRtbInterstitialAd gets AppOpenEventListener in
     * place of its load listener and is shown. Any other object, an ad that is not ready, or a
     * thrown exception is reported and ends in exactly one onAdFailedToShow.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        dummy: Int
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                // isReady is checked before the listener is swapped, so an ad that is not ready
                // keeps its load listener and is never shown.
                if (
                    ad is CrackleRtbInterstitialAd &&
                    ad.isReady()
                ) {
                    // Replacing the listener before show routes display, click, dismiss and
                    // impression events to the publisher. The load listener's show callbacks are
                    // empty.
                    ad.setListener(
                        AppOpenEventListener(
                            crackleNewAdListener,
                            this,
                            eventListener
                        )
                    )
                    ad.show(activity)
                    // Returning here skips the onAdFailedToShow below, which is reached only when
                    // nothing was shown.
                    return@runBackgroundTask
                }
                // Reached when ad is of another type or not ready; the object's toString goes into
                // the report.
                AdManager.reportSspException(
                    "ad=$ad",
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
            // The shared exit for the unsupported-object path and the exception path, so the
            // publisher always hears of a show that did not happen.
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Same flow as showAppOpenAd, using InterstitialEventListener. App-open and interstitial show
     * events are forwarded identically.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        dummy: Int
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                if (
                    ad is CrackleRtbInterstitialAd &&
                    ad.isReady()
                ) {
                    ad.setListener(
                        InterstitialEventListener(
                            crackleNewAdListener,
                            this,
                            eventListener
                        )
                    )
                    ad.show(activity)
                    return@runBackgroundTask
                }
                AdManager.reportSspException(
                    "ad=$ad",
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Accepts both kinds of object that loadRewardedAd can queue. A CrackleRtbRewardedAd from the
     * main request has its SDK reward forwarded. A CrackleRtbInterstitialAd from an add-on grants
     * a default reward when dismissed.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        dummy: Int
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                // The rewarded object from the main request is checked first, and its reward comes
                // from the SDK's onUserRewarded.
                if (
                    ad is CrackleRtbRewardedAd &&
                    ad.isReady()
                ) {
                    ad.setListener(
                        RewardedEventListener(
                            crackleNewAdListener,
                            this,
                            eventListener,
                            crackleUserRewardListener
                        )
                    )
                    ad.show(activity)
                    return@runBackgroundTask
                }
                // Add-on interstitials carry no reward of their own, so their listener grants one
                // on dismissal.
                if (
                    ad is CrackleRtbInterstitialAd &&
                    ad.isReady()
                ) {
                    // InterstitialInRewardedListener takes the reward listener before the adapter,
                    // unlike RewardedEventListener.
                    ad.setListener(
                        InterstitialInRewardedListener(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            eventListener
                        )
                    )
                    ad.show(activity)
                    return@runBackgroundTask
                }
                AdManager.reportSspException(
                    "ad=$ad",
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Mirrors showRewardedAd for objects queued by loadRewardedInterstitialAd: a rewarded object
     * forwards the SDK reward, and an add-on interstitial grants the default reward on dismissal.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        eventListener: () -> Unit,
        canPlayWithoutMutingApp: (Double) -> Unit,
        dummy: Int
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                if (
                    ad is CrackleRtbRewardedAd &&
                    ad.isReady()
                ) {
                    ad.setListener(
                        RewardedInterstitialListener(
                            crackleNewAdListener,
                            this,
                            eventListener,
                            crackleUserRewardListener
                        )
                    )
                    ad.show(activity)
                    return@runBackgroundTask
                }
                // Add-on interstitials from loadRewardedInterstitialAd land here, using
                // RewardedInterstitialInRewardedListener's reward-listener-first parameter order.
                if (
                    ad is CrackleRtbInterstitialAd &&
                    ad.isReady()
                ) {
                    ad.setListener(
                        RewardedInterstitialInRewardedListener(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            eventListener
                        )
                    )
                    ad.show(activity)
                    return@runBackgroundTask
                }
                AdManager.reportSspException(
                    "ad=$ad",
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Has an empty body, in line with isBidSupported returning false.
     */
    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        floorPrice: Double,
        fallbackBidPrices: Map<AdFormat, Pair<String, Double>>,
        timeout: Long,
        crackleCustomTargeting: Boolean,
        metaFile: String,
        crackleInAppListener: CrackleInAppListener
    ) {
    }

    override fun destroyNativeAd(ad: CrackleNativeAd) {
    }

    /**
     * Returns an empty FrameLayout, because this adapter never loads a native ad.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        return FrameLayout(context)
    }

    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        return FrameLayout(context)
    }

    override fun registerWebView(webView: WebView) {
    }

    /**
     * Runs on the main thread because it touches views. Only a ViewGroup is searched; any other
     * object is reported with its toString under anyDestroyBanner.
     */
    override fun destroyBannerAd(any: Any) {
        TaskExecutor.runOnMainThread {
            try {
                if (any is ViewGroup) {
                    // Starts the search at depth 0, so a banner wrapped in the touch-guard
                    // container is found at depth 1.
                    destroyAds(any)
                } else {
                    AdManager.reportSspException(
                        "anyDestroyBanner=$any",
                        "ssp=s${getName()}" +
                                "&core=1.2.7&sv=${getSdkVersion()}" +
                                "&av=1.2.7.0"
                    )
                }
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Full-screen ad objects get no explicit teardown in this adapter.
     */
    override fun destroyInterstitialAd(ad: Any) {
    }

    override fun destroyRewardedAd(ad: Any) {
    }

    override fun destroyAppOpenAd(ad: Any) {
    }

    override fun destroyRewardedInterstitialAd(ad: Any) {
    }

    override fun setAppVolume(context: Context, volume: Double) {
    }

    /**
     * Configures the SDK on a background task: the publisher id comes from crackleId, the RTB key
     * from the classPath argument, and COPPA is set only for child users, all before
     * CrackleRtbSdk.init. setConfigurations runs inside the init callback, so it follows SDK
     * initialisation. If an earlier step throws, it never runs and the error is only reported.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        setConfigurations: () -> Unit
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                CrackleRtbSdk.setPubId(crackleId)
                CrackleRtbSdk.setRTBKey(classPath)
                // Comparing with == true treats a null result like false, so COPPA is left unset.
                if (CrackleSettings.isChildUser() == true) {
                    CrackleRtbSdk.setCoppa(1)
                }
                // setConfigurations is handed to the SDK as its completion callback rather than
                // called after this line.
                CrackleRtbSdk.init(context) {
                    setConfigurations()
                }
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ssp=s${getName()}" +
                            "&core=1.2.7&sv=${getSdkVersion()}" +
                            "&av=1.2.7.0"
                )
            }
        }
    }

    // Adds a small round label with the given text at the bottom centre of the ad view.
    fun ViewGroup.addAdAttribution(
        context: Context,
        dspName: String
    ) {
        val adView = this
        TaskExecutor.runOnMainThread {
            try {
                // Shows the DSP name passed in as 5sp white text on an oval of black at alpha 51
                // of 255, about 20% opacity.
                val textView = TextView(context).apply {
                    text = dspName
                    textSize = 5f
                    setTextColor(Color.WHITE)
                    // The elevation of 1.5 lifts the label above sibling views drawn at elevation
                    // 0.
                    elevation = 1.5f
                    gravity = Gravity.CENTER
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.argb(51, 0, 0, 0))
                    }
                }
                // Converts 7dp to pixels and truncates: at density 2.75 this is 19.25, giving a 19
                // px square.
                val size =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        7f,
                        context.resources.displayMetrics
                    ).toInt()
                // The gravity in these FrameLayout parameters pins the label to the bottom centre
                // of the ad view.
                adView.addView(
                    textView,
                    FrameLayout.LayoutParams(
                        size,
                        size,
                        Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    )
                )
            } catch (exception: Throwable) {
                // Failures are reported under ADD_AD_ATTR_EXCEPTION instead of the adapter's ssp
                // query string.
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ADD_AD_ATTR_EXCEPTION"
                )
            }
        }
    }

    /**
     * Removes only the first direct TextView child, which is the label that addAdAttribution adds.
     * Deeper views and any further TextViews stay.
     */
    private fun removeAdAttribution(adView: ViewGroup) {
        TaskExecutor.runOnMainThread {
            try {
                for (index in 0 until adView.childCount) {
                    val view = adView.getChildAt(index)
                    if (view is TextView) {
                        adView.removeView(view)
                        // Stops after one removal, which also avoids walking indices that
                        // removeView has shifted.
                        break
                    }
                }
            } catch (exception: Throwable) {
                AdManager.reportSspException(
                    exception.stackTraceToString(),
                    "ADD_AD_ATTR_EXCEPTION"
                )
            }
        }
    }

    /**
     * Builds a new AdsError with code -1 on every read. ShowListener uses only its code and pairs
     * it with the SDK's message.
     */
    val internalErrorMsg: AdsError
        get() = AdsError(-1, "Internal Error")

    companion object {
        // The full-screen loaders match these by prefix and rewrite them as the name plus _ and
        // the package name.
        private const val DEFAULT_APP_OPEN = "DefaultAppOpen"
        private const val DEFAULT_BANNER = "DefaultBanner"
        private const val DEFAULT_INTERSTITIAL = "DefaultInterstitial"
        private const val DEFAULT_REWARDED = "DefaultRewardedVideo"
        private const val DEFAULT_REWARDED_INTERSTITIAL = "DefaultRewardedInterstitial"
        // The banner loader matches these exactly, and every entry, unified names included, is
        // rewritten to DefaultBanner plus the package name.
        private val defaultBannerAdUnits =
            listOf(
                "DefaultBanner",
                "DefaultLargeBanner",
                "DefaultRectangleBanner",
                "DefaultLeaderboard",
                "DefaultAdaptiveBanner",
                "DefaultCustomBanner",
                "DefaultUnified",
                "DefaultLargeUnified",
                "DefaultRectangleUnified",
                "DefaultLeaderboardUnified",
                "DefaultAdaptiveUnified",
                "DefaultCustomUnified"
            )

        // Created once with the companion. Since the adapter holds no per-load fields, one
        // instance serves every load.
        val instance: ZZS10 = ZZS10()
    }

    // Walks the view tree (at most 5 levels deep) and destroys every banner view found.
    private fun destroyAds(
        adObject: View?,
        counter: Int = 0
    ) {
        // Depth counts from 0 at the object passed in. Views at counter 6 or deeper are ignored,
        // as are null children.
        if (counter > 5) {
            return
        }
        if (adObject == null) {
            return
        }
        // A banner is not searched any further: its label is removed and the SDK view destroyed.
        if (adObject is CrackleRtbBannerView) {
            removeAdAttribution(adView = adObject)
            adObject.destroy()
            return
        }
        if (adObject is ViewGroup) {
            for (index in 0 until adObject.childCount) {
                // Each child is searched one level deeper, so several banners under one group are
                // all destroyed.
                destroyAds(adObject.getChildAt(index), counter + 1)
            }
        }
    }

    private fun AdFormat.toCrackleRtbAdSize(): List<AdSize> {
        // Each format yields an ordered list of sizes, the named size first and then custom ones.
        // The banner loader joins these lists across all requested formats.
        return when (this) {
            is AdFormat.B, is AdFormat.U ->
                listOf(AdSize.BANNER, AdSize.CUSTOM(300, 50))
            is AdFormat.AB ->
                if (t == "inline") {
                    // Inline adaptive formats ask for a rectangle first, then 300x100 and 300x50.
                    // Any other value of t gets the standard banner pair.
                    listOf(AdSize.RECTANGLE, AdSize.CUSTOM(300, 100), AdSize.CUSTOM(300, 50))
                } else {
                    listOf(AdSize.BANNER, AdSize.CUSTOM(300, 50))
                }
            is AdFormat.AU ->
                if (t == "inline") {
                    listOf(AdSize.RECTANGLE, AdSize.CUSTOM(300, 100), AdSize.CUSTOM(300, 50))
                } else {
                    listOf(AdSize.BANNER, AdSize.CUSTOM(300, 50))
                }
            is AdFormat.LB, is AdFormat.LU ->
                listOf(AdSize.LARGE, AdSize.BANNER, AdSize.CUSTOM(300, 100), AdSize.CUSTOM(300, 50))
            // RB and RU are objects, so they are matched by value rather than with is.
            AdFormat.RB, AdFormat.RU ->
                listOf(AdSize.RECTANGLE, AdSize.CUSTOM(300, 100), AdSize.CUSTOM(300, 50))
            AdFormat.LeB, AdFormat.LeU ->
                listOf(AdSize.LEADERBOARD, AdSize.BANNER, AdSize.CUSTOM(300, 50))
            else ->
                listOf(AdSize.BANNER, AdSize.CUSTOM(300, 50))
        }
    }

    // Helpers of this adapter (listeners, callbacks, touch guards)
    private class InterstitialLoadListener(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbInterstitialAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbInterstitialAdListener {
        /**
         * Show-time callbacks are ignored here, because showAppOpenAd replaces this listener with
         * AppOpenEventListener before calling show.
         */
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        /**
         * A failure releases one slot, and the publisher hears of it only if it was the last slot
         * and no success or timeout has claimed the outcome. The SDK's code and message are passed
         * through unchanged.
         */
        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            // Any JSON the SDK sends with the failure is passed to AdManager whether or not the
            // failure was reported.
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        /**
         * The ad is queued before the outcome check. A success arriving after the timeout or after
         * another success still lands in AdManager's queue, though onAdLoaded is not repeated.
         */
        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            // Full-screen ads carry no size, hence width and height 0.
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            // Replaces an adSlot of 0 or less with 55; positive values pass through.
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.AO,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            // Dividing the CPM by 1000 gives the price of one impression, e.g. 2.5 becomes 0.0025.
            onCpmPrice(adData.cpm / 1000.0)

            // A success claims the flag only while the counter is above zero, the same check the
            // timeout makes.
            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }
    }

    /**
     * Same as InterstitialLoadListener, but the ad is queued as AdFormat.I.
     */
    private class InterstitialLoadListenerB(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbInterstitialAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbInterstitialAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.I,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }
    }

    /**
     * Same as InterstitialLoadListener, but the ad is queued as AdFormat.R with the final
     * addAdToQueue flag set to true.
     */
    private class InterstitialLoadListenerFlagged(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbInterstitialAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbInterstitialAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            // Queued under R, the rewarded format, so the rewarded show path receives this
            // interstitial object alongside any rewarded one.
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.R,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                true
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }
    }

    /**
     * Load listener for banner and unified views. No show method replaces it, so it also handles
     * clicks and impressions while the banner is on screen. touchGuardMillis is the loader's
     * refreshRate, and lastTrackedImpressionElapsed is the Ref read by the touch guard.
     */
    private class BannerLoadListener(
        private val adId: Ref.ObjectRef<String>,
        private val listener: CrackleNewAdViewAdListener,
        private val notifyImpression: () -> Unit,
        private val touchGuardMillis: Long,
        private val lastTrackedImpressionElapsed: Ref.LongRef,
        private val adView: CrackleRtbBannerView,
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val adapter: ZZS10,
        private val context: Context,
        private val adType: List<Any>,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbBannerViewListener {
        override fun onAdClicked() {
            // AdManager receives the current id, which after a load carries the timestamp suffix.
            AdManager.notifyAdClicked(adId.element)
            listener.onAdClicked()
        }

        override fun onAdDisplayed() {}

        override fun onAdFailedToDisplay() {}

        override fun onAdImpression() {
            listener.onAdImpression()
            AdManager.notifyAdImpression(adId.element)

            // notifyImpression is the eventListener passed to the loader.
            notifyImpression()
            // The impression time is recorded only when a guard is in use. It uses uptimeMillis,
            // the same clock that shouldBlockTouch compares against.
            if (touchGuardMillis > 0) {
                lastTrackedImpressionElapsed.element = SystemClock.uptimeMillis()
            }
        }

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            // The view is destroyed before counting, so a failed banner is never queued or left in
            // use.
            adView.destroy()
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdData) {
            // Each success appends _ and currentTimeMillis, e.g. abc becomes abc_12345, and the
            // Ref keeps this value for click and impression reports. The line after this one
            // detaches the view by clearing its current parent, such as the guard container from
            // an earlier load, before it is wrapped again.
            adId.element = adId.element + "_" + System.currentTimeMillis()

            (adView.parent as? ViewGroup)?.removeAllViews()
            // Banners keep the SDK's width and height, unlike full-screen ads, which pass 0.
            val crackleAd = CrackleAd(adData.cpm, adData.width, adData.height)
            // Attribution is added only for names of one or two characters. with(adapter) is
            // needed because addAdAttribution is an extension declared inside the adapter class.
            if (adData.dpName.isNotEmpty() && adData.dpName.length < 3) with(adapter) { adView.addAdAttribution(context, adData.dpName) }

            // With a guard, the banner is wrapped and the container is what gets queued. With
            // refreshRate 0 or less, the bare banner view is queued.
            val rootView: View = if (touchGuardMillis > 0) {
                // Container that swallows touches until the first impression and for
                // touchGuardMillis after the latest one.
                val guardedContainer = object : FrameLayout(context) {
                    // Blocks touches before any impression (stored value 0) and for
                    // touchGuardMillis after the latest one. Example: guard 30000, impression at
                    // uptime 100000: a touch at 120000 is blocked (20000 < 30000), while one at
                    // 131000 passes.
                    private fun shouldBlockTouch(): Boolean {
                        val last = lastTrackedImpressionElapsed.element
                        if (last == 0L) return true
                        return SystemClock.uptimeMillis() - last < touchGuardMillis
                    }

                    // Intercepting while blocked keeps the whole gesture away from the banner and
                    // sends it to onTouchEvent below.
                    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = shouldBlockTouch()

                    override fun onTouchEvent(event: MotionEvent): Boolean {
                        if (shouldBlockTouch()) {
                            // Consume the touch while blocked.
                            return true
                        }
                        // Once the guard period ends, interception stops and touches reach the
                        // banner before falling back to the container's own handling.
                        return super.onTouchEvent(event)
                    }
                }.apply {
                    // Wrap-content and centred, so the container takes the banner's size inside
                    // whatever parent displays it.
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                }
                guardedContainer.addView(adView)
                guardedContainer
            } else {
                adView
            }

            // Hand the loaded banner to the ad manager
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                adType[0] as AdFormat,
                listOf(rootView),
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                adId.element,
                false
            )
            // The ad was queued under the first requested format. Its view list holds either the
            // guard container or the bare banner, and destroyBannerAd finds the banner inside
            // either.
            onCpmPrice(adData.cpm / 1000.0)
            // Same single-outcome check as the full-screen listeners, but the publisher receives
            // the CrackleAd with its size rather than the bare CPM.
            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(crackleAd)
            }
        }
    }

    /**
     * Rewarded counterpart of InterstitialLoadListener, queued as AdFormat.R. Reward and
     * display callbacks are ignored.
     */
    private class RewardedLoadListener(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbRewardedAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbRewardedAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        /**
         * Queued under R. The interstitial add-ons of the same load also queue under R, so the
         * rewarded show path must handle both object types.
         */
        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.R,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }

        /**
         * Empty here; RewardedEventListener replaces this listener before show and forwards the
         * reward.
         */
        override fun onUserRewarded(brReward: CrackleReward) {}
    }

    /**
     * Load listener for the main request of a rewarded interstitial. Apart from queueing under
     * AdFormat.RI, it behaves the same as RewardedLoadListener.
     */
    private class RewardedLoadListenerB(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbRewardedAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbRewardedAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            // Queued under RI, where RewardedInterstitialListenerB also queues the interstitial
            // add-ons of the same load.
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.RI,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }

        /**
         * Empty here; RewardedInterstitialListener forwards the reward once it replaces this
         * listener at show time.
         */
        override fun onUserRewarded(brReward: CrackleReward) {}
    }

    /**
     * Same as InterstitialLoadListenerFlagged, for the interstitial add-on of a rewarded
     * interstitial: the ad is queued as AdFormat.RI with the add-on flag set.
     */
    private class RewardedInterstitialListenerB(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbInterstitialAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbInterstitialAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.RI,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                true
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }
    }

    /**
     * Show-time events of a full-screen RTB ad, forwarded to the publisher's listener; the load
     * events were handled by the load listener. onImpression runs before the listener hears of
     * the impression. With rewardListener set, the ad's reward is passed on; with grantOnDismiss,
     * an interstitial shown in place of a rewarded ad grants the default reward on dismissal.
     */
    private open class ShowListener(
        private val listener: CrackleNewAdListener,
        private val adapter: ZZS10,
        private val onImpression: () -> Unit,
        private val rewardListener: CrackleUserRewardListener? = null,
        private val grantOnDismiss: Boolean = false
    ) : CrackleRtbInterstitialAdListener, CrackleRtbRewardedAdListener {
        /**
         * ShowListener implements both SDK listener interfaces, so one class can be attached to
         * interstitial and rewarded objects alike.
         */
        override fun onAdClicked() {
            listener.onAdClicked()
        }

        /**
         * The dismissal is forwarded first. With grantOnDismiss, a default CrackleReward follows
         * on every dismissal.
         */
        override fun onAdDismissed() {
            listener.onAdDismissed()
            if (grantOnDismiss) rewardListener?.onUserRewarded(tech.jalvalor.core_sdk.CrackleReward())
        }

        override fun onAdDisplayed() {
            listener.onAdDisplayed()
        }

        /**
         * The error code comes from internalErrorMsg (-1), and the message is the SDK's text.
         */
        override fun onAdFailedToDisplay(errMsg: String) {
            listener.onAdFailedToShow(AdsError(adapter.internalErrorMsg.code, errMsg))
        }

        override fun onAdImpression() {
            // Runs the loader's eventListener before the publisher hears of the impression.
            onImpression()
            listener.onAdImpression()
        }

        /**
         * Load callbacks are empty because the ad is already loaded when this listener is
         * attached.
         */
        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {}

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {}

        /**
         * Converts the SDK reward into the core CrackleReward with the same amount and label.
         * Without a rewardListener, the reward is dropped.
         */
        override fun onUserRewarded(brReward: CrackleReward) {
            rewardListener?.onUserRewarded(tech.jalvalor.core_sdk.CrackleReward(brReward.amount, brReward.label))
        }
    }

    /**
     * The app-open and interstitial variants differ only in name, and neither carries a reward
     * listener.
     */
    private class AppOpenEventListener(listener: CrackleNewAdListener, adapter: ZZS10, onImpression: () -> Unit) :
        ShowListener(listener, adapter, onImpression)

    private class InterstitialEventListener(listener: CrackleNewAdListener, adapter: ZZS10, onImpression: () -> Unit) :
        ShowListener(listener, adapter, onImpression)

    /**
     * Forwards the SDK's own reward and grants nothing on dismissal.
     */
    private class RewardedEventListener(
        listener: CrackleNewAdListener, adapter: ZZS10, onImpression: () -> Unit, rewardListener: CrackleUserRewardListener
    ) : ShowListener(listener, adapter, onImpression, rewardListener)

    /**
     * Same as RewardedEventListener, used for the rewarded object of a rewarded interstitial.
     */
    private class RewardedInterstitialListener(
        listener: CrackleNewAdListener, adapter: ZZS10, onImpression: () -> Unit, rewardListener: CrackleUserRewardListener
    ) : ShowListener(listener, adapter, onImpression, rewardListener)

    /**
     * rewardListener comes second, before adapter, unlike RewardedEventListener. Callers must keep
     * this order when passing arguments by position.
     */
    private class InterstitialInRewardedListener(
        listener: CrackleNewAdListener, rewardListener: CrackleUserRewardListener, adapter: ZZS10, onImpression: () -> Unit
    ) : ShowListener(listener, adapter, onImpression, rewardListener, grantOnDismiss = true)

    /**
     * Same as InterstitialInRewardedListener, used by showRewardedInterstitialAd for interstitial
     * add-ons, with the same parameter order.
     */
    private class RewardedInterstitialInRewardedListener(
        listener: CrackleNewAdListener, rewardListener: CrackleUserRewardListener, adapter: ZZS10, onImpression: () -> Unit
    ) : ShowListener(listener, adapter, onImpression, rewardListener, grantOnDismiss = true)
}
