/*
 * Adapts the Google Mobile Ads SDK, using Ad Manager requests, to the SSP interface. It answers
 * capability queries, starts loads for banner, unified, native and full-screen formats, shows
 * full-screen ads, renders native assets and destroys ads. Each load call creates one
 * AtomicInteger of outstanding requests and one AtomicBoolean finish flag. These are shared by the
 * main request, any add-on requests taken from customAds and an optional delayed timeout task. The
 * first success or the timeout claims the flag, and a request failure is passed on only when the
 * count reaches zero. The handlers here queue loaded objects with AdManager.addAdToQueue, and the
 * show and destroy methods later receive those objects and branch on their runtime type.
 */
package tech.jalvalor.s14

import res.R

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd


import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref
import kotlin.math.ceil


import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleReward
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
import tech.jalvalor.ads.AppOpenContentCallback
import tech.jalvalor.ads.BannerAdListener
import tech.jalvalor.ads.AppOpenManagerLoadCallback
import tech.jalvalor.ads.BannerImpressionAdListener
import tech.jalvalor.ads.InterstitialManagerLoadCallback
import tech.jalvalor.ads.InterstitialRewardedCallback
import tech.jalvalor.ads.NewAdViewListener
import tech.jalvalor.ads.RewardedInterstitialAddOnLoadCallback
import tech.jalvalor.ads.RewardedInterstitialManagerLoadCallback
import tech.jalvalor.ads.RewardedManagerLoadCallback
import tech.jalvalor.ads.SimpleAdListener
import tech.jalvalor.ads.ClickGuardLayout2
import tech.jalvalor.ads.ClickGuardLayout3
import tech.jalvalor.ads.FullSizeMediaView
import tech.jalvalor.ads.InterstitialContentCallback
import tech.jalvalor.ads.InterstitialInRewardedContentCallback
import tech.jalvalor.ads.RewardedAdLoadCallback2
import tech.jalvalor.ads.RewardedContentCallback
import tech.jalvalor.ads.RewardedInterstitialContentCallback
import tech.jalvalor.ads.RewardedInterstitialRiLoadCallback
import tech.jalvalor.ads.TouchGuardFrameLayout


/**
 * Holds no per-instance state. Each load call creates its own counter, finish flag, tag holder and
 * impression-time holder, so overlapping loads on one instance keep separate progress. The only
 * shared mutable state is the companion's isFullScreenMuted.
 */
class ZZS24 : SSP {

    /**
     * The returned name is the adapter's identity toward the core SDK. It appears in every
     * exception report as ssp=s24, is passed to AdManager.addAdToQueue and
     * AdManager.showFullScreenAd, and is stored in each CrackleNativeAd built by
     * convertToCrackleNativeAd.
     */
    override fun getName(): String = "24"

    /**
     * This string fills the av= field of every report string, next to a core=1.2.7 value written
     * literally at each call site. Changing the adapter version therefore does not change the core
     * field.
     */
    override fun getAdapterVersion(): String = "1.2.7.0"

    override fun canPassKeyValueInReporting() = 2

    /**
     * Fills the sv= field of every report string from the SDK's version object, so reports always
     * carry the SDK actually linked at runtime.
     */
    override fun getSdkVersion(): String = MobileAds.getVersion().toString()

    override fun isInitRequired(): Boolean = false

    /**
     * Accepts only SDK versions up to and including 23.3.0, comparing major, then minor, then
     * micro. For example, 22.6.0 and 23.2.9 pass on the first two clauses, 23.3.0 passes on the
     * last clause, and 23.3.1 or 24.0.0 fail.
     */
    override fun isCompatibleWithPublisher(): Boolean {
        val versionInfo = MobileAds.getVersion()
        return versionInfo.getMajorVersion() < 23 || versionInfo.getMajorVersion() == 23 && versionInfo.getMinorVersion() < 3 || versionInfo.getMajorVersion() == 23 && versionInfo.getMinorVersion() == 3 && versionInfo.getMicroVersion() <= 0
    }

    /**
     * Configures the SDK on a background task in three independent steps: mute, child-directed
     * tagging, then MobileAds.initialize. The first two swallow any Throwable silently, so a
     * settings failure cannot block initialization; only an initialize failure is reported.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        apiVersion: Int,
        crackleId: String,
        listener: () -> Unit
    ) {
        // The method returns before any of this runs, so callers must wait for listener rather
        // than treat the return of init as completion.
        TaskExecutor.runBackgroundTask {
            try {
                // Compared with == true, so a null or false setting leaves both the SDK mute and
                // the shared flag untouched. init only ever sets isFullScreenMuted to true;
                // setAppVolume is the method that can clear it.
                if (CrackleSettings.isVideoMuted() == true) {
                    isFullScreenMuted.set(true)
                    MobileAds.setAppMuted(true)
                }
            } catch (t: Throwable) {
            }

            try {
                // Rebuilds the current request configuration with child-directed treatment set to
                // true. Because toBuilder starts from MobileAds.getRequestConfiguration(),
                // settings already present in that configuration are kept.
                if (CrackleSettings.isChildUser() == true)
                    MobileAds.setRequestConfiguration(
                        MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .build()
                    )
            } catch (t: Throwable) {
            }

            try {
                // listener runs only from the initialization-complete callback. If initialize
                // throws, the catch reports the stack trace and this method does not call
                // listener.
                MobileAds.initialize(context) {
                    listener()
                }
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }
    }

    override fun isCrackleTestAdSupported(): Boolean = true

    override fun isAppOpenSupported(): Boolean = true

    override fun isAdAttributionEnabled(): Boolean = false

    override fun isCachingSupported(): Boolean = true

    override fun isBidSupported(): Boolean = false

    override fun isBannerAdSupported(adFormat: AdFormat): Boolean = true

    override fun isInterstitialSupported(): Boolean = true

    override fun isRewardedSupported(): Boolean = true

    override fun isRewardedInterstitialSupported(): Boolean = true

    override fun isNativeAdSupported(): Boolean = true

    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean =
        adFormat is AdFormat.B || adFormat is AdFormat.LB || adFormat is AdFormat.RB ||
                adFormat is AdFormat.LeB || adFormat is AdFormat.CB || adFormat is AdFormat.AB ||
                adFormat is AdFormat.I || adFormat is AdFormat.R || adFormat is AdFormat.RI ||
                adFormat is AdFormat.AO

    /**
     * The floor is applied by getAdManagerAdRequest as an "fp" custom-targeting value in
     * hundredths, not through a dedicated SDK floor setting.
     */
    override fun canSetFloorPriceProgrammatically(): Boolean = true

    override fun getBid(
        context: Context, adUnitId: String, adFormat: AdFormat, floor: Double,
        customAd: Map<AdFormat, Pair<String, Double>>, timeout: Long,
        isBiddingImp: Boolean, crackleId: String,
        crackleInAppListener: CrackleInAppListener
    ) {
    }

    /**
     * Starts one banner request for the adFormat list plus one native request per FSN add-on. All
     * of them report to crackleNewAdViewAdListener through the shared completedCount and
     * isFinished. Success and failure arrive later from SDK callbacks; this method only schedules
     * work and returns.
     */
    override fun loadBannerAd(
        context: Context, adUnitId: String, adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener, loadCompleteListener: () -> Unit,
        paidListener: (revenue: Double) -> Unit, floorPrice: Double, adTemplate: Any,
        customAds: Map<AdFormat, Pair<String, Double>>, timeout: Long,
        timeoutStart: Long, adRequestParams: Bundle, priority: Int,
        timeoutWaitPeriod: Long, shouldNotifyOnAllFailures: Boolean, adTag: String,
        unifiedTag: String, isReloadEnabled: Boolean, isTestAdOn: Boolean
    ) {
        // Set by whichever comes first: a success handler's compareAndSet or the timeout's
        // compareAndSet. Once set, a later success still queues its ad but no longer calls
        // onAdLoaded, and the timeout stays silent.
        val isFinished = AtomicBoolean(false)
        // One slot for the main banner request plus one per customAds entry, so two add-on entries
        // start it at 3. Each failed, rejected or throwing request decrements it. onAdFailedToLoad
        // fires only on the decrement that reaches 0 while isFinished is still false.
        val completedCount = AtomicInteger(customAds.size + 1)
        // A timeoutWaitPeriod of 0 or less schedules no timer. The load then ends only through a
        // success or through every request failing.
        if (timeoutWaitPeriod > 0)
            TaskExecutor.runBackgroundTaskWithDelay({
                // compareAndSet runs before the count check, so it claims the flag even when every
                // request has already failed; the count is then 0 and no second failure is sent.
                // Example: with a period of 3000 ms and the main request still pending, the count
                // is 1, so failure is sent; a banner arriving at 3500 ms is queued without
                // onAdLoaded.
                if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
            }, timeoutWaitPeriod)

        // The main banner request runs on a background task, while the full-screen loads below
        // post their SDK load calls to the main thread.
        TaskExecutor.runBackgroundTask {
            requestBannerAdInner(
                adFormat, this, floorPrice, adRequestParams, unifiedTag, context, adUnitId,
                isTestAdOn, completedCount, isFinished, crackleNewAdViewAdListener, timeoutStart, priority, adTag, paidListener, loadCompleteListener
            )
        }

        try {
            // Each entry must release its slot exactly once. An FSN entry with an id hands its
            // slot to requestBannerNativeAd, and every other entry releases it immediately in the
            // else branch.
            for ((key, adIdFloor) in customAds) {
                val id = adIdFloor.first
                val floor = adIdFloor.second
                // An FSN key with an empty id falls into the else branch, so it counts as an
                // immediate failure and is reported like an unsupported format.
                if (key is AdFormat.FSN && id.isNotEmpty())
                    TaskExecutor.runBackgroundTask {
                        requestBannerNativeAd(
                            unifiedTag, context, this, id, isTestAdOn, floor, adRequestParams,
                            completedCount, isFinished, crackleNewAdViewAdListener, adFormat, timeoutStart, priority, adTag, paidListener,
                            loadCompleteListener
                        )
                    }
                else {
                    // Releasing the slot here is required. Without it, completedCount could not
                    // reach 0, and an all-failed load would end only through the timeout, or never
                    // when timeoutWaitPeriod is 0. Example: a count of 2 (main plus this entry)
                    // drops to 1, so nothing is sent until the main request resolves.
                    val completed = completedCount.decrementAndGet()
                    if (completed == 0 && !isFinished.get())
                        crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                    // The BAN label, the entry's id and its AdFormat go into the report so the
                    // rejected add-on can be identified.
                    val msg = "Add on ad format called in BAN, adUnitId = $id adFormat = $key"
                    AdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            }
        } catch (t: Throwable) {
            // A Throwable from iterating customAds is reported with its stack trace instead of
            // propagating to the caller.
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Uses the same counter and timeout scheme as loadBannerAd, with an AdManagerInterstitialAd as
     * the main request. FSN add-ons load a native ad, which showInterstitialAd later renders full
     * screen through its CrackleNativeAd branch.
     */
    override fun loadInterstitialAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener,
        loadCompleteListener: () -> Unit, paidListener: (revenue: Double) -> Unit, floorPrice: Double, adTemplate: Any,
        customAds: Map<AdFormat, Pair<String, Double>>, timeout: Long,
        timeoutStart: Long, adRequestParams: Bundle, priority: Int,
        timeoutWaitPeriod: Long, adTag: String, isReloadEnabled: Boolean,
        isTestAdOn: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val completedCount = AtomicInteger(customAds.size + 1)

        if (timeoutWaitPeriod > 0)
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
            }, timeoutWaitPeriod)

        // The SDK's full-screen load call is posted to the main thread, while the native add-on
        // below runs on a background task.
        TaskExecutor.runOnMainThread {
            requestInterstitialManagerAd(
                context, this, adUnitId, isTestAdOn, floorPrice, adRequestParams, completedCount,
                isFinished, crackleNewAdListener, priority, adTag, paidListener
            )
        }

        try {
            for ((key, adIdFloor) in customAds) {
                val id = adIdFloor.first
                val floor = adIdFloor.second
                // FSN with a non-empty id is the only add-on key this format requests. Any other
                // key, or an empty id, releases its slot in the else branch and is reported with
                // the INT label.
                if (key is AdFormat.FSN && id.isNotEmpty())
                    TaskExecutor.runBackgroundTask {
                        requestInterstitialNativeAd(
                            context, this, id, isTestAdOn, floor, adRequestParams,
                            completedCount, isFinished, crackleNewAdListener, priority, adTag, paidListener, loadCompleteListener
                        )
                    }
                else {
                    val completed = completedCount.decrementAndGet()
                    if (completed == 0 && !isFinished.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val msg = "Add on ad format called in INT, adUnitId = $id adFormat = $key"
                    AdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    override fun loadRewardedAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener,
        loadCompleteListener: () -> Unit, paidListener: (revenue: Double) -> Unit, floorPrice: Double, adTemplate: Any,
        customAds: Map<AdFormat, Pair<String, Double>>, timeout: Long,
        timeoutStart: Long, adRequestParams: Bundle, priority: Int,
        timeoutWaitPeriod: Long, adTag: String, isReloadEnabled: Boolean,
        isTestAdOn: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        // Example: customAds of {I: ("x", 0.5), FSN: ("", 0.3)} gives 3. The FSN entry has an
        // empty id, so the loop drops the count to 2 right away and reports it.
        val completedCount = AtomicInteger(customAds.size + 1)

        if (timeoutWaitPeriod > 0)
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
            }, timeoutWaitPeriod)

        // Posted to the main thread like the other full-screen SDK loads; requestRewardedAdLoad
        // releases the main slot itself if the load call throws.
        TaskExecutor.runOnMainThread {
            requestRewardedAdLoad(
                context, this, adUnitId, isTestAdOn, floorPrice, adRequestParams, completedCount,
                isFinished, crackleNewAdListener, priority, adTag, paidListener
            )
        }

        try {
            for ((key, adIdFloor) in customAds) {
                val id = adIdFloor.first
                val floor = adIdFloor.second

                if (key is AdFormat.I && id.isNotEmpty())
                    TaskExecutor.runOnMainThread {
                        requestRewardedManagerAd(
                            context, this, id, isTestAdOn, floor, adRequestParams,
                            completedCount, isFinished, crackleNewAdListener, priority, adTag, paidListener
                        )
                    }
                else if (key is AdFormat.FSN && id.isNotEmpty())
                    // The native add-on is queued under AdFormat.R by requestRewardedNativeAd, so
                    // it competes with the rewarded result.
                    TaskExecutor.runBackgroundTask {
                        requestRewardedNativeAd(
                            context, this, id, isTestAdOn, floor, adRequestParams,
                            completedCount, isFinished, crackleNewAdListener, priority, adTag, paidListener, loadCompleteListener
                        )
                    }
                else if (key is AdFormat.RI && id.isNotEmpty()) {
                    // The RI add-on is loaded inline rather than through a helper. It has its own
                    // try, so a throwing load call releases this entry's slot instead of leaving
                    // it counted.
                    TaskExecutor.runOnMainThread {
                        try {
                            RewardedInterstitialAd.load(
                                context,
                                updatedAdUnitId(id, isTestAdOn),
                                getAdManagerAdRequest(floor, adRequestParams),
                                RewardedInterstitialAddOnLoadCallback(
                                    completedCount, isFinished, crackleNewAdListener,
                                    context, this, floor, priority, adTag, paidListener
                                )
                            )
                        } catch (t: Throwable) {
                            // Runs on the main thread inside the posted task, not in the outer
                            // loop's catch. It follows the same release-and-report pattern as the
                            // helpers' catch blocks.
                            val completed = completedCount.decrementAndGet()
                            if (completed == 0 && !isFinished.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            AdManager.reportSspException(
                                t.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                } else {
                    // Any key other than I, FSN or RI, or any of them with an empty id, releases
                    // its slot here and is reported with the RWD label.
                    val completed = completedCount.decrementAndGet()
                    if (completed == 0 && !isFinished.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val msg = "Add on ad format called in RWD, adUnitId = $id adFormat = $key"
                    AdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    override fun loadRewardedInterstitialAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener,
        loadCompleteListener: () -> Unit, paidListener: (revenue: Double) -> Unit, floorPrice: Double, adTemplate: Any,
        customAds: Map<AdFormat, Pair<String, Double>>, timeout: Long,
        timeoutStart: Long, adRequestParams: Bundle, priority: Int,
        timeoutWaitPeriod: Long, adTag: String, isReloadEnabled: Boolean,
        isTestAdOn: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val completedCount = AtomicInteger(customAds.size + 1)

        if (timeoutWaitPeriod > 0)
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
            }, timeoutWaitPeriod)

        // Posted to the main thread; requestRewardedInterstitialLoad releases the main slot if the
        // load call throws.
        TaskExecutor.runOnMainThread {
            requestRewardedInterstitialLoad(
                context, this, adUnitId, isTestAdOn, floorPrice, adRequestParams, completedCount,
                isFinished, crackleNewAdListener, priority, adTag, paidListener
            )
        }

        try {
            for ((key, adIdFloor) in customAds) {
                val id = adIdFloor.first
                val floor = adIdFloor.second

                // The interstitial add-on runs on the main thread like the main request, so both
                // SDK load calls come from the same thread.
                if (key is AdFormat.I && id.isNotEmpty())
                    TaskExecutor.runOnMainThread {
                        requestRewardedInterstitialManagerAd(
                            context, this, id, isTestAdOn, floor, adRequestParams,
                            completedCount, isFinished, crackleNewAdListener, priority, adTag, paidListener
                        )
                    }
                else if (key is AdFormat.FSN && id.isNotEmpty())
                    // The native add-on is queued as AdFormat.RI by
                    // requestRewardedInterstitialNativeAd.
                    TaskExecutor.runBackgroundTask {
                        requestRewardedInterstitialNativeAd(
                            context, this, id, isTestAdOn, floor, adRequestParams,
                            completedCount, isFinished, crackleNewAdListener, priority, adTag, paidListener, loadCompleteListener
                        )
                    }
                else {
                    val completed = completedCount.decrementAndGet()
                    if (completed == 0 && !isFinished.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val msg = "Add on ad format called in RWI, adUnitId = $id adFormat = $key"
                    AdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * The main request is an AppOpenAd made through requestAppOpenManagerAd. Only FSN add-ons are
     * requested, and their native result is queued as AdFormat.AO, so showAppOpenAd can render it
     * through its CrackleNativeAd branch.
     */
    override fun loadAppOpenAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener,
        loadCompleteListener: () -> Unit, paidListener: (revenue: Double) -> Unit, floorPrice: Double, adTemplate: Any,
        customAds: Map<AdFormat, Pair<String, Double>>, timeout: Long,
        timeoutStart: Long, adRequestParams: Bundle, priority: Int,
        timeoutWaitPeriod: Long, adTag: String, isReloadEnabled: Boolean,
        isTestAdOn: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val completedCount = AtomicInteger(customAds.size + 1)

        if (timeoutWaitPeriod > 0)
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
            }, timeoutWaitPeriod)

        // The app-open SDK load is posted to the main thread; its helper releases the main slot if
        // the call throws.
        TaskExecutor.runOnMainThread {
            requestAppOpenManagerAd(
                context, this, adUnitId, isTestAdOn, floorPrice, adRequestParams, completedCount,
                isFinished, crackleNewAdListener, priority, adTag, paidListener
            )
        }

        try {
            for ((key, adIdFloor) in customAds) {
                val id = adIdFloor.first
                val floor = adIdFloor.second
                if (key is AdFormat.FSN && id.isNotEmpty())
                    TaskExecutor.runBackgroundTask {
                        requestAppOpenNativeAd(
                            context, this, id, isTestAdOn, floor, adRequestParams,
                            completedCount, isFinished, crackleNewAdListener, priority, adTag, paidListener, loadCompleteListener
                        )
                    }
                else {
                    // Any key other than FSN, or FSN with an empty id, releases its slot and is
                    // reported with the APO label.
                    val completed = completedCount.decrementAndGet()
                    if (completed == 0 && !isFinished.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val msg = "Add on ad format called in APO, adUnitId = $id adFormat = $key"
                    AdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Loads one request that may fill with either a banner view or a native ad. customAds is not
     * read here, so there are no add-ons.
     */
    override fun loadUnifiedAd(
        context: Context, adUnitId: String, adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener, loadCompleteListener: () -> Unit,
        paidListener: (revenue: Double) -> Unit, floorPrice: Double, adTemplate: Any,
        customAds: Map<AdFormat, Pair<String, Double>>, timeout: Long,
        timeoutStart: Long, adRequestParams: Bundle, priority: Int,
        timeoutWaitPeriod: Long, shouldNotifyOnAllFailures: Boolean, adTag: String,
        secondaryTag: String, unifiedTag: String, isReloadEnabled: Boolean, isTestAdOn: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        // Starts at 1 because there is exactly one request, so that request's failure reaches 0 on
        // the first decrement.
        val completedCount = AtomicInteger(1)

        if (timeoutWaitPeriod > 0)
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
            }, timeoutWaitPeriod)

        // Runs on a background task; loadUnifiedAdInner releases the single slot itself if
        // building or starting the load throws.
        TaskExecutor.runBackgroundTask {
            loadUnifiedAdInner(
                adFormat, this, floorPrice, adRequestParams, unifiedTag, context, adUnitId,
                isTestAdOn, completedCount, isFinished, crackleNewAdViewAdListener, priority, adTag, paidListener,
                timeoutStart, loadCompleteListener
            )
        }
    }

    /**
     * Loads a single native ad, which is queued as AdFormat.N. Like loadUnifiedAd, it has one slot
     * and no add-ons.
     */
    override fun loadNativeAd(
        context: Context, adUnitId: String, crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        loadCompleteListener: () -> Unit, paidListener: (revenue: Double) -> Unit, floorPrice: Double, adTemplate: Any,
        timeout: Long, timeoutStart: Long, adRequestParams: Bundle, priority: Int,
        timeoutWaitPeriod: Long, adTag: String, unifiedTag: String, isReloadEnabled: Boolean,
        isTestAdOn: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val completedCount = AtomicInteger(1)

        if (timeoutWaitPeriod > 0)
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
            }, timeoutWaitPeriod)

        // The request runs on a background task; requestNativeAdLoad releases the single slot if
        // building or starting the load throws.
        TaskExecutor.runBackgroundTask {
            requestNativeAdLoad(
                unifiedTag, context, this, adUnitId, isTestAdOn, floorPrice, adRequestParams,
                completedCount, isFinished, crackleNewAdViewAdListener, priority, adTag, paidListener, loadCompleteListener
            )
        }
    }

    /**
     * Shows the ad on the activity's UI thread and branches on the queued object's type: an
     * AdManagerInterstitialAd from the main load, or a CrackleNativeAd from an FSN add-on. Any
     * other type, or any Throwable, ends in onAdFailedToShow with internalErrorMsg after a report.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        adManagerAdListenerWrapper: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        renderCompleteListener: () -> Unit,
        paidListener: (revenue: Double) -> Unit,
        instance: Int
    ) {
        activity.runOnUiThread {
            try {
                // The content callback is set before show, so it is already in place when
                // full-screen events for this showing arrive. renderCompleteListener is handed to
                // the callback rather than being called here.
                if (ad is AdManagerInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        InterstitialContentCallback(
                            crackleNewAdListener,
                            this,
                            renderCompleteListener
                        )
                    )
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    // Binds every asset that showNativeAd knows about, so headline, body,
                    // advertiser, icon, media, stars and call to action are each filled or hidden
                    // in the full-screen layout.
                    val viewBinder =
                        CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setBodyTextViewId(R.id.ad_text)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.ad_stars)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()

                    // Rendering uses the application context rather than the activity.
                    // showNativeAd returns an empty FrameLayout instead of throwing when rendering
                    // fails, so showFullScreenAd is still called with some view.
                    val nativeAdView = showNativeAd(activity.applicationContext, ad, viewBinder)
                    // The null argument and instance are passed through unchanged. Presenting the
                    // view and reporting show events are left to AdManager.showFullScreenAd.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        nativeAdView,
                        null,
                        adManagerAdListenerWrapper,
                        crackleNewAdListener,
                        instance,
                        ad
                    )
                } else {
                    // The ad's string form goes into the report so an unexpected queued type can
                    // be identified.
                    AdManager.reportSspException(
                        "adInterstitial=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                    crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                }
            } catch (t: Throwable) {
                // Any Throwable from setting the callback, showing or rendering ends the show as a
                // failure instead of reaching the UI thread's caller.
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
            }
        }
    }

    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        adManagerAdListenerWrapper: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        renderCompleteListener: () -> Unit,
        paidListener: (revenue: Double) -> Unit,
        instance: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedAd) {
                    ad.setFullScreenContentCallback(
                        RewardedContentCallback(
                            crackleNewAdListener,
                            this,
                            renderCompleteListener
                        )
                    )
                    ad.show(
                        activity
                    ) {
                        // Converts the SDK's RewardItem field by field into a CrackleReward with
                        // the same amount and type. It is delivered when the SDK's earned-reward
                        // callback runs.
                        val rewardItem: RewardItem = it
                        val reward = rewardItem.amount
                        val rewardType = rewardItem.type
                        crackleUserRewardListener.onUserRewarded(
                            CrackleReward(reward, rewardType)
                        )
                    }
                } else if (ad is AdManagerInterstitialAd) {
                    // AdManagerInterstitialAd.show takes no reward callback, so the reward
                    // listener goes to InterstitialInRewardedContentCallback together with the
                    // show listener.
                    ad.setFullScreenContentCallback(
                        InterstitialInRewardedContentCallback(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            renderCompleteListener
                        )
                    )
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    val viewBinder =
                        CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setBodyTextViewId(R.id.ad_text)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.ad_stars)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()
                    val nativeAdView = showNativeAd(activity.applicationContext, ad, viewBinder)
                    // Unlike the interstitial show, the reward listener is passed as a trailing
                    // argument, which gives showFullScreenAd a way to grant a reward for a native
                    // add-on.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        nativeAdView,
                        null,
                        adManagerAdListenerWrapper,
                        crackleNewAdListener,
                        instance,
                        ad,
                        crackleUserRewardListener
                    )
                } else if (ad is RewardedInterstitialAd) {
                    // Handles an RI add-on won inside a rewarded load exactly like the main branch
                    // of showRewardedInterstitialAd.
                    ad.setFullScreenContentCallback(
                        RewardedInterstitialContentCallback(
                            crackleNewAdListener,
                            this,
                            renderCompleteListener
                        )
                    )
                    ad.show(
                        activity
                    ) {
                        val rewardItem: RewardItem = it
                        val reward = rewardItem.amount
                        val rewardType = rewardItem.type
                        crackleUserRewardListener.onUserRewarded(
                            CrackleReward(reward, rewardType)
                        )
                    }
                } else {
                    AdManager.reportSspException(
                        "adRewarded=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                    crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                }
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
            }
        }
    }

    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        adManagerAdListenerWrapper: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        renderCompleteListener: () -> Unit,
        paidListener: (revenue: Double) -> Unit,
        instance: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardedInterstitialContentCallback(
                            crackleNewAdListener,
                            this,
                            renderCompleteListener
                        )
                    )
                    ad.show(
                        activity
                    ) {
                        val rewardItem: RewardItem = it
                        val reward = rewardItem.amount
                        val rewardType = rewardItem.type
                        crackleUserRewardListener.onUserRewarded(
                            CrackleReward(reward, rewardType)
                        )
                    }
                } else if (ad is AdManagerInterstitialAd) {
                    // InterstitialRewardedCallback receives the reward listener, because an
                    // interstitial's show has no reward callback of its own.
                    ad.setFullScreenContentCallback(
                        InterstitialRewardedCallback(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            renderCompleteListener
                        )
                    )
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    val viewBinder =
                        CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setBodyTextViewId(R.id.ad_text)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.ad_stars)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()
                    val nativeAdView = showNativeAd(activity.applicationContext, ad, viewBinder)
                    // Passes the reward listener, as in showRewardedAd, so the native add-on can
                    // grant a reward through showFullScreenAd.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        nativeAdView,
                        null,
                        adManagerAdListenerWrapper,
                        crackleNewAdListener,
                        instance,
                        ad,
                        crackleUserRewardListener
                    )
                } else {
                    AdManager.reportSspException(
                        "adRewardedInterstitial=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                    crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                }
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
            }
        }
    }

    /**
     * Accepts an AppOpenAd from the main request or a CrackleNativeAd from the FSN add-on. The
     * native path passes no reward listener.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        adManagerAdListenerWrapper: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        renderCompleteListener: () -> Unit,
        paidListener: (revenue: Double) -> Unit,
        instance: Int
    ) {
        activity.runOnUiThread {
            try {
                // The content callback is attached before show, so that callback receives the
                // app-open ad's full-screen events together with renderCompleteListener.
                if (ad is AppOpenAd) {
                    ad.setFullScreenContentCallback(
                        AppOpenContentCallback(
                            crackleNewAdListener,
                            this,
                            renderCompleteListener
                        )
                    )
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    val viewBinder =
                        CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setBodyTextViewId(R.id.ad_text)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.ad_stars)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()
                    val nativeAdView = showNativeAd(activity.applicationContext, ad, viewBinder)
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        nativeAdView,
                        null,
                        adManagerAdListenerWrapper,
                        crackleNewAdListener,
                        instance,
                        ad
                    )
                } else {
                    AdManager.reportSspException(
                        "adAppOpen=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                    crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                }
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
            }
        }
    }

    /**
     * Renders a CrackleNativeAd that wraps a NativeAd into the binder's layout and returns a
     * NativeAdView holding it. Each asset has its own try: an id of -1 skips the asset, a missing
     * or wrongly typed view is reported and skipped, and a missing asset hides its view. One bad
     * slot therefore does not stop the others.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            // Only a NativeAd inside the wrapper can be rendered. Any other content goes to the
            // report below and ends in the empty FrameLayout fallback.
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                val nativeAdView = NativeAdView(context)
                // This MediaView is created on each call and is separate from the one
                // convertToCrackleNativeAd stores in the wrapper.
                val mediaView = MediaView(context)

                val inflater = LayoutInflater.from(context)

                // Inflated with a null root, so the layout root's own layout params are not
                // applied here. The whole tree becomes nativeAdView's child at the end.
                val adView: View = inflater.inflate(crackleNativeAdViewBinder.layoutResourceId, null)

                try {
                    // The cast throws when the view is missing or is not a TextView. The block's
                    // catch reports it, and the headline stays unregistered.
                    if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                        val headlineView = adView.findViewById<View>(
                            crackleNativeAdViewBinder.headlineTextViewId
                        ) as TextView

                        // A null headline hides the view with INVISIBLE, so the view keeps its
                        // space in the layout.
                        if (nativeAd.getHeadline() != null) {
                            headlineView.text = nativeAd.getHeadline()
                            nativeAdView.setHeadlineView(headlineView)
                        } else {
                            headlineView.visibility = View.INVISIBLE
                        }
                    }
                } catch (t: Throwable) {
                    AdManager.reportSspException(
                        t.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.callToActionButtonId != -1) {
                        val callToActionView: View = adView.findViewById<View>(
                            crackleNativeAdViewBinder.callToActionButtonId
                        )!!

                        // A TextView call-to-action gets the text. Any other view type with a
                        // non-null call to action is registered as clickable without text, and a
                        // null call to action hides the view.
                        if (callToActionView is TextView && nativeAd.getCallToAction() != null) {
                            callToActionView.text = nativeAd.getCallToAction()
                            nativeAdView.setCallToActionView(callToActionView)
                        } else if (nativeAd.getCallToAction() != null) {
                            nativeAdView.setCallToActionView(callToActionView)
                        } else {
                            callToActionView.visibility = View.INVISIBLE
                        }
                    }
                } catch (t: Throwable) {
                    AdManager.reportSspException(
                        t.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                        val mediaContentView: ViewGroup? = adView.findViewById(
                            crackleNativeAdViewBinder.mediaContentViewGroupId
                        )

                        // When the container id is not found, the safe call skips addView but the
                        // media view is still registered. Only the hide path uses !!, so a missing
                        // container with no media throws into this block's catch.
                        if (nativeAd.mediaContent != null) {
                            mediaView.setMediaContent(nativeAd.mediaContent)
                            mediaContentView?.addView(
                                mediaView
                            )
                            nativeAdView.setMediaView(mediaView)
                        } else {
                            mediaContentView!!.visibility = View.INVISIBLE
                        }
                    }
                } catch (t: Throwable) {
                    AdManager.reportSspException(
                        t.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.bodyTextViewId != -1) {
                        val descriptionView = adView.findViewById<View>(
                            crackleNativeAdViewBinder.bodyTextViewId
                        ) as TextView

                        // Follows the headline's rule: a null body leaves its view INVISIBLE and
                        // unregistered.
                        if (nativeAd.getBody() != null) {
                            descriptionView.text = nativeAd.getBody()
                            nativeAdView.setBodyView(descriptionView)
                        } else {
                            descriptionView.visibility = View.INVISIBLE
                        }
                    }
                } catch (t: Throwable) {
                    AdManager.reportSspException(
                        t.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.iconImageViewId != -1) {
                        val iconView = adView.findViewById<View>(
                            crackleNativeAdViewBinder.iconImageViewId
                        ) as ImageView

                        // Unlike the text assets, a missing icon uses GONE, so the layout can
                        // close up the icon's space.
                        if (nativeAd.icon != null) {
                            iconView.setImageDrawable(nativeAd.icon?.drawable)
                            nativeAdView.setIconView(iconView)
                        } else {
                            iconView.visibility = View.GONE
                        }
                    }
                } catch (t: Throwable) {
                    AdManager.reportSspException(
                        t.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    // The rating block is skipped entirely when starRating is null, leaving the
                    // stars view with its inflated visibility.
                    if (crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 && nativeAd.starRating != null) {
                        // This inner catch swallows failures without a report. A missing stars
                        // view, or one that is not a ViewGroup, is therefore silent, unlike the
                        // other assets.
                        try {
                            val ratingView = adView.findViewById<View>(
                                crackleNativeAdViewBinder.starRatingContentViewGroupId
                            ) as ViewGroup
                            val starRating = nativeAd.starRating
                            if (starRating != null) {
                                val rating = starRating.toFloat()
                                // Ratings of 4 or below are hidden. Example: 4.0 gives GONE, while
                                // 4.5 adds a new five-star RatingBar showing 4.5 to the stars
                                // container and registers the container.
                                if (rating <= 4F) {
                                    ratingView.visibility = View.GONE
                                } else {
                                    ratingView.visibility = View.VISIBLE
                                    val ratingBar = RatingBar(context)
                                    ratingBar.numStars = 5
                                    ratingBar.rating = rating
                                    ratingView.addView(ratingBar)
                                    nativeAdView.setStarRatingView(ratingView)
                                }
                            } else {
                                ratingView.visibility = View.GONE
                            }
                        } catch (t: Throwable) {
                        }
                    }
                } catch (t: Throwable) {
                    AdManager.reportSspException(
                        t.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                        val advertiserView = adView.findViewById<View>(
                            crackleNativeAdViewBinder.advertiserTextViewId
                        ) as TextView

                        // The single advertiser TextView shows the store name when it is non-empty
                        // and registers it as the store view. Only otherwise does it show and
                        // register the advertiser. Null and empty strings are treated alike.
                        if (nativeAd.getStore()?.isNotEmpty() == true) {
                            advertiserView.text = nativeAd.getStore()
                            nativeAdView.setStoreView(advertiserView)
                        } else if (nativeAd.getAdvertiser()?.isNotEmpty() == true) {
                            advertiserView.text = nativeAd.getAdvertiser()
                            nativeAdView.setAdvertiserView(advertiserView)
                        } else {
                            // With neither a store nor an advertiser, the view stays in the layout
                            // as INVISIBLE.
                            advertiserView.visibility = View.INVISIBLE
                        }
                    }
                } catch (t: Throwable) {
                    AdManager.reportSspException(
                        t.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                // The NativeAd is attached after all asset views are registered; the inflated tree
                // then becomes nativeAdView's only child.
                nativeAdView.setNativeAd(nativeAd)
                nativeAdView.removeAllViews()
                nativeAdView.addView(adView)

                return nativeAdView
            } else {
                // Reached when the wrapper holds something other than a NativeAd. The method then
                // falls through to the empty FrameLayout.
                AdManager.reportSspException(
                    "adNative=$ad",
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        // The fallback for every failure path, so callers always get a non-null ViewGroup they can
        // attach without checking.
        return FrameLayout(context)
    }

    /**
     * Binds a NativeAd to views the caller already built, in one of two modes. With adContainer,
     * the container goes into a new NativeAdView and clickableViews are taken by position. Without
     * it, clickableViews are matched by Int tag, and the view passed as iconView is moved out of
     * its parent into a NativeAdView that takes its place.
     */
    override fun showMaxNativeAd(
        context: Context, ad: CrackleNativeAd, adContainer: View?,
        container: ViewGroup, iconView: View?, clickableViews: List<View>
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                // Uses the container's context; context itself is only used for the empty
                // FrameLayout fallback.
                val nativeAdView = NativeAdView(container.context)

                if (adContainer != null) {
                    nativeAdView.addView(adContainer)
                    // Positional mapping needs at least five views in this order: icon, headline,
                    // advertiser, body, call to action. With fewer, the index throws, the catch
                    // reports it and the fallback FrameLayout is returned.
                    nativeAdView.setIconView(clickableViews[0])
                    nativeAdView.setHeadlineView(clickableViews[1])
                    nativeAdView.setAdvertiserView(clickableViews[2])
                    nativeAdView.setBodyView(clickableViews[3])
                    nativeAdView.setCallToActionView(clickableViews[4])
                    // The view passed as iconView is registered as media when it is a MediaView
                    // and as the image when it is an ImageView. Any other type is left
                    // unregistered.
                    if (iconView is MediaView) {
                        nativeAdView.setMediaView(iconView)
                    } else if (iconView is ImageView) {
                        nativeAdView.setImageView(iconView)
                    }
                    nativeAdView.setNativeAd(nativeAd)
                } else {
                    // Views with a null tag are skipped. A tag that is not an Int makes the cast
                    // throw, which ends in the outer catch, and Int tags other than 1, 3, 4, 5 and
                    // 8 are ignored.
                    clickableViews.forEach { view ->
                        view.tag?.let { tag ->
                            when (tag as Int) {
                                1 -> { // Title
                                    nativeAdView.setHeadlineView(view)
                                }
                                3 -> { // Icon
                                    nativeAdView.setIconView(view)
                                }
                                4 -> { // Body
                                    nativeAdView.setBodyView(view)
                                }
                                5 -> { // CTA
                                    nativeAdView.setCallToActionView(view)
                                }
                                8 -> { //  Advertizer
                                    nativeAdView.setAdvertiserView(view)
                                }
                                else -> {}
                            }
                        }
                    }

                    // The wrapping and setNativeAd happen only when iconView has a ViewGroup
                    // parent. Otherwise, the returned NativeAdView carries just the tag-based
                    // registrations.
                    if (iconView != null && iconView.parent != null && iconView.parent is ViewGroup) {
                        val parent = iconView.parent as ViewGroup
                        // The view must leave its old parent before nativeAdView.addView, because
                        // a View can have only one parent.
                        parent.removeView(iconView)

                        // The parent's type decides two things: whether video media is replaced,
                        // and how nativeAdView is put back. RelativeLayout and FrameLayout can
                        // size a MATCH_PARENT child themselves.
                        val isParentRelativeOrFrame =
                            parent is RelativeLayout || parent is FrameLayout

                        var finalView: View = iconView
                        // In other parents, a MediaView with video content is replaced by a
                        // FullSizeMediaView bound to the ad's media content. A MediaView without
                        // video, or an ImageView, is kept as it is.
                        if (!isParentRelativeOrFrame && finalView is MediaView) {
                            val mediaContent = finalView.mediaContent
                            if (mediaContent != null && mediaContent.hasVideoContent()) {
                                val fullSizeMediaView =
                                    FullSizeMediaView(container.context)
                                // Binds nativeAd.mediaContent rather than reading it back from the
                                // removed MediaView.
                                fullSizeMediaView.setMediaContent(nativeAd.mediaContent)
                                finalView = fullSizeMediaView
                            }
                        }

                        // The media view fills nativeAdView.
                        nativeAdView.addView(finalView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

                        if (finalView is MediaView) {
                            nativeAdView.setMediaView(finalView)
                        } else if (finalView is ImageView) {
                            nativeAdView.setImageView(finalView)
                        }
                        // Called after the media or image view is registered and added, so the ad
                        // is bound with its views already in place.
                        nativeAdView.setNativeAd(nativeAd)

                        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        // For RelativeLayout and FrameLayout, the wrapper is added with
                        // MATCH_PARENT params and laid out by the parent.
                        if (isParentRelativeOrFrame) {
                            parent.addView(nativeAdView, layoutParams)
                        } else {
                            // Other parents get a nativeAdView measured and laid out at exactly
                            // the parent's current width and height before it is added. Example: a
                            // 360 by 200 pixel parent yields a 360 by 200 child, while a parent
                            // not yet laid out reports 0 by 0 and yields a 0 by 0 child.
                            nativeAdView.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    parent.width,
                                    View.MeasureSpec.EXACTLY
                                ),
                                View.MeasureSpec.makeMeasureSpec(
                                    parent.height,
                                    View.MeasureSpec.EXACTLY
                                )
                            )
                            nativeAdView.layout(0, 0, parent.width, parent.height)
                            // Added without layout params; the size comes from the explicit
                            // measure and layout above.
                            parent.addView(nativeAdView)
                        }
                    }
                }

                return nativeAdView
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        return FrameLayout(context)
    }

    /**
     * Hands the WebView to the SDK unchanged; this adapter keeps no reference to it.
     */
    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    /**
     * Any volume other than exactly 1.0 marks full-screen native add-ons as muted: 0.5 and 0.0 set
     * isFullScreenMuted to true, and 1.0 clears it. The flag is read when a native add-on request
     * is built, so it affects only requests started afterwards.
     */
    override fun setAppVolume(context: Context, volume: Double) {
        try {
            isFullScreenMuted.set(volume != 1.0)
            MobileAds.setAppVolume(volume.toFloat())
        } catch (t: Throwable) {
        }
    }

    /**
     * Builds every request in this class from the floor, adRequestParams and an optional
     * collapsible position. Each group of settings has its own try, so a failure in one is
     * reported and the rest still apply. A request is always returned, at worst with no targeting.
     */
    private fun getAdManagerAdRequest(
        floorPrice: Double, adRequestParams: Bundle, collapsiblePosition: String = ""
    ): AdManagerAdRequest {
        val adManagerAdRequestBuilder =
            AdManagerAdRequest.Builder()

        // The 1e-9 keeps binary rounding from bumping an exact cent value up: 0.07 * 100 is
        // 7.000000000000001, which would ceil to 8 without it and gives 7 with it. A fractional
        // value still rounds up, so 1.234 gives 124. A floor of 0 gives 0, so no "fp" key is sent.
        try {
            // Floor price in hundredths, rounded up
            val floorPriceInt = ceil(floorPrice * 100 - 1e-09).toInt()

            if (floorPriceInt != 0)
                adManagerAdRequestBuilder.addCustomTargeting("fp", floorPriceInt.toString())

            // Every key except content_url becomes custom targeting, including request_agent and
            // i, which are also applied below. Bundle.getString returns null for values that are
            // not strings, so those keys are skipped.
            for (key in adRequestParams.keySet()) {
                if (key != "content_url")
                    adRequestParams.getString(key)?.let {
                        adManagerAdRequestBuilder.addCustomTargeting(key, it)
                    }
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            // Set only when non-empty; a missing key or an empty string leaves the request without
            // a content URL.
            val contentUrl = adRequestParams.getString("content_url")

            if (contentUrl?.isNotEmpty() == true) {
                adManagerAdRequestBuilder.setContentUrl(contentUrl)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            // Like content_url, the request agent is applied only for a non-empty string; it also
            // went out as targeting in the loop above.
            val requestAgent = adRequestParams.getString("request_agent")

            if (requestAgent?.isNotEmpty() == true) {
                adManagerAdRequestBuilder.setRequestAgent(requestAgent)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            // Only a non-empty i value becomes the publisher-provided id.
            adRequestParams.getString("i")?.let {
                if (it.isNotEmpty())
                    adManagerAdRequestBuilder.setPublisherProvidedId(it)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            // getGdprConsent() == false adds npa "1", asking for non-personalized ads, while a
            // null consent adds nothing. getDoNotTrackStatus() == true adds rdp as the Int 1. With
            // none of these set, the bundle is still attached, empty.
            val extras = Bundle()
            extras.apply {
                if (CrackleSettings.getGdprConsent() == false)
                    putString("npa", "1")
                if (CrackleSettings.getDoNotTrackStatus() == true)
                    putInt("rdp", 1)
            }

            // The collapsible extra is added only for a non-empty collapsiblePosition, and the default
            // argument is empty. Callers other than the first-format banner and unified cases send
            // no collapsible key.
            if (collapsiblePosition.isNotEmpty())
                extras.putString("collapsible", collapsiblePosition)

            // Registered for AdMobAdapter, the adapter class whose extras carry npa, rdp and
            // collapsible settings for Google demand.
            adManagerAdRequestBuilder.addNetworkExtrasBundle(
                AdMobAdapter::class.java, extras
            )
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        // Built even when every try above failed, so callers never receive null and never see
        // these exceptions.
        return adManagerAdRequestBuilder.build()
    }

    /**
     * Maps one AdFormat to the sizes a banner request may fill. requestBannerAdInner and
     * loadUnifiedAdInner concatenate these lists across every requested format.
     */
    private fun toAdManagerAdSize(adFormat: AdFormat, context: Context): List<AdSize> {
        // Puts one adaptive size first, then fixed sizes when the width allows. Example: width 360
        // with type "anchored" gives anchored adaptive(360), BANNER and 300x50, while "inline"
        // also adds MEDIUM_RECTANGLE, LARGE_BANNER and 300x100. Width 300 gives only the adaptive
        // size.
        fun getAdaptiveSizes(context: Context, width: Int, type: String): List<AdSize> {
            return mutableListOf<AdSize>().apply {
                // Only the exact string "inline" selects the inline adaptive size; any other type,
                // including "large_anchored", gets the anchored one.
                if (type == "inline")
                    add(
                        AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                            context, width
                        )
                    )
                else
                    add(
                        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            context,
                            width
                        )
                    )

                // The fixed fallbacks are at most 320 wide, so widths below 320 skip them.
                if (width >= 320) {
                    addAll(
                        listOf(
                            AdSize.BANNER,
                            AdSize(
                                300,
                                50
                            )
                        )
                    )

                    // "large_anchored" adds the 100-high sizes but not MEDIUM_RECTANGLE; any other
                    // type adds nothing here.
                    if (type == "inline")
                        addAll(
                            listOf(
                                AdSize.MEDIUM_RECTANGLE,
                                AdSize.LARGE_BANNER,
                                AdSize(
                                    300,
                                    100
                                )
                            )
                        )
                    else if (type == "large_anchored")
                        addAll(
                            listOf(
                                AdSize.LARGE_BANNER,
                                AdSize(
                                    300,
                                    100
                                )
                            )
                        )
                }
            }
        }

        return when (adFormat) {
            is AdFormat.B, is AdFormat.U -> {
                // B and U share one list. LB/LU, RB/RU, LeB/LeU and AB/AU below are paired the
                // same way.
                listOf(AdSize.BANNER, AdSize(300, 50))
            }
            is AdFormat.LB, is AdFormat.LU -> {
                listOf(
                    AdSize.LARGE_BANNER, AdSize.BANNER, AdSize(
                        300, 50
                    ), AdSize(300, 100)
                )
            }
            is AdFormat.RB, is AdFormat.RU -> {
                listOf(
                    AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize(
                        300, 50
                    ), AdSize(300, 100)
                )
            }
            is AdFormat.LeB, is AdFormat.LeU -> {
                listOf(AdSize.LEADERBOARD, AdSize.BANNER, AdSize(300, 50))
            }
            is AdFormat.CB -> {
                // Custom formats request exactly their own w by h, with no fallback sizes.
                listOf(
                    AdSize(
                        adFormat.w,
                        adFormat.h
                    )
                )
            }
            is AdFormat.CU -> {
                listOf(
                    AdSize(
                        adFormat.w,
                        adFormat.h
                    )
                )
            }
            is AdFormat.AB -> {
                // Adaptive formats pass their own width and type string to getAdaptiveSizes, so
                // the same format yields different lists on devices with different widths.
                getAdaptiveSizes(context, adFormat.w, adFormat.t)
            }
            is AdFormat.AU -> {
                getAdaptiveSizes(context, adFormat.w, adFormat.t)
            }
            else -> {
                // Formats not matched above fall back to a single AdSize.BANNER.
                listOf(AdSize.BANNER)
            }
        }
    }

    /**
     * Sends the main banner request through one AdLoader that accepts either a native ad or an
     * AdManagerAdView of any listed size. The native path, the view path and the AdListener all
     * receive the same adTagRef, impressionTime, completedCount and isFinished. A Throwable while
     * building or starting the load releases this request's slot.
     */
    private fun requestBannerAdInner(
        adSizes: List<AdFormat>, adManagerSspAdapter: ZZS24, floorPrice: Double,
        adRequestParams: Bundle, unifiedTag: String, context: Context, adUnitId: String,
        isTestAdOn: Boolean, completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, timeoutStart: Long, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit, loadCompleteListener: () -> Unit
    ) {
        try {
            // Only the first format can add a collapsible position, and only when it is B, LB or
            // AB. An empty adSizes list throws here and is handled by the catch.
            val adManagerAdRequest = when (adSizes[0]) {
                is AdFormat.B -> {
                    getAdManagerAdRequest(
                        floorPrice,
                        adRequestParams,
                        collapsiblePosition = (adSizes[0] as AdFormat.B).p
                    )
                }

                is AdFormat.LB -> {
                    getAdManagerAdRequest(
                        floorPrice,
                        adRequestParams,
                        collapsiblePosition = (adSizes[0] as AdFormat.LB).p
                    )
                }

                is AdFormat.AB -> {
                    getAdManagerAdRequest(
                        floorPrice,
                        adRequestParams,
                        collapsiblePosition = (adSizes[0] as AdFormat.AB).p
                    )
                }

                else -> {
                    getAdManagerAdRequest(floorPrice, adRequestParams)
                }
            }

            // A mutable holder, so the load handlers can extend the tag and any later read through
            // the same holder, including the AdListener's, gets the extended value.
            val adTagRef: Ref.ObjectRef<String> =
                Ref.ObjectRef<String>().apply { element = unifiedTag }

            // One impression-time holder, given both to the AdListener and to the guard layout
            // created when the ad loads.
            val impressionTime = Ref.LongRef()

            AdLoader.Builder(
                context,
                updatedAdUnitId(adUnitId, isTestAdOn)
            )
                .forNativeAd {
                    // A native fill is rendered into a banner-sized box by onBannerNativeAdReady
                    // and queued in place of a banner view.
                    onBannerNativeAdReady(
                        completedCount, isFinished, adViewAdListenerWrapper, adManagerSspAdapter,
                        adTagRef, context, floorPrice, adSizes, timeoutStart, priority,
                        adTag, impressionTime, paidListener, it
                    )
                }
                .forAdManagerAdView(
                    { adManagerAdView ->
                        onBannerManagerViewLoaded(
                            completedCount,
                            isFinished,
                            adViewAdListenerWrapper,
                            adManagerSspAdapter,
                            adTagRef,
                            floorPrice,
                            timeoutStart,
                            context,
                            adSizes,
                            priority,
                            adTag,
                            impressionTime,
                            paidListener,
                            adManagerAdView
                        )
                    }, *mutableListOf<AdSize>().apply {
                        // Sizes from all formats are concatenated in order, without removing
                        // duplicates. Example: [B, RB] gives BANNER, 300x50, MEDIUM_RECTANGLE,
                        // BANNER, LARGE_BANNER, 300x50, 300x100.
                        adSizes.forEach { addAll(toAdManagerAdSize(it, context)) }
                    }.toTypedArray()
                )
                .withAdListener(
                    BannerImpressionAdListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context, adTagRef,
                        loadCompleteListener, timeoutStart, impressionTime
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()
                        )
                        .build()
                )
                .build()
                .loadAd(adManagerAdRequest)
        } catch (t: Throwable) {
            // Releases the slot reserved for this request. With no add-ons this is the last slot,
            // so the failure is sent at once unless the timeout already finished the load.
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Follows the structure of requestBannerAdInner for U, LU and AU formats. Native fills go to
     * onUnifiedNativeAdLoaded, which queues the native ad itself rather than a rendered view, and
     * view fills go to onUnifiedManagerViewLoaded.
     */
    private fun loadUnifiedAdInner(
        formats: List<AdFormat>, adManagerSspAdapter: ZZS24, floorPrice: Double,
        adRequestParams: Bundle, unifiedTag: String, context: Context, adUnitId: String,
        isTestAdOn: Boolean, completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, priority: Int, adTag: String,
        paidListener: (revenue: Double) -> Unit, timeoutStart: Long, loadCompleteListener: () -> Unit
    ) {
        try {
            // Only a first format of U, LU or AU contributes a collapsible position; other formats
            // get a request without one.
            val adManagerAdRequest = when (formats[0]) {
                is AdFormat.U -> {
                    getAdManagerAdRequest(
                        floorPrice, adRequestParams,
                        (formats[0] as AdFormat.U).p
                    )
                }

                is AdFormat.LU -> {
                    getAdManagerAdRequest(
                        floorPrice, adRequestParams,
                        (formats[0] as AdFormat.LU).p
                    )
                }

                is AdFormat.AU -> {
                    getAdManagerAdRequest(
                        floorPrice, adRequestParams,
                        (formats[0] as AdFormat.AU).p
                    )
                }

                else -> {
                    getAdManagerAdRequest(floorPrice, adRequestParams)
                }
            }

            val adTagRef: Ref.ObjectRef<String> =
                Ref.ObjectRef<String>().apply { element = unifiedTag }

            val impressionTime = Ref.LongRef()

            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestAdOn))
                .forNativeAd {
                    onUnifiedNativeAdLoaded(
                        completedCount, isFinished, adViewAdListenerWrapper, adManagerSspAdapter,
                        adTagRef, floorPrice, context, formats, priority, adTag, paidListener, it
                    )
                }
                .forAdManagerAdView(
                    { adManagerAdView ->
                        onUnifiedManagerViewLoaded(
                            completedCount, isFinished, adViewAdListenerWrapper, adManagerSspAdapter,
                            adTagRef, floorPrice, timeoutStart, context, formats, priority,
                            adTag, impressionTime, paidListener, adManagerAdView
                        )
                    }, *mutableListOf<AdSize>().apply {
                        // As on the banner path, every format's size list is appended in order and
                        // passed to forAdManagerAdView as varargs.
                        formats.forEach {
                            addAll(
                                toAdManagerAdSize(
                                    it, context
                                )
                            )
                        }
                    }.toTypedArray()
                )
                .withAdListener(
                    BannerImpressionAdListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context,
                        adTagRef, loadCompleteListener, timeoutStart, impressionTime
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()
                        )
                        .build()
                )
                .build()
                .loadAd(adManagerAdRequest)
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Handles a banner view fill. It queues the view, wrapped in a guard layout when timeoutStart
     * is positive, attaches the revenue callback and then claims isFinished.
     */
    private fun onBannerManagerViewLoaded(
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, adManagerSspAdapter: ZZS24,
        adTagRef: Ref.ObjectRef<String>, floorPrice: Double, timeoutStart: Long,
        context: Context, formats: List<AdFormat>, priority: Int, adTag: String,
        impressionTime: Ref.LongRef, paidListener: (revenue: Double) -> Unit, adManagerAdView: AdManagerAdView
    ) {
        // Skip ads filled by our own mediation adapter
        if (adManagerAdView.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            // A fill through GMA_ADAPTER counts as this request failing and releases its slot.
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(
                    adManagerSspAdapter.internalErrorMsg
                )
        } else {
            // Appends "_" and the current epoch milliseconds, so tag "home" becomes "home_"
            // followed by that number. Anything holding adTagRef reads the new value.
            adTagRef.element =
                StringBuilder().append(adTagRef.element).append('_').append(System.currentTimeMillis()).toString()

            (adManagerAdView.parent as? ViewGroup)?.removeAllViews()

            // Width and height fall back to 320 by 250 when the view reports no ad size.
            val ad = CrackleAd(
                floorPrice, adManagerAdView.adSize?.getWidth() ?: 320,
                adManagerAdView.adSize?.getHeight() ?: 250
            )

            // The response info's string form is passed to AdManager.handleGamInteraction for each
            // accepted fill, before the ad is queued.
            adManagerAdView.responseInfo?.let { info ->
                AdManager.handleGamInteraction(context, info.toString())
            }

            // With timeoutStart above 0, the view is wrapped in a ClickGuardLayout2 built over the
            // shared impressionTime, sized to its content and centered; otherwise the view itself
            // is queued. The earlier removeAllViews on the old parent frees the view for this
            // addView.
            val clickGuardParent: ViewGroup =
                if (timeoutStart > 0)
                    ClickGuardLayout2(context, impressionTime, timeoutStart)
                        .apply {
                            layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            addView(adManagerAdView)
                        }
                else
                    adManagerAdView

            // A priority of 0 or less is replaced by 55. The final flag is false here, while the
            // unified view path and the add-on paths pass true.
            AdManager.addAdToQueue(
                context.applicationContext, adManagerSspAdapter.getName(), formats[0],
                listOf(clickGuardParent), if (priority > 0) priority else 55,
                adTag, ad, adTagRef.element, false
            )

            // AdValue reports micros, so the value is divided by one million: 2500 micros become
            // 0.0025.
            adManagerAdView.setOnPaidEventListener { adValue ->
                paidListener(adValue.valueMicros.toDouble() / 1000000)
            }

            // The ad is already queued before this check. A fill that arrives after the timeout or
            // after another success stays in the queue but sends no onAdLoaded.
            if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                adViewAdListenerWrapper.onAdLoaded(ad)
        }
    }

    /**
     * The unified counterpart of onBannerManagerViewLoaded, with the same steps. The guard is a
     * TouchGuardFrameLayout, the interaction is reported before the view is detached, and the
     * queue flag is true.
     */
    private fun onUnifiedManagerViewLoaded(
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, adManagerSspAdapter: ZZS24,
        adTagRef: Ref.ObjectRef<String>, floorPrice: Double, timeoutStart: Long,
        context: Context, formats: List<AdFormat>, priority: Int, adTag: String,
        impressionTime: Ref.LongRef, paidListener: (revenue: Double) -> Unit, ad: AdManagerAdView
    ) {
        // A GMA_ADAPTER fill is rejected exactly as on the banner path, releasing the single
        // unified slot.
        if (ad.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(
                    adManagerSspAdapter.internalErrorMsg
                )
        } else {
            adTagRef.element =
                StringBuilder().append(adTagRef.element).append('_').append(System.currentTimeMillis()).toString()

            ad.responseInfo?.let { info ->
                AdManager.handleGamInteraction(context, info.toString())
            }

            (ad.parent as? ViewGroup)?.removeAllViews()

            val crackleAd = CrackleAd(
                floorPrice, ad.adSize?.getWidth() ?: 320,
                ad.adSize?.getHeight() ?: 250
            )

            // With timeoutStart above 0, the view goes inside a TouchGuardFrameLayout built over
            // the shared impressionTime; otherwise the view itself is queued.
            val clickGuardParent: ViewGroup =
                if (timeoutStart > 0)
                    TouchGuardFrameLayout(context, impressionTime, timeoutStart)
                        .apply {
                            layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            addView(ad)
                        }
                else
                    ad

            // Queued under the first requested format, with a priority of 55 when priority is 0 or
            // less, and with the flag set to true.
            AdManager.addAdToQueue(
                context.applicationContext, adManagerSspAdapter.getName(), formats[0],
                listOf(clickGuardParent), if (priority > 0) priority else 55,
                adTag, crackleAd, adTagRef.element, true
            )

            ad.setOnPaidEventListener { adValue ->
                paidListener(adValue.valueMicros.toDouble() / 1000000)
            }

            if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                adViewAdListenerWrapper.onAdLoaded(crackleAd)
        }
    }

    /**
     * Renders a native fill into a fixed-size box chosen by the first requested format, then
     * queues it like a banner. B, CB and any format not matched below keep the default 320 by 50
     * dp small layout.
     */
    private fun onBannerNativeAdReady(
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, adManagerSspAdapter: ZZS24,
        adTagRef: Ref.ObjectRef<String>, context: Context, floorPrice: Double,
        adSizes: List<AdFormat>, timeoutStart: Long, priority: Int, adTag: String,
        impressionTime: Ref.LongRef, paidListener: (revenue: Double) -> Unit, ad: NativeAd
    ) {
        if (ad.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
        } else {
            adTagRef.element =
                StringBuilder().append(adTagRef.element).append('_').append(System.currentTimeMillis()).toString()

            // Sized in dp converted by dpToPx, so a 320 by 50 dp box at density 2 is 640 by 100
            // pixels.
            var adMainLayout: ViewGroup = RelativeLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    dpToPx(context, 320F),
                    dpToPx(context, 50F),
                    Gravity.CENTER
                )
            }

            val adUnitWidth = 320
            val adUnitHeight = 50
            // The reported size starts at 320 by 50 and is updated together with the layout params
            // in each branch, so the CrackleAd matches the box in all three cases.
            val crackleAd =
                CrackleAd(
                    floorPrice, adUnitWidth, adUnitHeight
                )
            // The small layout binds headline, advertiser, icon, options and call to action, but
            // no body, media or stars.
            var adView = CrackleNativeAdViewBinder.Builder(
                R.layout.layout_native_small
            )
                .setHeadlineTextViewId(R.id.ad_headline)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_icon)
                .setOptionsContentViewGroupId(R.id.ad_options)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build()

            val adSize = adSizes[0]
            // LB, or AB with type "large_anchored", gets a 320 by 100 dp box and the middle
            // layout, which adds body and stars.
            if (adSize is AdFormat.LB || (adSize is AdFormat.AB && adSize.t == "large_anchored")) {
                adMainLayout.layoutParams = FrameLayout.LayoutParams(
                    dpToPx(context, 320F),
                    dpToPx(context, 100F),
                    Gravity.CENTER
                )
                crackleAd.height = 100
                adView = CrackleNativeAdViewBinder.Builder(
                    R.layout.layout_native_middle
                )
                    .setHeadlineTextViewId(R.id.ad_headline)
                    .setBodyTextViewId(R.id.ad_text)
                    .setAdvertiserTextViewId(R.id.ad_advertiser)
                    .setIconImageViewId(R.id.ad_icon)
                    .setStarRatingContentViewGroupId(R.id.ad_stars)
                    .setOptionsContentViewGroupId(R.id.ad_options)
                    .setCallToActionButtonId(R.id.ad_call_to_action)
                    .build()
            } else if (adSize is AdFormat.RB || (adSize is AdFormat.AB && adSize.t == "inline")) {
                // RB, or AB with type "inline", gets a 300 by 250 dp box and a layout that also
                // binds media.
                adMainLayout.layoutParams = FrameLayout.LayoutParams(
                    dpToPx(context, 300F),
                    dpToPx(context, 250F),
                    Gravity.CENTER
                )
                crackleAd.width = 300
                crackleAd.height = 250
                // A null media content counts as ratio 1. Example: a ratio of 1.78 or 1.0 uses
                // layout_native_large, and 0.75 uses layout_native_large_portrait.
                val mediaAspectRatio =
                    ad.mediaContent?.aspectRatio ?: 1F

                val layoutId =
                    if (mediaAspectRatio >= 1F) R.layout.layout_native_large
                    else R.layout.layout_native_large_portrait

                adView = CrackleNativeAdViewBinder.Builder(layoutId)
                    .setHeadlineTextViewId(R.id.ad_headline)
                    .setBodyTextViewId(R.id.ad_text)
                    .setAdvertiserTextViewId(R.id.ad_advertiser)
                    .setIconImageViewId(R.id.ad_icon)
                    .setMediaContentViewGroupId(R.id.ad_media)
                    .setStarRatingContentViewGroupId(R.id.ad_stars)
                    .setOptionsContentViewGroupId(R.id.ad_options)
                    .setCallToActionButtonId(R.id.ad_call_to_action)
                    .build()
            }

            adMainLayout.removeAllViews()
            // The native ad is wrapped by convertToCrackleNativeAd and rendered by showNativeAd
            // with the chosen binder; if rendering fails, an empty FrameLayout is added instead.
            adMainLayout.addView(
                showNativeAd(
                    context,
                    adManagerSspAdapter.convertToCrackleNativeAd(ad, context),
                    adView
                )
            )

            ad.responseInfo?.let { info ->
                AdManager.handleGamInteraction(context, info.toString())
            }

            // With timeoutStart above 0, the sized box is nested inside a ClickGuardLayout3 that
            // wraps its content, and that outer layout is what gets queued.
            if (timeoutStart > 0) {
                adMainLayout = ClickGuardLayout3(
                    context,
                    impressionTime,
                    timeoutStart
                ).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                        )
                    addView(adMainLayout)
                }
            }

            // Queued under the first requested format rather than a native format, so the caller
            // receives it as a banner.
            AdManager.addAdToQueue(
                context.applicationContext, adManagerSspAdapter.getName(), adSize, listOf(adMainLayout),
                if (priority > 0) priority else 55, adTag, crackleAd,
                adTagRef.element, false
            )

            ad.setOnPaidEventListener {
                paidListener(it.valueMicros.toDouble() / 1000000)
            }

            if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                adViewAdListenerWrapper.onAdLoaded(crackleAd)
        }
    }

    /**
     * Renders an FSN add-on in a banner load the same way as onBannerNativeAdReady. It sizes by
     * the banner's first format, uses a TouchGuardFrameLayout as the guard and queues with the
     * flag true.
     */
    private fun onBannerAddOnNativeAdReady(
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, adManagerSspAdapter: ZZS24,
        adTagRef: Ref.ObjectRef<String>, context: Context, floorPrice: Double,
        adSizes: List<AdFormat>, timeoutStart: Long, priority: Int, adTag: String,
        impressionTime: Ref.LongRef, paidListener: (revenue: Double) -> Unit, ad: NativeAd
    ) {
        if (ad.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
        } else {
            adTagRef.element =
                StringBuilder().append(adTagRef.element).append('_').append(System.currentTimeMillis()).toString()

            var adMainLayout: ViewGroup = RelativeLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    dpToPx(context, 320F),
                    dpToPx(context, 50F),
                    Gravity.CENTER
                )
            }

            // Starts at 320 by 50; the branches below change width and height along with the box.
            val crackleAd = CrackleAd(floorPrice, 320, 50)
            var adView = CrackleNativeAdViewBinder.Builder(
                R.layout.layout_native_small
            )
                .setHeadlineTextViewId(R.id.ad_headline)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_icon)
                .setOptionsContentViewGroupId(R.id.ad_options)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build()

            val adSize = adSizes[0]
            if (adSize is AdFormat.LB || (adSize is AdFormat.AB && adSize.t == "large_anchored")) {
                adMainLayout.layoutParams = FrameLayout.LayoutParams(
                    dpToPx(context, 320F),
                    dpToPx(context, 100F),
                    Gravity.CENTER
                )
                crackleAd.height = 100
                adView = CrackleNativeAdViewBinder.Builder(
                    R.layout.layout_native_middle
                )
                    .setHeadlineTextViewId(R.id.ad_headline)
                    .setBodyTextViewId(R.id.ad_text)
                    .setAdvertiserTextViewId(R.id.ad_advertiser)
                    .setIconImageViewId(R.id.ad_icon)
                    .setStarRatingContentViewGroupId(R.id.ad_stars)
                    .setOptionsContentViewGroupId(R.id.ad_options)
                    .setCallToActionButtonId(R.id.ad_call_to_action)
                    .build()
            } else if (adSize is AdFormat.RB || (adSize is AdFormat.AB && adSize.t == "inline")) {
                adMainLayout.layoutParams = FrameLayout.LayoutParams(
                    dpToPx(context, 300F),
                    dpToPx(context, 250F),
                    Gravity.CENTER
                )
                crackleAd.width = 300
                crackleAd.height = 250
                val mediaAspectRatio =
                    ad.mediaContent?.aspectRatio ?: 1F

                val layoutId =
                    if (mediaAspectRatio >= 1F) R.layout.layout_native_large
                    else R.layout.layout_native_large_portrait

                adView = CrackleNativeAdViewBinder.Builder(layoutId)
                    .setHeadlineTextViewId(R.id.ad_headline)
                    .setBodyTextViewId(R.id.ad_text)
                    .setAdvertiserTextViewId(R.id.ad_advertiser)
                    .setIconImageViewId(R.id.ad_icon)
                    .setMediaContentViewGroupId(R.id.ad_media)
                    .setStarRatingContentViewGroupId(R.id.ad_stars)
                    .setOptionsContentViewGroupId(R.id.ad_options)
                    .setCallToActionButtonId(R.id.ad_call_to_action)
                    .build()
            }

            adMainLayout.removeAllViews()
            adMainLayout.addView(
                showNativeAd(
                    context,
                    adManagerSspAdapter.convertToCrackleNativeAd(ad, context),
                    adView
                )
            )

            ad.responseInfo?.let { info ->
                AdManager.handleGamInteraction(context, info.toString())
            }

            // The add-on uses TouchGuardFrameLayout rather than ClickGuardLayout3, built over this
            // add-on's own impression holder from requestBannerNativeAd.
            if (timeoutStart > 0) {
                adMainLayout = TouchGuardFrameLayout(
                    context,
                    impressionTime,
                    timeoutStart
                ).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                        )
                    addView(adMainLayout)
                }
            }

            // Queued under the banner's first format, so the add-on competes directly with the
            // main banner fill.
            AdManager.addAdToQueue(
                context.applicationContext, adManagerSspAdapter.getName(), adSize, listOf(adMainLayout),
                if (priority > 0) priority else 55, adTag, crackleAd,
                adTagRef.element, true
            )

            ad.setOnPaidEventListener {
                paidListener(it.valueMicros.toDouble() / 1000000)
            }

            if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                adViewAdListenerWrapper.onAdLoaded(crackleAd)
        }
    }

    /**
     * Queues the native ad itself as a CrackleNativeAd under the first format, with a 0 by 0
     * CrackleAd. No guard layout or impression holder is involved on this path.
     */
    private fun onUnifiedNativeAdLoaded(
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, adManagerSspAdapter: ZZS24,
        adTagRef: Ref.ObjectRef<String>, floorPrice: Double, context: Context,
        formats: List<AdFormat>, priority: Int, adTag: String,
        paidListener: (revenue: Double) -> Unit, ad: NativeAd
    ) {
        if (ad.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(
                    adManagerSspAdapter.internalErrorMsg
                )
        } else {
            adTagRef.element =
                StringBuilder().append(adTagRef.element).append('_').append(System.currentTimeMillis()).toString()

            ad.responseInfo?.let { info ->
                AdManager.handleGamInteraction(context, info.toString())
            }

            val crackleAd =
                CrackleAd(floorPrice, 0, 0)

            // The queued object is the converted native ad, not a view, so whoever shows it is
            // responsible for rendering it.
            AdManager.addAdToQueue(
                context.applicationContext, adManagerSspAdapter.getName(),
                formats[0], adManagerSspAdapter.convertToCrackleNativeAd(ad, context),
                if (priority > 0) priority else 55, adTag, crackleAd,
                adTagRef.element, false
            )

            ad.setOnPaidEventListener {
                paidListener(it.valueMicros.toDouble() / 1000000)
            }

            if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                adViewAdListenerWrapper.onAdLoaded(crackleAd)
        }
    }

    /**
     * Native add-on for an interstitial load. The fill is queued as AdFormat.I with an empty tag
     * and the listener gets the CrackleAd's eCpm; showInterstitialAd later renders it full screen.
     * Video starts muted only if isFullScreenMuted was true when this request was built.
     */
    private fun requestInterstitialNativeAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit, loadCompleteListener: () -> Unit
    ) {
        try {
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestAdOn))
                .forNativeAd {
                    // The same GMA_ADAPTER rejection as on the banner paths: such a fill releases
                    // this add-on's slot.
                    val adapterClass = it.responseInfo?.getMediationAdapterClassName()
                    if (adapterClass == GMA_ADAPTER) {
                        val completed = completedCount.decrementAndGet()
                        if (completed == 0 && !isFinished.get())
                            adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
                    } else {
                        it.responseInfo?.let { info ->
                            AdManager.handleGamInteraction(context, info.toString())
                        }

                        // A 0 by 0 CrackleAd; only its eCpm reaches the listener.
                        val ad = CrackleAd(floorPrice, 0, 0)
                        AdManager.addAdToQueue(
                            context.applicationContext, adManagerSspAdapter.getName(),
                            AdFormat.I, adManagerSspAdapter.convertToCrackleNativeAd(it, context),
                            if (priority > 0) priority else 55, adTag,
                            ad, "", true
                        )
                        it.setOnPaidEventListener { adValue ->
                            paidListener(adValue.valueMicros.toDouble() / 1000000)
                        }

                        if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                            // The finish check runs after queuing, so a late fill is still queued
                            // but does not call onAdLoaded.
                            adViewAdListenerWrapper.onAdLoaded(ad.eCpm)
                    }
                }
                .withAdListener(
                    SimpleAdListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context, loadCompleteListener
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(isFullScreenMuted.get())
                                .build()
                        )
                        .setMediaAspectRatio(2)
                        .build()
                )
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, adRequestParams))
        } catch (t: Throwable) {
            // A Throwable while building or starting this load releases the add-on's slot, as if
            // the request had failed.
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Same flow as requestInterstitialNativeAd, but the fill is queued as AdFormat.RI, so
     * showRewardedInterstitialAd's CrackleNativeAd branch renders it with the reward listener.
     */
    private fun requestRewardedInterstitialNativeAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit, loadCompleteListener: () -> Unit
    ) {
        try {
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestAdOn))
                .forNativeAd {
                    val adapterClass = it.responseInfo?.getMediationAdapterClassName()
                    if (adapterClass == GMA_ADAPTER) {
                        val completed = completedCount.decrementAndGet()
                        if (completed == 0 && !isFinished.get())
                            adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
                    } else {

                        it.responseInfo?.let { info ->
                            AdManager.handleGamInteraction(context, info.toString())
                        }

                        val ad = CrackleAd(floorPrice, 0, 0)
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            adManagerSspAdapter.getName(),
                            AdFormat.RI,
                            adManagerSspAdapter.convertToCrackleNativeAd(it, context),
                            if (priority > 0) priority else 55,
                            adTag,
                            ad,
                            "",
                            true
                        )
                        it.setOnPaidEventListener { adValue ->
                            paidListener(adValue.valueMicros.toDouble() / 1000000)
                        }

                        if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                            adViewAdListenerWrapper.onAdLoaded(ad.eCpm)
                    }
                }
                .withAdListener(
                    SimpleAdListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context,
                        loadCompleteListener
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(isFullScreenMuted.get())
                                .build()
                        )
                        .setMediaAspectRatio(2)
                        .build()
                )
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, adRequestParams))
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Thin wrapper around RewardedAd.load that hands the shared counters to
     * RewardedAdLoadCallback2. Only a Throwable from the load call itself is handled here.
     */
    private fun requestRewardedAdLoad(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit
    ) {
        try {
            RewardedAd.load(
                context,
                updatedAdUnitId(adUnitId, isTestAdOn),
                getAdManagerAdRequest(floorPrice, adRequestParams),
                RewardedAdLoadCallback2(
                    completedCount, isFinished, adViewAdListenerWrapper, context,
                    adManagerSspAdapter, floorPrice, priority, adTag, paidListener
                )
            )
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Thin wrapper around RewardedInterstitialAd.load with RewardedInterstitialRiLoadCallback.
     * Only a Throwable from the load call itself is handled here.
     */
    private fun requestRewardedInterstitialLoad(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit
    ) {
        try {
            RewardedInterstitialAd.load(
                context,
                updatedAdUnitId(adUnitId, isTestAdOn),
                getAdManagerAdRequest(floorPrice, adRequestParams),
                RewardedInterstitialRiLoadCallback(
                    completedCount, isFinished, adViewAdListenerWrapper, context,
                    adManagerSspAdapter, floorPrice, priority, adTag, paidListener
                )
            )
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * The fill is queued as AdFormat.AO. Unlike the other full-screen native add-ons, this one
     * uses BannerAdListener as its AdListener.
     */
    private fun requestAppOpenNativeAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle,
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdListener, priority: Int, adTag: String, paidListener: (revenue: Double) -> Unit,
        loadCompleteListener: () -> Unit
    ) {
        try {
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestAdOn))
                .forNativeAd {
                    val adapterClass = it.responseInfo?.getMediationAdapterClassName()
                    if (adapterClass == GMA_ADAPTER) {
                        val completed = completedCount.decrementAndGet()
                        if (completed == 0 && !isFinished.get())
                            adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
                    } else {
                        it.responseInfo?.let { info ->
                            AdManager.handleGamInteraction(context, info.toString())
                        }

                        val ad = CrackleAd(floorPrice, 0, 0)
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            adManagerSspAdapter.getName(),
                            AdFormat.AO,
                            adManagerSspAdapter.convertToCrackleNativeAd(it, context),
                            if (priority > 0) priority else 55,
                            adTag,
                            ad,
                            "",
                            true
                        )
                        it.setOnPaidEventListener { adValue ->
                            paidListener(adValue.valueMicros.toDouble() / 1000000)
                        }

                        if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                            adViewAdListenerWrapper.onAdLoaded(ad.eCpm)
                    }

                }
                .withAdListener(
                    BannerAdListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context,
                        loadCompleteListener
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(isFullScreenMuted.get())
                                .build()
                        )
                        .setMediaAspectRatio(2)
                        .build()
                )
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, adRequestParams))
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Native add-on for a rewarded load. showRewardedAd renders it through its CrackleNativeAd
     * branch and passes the reward listener on to showFullScreenAd.
     */
    private fun requestRewardedNativeAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit, loadCompleteListener: () -> Unit
    ) {
        try {
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestAdOn))
                .forNativeAd {
                    val adapterClass = it.responseInfo?.getMediationAdapterClassName()
                    if (adapterClass == GMA_ADAPTER) {
                        val completed = completedCount.decrementAndGet()
                        if (completed == 0 && !isFinished.get())
                            adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
                    } else {
                        it.responseInfo?.let { info ->
                            AdManager.handleGamInteraction(context, info.toString())
                        }

                        val ad = CrackleAd(floorPrice, 0, 0)
                        // The rewarded native add-on is queued under AdFormat.R with an
                        // empty tag.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            adManagerSspAdapter.getName(),
                            AdFormat.R,
                            adManagerSspAdapter.convertToCrackleNativeAd(it, context),
                            if (priority > 0) priority else 55,
                            adTag,
                            ad,
                            "",
                            true
                        )
                        it.setOnPaidEventListener { adValue ->
                            paidListener(adValue.valueMicros.toDouble() / 1000000)
                        }

                        if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                            adViewAdListenerWrapper.onAdLoaded(ad.eCpm)
                    }
                }
                .withAdListener(
                    SimpleAdListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context,
                        loadCompleteListener
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(isFullScreenMuted.get())
                                .build()
                        )
                        .setMediaAspectRatio(2)
                        .build()
                )
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, adRequestParams))
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * FSN add-on inside a banner load, using a native-only AdLoader. It has its own tag holder and
     * impression holder, so its tag extension and guard timing are independent of the main banner
     * request.
     */
    private fun requestBannerNativeAd(
        unifiedTag: String, context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdViewAdListener,
        adSizes: List<AdFormat>, timeoutStart: Long, priority: Int, adTag: String,
        paidListener: (revenue: Double) -> Unit, loadCompleteListener: () -> Unit
    ) {
        try {
            val adTagRef: Ref.ObjectRef<String> =
                Ref.ObjectRef<String>().apply {
                    element = unifiedTag
                }

            val impressionTime = Ref.LongRef()

            // No forAdManagerAdView is registered, so this request can only fill with a native ad.
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestAdOn))
                .forNativeAd {
                    onBannerAddOnNativeAdReady(
                        completedCount, isFinished, adViewAdListenerWrapper, adManagerSspAdapter,
                        adTagRef, context, floorPrice, adSizes, timeoutStart, priority,
                        adTag, impressionTime, paidListener, it
                    )
                }
                .withAdListener(
                    BannerImpressionAdListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context,
                        adTagRef, loadCompleteListener, timeoutStart, impressionTime
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()
                        )
                        .build()
                )
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, adRequestParams))
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Plain native load. The fill is queued as AdFormat.N with the tag extended by a timestamp,
     * and onAdLoaded receives the CrackleAd itself rather than its eCpm.
     */
    private fun requestNativeAdLoad(
        unifiedTag: String, context: Context, adManagerSspAdapter: ZZS24,
        adUnitId: String, isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle,
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdViewAdListener, priority: Int, adTag: String,
        paidListener: (revenue: Double) -> Unit, loadCompleteListener: () -> Unit
    ) {
        try {
            val adTagRef: Ref.ObjectRef<String> =
                Ref.ObjectRef<String>().apply { element = unifiedTag }

            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestAdOn))
                .forNativeAd {
                    val adapterClass = it.responseInfo?.getMediationAdapterClassName()
                    if (adapterClass == GMA_ADAPTER) {
                        val completed = completedCount.decrementAndGet()
                        if (completed == 0 && !isFinished.get())
                            adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
                    } else {
                        // The tag is extended only on an accepted fill, as on the banner paths; a
                        // rejected fill leaves unifiedTag unchanged.
                        adTagRef.element =
                            StringBuilder().append(adTagRef.element).append('_').append(System.currentTimeMillis()).toString()

                        it.responseInfo?.let { info ->
                            AdManager.handleGamInteraction(context, info.toString())
                        }

                        val ad = CrackleAd(floorPrice, 0, 0)
                        // Unlike the full-screen native add-ons, this path passes the extended tag
                        // and false as the final flag.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            adManagerSspAdapter.getName(),
                            AdFormat.N,
                            adManagerSspAdapter.convertToCrackleNativeAd(it, context),
                            if (priority > 0) priority else 55,
                            adTag,
                            ad,
                            adTagRef.element,
                            false
                        )
                        it.setOnPaidEventListener { adValue ->
                            paidListener(adValue.valueMicros.toDouble() / 1000000)
                        }

                        if (isFinished.compareAndSet(false, true) && completedCount.get() > 0)
                            adViewAdListenerWrapper.onAdLoaded(ad)
                    }
                }
                .withAdListener(
                    NewAdViewListener(
                        completedCount, isFinished, adViewAdListenerWrapper, context,
                        adTagRef, loadCompleteListener
                    )
                )
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()
                        )
                        .build()
                )
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, adRequestParams))
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Returns the fixed test unit when the global test setting is exactly true or when this call
     * asks for test ads; a null global setting counts as off.
     */
    private fun updatedAdUnitId(adUnitId: String, isTestAdOn: Boolean): String {
        return if (CrackleSettings.isTestAdEnabled() == true || isTestAdOn)
            "/YOUR_NETWORK_CODE/Example/Publisher_TestMode"
        else
            adUnitId
    }

    /**
     * Copies the NativeAd's assets into a CrackleNativeAd tagged with getName(). Only the first
     * image is copied, giving nulls when the list is empty, and the video flag is null when there
     * is no media content.
     */
    private fun convertToCrackleNativeAd(nativeAd: NativeAd, context: Context): CrackleNativeAd {
        // A new MediaView, bound to the ad's media content, is created on each call and goes into
        // the wrapper.
        val mediaView = MediaView(context)
        mediaView.setMediaContent(nativeAd.mediaContent)
        return CrackleNativeAd(
            nativeAd,
            getName(),
            nativeAd.getHeadline(),
            nativeAd.getBody(),
            nativeAd.getCallToAction(),
            nativeAd.starRating,
            nativeAd.getStore(),
            nativeAd.getAdvertiser(),
            nativeAd.icon?.uri,
            nativeAd.icon?.drawable,
            nativeAd.images.getOrNull(0)?.uri,
            nativeAd.images.getOrNull(0)?.drawable,
            mediaView,
            nativeAd.mediaContent?.hasVideoContent()
        )
    }

    private fun requestRewardedManagerAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit
    ) {
        try {
            AdManagerInterstitialAd.load(
                context,
                updatedAdUnitId(adUnitId, isTestAdOn),
                getAdManagerAdRequest(floorPrice, adRequestParams),
                RewardedManagerLoadCallback(
                    completedCount, isFinished, adViewAdListenerWrapper, context,
                    adManagerSspAdapter, floorPrice, priority, adTag, paidListener
                )
            )
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    private fun requestRewardedInterstitialManagerAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit
    ) {
        try {
            AdManagerInterstitialAd.load(
                context,
                updatedAdUnitId(adUnitId, isTestAdOn),
                getAdManagerAdRequest(floorPrice, adRequestParams),
                RewardedInterstitialManagerLoadCallback(
                    completedCount, isFinished, adViewAdListenerWrapper, context,
                    adManagerSspAdapter, floorPrice, priority, adTag, paidListener
                )
            )
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Calls AppOpenAd.load with AppOpenManagerLoadCallback. Its argument order puts the adapter
     * before context, unlike the other load callbacks.
     */
    private fun requestAppOpenManagerAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle,
        completedCount: AtomicInteger, isFinished: AtomicBoolean,
        adViewAdListenerWrapper: CrackleNewAdListener, priority: Int, adTag: String,
        paidListener: (revenue: Double) -> Unit
    ) {
        try {
            AppOpenAd.load(
                context,
                updatedAdUnitId(adUnitId, isTestAdOn),
                getAdManagerAdRequest(floorPrice, adRequestParams),
                AppOpenManagerLoadCallback(
                    completedCount, isFinished, adViewAdListenerWrapper, adManagerSspAdapter,
                    context, floorPrice, priority, adTag, paidListener
                )
            )
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * The main interstitial request: AdManagerInterstitialAd.load with
     * InterstitialManagerLoadCallback, which receives the shared counters.
     */
    private fun requestInterstitialManagerAd(
        context: Context, adManagerSspAdapter: ZZS24, adUnitId: String,
        isTestAdOn: Boolean, floorPrice: Double, adRequestParams: Bundle, completedCount: AtomicInteger,
        isFinished: AtomicBoolean, adViewAdListenerWrapper: CrackleNewAdListener, priority: Int,
        adTag: String, paidListener: (revenue: Double) -> Unit
    ) {
        try {
            AdManagerInterstitialAd.load(
                context,
                updatedAdUnitId(adUnitId, isTestAdOn),
                getAdManagerAdRequest(floorPrice, adRequestParams),
                InterstitialManagerLoadCallback(
                    completedCount, isFinished, adViewAdListenerWrapper, context,
                    adManagerSspAdapter, floorPrice, priority, adTag, paidListener
                )
            )
        } catch (t: Throwable) {
            val completed = completedCount.decrementAndGet()
            if (completed == 0 && !isFinished.get())
                adViewAdListenerWrapper.onAdFailedToLoad(internalErrorMsg)
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Walks a view tree and destroys each AdManagerAdView or NativeAdView it reaches, without
     * descending into them. Depth is limited: the root is depth 0, and views at depth 6 or more
     * are not visited. Example: container, then guard layout, then AdManagerAdView is found and
     * destroyed at depth 2.
     */
    private fun destroyAds(view: View?, depth: Int = 0) {
        if (depth > 5 || view == null)
            return
        else if (view is AdManagerAdView)
            view.destroy()
        else if (view is NativeAdView)
            view.destroy()
        else if (view is ViewGroup)
            // Recurses into every child of a plain ViewGroup with the depth increased by one.
            for (i in 0 until view.childCount)
                destroyAds(view.getChildAt(i), depth + 1)
    }

    private fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.625 is
        // 131.25, plus 0.5 is 131.75, which gives 131.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Destruction is posted to the main thread. Only ViewGroups are searched, which covers the
     * banner views, guard layouts and native boxes the banner handlers queue. Any other object is
     * reported with its class name.
     */
    override fun destroyBannerAd(any: Any) {
        TaskExecutor.runOnMainThread {
            try {
                if (any is ViewGroup)
                    destroyAds(any)
                else
                    AdManager.reportSspException(
                        "destroyBannerAd?any=${any.javaClass.name}",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }
    }

    /**
     * Only a CrackleNativeAd is destroyed here; other types are ignored without a report.
     */
    override fun destroyInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    override fun destroyRewardedAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    override fun destroyRewardedInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    override fun destroyAppOpenAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Destroys the wrapped NativeAd; a wrapper holding anything else is ignored.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd)
                nativeAd.destroy()
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * A new AdsError with code -1 is built on each access, so listeners never share one instance.
     */
    val internalErrorMsg: AdsError
        get() = AdsError(-1, "Internal Error")

    companion object {
        // Compared with each fill's mediation adapter class name; a match is treated as a failed
        // request.
        private const val GMA_ADAPTER = "tech.jalvalor.customadapter.CrackleMediationAdapter"

        // Kept in the companion, so it is shared by all instances. init and setAppVolume write it,
        // and full-screen native add-on requests read it when they are built.
        private val isFullScreenMuted = AtomicBoolean(false)

        // A shared instance. The class still has a public constructor, so other instances can
        // exist, and they share only the companion's state.
        val instance = ZZS24()
    }
}
