/*
 * Implements the SSP contract on the Google Mobile Ads SDK. It loads interstitial, rewarded,
 * rewarded interstitial, app open, banner, unified and native ads through Ad Manager requests,
 * then shows and destroys them later. Each load call creates one AtomicBoolean and one
 * AtomicInteger, shared by the main request, its add-on requests and an optional timeout task. A
 * compareAndSet on the flag lets only the first success or the timeout speak, and the counter
 * reaching zero reports failure. Loaded ads go to AdManager.addAdToQueue, and the object later
 * handed to a show method is dispatched on its runtime type. Native fills are wrapped as
 * CrackleNativeAd and drawn by showNativeAdInternal, and the companion mute flag decides whether
 * full-screen native video starts muted.
 */
package tech.jalvalor.s3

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
import tech.jalvalor.ads.InterstitialContentCallback
import tech.jalvalor.ads.InterstitialInRewardedContentCallback
import tech.jalvalor.ads.NewAdViewListener
import tech.jalvalor.ads.RewardedContentCallback
import tech.jalvalor.ads2.AdManagerInterstitialCallback
import tech.jalvalor.ads2.AdManagerInterstitialLoadCallback2
import tech.jalvalor.ads2.RewardedAdLoadCallback2
import tech.jalvalor.ads2.RewardedInterstitialRiLoadCallback
import tech.jalvalor.ads2.ZZS20RewardedInterstitialLoad
import android.os.SystemClock
import android.view.MotionEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * All state lives in the companion, so every caller of ZZS20 shares the same mute flag. Each load
 * call builds its own counter and flag and threads them through the private helpers and listener
 * classes as arguments, which keeps parallel loads independent of one another.
 */
class ZZS20 : SSP {
    companion object {
        /**
         * Fully qualified class name compared against getMediationAdapterClassName() of every
         * response. A fill whose response came through this adapter class is treated like a failed
         * request: it decrements the shared counter and is never queued.
         */
        private const val GMA_ADAPTER = "tech.jalvalor.customadapter.CrackleMediationAdapter"

        /**
         * Single shared adapter object. It is the only place the companion creates a ZZS20.
         */
        val instance: ZZS20 = ZZS20()

        /**
         * Read when native ads for full-screen slots are built, through setStartMuted, so a native
         * video starts muted whenever init saw the muted setting or setAppVolume got any volume
         * other than exactly 1.0.
         */
        private val isFullScreenMuted = AtomicBoolean(false)
    }

    /**
     * Sends the full stack trace to AdManager.reportSspException with a query-like tag string. The
     * tag holds the adapter name from getName, the fixed core and adapter version strings and the
     * live MobileAds SDK version, so reports can be grouped by SDK build.
     */
    private fun reportError(e: Throwable) {
        AdManager.reportSspException(e.stackTraceToString(), StringBuilder("ssp=s").append(this.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun getName(): String {
        return "20"
    }

    override fun isCompatibleWithPublisher(): Boolean {
        // The SDK version is read at call time, so this answers for the library actually linked
        // into the app.
        val version = MobileAds.getVersion()
        // The SDK version must be strictly greater than 23.3.0. Traced cases: 22.6.0 fails the
        // first test, 23.2.9 fails the minor test, 23.3.0 fails the micro test (0 <= 0), while
        // 23.3.1, 23.4.0 and 24.0.0 all pass, so the negation returns true.
        return !(version.getMajorVersion() < 23 || version.getMajorVersion() == 23 && version.getMinorVersion() < 3 || version.getMajorVersion() == 23 && version.getMinorVersion() == 3 && version.getMicroVersion() <= 0)
    }

    /**
     * Returns false even though init below starts MobileAds.initialize, so callers are told
     * initialization is not a precondition for loading.
     */
    override fun isInitRequired(): Boolean {
        return false
    }

    override fun isInterstitialSupported(): Boolean {
        return true
    }

    override fun isRewardedSupported(): Boolean {
        return true
    }

    override fun isRewardedInterstitialSupported(): Boolean {
        return true
    }

    override fun isBannerAdSupported(adFormat: AdFormat): Boolean {
        return true
    }

    override fun isNativeAdSupported(): Boolean {
        return true
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    override fun isAdAttributionEnabled(): Boolean {
        return false
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return true
    }

    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean {
        return (adFormat is AdFormat.B
                || adFormat is AdFormat.LB
                || adFormat is AdFormat.RB
                || adFormat is AdFormat.LeB
                || adFormat is AdFormat.CB
                || adFormat is AdFormat.AB
                || adFormat is AdFormat.I
                || adFormat is AdFormat.R
                || adFormat is AdFormat.RI
                || adFormat is AdFormat.AO)
    }

    override fun isBidSupported(): Boolean {
        return false
    }

    override fun isCachingSupported(): Boolean {
        return true
    }

    override fun canSetFloorPriceProgrammatically(): Boolean {
        return true
    }

    /**
     * Returns the integer 1 where other SSP implementations may return other values. Nothing in
     * this file reads it.
     */
    override fun canPassKeyValueInReporting(): Int {
        return 1
    }

    override fun getAdapterVersion(): String {
        return "1.2.7.0"
    }

    override fun getSdkVersion(): String {
        return MobileAds.getVersion().toString()
    }

    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        recordAdRevenueTimer: Int,
        crackleId: String,
        onInitialized: () -> Unit
    ) {
        // Every step runs on a background task, so init returns at once and onInitialized fires
        // later from the SDK's completion callback.
        TaskExecutor.runBackgroundTask {
            try {
                // Each setting sits in its own try block, so a failure reading one setting neither
                // blocks the other nor stops MobileAds.initialize. The comparison with true treats
                // a null answer as not muted.
                if (CrackleSettings.isVideoMuted() == true) {
                    // Set before MobileAds.setAppMuted so later native loads also start their
                    // video muted, even though this path never touches the app volume.
                    isFullScreenMuted.set(true)
                    MobileAds.setAppMuted(true)
                }
            } catch (ignored: Throwable) {
            }

            try {
                // Only an explicit true turns on child-directed treatment. The current request
                // configuration is copied through toBuilder, so options already set elsewhere on
                // it are kept.
                if (CrackleSettings.isChildUser() == true) {
                    val requestConfiguration =
                        MobileAds.getRequestConfiguration().toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                }
            } catch (ignored: Throwable) {
            }

            try {
                // onInitialized runs only when the SDK completes initialization. If initialize
                // throws, the error is reported and onInitialized is never called.
                MobileAds.initialize(context) { initializationStatus ->
                    onInitialized()
                }
            } catch (e: Throwable) {
                reportError(e)
            }
        }
    }

    override fun setAppVolume(context: Context, volume: Double) {
        try {
            // The flag becomes true for any volume except exactly 1.0. For example, 0.5 and 0.0
            // both make later full-screen native video start muted, and 1.0 clears it. The volume
            // goes to the SDK as a Float, and any exception is dropped.
            isFullScreenMuted.set(volume != 1.0)
            MobileAds.setAppVolume(volume.toFloat())
        } catch (e: Throwable) {
        }
    }

    /**
     * Returns without calling crackleInAppListener. This matches isBidSupported returning false.
     */
    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        floorPrice: Double,
        addOnAdUnitsIds: Map<AdFormat, Pair<String, Double>>,
        timeoutDuration: Long,
        isCrackleTestAd: Boolean,
        extras: String,
        crackleInAppListener: CrackleInAppListener
    ) {
    }

    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdImpression: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        bidPrice: Double,
        bidResponse: Any,
        addOnAdUnitsIds: Map<AdFormat, Pair<String, Double>>,
        impressionDepth: Long,
        displayDuration: Long,
        extras: Bundle,
        packageNamesListSize: Int,
        timeoutDuration: Long,
        tempdra2: String,
        enableAdRevenue: Boolean,
        isCrackleTestAd: Boolean
    ) {
        // Shared by the timeout task, the main request, each add-on request and their callbacks.
        // The first success or the timeout flips it with compareAndSet, and any later outcome then
        // finds it set and stays silent.
        val isReturned = AtomicBoolean(false)
        // One slot for the main request plus one per add-on entry. For example, two add-on entries
        // start the count at 3. Each request that fails, or whose fill is rejected, decrements it
        // once, and a failure is reported only when it reaches 0 with no success yet.
        val parallelRequestCount = AtomicInteger(addOnAdUnitsIds.size + 1)
        // A zero or negative timeout schedules nothing, so the load waits on the SDK callbacks
        // alone.
        if (timeoutDuration > 0) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    // When the delay expires, failure is reported only if nothing has been
                    // reported yet and at least one request is still pending. If every request
                    // already failed, the counter is 0, the listener has already heard the
                    // failure, and the timeout stays silent.
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }, timeoutDuration)
        }

        // The interstitial load is started from the main thread, and the add-on native loads below
        // run on background tasks. All of them run concurrently against the same counter and flag.
        TaskExecutor.runOnMainThread {
            requestInterstitialAd(context, adUnitId, isCrackleTestAd, bidPrice, extras, parallelRequestCount, isReturned,
                crackleNewAdListener, packageNamesListSize, tempdra2, onPaidEvent)
        }

        try {
            // The loop runs on the calling thread. An exception thrown while iterating is only
            // reported and does not touch the counter, so in that case a failure can arrive only
            // through the timeout.
            for (addOnEntry in addOnAdUnitsIds.entries) {
                val addOnAdUnitId = addOnEntry.value.first
                val addOnFloorPrice = addOnEntry.value.second
                // FSN entries with a non-empty id load a native ad that can stand in for the
                // interstitial. Any other key, or an empty id, has no request behind it, so its
                // slot is released right away.
                if (addOnEntry.key is AdFormat.FSN && addOnAdUnitId.isNotEmpty()) {
                    TaskExecutor.runBackgroundTask {
                        loadInterstitialNativeAd(context, addOnAdUnitId, isCrackleTestAd, addOnFloorPrice, extras,
                            parallelRequestCount, isReturned, crackleNewAdListener, packageNamesListSize, tempdra2,
                            onPaidEvent, onAdImpression)
                    }
                } else {
                    // Releasing the slot can itself end the load. For example, with one unusable
                    // add-on the count goes 2 → 1 here, and a later failure of the main request
                    // takes it to 0 and reports failure.
                    if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val debugMessage =
                        "Add on ad format called in INT, adUnitId = $addOnAdUnitId adFormat = ${addOnEntry.key}"
                    AdManager.reportSspException(debugMessage, "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
                }
            }
        } catch (e: Throwable) {
            reportError(e)
        }
    }

    private fun requestInterstitialAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit
    ) {
        try {
            // The AdManagerInterstitialLoadCallback defined below receives the same counter and
            // flag, plus the floor price, the queue sort value and tempdra2 it needs to queue the
            // ad on success.
            AdManagerInterstitialAd.load(context, updatedAdUnitId(adUnitId, isCrackleTestAd),
                getAdManagerAdRequest(floorPrice, extras),
                AdManagerInterstitialLoadCallback(parallelRequestCount, isReturned, listener, context, this, floorPrice,
                    packageNamesListSize, tempdra2, onPaidEvent))
        } catch (e: Throwable) {
            // A synchronous exception from load counts as this request's failure, so the counter
            // stays accurate even when no SDK callback will ever arrive.
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    private fun loadInterstitialNativeAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        onAdImpression: () -> Unit
    ) {
        try {
            // Uses AdLoader instead of an interstitial load, so the fill is a NativeAd. It is
            // queued under AdFormat.I so the queue can serve it where an interstitial is expected,
            // and it is shown later through showInterstitialAdOnUi's CrackleNativeAd branch.
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                        if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                            listener.onAdFailedToLoad(internalErrorMsg)
                        return@forNativeAd
                    }
                    // The response info goes to AdManager.handleGamInteraction as a string before
                    // queuing. Load failures in InterstitialListener do the same, so both outcomes
                    // pass through it.
                    nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                    // The queue gets the floor price as the ad's value and zero size. The queue
                    // sort value falls back to 55 when packageNamesListSize is zero or negative,
                    // and the key is empty.
                    AdManager.addAdToQueue(context.applicationContext, getName(), AdFormat.I,
                        convertToCrackleNativeAd(nativeAd, context),
                        if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, "", true)
                    // AdValue reports micros, so the callback gets currency units: 1,250,000
                    // micros become 1.25.
                    nativeAd.setOnPaidEventListener { adValue ->
                        onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
                    }
                    // Queuing happens before this check, so a fill arriving after a timeout or
                    // after another request has won is still queued, but the listener is not told
                    // again.
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        listener.onAdLoaded(crackleAd.eCpm)
                    }
                }
                .withAdListener(InterstitialListener(parallelRequestCount, isReturned, listener, context, onAdImpression))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()).setMediaAspectRatio(2).build())
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, extras))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onAdImpression: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        bidPrice: Double,
        bidResponse: Any,
        addOnAdUnitsIds: Map<AdFormat, Pair<String, Double>>,
        impressionDepth: Long,
        displayDuration: Long,
        extras: Bundle,
        packageNamesListSize: Int,
        timeoutDuration: Long,
        isAutoRefresh: Boolean,
        tempdra2: String,
        tempdra3: String,
        enableAdRevenue: Boolean,
        isCrackleTestAd: Boolean
    ) {
        // Same counter and flag scheme as loadInterstitialAd, but the listener is a
        // CrackleNewAdViewAdListener and success passes the whole CrackleAd with its size.
        val isReturned = AtomicBoolean(false)
        val parallelRequestCount = AtomicInteger(addOnAdUnitsIds.size + 1)
        if (timeoutDuration > 0) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }, timeoutDuration)
        }

        // The main banner request runs on a background task, unlike the full-screen main loads,
        // which start on the main thread.
        TaskExecutor.runBackgroundTask {
            requestBannerAd(adFormat, bidPrice, extras, tempdra3, context, adUnitId, isCrackleTestAd,
                parallelRequestCount, isReturned, crackleNewAdViewAdListener, displayDuration, packageNamesListSize,
                tempdra2, onPaidEvent, onAdImpression)
        }

        try {
            for (addOnEntry in addOnAdUnitsIds.entries) {
                val addOnAdUnitId = addOnEntry.value.first
                val addOnFloorPrice = addOnEntry.value.second
                // Only FSN entries with a non-empty id start a native request that can fill the
                // banner slot. Other entries release their slot and are reported.
                if (addOnEntry.key is AdFormat.FSN && addOnAdUnitId.isNotEmpty()) {
                    TaskExecutor.runBackgroundTask {
                        requestAddOnNativeBannerAd(tempdra3, context, addOnAdUnitId, isCrackleTestAd, addOnFloorPrice,
                            extras, parallelRequestCount, isReturned, crackleNewAdViewAdListener, adFormat,
                            displayDuration, packageNamesListSize, tempdra2, onPaidEvent, onAdImpression)
                    }
                } else {
                    if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                        crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val debugMessage =
                        "Add on ad format called in BAN, adUnitId = $addOnAdUnitId adFormat = ${addOnEntry.key}"
                    AdManager.reportSspException(debugMessage, "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
                }
            }
        } catch (e: Throwable) {
            reportError(e)
        }
    }

    private fun requestBannerAd(
        adFormat: List<AdFormat>,
        floorPrice: Double,
        extras: Bundle,
        adKey: String,
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        displayDuration: Long,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        onAdImpression: () -> Unit
    ) {
        try {
            // The request is built from the first format only, so adFormat must hold at least one
            // entry. An empty list throws here, and the catch below counts the request as failed.
            // Only B, LB and AB pass their p value on as the collapsible network extra.
            val request = when (val format = adFormat[0]) {
                is AdFormat.B -> getAdManagerAdRequest(floorPrice, extras, format.p)
                is AdFormat.LB -> getAdManagerAdRequest(floorPrice, extras, format.p)
                is AdFormat.AB -> getAdManagerAdRequest(floorPrice, extras, format.p)
                else -> getAdManagerAdRequest(floorPrice, extras)
            }
            // A mutable holder shared with AdViewImpressionListener. The load callbacks append a
            // suffix to the key, and the listener later reads the updated key when it reports
            // impressions and clicks.
            val adKeyRef = Ref.ObjectRef<String>()
            adKeyRef.element = adKey
            // Starts at 0, which TouchShieldLayout treats as no impression yet.
            // AdViewImpressionListener writes the uptime at impression, and the shield measures
            // its window from that value.
            val impressionRef = Ref.LongRef()
            // One AdLoader accepts either a native ad or an AdManagerAdView for the same unit. The
            // accepted sizes are the union of toAdManagerAdSize over every format in the list. For
            // example, [B] allows BANNER and 300x50, and [B, RB] adds MEDIUM_RECTANGLE,
            // LARGE_BANNER and 300x100 as well.
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    onNativeBannerLoaded(parallelRequestCount, isReturned, listener, adKeyRef, context, floorPrice,
                        adFormat, displayDuration, packageNamesListSize, tempdra2, impressionRef, onPaidEvent, nativeAd)
                }
                .forAdManagerAdView({ adView ->
                    onBannerAdViewLoaded(parallelRequestCount, isReturned, listener, adKeyRef, floorPrice,
                        displayDuration, context, adFormat, packageNamesListSize, tempdra2, impressionRef, onPaidEvent,
                        adView)
                }, *adFormat.flatMap { toAdManagerAdSize(it, context) }.toTypedArray())
                .withAdListener(AdViewImpressionListener(parallelRequestCount, isReturned, listener, context, adKeyRef,
                    onAdImpression, displayDuration, impressionRef))
                .withNativeAdOptions(
                    NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build())
                .build()
                .loadAd(request)
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    private fun onBannerAdViewLoaded(
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        adKeyRef: Ref.ObjectRef<String>,
        floorPrice: Double,
        displayDuration: Long,
        context: Context,
        adFormat: List<AdFormat>,
        packageNamesListSize: Int,
        tempdra2: String,
        impressionRef: Ref.LongRef,
        onPaidEvent: (Double) -> Unit,
        adView: AdManagerAdView
    ) {
        // A fill from GMA_ADAPTER is dropped without queuing and only releases its slot.
        if (adView.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            return
        }
        // Appends an underscore and the current millisecond clock to the incoming key, so the key
        // becomes "<key>_<millis>". AdViewImpressionListener holds the same Ref and so reports
        // under the suffixed key.
        adKeyRef.element = StringBuilder().append(adKeyRef.element).append('_').append(System.currentTimeMillis()).toString()
        // An AdManagerAdView can have only one parent. Clearing the old parent's children lets it
        // be added to the shield layout or to a later container.
        if (adView.parent != null) {
            (adView.parent as? ViewGroup)?.removeAllViews()
        }
        // Takes the served size when known, and falls back to 320x250 when adSize is null.
        val crackleAd = CrackleAd(floorPrice, adView.adSize?.getWidth() ?: 320, adView.adSize?.getHeight() ?: 250)
        adView.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        val bannerView: ViewGroup
        // With a positive displayDuration the view is wrapped in BannerTouchShieldLayout, which
        // shares impressionRef with the listener. Touches stay blocked until the impression and
        // for displayDuration milliseconds after it. With zero or less, the bare AdManagerAdView
        // is queued.
        if (displayDuration > 0L) {
            bannerView = BannerTouchShieldLayout(context, impressionRef, displayDuration)
            bannerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            bannerView.addView(adView)
        } else {
            bannerView = adView
        }
        // The queue is keyed by the first format and receives a one-element list of views, the
        // suffixed key and false as the last argument.
        AdManager.addAdToQueue(context.applicationContext, getName(), adFormat[0], listOf(bannerView),
            if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, adKeyRef.element, false)
        // Revenue from the banner is converted from micros the same way as native ads, for example
        // 300 micros become 0.0003.
        adView.setOnPaidEventListener { adValue ->
            onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
        }
        // Success is announced with the CrackleAd, so the caller learns the rendered width and
        // height as well as the price.
        if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
            listener.onAdLoaded(crackleAd)
        }
    }

    private fun onNativeBannerLoaded(
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        adKeyRef: Ref.ObjectRef<String>,
        context: Context,
        floorPrice: Double,
        adFormat: List<AdFormat>,
        displayDuration: Long,
        packageNamesListSize: Int,
        tempdra2: String,
        impressionRef: Ref.LongRef,
        onPaidEvent: (Double) -> Unit,
        nativeAd: NativeAd
    ) {
        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            return
        }
        adKeyRef.element = StringBuilder().append(adKeyRef.element).append('_').append(System.currentTimeMillis()).toString()
        // Builds a native banner by hand: a RelativeLayout sized in pixels holding the view
        // produced by showNativeAd with a chosen binder. The default is the small 320x50 layout,
        // which has no body, media or rating slots.
        var bannerView: ViewGroup = RelativeLayout(context)
        val layoutParams = FrameLayout.LayoutParams(dpToPx(context, 320.0f), dpToPx(context, 50.0f))
        layoutParams.gravity = Gravity.CENTER
        bannerView.layoutParams = layoutParams
        // The reported size always starts at 320x50 in dp units. The branches below overwrite the
        // height, or both dimensions, to match the layout they choose.
        val crackleAd = CrackleAd(floorPrice, 320, 50)
        var binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_small)
            .setHeadlineTextViewId(R.id.ad_headline)
            .setAdvertiserTextViewId(R.id.ad_advertiser)
            .setIconImageViewId(R.id.ad_icon)
            .setOptionsContentViewGroupId(R.id.ad_options)
            .setCallToActionButtonId(R.id.ad_call_to_action)
            .build()
        val format = adFormat[0]
        // LB, or AB whose t is "large_anchored", gets 320x100 and the middle layout with body and
        // star rating. Only the height changes, so the reported width stays 320.
        if (format is AdFormat.LB || (format is AdFormat.AB && format.t == "large_anchored")) {
            val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320.0f), dpToPx(context, 100.0f))
            largeParams.gravity = Gravity.CENTER
            bannerView.layoutParams = largeParams
            crackleAd.height = 100
            binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_middle)
                .setHeadlineTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_text)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_icon)
                .setStarRatingContentViewGroupId(R.id.ad_stars)
                .setOptionsContentViewGroupId(R.id.ad_options)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build()
        } else if (format is AdFormat.RB || (format is AdFormat.AB && format.t == "inline")) {
            // RB, or AB whose t is "inline", gets 300x250 and a layout with a media slot.
            val rectangleParams = FrameLayout.LayoutParams(dpToPx(context, 300.0f), dpToPx(context, 250.0f))
            rectangleParams.gravity = Gravity.CENTER
            bannerView.layoutParams = rectangleParams
            crackleAd.width = 300
            crackleAd.height = 250
            // The media aspect ratio picks the layout. A ratio of 1.0 or more, or no media content
            // at all (treated as 1.0), uses the large layout. Anything narrower, for example 0.8,
            // uses the portrait variant.
            binder = CrackleNativeAdViewBinder.Builder(
                if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f) R.layout.layout_native_large
                else R.layout.layout_native_large_portrait)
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
        // The RelativeLayout is new, so this clear only guarantees the native view is its single
        // child.
        bannerView.removeAllViews()
        bannerView.addView(showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder))
        nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // The shield wraps the sized RelativeLayout with WRAP_CONTENT, so the blocking area
        // matches the banner size chosen above.
        if (displayDuration > 0L) {
            val container = NativeTouchShieldLayout(context, impressionRef, displayDuration)
            container.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            container.addView(bannerView)
            bannerView = container
        }
        AdManager.addAdToQueue(context.applicationContext, getName(), format, listOf(bannerView),
            if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, adKeyRef.element, false)
        nativeAd.setOnPaidEventListener { adValue ->
            onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
        }
        if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
            listener.onAdLoaded(crackleAd)
        }
    }

    private fun requestAddOnNativeBannerAd(
        adKey: String,
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        adFormat: List<AdFormat>,
        displayDuration: Long,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        onAdImpression: () -> Unit
    ) {
        try {
            val adKeyRef = Ref.ObjectRef<String>()
            adKeyRef.element = adKey
            val impressionRef = Ref.LongRef()
            // Add-on request for a banner slot. It accepts only native ads, so no AdManagerAdView
            // sizes are registered, and the first entry of adFormat still drives layout sizing in
            // onAddOnNativeBannerLoaded.
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    onAddOnNativeBannerLoaded(parallelRequestCount, isReturned, listener, adKeyRef, context,
                        floorPrice, adFormat, displayDuration, packageNamesListSize, tempdra2, impressionRef,
                        onPaidEvent, nativeAd)
                }
                .withAdListener(AdViewImpressionListener(parallelRequestCount, isReturned, listener, context, adKeyRef,
                    onAdImpression, displayDuration, impressionRef))
                .withNativeAdOptions(
                    NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build())
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, extras))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    private fun onAddOnNativeBannerLoaded(
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        adKeyRef: Ref.ObjectRef<String>,
        context: Context,
        floorPrice: Double,
        adFormat: List<AdFormat>,
        displayDuration: Long,
        packageNamesListSize: Int,
        tempdra2: String,
        impressionRef: Ref.LongRef,
        onPaidEvent: (Double) -> Unit,
        nativeAd: NativeAd
    ) {
        // Same GMA_ADAPTER rejection as the main native banner path. The rejected fill only
        // releases its slot.
        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            return
        }
        adKeyRef.element = StringBuilder().append(adKeyRef.element).append('_').append(System.currentTimeMillis()).toString()
        var bannerView: ViewGroup = RelativeLayout(context)
        val layoutParams = FrameLayout.LayoutParams(dpToPx(context, 320.0f), dpToPx(context, 50.0f))
        layoutParams.gravity = Gravity.CENTER
        bannerView.layoutParams = layoutParams
        val crackleAd = CrackleAd(floorPrice, 320, 50)
        var binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_small)
            .setHeadlineTextViewId(R.id.ad_headline)
            .setAdvertiserTextViewId(R.id.ad_advertiser)
            .setIconImageViewId(R.id.ad_icon)
            .setOptionsContentViewGroupId(R.id.ad_options)
            .setCallToActionButtonId(R.id.ad_call_to_action)
            .build()
        val format = adFormat[0]
        // The layout choice repeats onNativeBannerLoaded: LB or large_anchored AB gets 320x100, RB
        // or inline AB gets 300x250, and everything else keeps 320x50.
        if (format is AdFormat.LB || (format is AdFormat.AB && format.t == "large_anchored")) {
            val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320.0f), dpToPx(context, 100.0f))
            largeParams.gravity = Gravity.CENTER
            bannerView.layoutParams = largeParams
            crackleAd.height = 100
            binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_middle)
                .setHeadlineTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_text)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_icon)
                .setStarRatingContentViewGroupId(R.id.ad_stars)
                .setOptionsContentViewGroupId(R.id.ad_options)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build()
        } else if (format is AdFormat.RB || (format is AdFormat.AB && format.t == "inline")) {
            val rectangleParams = FrameLayout.LayoutParams(dpToPx(context, 300.0f), dpToPx(context, 250.0f))
            rectangleParams.gravity = Gravity.CENTER
            bannerView.layoutParams = rectangleParams
            crackleAd.width = 300
            crackleAd.height = 250
            binder = CrackleNativeAdViewBinder.Builder(
                if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f) R.layout.layout_native_large
                else R.layout.layout_native_large_portrait)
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
        bannerView.removeAllViews()
        bannerView.addView(showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder))
        nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (displayDuration > 0L) {
            val container = NativeTouchShieldLayout(context, impressionRef, displayDuration)
            container.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            container.addView(bannerView)
            bannerView = container
        }
        // Queued like the main native banner, except that the last argument to addAdToQueue is
        // true here and false there.
        AdManager.addAdToQueue(context.applicationContext, getName(), format, listOf(bannerView),
            if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, adKeyRef.element, true)
        nativeAd.setOnPaidEventListener { adValue ->
            onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
        }
        if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
            listener.onAdLoaded(crackleAd)
        }
    }

    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onAdImpression: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        bidPrice: Double,
        bidResponse: Any,
        addOnAdUnitsIds: Map<AdFormat, Pair<String, Double>>,
        impressionDepth: Long,
        displayDuration: Long,
        extras: Bundle,
        packageNamesListSize: Int,
        timeoutDuration: Long,
        isAutoRefresh: Boolean,
        tempdra2: String,
        tempdra4: String,
        tempdra3: String,
        enableAdRevenue: Boolean,
        isCrackleTestAd: Boolean
    ) {
        val isReturned = AtomicBoolean(false)
        // Add-on ids are ignored for unified ads, so the count starts at 1 and any single failure
        // ends the load at once.
        val parallelRequestCount = AtomicInteger(1)
        if (timeoutDuration > 0) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }, timeoutDuration)
        }
        TaskExecutor.runBackgroundTask {
            requestUnifiedAd(adFormat, bidPrice, extras, tempdra3, context, adUnitId, isCrackleTestAd,
                parallelRequestCount, isReturned, crackleNewAdViewAdListener, packageNamesListSize, tempdra2,
                onPaidEvent, displayDuration, onAdImpression)
        }
    }

    private fun requestUnifiedAd(
        adFormat: List<AdFormat>,
        floorPrice: Double,
        extras: Bundle,
        adKey: String,
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        displayDuration: Long,
        onAdImpression: () -> Unit
    ) {
        try {
            // Only U, LU and AU pass their p value on as the collapsible extra. Every other first
            // format gets a request without it.
            val request = when (val format = adFormat[0]) {
                is AdFormat.U -> getAdManagerAdRequest(floorPrice, extras, format.p)
                is AdFormat.LU -> getAdManagerAdRequest(floorPrice, extras, format.p)
                is AdFormat.AU -> getAdManagerAdRequest(floorPrice, extras, format.p)
                else -> getAdManagerAdRequest(floorPrice, extras)
            }
            val adKeyRef = Ref.ObjectRef<String>()
            adKeyRef.element = adKey
            val impressionRef = Ref.LongRef()
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    onUnifiedNativeAdLoaded(parallelRequestCount, isReturned, listener, adKeyRef, floorPrice, context,
                        adFormat, packageNamesListSize, tempdra2, onPaidEvent, nativeAd)
                }
                .forAdManagerAdView({ adView ->
                    onUnifiedAdViewLoaded(parallelRequestCount, isReturned, listener, adKeyRef, floorPrice,
                        displayDuration, context, adFormat, packageNamesListSize, tempdra2, impressionRef, onPaidEvent,
                        adView)
                }, *adFormat.flatMap { toAdManagerAdSize(it, context) }.toTypedArray())
                .withAdListener(AdViewImpressionListener(parallelRequestCount, isReturned, listener, context, adKeyRef,
                    onAdImpression, displayDuration, impressionRef))
                .withNativeAdOptions(
                    NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build())
                .build()
                .loadAd(request)
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    private fun onUnifiedNativeAdLoaded(
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        adKeyRef: Ref.ObjectRef<String>,
        floorPrice: Double,
        context: Context,
        adFormat: List<AdFormat>,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        nativeAd: NativeAd
    ) {
        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            return
        }
        adKeyRef.element = StringBuilder().append(adKeyRef.element).append('_').append(System.currentTimeMillis()).toString()
        nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // A native fill in the unified path is queued as a CrackleNativeAd with zero size and no
        // touch shield, so the caller renders it. impressionRef is not passed here.
        val crackleAd = CrackleAd(floorPrice, 0, 0)
        AdManager.addAdToQueue(context.applicationContext, getName(), adFormat[0],
            convertToCrackleNativeAd(nativeAd, context),
            if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, adKeyRef.element, false)
        nativeAd.setOnPaidEventListener { adValue ->
            onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
        }
        if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
            listener.onAdLoaded(crackleAd)
        }
    }

    private fun onUnifiedAdViewLoaded(
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        adKeyRef: Ref.ObjectRef<String>,
        floorPrice: Double,
        displayDuration: Long,
        context: Context,
        adFormat: List<AdFormat>,
        packageNamesListSize: Int,
        tempdra2: String,
        impressionRef: Ref.LongRef,
        onPaidEvent: (Double) -> Unit,
        adView: AdManagerAdView
    ) {
        if (adView.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            return
        }
        adKeyRef.element = StringBuilder().append(adKeyRef.element).append('_').append(System.currentTimeMillis()).toString()
        adView.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (adView.parent != null) {
            (adView.parent as? ViewGroup)?.removeAllViews()
        }
        // Falls back to 320x250 when the served size is null, matching onBannerAdViewLoaded.
        val crackleAd = CrackleAd(floorPrice, adView.adSize?.getWidth() ?: 320, adView.adSize?.getHeight() ?: 250)
        val bannerView: ViewGroup
        // Uses TouchShieldLayout rather than the banner-specific class, with the same rule:
        // blocked before the impression and for displayDuration milliseconds after it.
        if (displayDuration > 0L) {
            bannerView = TouchShieldLayout(context, impressionRef, displayDuration)
            bannerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            bannerView.addView(adView)
        } else {
            bannerView = adView
        }
        AdManager.addAdToQueue(context.applicationContext, getName(), adFormat[0], listOf(bannerView),
            if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, adKeyRef.element, true)
        adView.setOnPaidEventListener { adValue ->
            onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
        }
        if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
            listener.onAdLoaded(crackleAd)
        }
    }

    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onAdImpression: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        bidPrice: Double,
        bidResponse: Any,
        impressionDepth: Long,
        displayDuration: Long,
        extras: Bundle,
        packageNamesListSize: Int,
        timeoutDuration: Long,
        tempdra2: String,
        tempdra3: String,
        enableAdRevenue: Boolean,
        isCrackleTestAd: Boolean
    ) {
        val isReturned = AtomicBoolean(false)
        // A native load has no add-ons, so one failure, one GMA_ADAPTER rejection or the timeout
        // settles it.
        val parallelRequestCount = AtomicInteger(1)
        if (timeoutDuration > 0) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }, timeoutDuration)
        }
        TaskExecutor.runBackgroundTask {
            requestNativeAd(tempdra3, context, adUnitId, isCrackleTestAd, bidPrice, extras, parallelRequestCount,
                isReturned, crackleNewAdViewAdListener, packageNamesListSize, tempdra2, onPaidEvent, onAdImpression)
        }
    }

    private fun requestNativeAd(
        adKey: String,
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdViewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        onAdImpression: () -> Unit
    ) {
        try {
            val adKeyRef = Ref.ObjectRef<String>()
            adKeyRef.element = adKey
            // The listener here is NewAdViewListener instead of AdViewImpressionListener, and no
            // impressionRef is created, so native ads from this path get no touch shield.
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                        if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                            listener.onAdFailedToLoad(internalErrorMsg)
                        return@forNativeAd
                    }
                    // The key is suffixed inside the callback, so the NewAdViewListener built with
                    // the same adKeyRef sees the new key only after a fill arrives.
                    adKeyRef.element = StringBuilder().append(adKeyRef.element).append('_').append(System.currentTimeMillis()).toString()
                    nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                    // Queued under AdFormat.N as a CrackleNativeAd with zero size, with the
                    // suffixed key and false as the last argument.
                    AdManager.addAdToQueue(context.applicationContext, getName(), AdFormat.N,
                        convertToCrackleNativeAd(nativeAd, context),
                        if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd,
                        adKeyRef.element, false)
                    nativeAd.setOnPaidEventListener { adValue ->
                        onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
                    }
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        listener.onAdLoaded(crackleAd)
                    }
                }
                .withAdListener(NewAdViewListener(parallelRequestCount, isReturned, listener, context, adKeyRef,
                    onAdImpression))
                .withNativeAdOptions(
                    NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build())
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, extras))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdImpression: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        bidPrice: Double,
        bidResponse: Any,
        addOnAdUnitsIds: Map<AdFormat, Pair<String, Double>>,
        impressionDepth: Long,
        displayDuration: Long,
        extras: Bundle,
        packageNamesListSize: Int,
        timeoutDuration: Long,
        tempdra2: String,
        enableAdRevenue: Boolean,
        isCrackleTestAd: Boolean
    ) {
        val isReturned = AtomicBoolean(false)
        // Same counter and flag scheme as the other full-screen loads. Here three add-on kinds are
        // served: I, FSN and RI.
        val parallelRequestCount = AtomicInteger(addOnAdUnitsIds.size + 1)
        if (timeoutDuration > 0) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }, timeoutDuration)
        }

        // RewardedAd.load is started on the main thread, and its result comes back through
        // RewardedAdLoadCallback2 with the shared counter and flag.
        TaskExecutor.runOnMainThread {
            requestRewardedAd(context, adUnitId, isCrackleTestAd, bidPrice, extras, parallelRequestCount, isReturned,
                crackleNewAdListener, packageNamesListSize, tempdra2, onPaidEvent)
        }

        try {
            for (addOnEntry in addOnAdUnitsIds.entries) {
                val addOnAdUnitId = addOnEntry.value.first
                val addOnFloorPrice = addOnEntry.value.second
                // An interstitial add-on can fill a rewarded slot. showRewardedAdOnUi then shows
                // the AdManagerInterstitialAd with InterstitialInRewardedContentCallback, which
                // receives the reward listener.
                if (addOnEntry.key is AdFormat.I && addOnAdUnitId.isNotEmpty()) {
                    TaskExecutor.runOnMainThread {
                        requestRewardedAddOnInterstitialAd(context, addOnAdUnitId, isCrackleTestAd, addOnFloorPrice,
                            extras, parallelRequestCount, isReturned, crackleNewAdListener, packageNamesListSize,
                            tempdra2, onPaidEvent)
                    }
                } else if (addOnEntry.key is AdFormat.FSN && addOnAdUnitId.isNotEmpty()) {
                    // A native add-on is queued under AdFormat.R and shown later through the
                    // CrackleNativeAd branch of showRewardedAdOnUi.
                    TaskExecutor.runBackgroundTask {
                        loadRewardedNativeAd(context, addOnAdUnitId, isCrackleTestAd, addOnFloorPrice, extras,
                            parallelRequestCount, isReturned, crackleNewAdListener, packageNamesListSize, tempdra2,
                            onPaidEvent, onAdImpression)
                    }
                } else if (addOnEntry.key is AdFormat.RI && addOnAdUnitId.isNotEmpty()) {
                    // A rewarded interstitial add-on loads inline on the main thread.
                    // showRewardedAdOnUi accepts the resulting RewardedInterstitialAd and pays out
                    // through its reward callback.
                    TaskExecutor.runOnMainThread {
                        try {
                            // The load callback is ZZS20RewardedInterstitialLoad, and this adapter
                            // is passed to it along with the shared counter and flag.
                            RewardedInterstitialAd.load(context, updatedAdUnitId(addOnAdUnitId,
                                isCrackleTestAd), getAdManagerAdRequest(addOnFloorPrice, extras),
                                ZZS20RewardedInterstitialLoad(parallelRequestCount, isReturned, crackleNewAdListener,
                                    context, this, addOnFloorPrice, packageNamesListSize, tempdra2, onPaidEvent))
                        } catch (e: Throwable) {
                            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            reportError(e)
                        }
                    }
                } else {
                    // Any other key, or an empty id, frees its slot at once and sends a debug
                    // report naming the unit and format.
                    if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val debugMessage =
                        "Add on ad format called in RWD, adUnitId = $addOnAdUnitId adFormat = ${addOnEntry.key}"
                    AdManager.reportSspException(debugMessage, "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
                }
            }
        } catch (e: Throwable) {
            reportError(e)
        }
    }

    /**
     * Loads the rewarded ad for the main unit. A synchronous exception counts as this request's
     * failure.
     */
    private fun requestRewardedAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit
    ) {
        try {
            RewardedAd.load(context, updatedAdUnitId(adUnitId, isCrackleTestAd),
                getAdManagerAdRequest(floorPrice, extras),
                RewardedAdLoadCallback2(parallelRequestCount, isReturned, listener, context, this, floorPrice,
                    packageNamesListSize, tempdra2, onPaidEvent))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    /**
     * Loads the interstitial add-on for a rewarded slot. Success and failure come through
     * AdManagerInterstitialLoadCallback2, which shares the load's counter and flag.
     */
    private fun requestRewardedAddOnInterstitialAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit
    ) {
        try {
            AdManagerInterstitialAd.load(context, updatedAdUnitId(adUnitId, isCrackleTestAd),
                getAdManagerAdRequest(floorPrice, extras),
                AdManagerInterstitialLoadCallback2(parallelRequestCount, isReturned, listener, context, this,
                    floorPrice, packageNamesListSize, tempdra2, onPaidEvent))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    /**
     * Same flow as loadInterstitialNativeAd, but the fill is queued under AdFormat.R. Video start
     * is muted according to isFullScreenMuted at the moment the loader is built.
     */
    private fun loadRewardedNativeAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        onAdImpression: () -> Unit
    ) {
        try {
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                        if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                            listener.onAdFailedToLoad(internalErrorMsg)
                        return@forNativeAd
                    }
                    nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                    // The key is empty and the last argument is true, as in the other full-screen
                    // native paths. The sort value again falls back to 55.
                    AdManager.addAdToQueue(context.applicationContext, getName(), AdFormat.R,
                        convertToCrackleNativeAd(nativeAd, context),
                        if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, "", true)
                    nativeAd.setOnPaidEventListener { adValue ->
                        onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
                    }
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        listener.onAdLoaded(crackleAd.eCpm)
                    }
                }
                .withAdListener(InterstitialListener(parallelRequestCount, isReturned, listener, context, onAdImpression))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()).setMediaAspectRatio(2).build())
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, extras))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdImpression: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        bidPrice: Double,
        bidResponse: Any,
        addOnAdUnitsIds: Map<AdFormat, Pair<String, Double>>,
        impressionDepth: Long,
        displayDuration: Long,
        extras: Bundle,
        packageNamesListSize: Int,
        timeoutDuration: Long,
        tempdra2: String,
        enableAdRevenue: Boolean,
        isCrackleTestAd: Boolean
    ) {
        val isReturned = AtomicBoolean(false)
        val parallelRequestCount = AtomicInteger(addOnAdUnitsIds.size + 1)
        if (timeoutDuration > 0) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }, timeoutDuration)
        }

        TaskExecutor.runOnMainThread {
            requestRewardedInterstitialAd(context, adUnitId, isCrackleTestAd, bidPrice, extras, parallelRequestCount,
                isReturned, crackleNewAdListener, packageNamesListSize, tempdra2, onPaidEvent)
        }
        try {
            for (addOnEntry in addOnAdUnitsIds.entries) {
                val addOnAdUnitId = addOnEntry.value.first
                val addOnFloorPrice = addOnEntry.value.second
                // An interstitial add-on here uses AdManagerInterstitialCallback.
                // showRewardedInterstitialAdOnUi shows such an ad with
                // RewardedInterstitialCallback, which grants a default reward on dismissal.
                if (addOnEntry.key is AdFormat.I && addOnAdUnitId.isNotEmpty()) {
                    TaskExecutor.runOnMainThread {
                        requestRewardedInterstitialAddOnInterstitialAd(context, addOnAdUnitId, isCrackleTestAd,
                            addOnFloorPrice, extras, parallelRequestCount, isReturned, crackleNewAdListener,
                            packageNamesListSize, tempdra2, onPaidEvent)
                    }
                } else if (addOnEntry.key is AdFormat.FSN && addOnAdUnitId.isNotEmpty()) {
                    // Native add-on queued under AdFormat.RI and shown through the CrackleNativeAd
                    // branch of showRewardedInterstitialAdOnUi.
                    TaskExecutor.runBackgroundTask {
                        loadRewardedInterstitialNativeAd(context, addOnAdUnitId, isCrackleTestAd, addOnFloorPrice,
                            extras, parallelRequestCount, isReturned, crackleNewAdListener, packageNamesListSize,
                            tempdra2, onPaidEvent, onAdImpression)
                    }
                } else {
                    if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val debugMessage =
                        "Add on ad format called in RWI, adUnitId = $addOnAdUnitId adFormat = ${addOnEntry.key}"
                    AdManager.reportSspException(debugMessage, "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
                }
            }
        } catch (e: Throwable) {
            reportError(e)
        }
    }

    /**
     * Main rewarded interstitial load. Its result goes to RewardedInterstitialRiLoadCallback with
     * the shared counter and flag.
     */
    private fun requestRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit
    ) {
        try {
            RewardedInterstitialAd.load(context, updatedAdUnitId(adUnitId, isCrackleTestAd),
                getAdManagerAdRequest(floorPrice, extras),
                RewardedInterstitialRiLoadCallback(parallelRequestCount, isReturned, listener, context, this, floorPrice,
                    packageNamesListSize, tempdra2, onPaidEvent))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    /**
     * The interstitial add-on for a rewarded interstitial slot uses a different load callback
     * class than the one used for interstitial add-ons in rewarded slots.
     */
    private fun requestRewardedInterstitialAddOnInterstitialAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit
    ) {
        try {
            AdManagerInterstitialAd.load(context, updatedAdUnitId(adUnitId, isCrackleTestAd),
                getAdManagerAdRequest(floorPrice, extras),
                AdManagerInterstitialCallback(parallelRequestCount, isReturned, listener, context,
                    this, floorPrice, packageNamesListSize, tempdra2, onPaidEvent))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    /**
     * Full-screen native path for rewarded interstitial slots. Apart from queuing under
     * AdFormat.RI, it matches the rewarded and interstitial variants.
     */
    private fun loadRewardedInterstitialNativeAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        onAdImpression: () -> Unit
    ) {
        try {
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                        if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                            listener.onAdFailedToLoad(internalErrorMsg)
                        return@forNativeAd
                    }
                    nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                    AdManager.addAdToQueue(context.applicationContext, getName(), AdFormat.RI,
                        convertToCrackleNativeAd(nativeAd, context),
                        if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, "", true)
                    nativeAd.setOnPaidEventListener { adValue ->
                        onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
                    }
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        listener.onAdLoaded(crackleAd.eCpm)
                    }
                }
                .withAdListener(InterstitialListener(parallelRequestCount, isReturned, listener,
                    context, onAdImpression))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()).setMediaAspectRatio(2).build())
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, extras))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdImpression: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        bidPrice: Double,
        bidResponse: Any,
        addOnAdUnitsIds: Map<AdFormat, Pair<String, Double>>,
        impressionDepth: Long,
        displayDuration: Long,
        extras: Bundle,
        packageNamesListSize: Int,
        timeoutDuration: Long,
        tempdra2: String,
        enableAdRevenue: Boolean,
        isCrackleTestAd: Boolean
    ) {
        val isReturned = AtomicBoolean(false)
        // Only FSN add-ons are served for app open. Every other entry releases its slot
        // immediately.
        val parallelRequestCount = AtomicInteger(addOnAdUnitsIds.size + 1)
        if (timeoutDuration > 0) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                }, timeoutDuration)
        }

        TaskExecutor.runOnMainThread {
            requestAppOpenAd(context, adUnitId, isCrackleTestAd, bidPrice, extras, parallelRequestCount, isReturned,
                crackleNewAdListener, packageNamesListSize, tempdra2, onPaidEvent)
        }

        try {
            for (addOnEntry in addOnAdUnitsIds.entries) {
                val addOnAdUnitId = addOnEntry.value.first
                val addOnFloorPrice = addOnEntry.value.second
                // Native add-on queued under AdFormat.AO and shown through showAppOpenAdOnUi's
                // CrackleNativeAd branch.
                if (addOnEntry.key is AdFormat.FSN && addOnAdUnitId.isNotEmpty()) {
                    TaskExecutor.runBackgroundTask {
                        loadAppOpenNativeAd(context, addOnAdUnitId, isCrackleTestAd, addOnFloorPrice, extras,
                            parallelRequestCount, isReturned, crackleNewAdListener, packageNamesListSize, tempdra2,
                            onPaidEvent, onAdImpression)
                    }
                } else {
                    if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    val debugMessage =
                        "Add on ad format called in APO, adUnitId = $addOnAdUnitId adFormat = ${addOnEntry.key}"
                    AdManager.reportSspException(debugMessage, "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
                }
            }
        } catch (e: Throwable) {
            reportError(e)
        }
    }

    /**
     * Main app open load. AppOpenLoadCallback takes the adapter before the context, unlike the
     * interstitial callback's argument order.
     */
    private fun requestAppOpenAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit
    ) {
        try {
            // On success, AppOpenLoadCallback queues the AppOpenAd with a sort fallback of 230
            // instead of 55.
            AppOpenAd.load(context, updatedAdUnitId(adUnitId, isCrackleTestAd),
                getAdManagerAdRequest(floorPrice, extras),
                AppOpenLoadCallback(parallelRequestCount, isReturned, listener, this, context, floorPrice,
                    packageNamesListSize, tempdra2, onPaidEvent))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    /**
     * The full-screen native path for app open slots, with the same GMA_ADAPTER rejection, queue
     * call and mute rule as the other full-screen native loaders.
     */
    private fun loadAppOpenNativeAd(
        context: Context,
        adUnitId: String,
        isCrackleTestAd: Boolean,
        floorPrice: Double,
        extras: Bundle,
        parallelRequestCount: AtomicInteger,
        isReturned: AtomicBoolean,
        listener: CrackleNewAdListener,
        packageNamesListSize: Int,
        tempdra2: String,
        onPaidEvent: (Double) -> Unit,
        onAdImpression: () -> Unit
    ) {
        try {
            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isCrackleTestAd))
                .forNativeAd { nativeAd ->
                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                        if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                            listener.onAdFailedToLoad(internalErrorMsg)
                        return@forNativeAd
                    }
                    nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                    AdManager.addAdToQueue(context.applicationContext, getName(), AdFormat.AO,
                        convertToCrackleNativeAd(nativeAd, context),
                        if (packageNamesListSize > 0) packageNamesListSize else 55, tempdra2, crackleAd, "", true)
                    nativeAd.setOnPaidEventListener { adValue ->
                        onPaidEvent(adValue.valueMicros.toDouble() / 1000000)
                    }
                    if (isReturned.compareAndSet(false, true) && parallelRequestCount.get() > 0) {
                        listener.onAdLoaded(crackleAd.eCpm)
                    }
                }
                .withAdListener(InterstitialListener(parallelRequestCount, isReturned, listener, context, onAdImpression))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()).setMediaAspectRatio(2).build())
                .build()
                .loadAd(getAdManagerAdRequest(floorPrice, extras))
        } catch (e: Throwable) {
            if (parallelRequestCount.decrementAndGet() == 0 && !isReturned.get())
                listener.onAdFailedToLoad(internalErrorMsg)
            reportError(e)
        }
    }

    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onFullScreenUiState: () -> Unit,
        onEnableDisableLoadingOverlay: (Double) -> Unit,
        surfaceColor: Int
    ) {
        // The show work always runs on the activity's UI thread, because the SDK show calls and
        // the native view inflation need it. onEnableDisableLoadingOverlay is not passed on.
        activity.runOnUiThread {
            showInterstitialAdOnUi(
                ad,
                activity,
                listener,
                crackleNewAdListener,
                surfaceColor,
                onFullScreenUiState
            )
        }
    }

    private fun showInterstitialAdOnUi(
        ad: Any,
        activity: Activity,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        surfaceColor: Int,
        onFullScreenUiState: () -> Unit
    ) {
        try {
            // An AdManagerInterstitialAd gets InterstitialContentCallback so show events reach
            // crackleNewAdListener, and then it is shown directly.
            if (ad is AdManagerInterstitialAd) {
                ad.setFullScreenContentCallback(InterstitialContentCallback(crackleNewAdListener, this, onFullScreenUiState))
                ad.show(activity)
                return
            }
            // Anything other than an interstitial or a CrackleNativeAd is reported with its string
            // form and falls through to onAdFailedToShow below.
            if (ad !is CrackleNativeAd) {
                AdManager.reportSspException("adInterstitial=$ad",
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
            } else {
                // A native ad is rendered with the full-screen binder using the application
                // context. AdManager.showFullScreenAd then displays it and receives the
                // CrackleNativeAd as adCleanup. The surfaceColor value is passed on as
                // adDurationInSec.
                val nativeAdView = showNativeAd(activity.applicationContext, ad, fullScreenBinder())
                AdManager.showFullScreenAd(activity, getName(), nativeAdView, crackleAdListener = listener,
                    crackleNewAdListener = crackleNewAdListener, adDurationInSec = surfaceColor, adCleanup = ad)
                return
            }
        } catch (e: Throwable) {
            reportError(e)
        }
        // Reached after the unsupported-type report or after any exception, so every unsuccessful
        // show ends in exactly one onAdFailedToShow.
        crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
    }

    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onFullScreenUiState: () -> Unit,
        onEnableDisableLoadingOverlay: (Double) -> Unit,
        surfaceColor: Int
    ) {
        activity.runOnUiThread {
            showRewardedInterstitialAdOnUi(
                ad,
                activity,
                listener,
                crackleNewAdListener,
                surfaceColor,
                crackleUserRewardListener,
                onFullScreenUiState
            )
        }
    }

    private fun showRewardedInterstitialAdOnUi(
        ad: Any,
        activity: Activity,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        surfaceColor: Int,
        crackleUserRewardListener: CrackleUserRewardListener,
        onFullScreenUiState: () -> Unit
    ) {
        try {
            // A RewardedInterstitialAd gets InterstitialCallback for lifecycle events, and rewards
            // come from the show callback with the amount and type the SDK reports.
            if (ad is RewardedInterstitialAd) {
                ad.setFullScreenContentCallback(
                    InterstitialCallback(crackleNewAdListener, this, onFullScreenUiState))
                ad.show(activity) { item ->
                    crackleUserRewardListener.onUserRewarded(CrackleReward(item.amount, item.type))
                }
                return
            }
            // An interstitial sitting in a rewarded interstitial slot has no reward callback of
            // its own. RewardedInterstitialCallback grants a default CrackleReward when it is
            // dismissed.
            if (ad is AdManagerInterstitialAd) {
                ad.setFullScreenContentCallback(RewardedInterstitialCallback(crackleNewAdListener,
                    crackleUserRewardListener, this, onFullScreenUiState))
                ad.show(activity)
                return
            }
            // Any other object is reported and falls through to onAdFailedToShow. The native
            // branch passes the reward listener to showFullScreenAd.
            if (ad !is CrackleNativeAd) {
                AdManager.reportSspException("adRewardedInterstitial=$ad",
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
            } else {
                val nativeAdView = showNativeAd(activity.applicationContext, ad, fullScreenBinder())
                AdManager.showFullScreenAd(activity, getName(), nativeAdView, crackleAdListener = listener,
                    crackleNewAdListener = crackleNewAdListener, adDurationInSec = surfaceColor, adCleanup = ad,
                    crackleUserRewardListener = crackleUserRewardListener)
                return
            }
        } catch (e: Throwable) {
            reportError(e)
        }
        crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
    }

    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onFullScreenUiState: () -> Unit,
        onEnableDisableLoadingOverlay: (Double) -> Unit,
        surfaceColor: Int
    ) {
        activity.runOnUiThread {
            showRewardedAdOnUi(
                ad,
                activity,
                listener,
                crackleNewAdListener,
                surfaceColor,
                crackleUserRewardListener,
                onFullScreenUiState
            )
        }
    }

    private fun showRewardedAdOnUi(
        ad: Any,
        activity: Activity,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        surfaceColor: Int,
        crackleUserRewardListener: CrackleUserRewardListener,
        onFullScreenUiState: () -> Unit
    ) {
        try {
            if (ad is RewardedAd) {
                ad.setFullScreenContentCallback(RewardedContentCallback(crackleNewAdListener, this, onFullScreenUiState))
                ad.show(activity) { item ->
                    crackleUserRewardListener.onUserRewarded(CrackleReward(item.amount, item.type))
                }
                return
            }
            // The interstitial add-on is shown with InterstitialInRewardedContentCallback, which
            // takes the reward listener because the interstitial itself pays nothing.
            if (ad is AdManagerInterstitialAd) {
                ad.setFullScreenContentCallback(InterstitialInRewardedContentCallback(crackleNewAdListener,
                    crackleUserRewardListener, this, onFullScreenUiState))
                ad.show(activity)
                return
            }
            if (ad !is CrackleNativeAd) {
                // The RewardedInterstitialAd check sits inside the non-native branch, so it is
                // reached only after the RewardedAd and interstitial checks fail.
                if (ad is RewardedInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        InterstitialCallback(crackleNewAdListener, this, onFullScreenUiState))
                    ad.show(activity) { item ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(item.amount, item.type))
                    }
                    return
                }
                AdManager.reportSspException("adRewarded=$ad",
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
            } else {
                val nativeAdView = showNativeAd(activity.applicationContext, ad, fullScreenBinder())
                AdManager.showFullScreenAd(activity, getName(), nativeAdView, crackleAdListener = listener,
                    crackleNewAdListener = crackleNewAdListener, adDurationInSec = surfaceColor, adCleanup = ad,
                    crackleUserRewardListener = crackleUserRewardListener)
                return
            }
        } catch (e: Throwable) {
            reportError(e)
        }
        // Shared failure exit for unknown ad types and thrown exceptions.
        crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
    }

    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onFullScreenUiState: () -> Unit,
        onEnableDisableLoadingOverlay: (Double) -> Unit,
        surfaceColor: Int
    ) {
        // Same UI-thread hop as the other show methods. AppOpenAd gets AppOpenContentCallback, and
        // an FSN native is shown full screen.
        activity.runOnUiThread {
            showAppOpenAdOnUi(
                ad,
                activity,
                listener,
                crackleNewAdListener,
                surfaceColor,
                onFullScreenUiState
            )
        }
    }

    /**
     * Accepts an AppOpenAd from the main unit or a CrackleNativeAd from an FSN add-on. Anything
     * else ends in onAdFailedToShow.
     */
    private fun showAppOpenAdOnUi(
        ad: Any,
        activity: Activity,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        surfaceColor: Int,
        onFullScreenUiState: () -> Unit
    ) {
        try {
            if (ad is AppOpenAd) {
                ad.setFullScreenContentCallback(AppOpenContentCallback(crackleNewAdListener, this, onFullScreenUiState))
                ad.show(activity)
                return
            }
            if (ad !is CrackleNativeAd) {
                AdManager.reportSspException("adAppOpen=$ad",
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
            } else {
                val nativeAdView = showNativeAd(activity.applicationContext, ad, fullScreenBinder())
                AdManager.showFullScreenAd(activity, getName(), nativeAdView, crackleAdListener = listener,
                    crackleNewAdListener = crackleNewAdListener, adDurationInSec = surfaceColor, adCleanup = ad)
                return
            }
        } catch (e: Throwable) {
            reportError(e)
        }
        crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
    }

    // Binder for native ads shown in place of a full-screen ad.
    private fun fullScreenBinder(): CrackleNativeAdViewBinder =
        CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
            .setHeadlineTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_text)
            .setAdvertiserTextViewId(R.id.ad_advertiser)
            .setIconImageViewId(R.id.ad_icon)
            .setMediaContentViewGroupId(R.id.ad_media)
            .setStarRatingContentViewGroupId(R.id.ad_stars)
            .setCallToActionButtonId(R.id.ad_call_to_action)
            .build()

    override fun destroyBannerAd(any: Any) {
        // Runs on the main thread because destroying ad views touches the view tree. Any
        // ViewGroup, such as a shield layout or a bare AdManagerAdView, goes through destroyAds,
        // and other objects are only reported.
        TaskExecutor.runOnMainThread {
            try {
                if (any is ViewGroup) {
                    destroyAds(any)
                } else {
                    AdManager.reportSspException(
                        "destroyBannerAd?any=${any.javaClass.name}",
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0")
                }
            } catch (e: Throwable) {
                reportError(e)
            }
        }
    }

    /**
     * Only an SDK NativeAd inside the wrapper is destroyed. Other wrapped objects are left alone
     * without a report.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        try {
            val nativeAdLoaded = ad.ad
            if (nativeAdLoaded is NativeAd) {
                nativeAdLoaded.destroy()
            }
        } catch (e: Throwable) {
            reportError(e)
        }
    }

    /**
     * SDK full-screen objects need no cleanup here, so only native fills queued for this slot are
     * destroyed. The four destroy methods for full-screen formats share this body.
     */
    override fun destroyInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            AdManager.reportSspException(e.stackTraceToString(),
                StringBuilder("ssp=s").append(this.getName()).append("&core=1.2.7&sv=").append(getSdkVersion())
                    .append("&av=1.2.7.0").toString())
        }
    }

    override fun destroyRewardedInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            AdManager.reportSspException(e.stackTraceToString(),
                StringBuilder("ssp=s").append(this.getName()).append("&core=1.2.7&sv=").append(getSdkVersion())
                    .append("&av=1.2.7.0").toString())
        }
    }

    override fun destroyRewardedAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            AdManager.reportSspException(e.stackTraceToString(),
                StringBuilder("ssp=s").append(this.getName()).append("&core=1.2.7&sv=").append(getSdkVersion())
                    .append("&av=1.2.7.0").toString())
        }
    }

    override fun destroyAppOpenAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            AdManager.reportSspException(e.stackTraceToString(),
                StringBuilder("ssp=s").append(this.getName()).append("&core=1.2.7&sv=").append(getSdkVersion())
                    .append("&av=1.2.7.0").toString())
        }
    }

    override fun showNativeAd(context: Context, ad: CrackleNativeAd, crackleNativeAdViewBinder: CrackleNativeAdViewBinder): ViewGroup {
        // Public entry to the renderer. The banner paths and the full-screen show paths also call
        // it with their own binders.
        return showNativeAdInternal(context, ad, crackleNativeAdViewBinder)
    }

    private fun showNativeAdInternal(
        context: Context,
        nativeAd: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            // Only a wrapped SDK NativeAd can be rendered. Anything else is reported and yields an
            // empty FrameLayout, so callers always receive a ViewGroup.
            val adNative = nativeAd.ad
            if (adNative is NativeAd) {
                val adView = NativeAdView(context)
                val mediaView = MediaView(context)
                // The binder's layout is inflated without a parent, and its views are registered
                // on the NativeAdView one asset at a time. The inflated tree is attached at the
                // end.
                val inflatedView =
                    LayoutInflater.from(context).inflate(crackleNativeAdViewBinder.layoutResourceId, null)
                try {
                    // A binder id of -1 means the layout has no slot for that asset. Each asset
                    // has its own try block, so a missing view or a null asset drops only that
                    // asset and the rest still render.
                    if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                        val headLineTextView =
                            inflatedView.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                        if (adNative.getHeadline() != null) {
                            headLineTextView.text = adNative.getHeadline()
                            adView.headlineView = headLineTextView
                        } else {
                            headLineTextView.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    AdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // A call-to-action view that is not a TextView is registered as clickable
                    // without text. A TextView also gets the text, and a null call to action hides
                    // the view while keeping its space.
                    if (crackleNativeAdViewBinder.callToActionButtonId != -1) {
                        val callToActionButton =
                            inflatedView.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                        if (callToActionButton !is TextView && adNative.getCallToAction() != null) {
                            adView.callToActionView = callToActionButton
                        } else if (callToActionButton is TextView && adNative.getCallToAction() != null) {
                            callToActionButton.text = adNative.getCallToAction()
                            adView.callToActionView = callToActionButton
                        } else {
                            callToActionButton.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    AdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // The MediaView is created for every render but added only when the ad has
                    // media content. Otherwise the container becomes INVISIBLE.
                    if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                        val mediaViewGroup =
                            inflatedView.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                        if (adNative.mediaContent != null) {
                            mediaView.setMediaContent(adNative.mediaContent)
                            mediaViewGroup?.addView(mediaView)
                            adView.mediaView = mediaView
                        } else {
                            mediaViewGroup.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    AdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.bodyTextViewId != -1) {
                        val bodyTextView =
                            inflatedView.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                        if (adNative.getBody() != null) {
                            bodyTextView.text = adNative.getBody()
                            adView.bodyView = bodyTextView
                        } else {
                            bodyTextView.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    AdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.iconImageViewId != -1) {
                        val iconImageView =
                            inflatedView.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                        // The icon uses GONE, unlike the other assets, so a missing icon also
                        // frees its space in the layout.
                        if (adNative.icon != null) {
                            iconImageView.setImageDrawable(adNative.icon?.drawable)
                            adView.iconView = iconImageView
                        } else {
                            iconImageView.visibility = View.GONE
                        }
                    }
                } catch (e: Throwable) {
                    AdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                // Checked separately so the star block runs only when the binder has a rating slot
                // and the ad carries a rating.
                var hasStarRating = false
                try {
                    hasStarRating = crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 && adNative.starRating != null
                } catch (e: Throwable) {
                    AdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                if (hasStarRating) {
                    try {
                        val starRatingBar =
                            inflatedView.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                        val starRating = adNative.starRating
                        if (starRating != null) {
                            val rating = starRating.toFloat()
                            // Ratings of 4.0 or less hide the slot. For example, 4.5 adds a
                            // five-star RatingBar showing 4.5, while 4.0 hides the slot. The
                            // RatingBar is added to the container, and the container is registered
                            // as starRatingView.
                            if (rating <= 4.0f) {
                                starRatingBar.visibility = View.GONE
                            } else {
                                starRatingBar.visibility = View.VISIBLE
                                val ratingBar = RatingBar(context)
                                ratingBar.numStars = 5
                                ratingBar.rating = rating
                                starRatingBar.addView(ratingBar)
                                adView.starRatingView = starRatingBar
                            }
                        } else {
                            starRatingBar.visibility = View.GONE
                        }
                    } catch (ignored: Throwable) {
                    }
                }
                try {
                    if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                        val advertiserTextView =
                            inflatedView.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                        // The store name wins over the advertiser, and the view is registered
                        // under whichever asset filled it. If both are null or empty, the text
                        // view becomes INVISIBLE.
                        if (!adNative.getStore().isNullOrEmpty()) {
                            advertiserTextView.text = adNative.getStore()
                            adView.storeView = advertiserTextView
                        } else if (!adNative.getAdvertiser().isNullOrEmpty()) {
                            advertiserTextView.text = adNative.getAdvertiser()
                            adView.advertiserView = advertiserTextView
                        } else {
                            advertiserTextView.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    AdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                // setNativeAd comes after every asset view is assigned, so the SDK sees the final
                // registrations. The old children are then cleared and the inflated tree added.
                adView.setNativeAd(adNative)
                adView.removeAllViews()
                adView.addView(inflatedView)
                return adView
            } else {
                AdManager.reportSspException(
                    "adNative=$nativeAd",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        } catch (e: Throwable) {
            reportError(e)
        }
        // Reached after a non-native input or a thrown exception, so callers get an empty view
        // rather than an exception.
        return FrameLayout(context)
    }

    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        largeAssetView: View?,
        container: ViewGroup,
        mainAssetView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        // Registers views the caller already built and laid out. It rebuilds no layout from a
        // binder. Any exception, including a bad tag cast or too few clickable views, returns an
        // empty FrameLayout.
        try {
            val adNative = ad.ad
            if (adNative is NativeAd) {
                val parent = container.context
                val adView = NativeAdView(parent)

                // With a large asset view present, the clickable views are taken by position, so
                // the list needs at least five entries: icon, headline, advertiser, body and call
                // to action, in that order.
                if (largeAssetView != null) {
                    adView.addView(largeAssetView)
                    adView.iconView = clickableViews[0]
                    adView.headlineView = clickableViews[1]
                    adView.advertiserView = clickableViews[2]
                    adView.bodyView = clickableViews[3]
                    adView.callToActionView = clickableViews[4]
                    if (mainAssetView is MediaView) {
                        adView.mediaView = mainAssetView
                    } else if (mainAssetView is ImageView) {
                        adView.imageView = mainAssetView
                    }
                    adView.setNativeAd(adNative)
                } else {
                    var view: View
                    var type: Int
                    // Without a large asset view, each clickable view's tag picks its role. Views
                    // with no tag are skipped, and tags other than 1, 3, 4, 5 and 8 match no
                    // branch.
                    for (i in clickableViews.indices) {
                        view = clickableViews[i]
                        // A non-null tag that is not an Int throws a ClassCastException here. The
                        // outer catch then reports it and the method returns an empty FrameLayout.
                        type = (view.tag ?: continue) as Int
                        // Tags mark which native asset each clickable view shows.
                        when (type) {
                            1 -> adView.headlineView = view

                            8 -> adView.advertiserView = view

                            3 -> adView.iconView = view

                            4 -> adView.bodyView = view

                            5 -> adView.callToActionView = view
                        }
                    }
                    var newMainAssetView = mainAssetView
                    // The NativeAdView is spliced in where the main asset used to be. The asset is
                    // removed from its parent and put inside adView, and adView is then added to
                    // that parent. When the main asset view is null or has no parent, this block
                    // is skipped, and adView is returned without calling setNativeAd.
                    if (newMainAssetView?.parent != null && newMainAssetView.parent is ViewGroup) {
                        val mainAssetViewParent = newMainAssetView.parent as ViewGroup
                        mainAssetViewParent.removeView(newMainAssetView)
                        val isRelativeLayoutOrFrameLayout =
                            mainAssetViewParent is RelativeLayout || mainAssetViewParent is FrameLayout
                        // For parents other than RelativeLayout or FrameLayout, a video MediaView
                        // is swapped for a FixedMediaView bound to the same media content. An
                        // image or non-video MediaView is moved as it is.
                        if (!isRelativeLayoutOrFrameLayout && newMainAssetView is MediaView) {
                            if (newMainAssetView.mediaContent?.hasVideoContent() == true) {
                                val fixedMediaView = FixedMediaView(container.context)
                                fixedMediaView.setMediaContent(adNative.mediaContent)
                                newMainAssetView = fixedMediaView
                            }
                        }
                        adView.addView(
                            newMainAssetView, ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        if (newMainAssetView is MediaView) {
                            adView.mediaView = newMainAssetView
                        } else if (newMainAssetView is ImageView) {
                            adView.imageView = newMainAssetView
                        }
                        adView.setNativeAd(adNative)
                        val adViewLayoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // A RelativeLayout or FrameLayout parent lays adView out with
                        // MATCH_PARENT. Any other parent gets adView measured and laid out by hand
                        // at the parent's current width and height before it is added.
                        if (isRelativeLayoutOrFrameLayout) {
                            mainAssetViewParent.addView(adView, adViewLayoutParams)
                        } else {
                            adView.measure(View.MeasureSpec.makeMeasureSpec(mainAssetViewParent.width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(mainAssetViewParent.height, View.MeasureSpec.EXACTLY))
                            adView.layout(0, 0, mainAssetViewParent.width, mainAssetViewParent.height)
                            mainAssetViewParent.addView(adView)
                        }
                    }
                }
                return adView
            }
        } catch (e: Throwable) {
            reportError(e)
        }
        // Fallback view for non-native input or any thrown exception.
        return FrameLayout(context)
    }

    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    /**
     * Wraps an SDK NativeAd in the shared CrackleNativeAd type together with its text assets,
     * icon, first image and a MediaView bound to its media content. A new MediaView is created on
     * every call.
     */
    private fun convertToCrackleNativeAd(ad: NativeAd, context: Context): CrackleNativeAd {
        val mediaView = MediaView(context)
        mediaView.setMediaContent(ad.mediaContent)
        // Only the first image is kept. With no images, both the image uri and the drawable are
        // null.
        val image = ad.images.firstOrNull()
        return CrackleNativeAd(
            ad,
            getName(),
            ad.getHeadline(),
            ad.getBody(),
            ad.getCallToAction(),
            ad.starRating,
            ad.getStore(),
            ad.getAdvertiser(),
            ad.icon?.uri,
            ad.icon?.drawable,
            image?.uri,
            image?.drawable,
            mediaView,
            ad.mediaContent?.hasVideoContent()
        )
    }

    /**
     * The global test switch or the per-call flag each route the request to the fixed test ad unit
     * path. Otherwise the given id is used unchanged.
     */
    private fun updatedAdUnitId(adUnitId: String, isAdMobTestMode: Boolean): String {
        return if ((CrackleSettings.isTestAdEnabled() == true) || isAdMobTestMode) {
            "/NETWORK_CODE/Example/Publisher_TestMode"
        } else {
            adUnitId
        }
    }

    /**
     * Every request in this file is built here. It attaches the price target, the string extras as
     * custom targeting, the optional content URL, request agent and publisher provided id, and the
     * privacy and collapsible network extras. Each part has its own try block, so a failure in one
     * still leaves the others on the request.
     */
    private fun getAdManagerAdRequest(
        bidPrice: Double, extras: Bundle, collapsible: String = ""
    ): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()

        try {
            // Converts the price to whole cents, rounding up. The tiny epsilon absorbs floating
            // point error: 1.23 × 100 is just above 123 in binary, so plain ceil would give 124,
            // while with the epsilon it gives 123. A price of 0.005 gives 1. A price of 0.0 gives
            // 0 and adds no "ct" targeting.
            val cent = ceil(bidPrice * 100 - 1.0e-9).toInt()
            if (cent != 0) {
                builder.addCustomTargeting("ct", "$cent")
            }
            // Every key except content_url becomes custom targeting when its value is a String.
            // Bundle.getString returns null for other types, so non-string extras are skipped.
            // request_agent and x are also sent as targeting, besides their own setters below.
            for (key in extras.keySet()) {
                if (key != "content_url") {
                    extras.getString(key)?.let { value ->
                        builder.addCustomTargeting(key, value)
                    }
                }
            }
        } catch (e: Throwable) {
            reportError(e)
        }

        try {
            // An empty or missing content URL leaves the request without one.
            val contentUrl = extras.getString("content_url")
            if (!contentUrl.isNullOrEmpty()) {
                builder.setContentUrl(contentUrl)
            }
        } catch (e: Throwable) {
            reportError(e)
        }

        try {
            val requestAgent = extras.getString("request_agent")
            if (!requestAgent.isNullOrEmpty()) {
                builder.setRequestAgent(requestAgent)
            }
        } catch (e: Throwable) {
            reportError(e)
        }

        try {
            // The value stored under key "x" becomes the publisher provided id when it is
            // non-empty.
            val publisherProvidedId = extras.getString("x")
            if (!publisherProvidedId.isNullOrEmpty()) {
                builder.setPublisherProvidedId(publisherProvidedId)
            }
        } catch (e: Throwable) {
            reportError(e)
        }

        try {
            // The network extras bundle is built fresh for each request, so the privacy settings
            // are read at request time.
            val privacyPolicyBundle = Bundle().apply {
                // Only an explicit false consent adds npa, and only an explicit true do-not-track
                // adds rdp. A null from either getter adds nothing.
                if (CrackleSettings.getGdprConsent() == false) {
                    putString("npa", "1")
                }
                if (CrackleSettings.getDoNotTrackStatus() == true) {
                    putInt("rdp", 1)
                }
                if (collapsible.isNotEmpty()) {
                    putString("collapsible", collapsible)
                }
            }
            // Added even when empty, so every request carries an AdMobAdapter extras bundle.
            builder.addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                privacyPolicyBundle
            )
        } catch (e: Throwable) {
            reportError(e)
        }

        return builder.build()
    }

    /**
     * Returns the sizes accepted for one format. CB and CU request their exact w×h, AB and AU use
     * the adaptive list, and unlisted formats get a single AdSize.BANNER.
     */
    private fun toAdManagerAdSize(adFormat: AdFormat, context: Context): List<AdSize> =
        when (adFormat) {
            is AdFormat.B, is AdFormat.U -> {
                listOf(
                    AdSize.BANNER,
                    AdSize(300, 50)
                )
            }

            is AdFormat.LB, is AdFormat.LU -> {
                listOf(
                    AdSize.LARGE_BANNER,
                    AdSize.BANNER,
                    AdSize(300, 50),
                    AdSize(300, 100)
                )
            }

            is AdFormat.RB, is AdFormat.RU -> {
                listOf(
                    AdSize.MEDIUM_RECTANGLE,
                    AdSize.BANNER,
                    AdSize.LARGE_BANNER,
                    AdSize(300, 50),
                    AdSize(300, 100)
                )
            }

            is AdFormat.LeB, is AdFormat.LeU -> {
                listOf(
                    AdSize.LEADERBOARD,
                    AdSize.BANNER,
                    AdSize(300, 50)
                )
            }

            is AdFormat.CB -> {
                listOf(AdSize(adFormat.w, adFormat.h))
            }

            is AdFormat.CU -> {
                listOf(AdSize(adFormat.w, adFormat.h))
            }

            is AdFormat.AB -> {
                toAdManagerAdSizeAdaptive(context, adFormat.w, adFormat.t)
            }

            is AdFormat.AU -> {
                toAdManagerAdSizeAdaptive(context, adFormat.w, adFormat.t)
            }

            else -> listOf(AdSize.BANNER)
        }

    /**
     * The adaptive size always comes first, computed for the current orientation from the given
     * width. Any t other than "inline" gets the anchored adaptive size.
     */
    private fun toAdManagerAdSizeAdaptive(
        context: Context,
        w: Int,
        t: String
    ): List<AdSize> {
        val adManagerAdSizeAdaptive = mutableListOf<AdSize>()
        // The width passed to the SDK's adaptive size functions is interpreted in dp.
        if (t == "inline") {
            adManagerAdSizeAdaptive.add(
                AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                    context,
                    w
                )
            )
        } else {
            adManagerAdSizeAdaptive.add(
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    context,
                    w
                )
            )
        }
        // Fixed fallback sizes are added only when the width is at least 320. For example, w = 360
        // with "inline" gives six sizes: adaptive, BANNER, 300x50, MEDIUM_RECTANGLE, LARGE_BANNER
        // and 300x100. "large_anchored" gives five, and w = 300 gives just the adaptive one.
        if (w >= 320) {
            adManagerAdSizeAdaptive.addAll(listOf(AdSize.BANNER, AdSize(300, 50)))
            if (t == "inline") {
                adManagerAdSizeAdaptive.addAll(listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize(300, 100)))
            } else if (t == "large_anchored") {
                adManagerAdSizeAdaptive.addAll(listOf(AdSize.LARGE_BANNER, AdSize(300, 100)))
            }
        }
        return adManagerAdSizeAdaptive
    }

    /**
     * Builds a new AdsError with code -1 on each access. It is the failure payload for every path
     * here that has no SDK error to pass on, such as timeouts, rejected fills and thrown
     * exceptions.
     */
    internal val internalErrorMsg: AdsError
        get() {
            return AdsError(-1, "Internal Error")
        }

    /**
     * Walks a view tree and destroys every AdManagerAdView and NativeAdView it finds. It does not
     * descend below those views, and other leaf views are left alone.
     */
    private fun destroyAds(view: View?, depth: Int = 0) {
        // The depth cap bounds recursion. The root sits at depth 0, so ad views nested more than
        // five levels below it are not reached.
        if (depth > 5) {
            return
        }
        if (view == null) {
            return
        }
        // An AdManagerAdView is checked first and destroyed as a whole, so any children inside it
        // are not visited.
        if (view is AdManagerAdView) {
            view.destroy()
        } else if (view is NativeAdView) {
            view.destroy()
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                destroyAds(view.getChildAt(i), depth + 1)
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. For example, 320 dp at density
     * 2.75 gives 880.5, which becomes 880, and 50 dp at 2.625 gives 131.75, which becomes 131.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    // Helpers of this adapter (listeners, callbacks, touch guards)
    class InterstitialListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: android.content.Context,
        private val onImpression: () -> Unit,
    ) : AdListener() {
        /**
         * Listener for native loads in full-screen slots. A load failure releases one slot, and
         * only the request that brings the count to zero with no success reports the SDK's error
         * code and message.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        /**
         * Impressions go only to the callback passed in at load time. Clicks go to the listener.
         */
        override fun onAdImpression() = onImpression()

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }

    class BannerAdListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: android.content.Context,
        private val onImpression: () -> Unit,
    ) : AdListener() {
        /**
         * Same counting rule as InterstitialListener: the SDK error is reported only by the
         * request that takes the shared count to zero before any success.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        override fun onAdImpression() = onImpression()

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }

    class AdViewClickListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdViewAdListener,
        private val context: android.content.Context,
        private val adId: Ref.ObjectRef<String>,
        private val onImpression: () -> Unit,
        private val shieldMs: Long,
        private val touchStart: Ref.LongRef,
    ) : AdListener() {
        /**
         * Failure handling matches AdViewImpressionListener: decrement, and report the SDK error
         * only when this was the last pending request and nothing has loaded.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        /**
         * Reports the impression to the listener, to AdManager under the current suffixed key and
         * to the load's callback. It then starts the touch-shield window when a display duration
         * was set.
         */
        override fun onAdImpression() {
            listener.onAdImpression()
            AdManager.notifyAdImpression(adId.element)
            onImpression()
            if (shieldMs > 0) touchStart.element = SystemClock.uptimeMillis()
        }

        override fun onAdClicked() {
            AdManager.notifyAdClicked(adId.element)
            listener.onAdClicked()
        }
    }

    class AdViewImpressionListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdViewAdListener,
        private val context: android.content.Context,
        private val adId: Ref.ObjectRef<String>,
        private val onImpression: () -> Unit,
        private val shieldMs: Long,
        private val touchStart: Ref.LongRef,
    ) : AdListener() {
        /**
         * Used by the banner, add-on banner and unified loaders. Because it shares the counter
         * with the load callbacks, failures here and GMA_ADAPTER rejections there count against
         * the same total.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        /**
         * The key is read at impression time, after the load callback has appended its time
         * suffix. Setting touchStart ends the shield's before-impression blocking and opens its
         * timed window.
         */
        override fun onAdImpression() {
            listener.onAdImpression()
            AdManager.notifyAdImpression(adId.element)
            onImpression()
            if (shieldMs > 0) touchStart.element = SystemClock.uptimeMillis()
        }

        /**
         * Clicks are reported to AdManager under the suffixed key before reaching the listener.
         */
        override fun onAdClicked() {
            AdManager.notifyAdClicked(adId.element)
            listener.onAdClicked()
        }
    }

    class AppOpenLoadCallback(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val adapter: ZZS20,
        private val context: android.content.Context,
        private val price: Double,
        private val sortOrder: Int,
        private val placementId: String,
        private val onPaidRevenue: (Double) -> Unit,
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        /**
         * Same failure rule as the other load callbacks. The response info is passed to
         * handleGamInteraction even when the failure is not the last one.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        /**
         * The class name is written out here rather than read from GMA_ADAPTER, and it matches
         * that constant.
         */
        override fun onAdLoaded(ad: AppOpenAd) {
            val customAdapterClassName = "tech.jalvalor.customadapter.CrackleMediationAdapter"

            // A fill served through Crackle's own mediation adapter is counted as a failure
            if (ad.getResponseInfo().getMediationAdapterClassName() == customAdapterClassName) {
                if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
            } else {
                AdManager.handleGamInteraction(context, ad.getResponseInfo().toString())
                val data = CrackleAd(price, 0, 0)
                // The AppOpenAd itself is queued, with zero size, the price as its value and a
                // sort fallback of 230 when sortOrder is zero or negative.
                AdManager.addAdToQueue(
                    context.applicationContext,
                    adapter.getName(),
                    AdFormat.AO,
                    ad,
                    if (sortOrder <= 0) 230 else sortOrder,
                    placementId,
                    data,
                    "",
                    false,
                )
                ad.setOnPaidEventListener { reportPaidRevenue(onPaidRevenue, it) }
                // Success reports the price to the listener, but only for the first success that
                // arrives while at least one request is still counted.
                if (loaded.compareAndSet(false, true) && remaining.get() > 0) listener.onAdLoaded(price)
            }
        }

        internal companion object {
            /**
             * Converts AdValue micros to currency units for the paid-event callback, for example
             * 2,500,000 becomes 2.5.
             */
            private fun reportPaidRevenue(onPaidRevenue: (Double) -> Unit, adValue: AdValue) {
                onPaidRevenue(adValue.getValueMicros().toDouble() / 1000000)
            }
        }
    }

    class AdManagerInterstitialLoadCallback(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: android.content.Context,
        private val adapter: ZZS20,
        private val price: Double,
        private val sortOrder: Int,
        private val placementId: String,
        private val onPaidRevenue: (Double) -> Unit,
    ) : AdManagerInterstitialAdLoadCallback() {
        /**
         * Failure callback for the main interstitial request. It uses the same
         * decrement-then-check rule as every other request in this load.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        /**
         * A fill from the adapter class named below is rejected like the GMA_ADAPTER checks
         * elsewhere. Otherwise the AdManagerInterstitialAd is queued under AdFormat.I with a sort
         * fallback of 55.
         */
        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
            val customAdapterClassName = "tech.jalvalor.customadapter.CrackleMediationAdapter"

            // A fill served through Crackle's own mediation adapter is counted as a failure
            if (ad.getResponseInfo().getMediationAdapterClassName() == customAdapterClassName) {
                if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
            } else {
                AdManager.handleGamInteraction(context, ad.getResponseInfo().toString())
                val data = CrackleAd(price, 0, 0)
                AdManager.addAdToQueue(
                    context.applicationContext,
                    adapter.getName(),
                    AdFormat.I,
                    ad,
                    if (sortOrder <= 0) 55 else sortOrder,
                    placementId,
                    data,
                    "",
                    false,
                )
                ad.setOnPaidEventListener { reportPaidRevenue(onPaidRevenue, it) }
                if (loaded.compareAndSet(false, true) && remaining.get() > 0) listener.onAdLoaded(price)
            }
        }

        internal companion object {
            private fun reportPaidRevenue(onPaidRevenue: (Double) -> Unit, adValue: AdValue) {
                onPaidRevenue(adValue.getValueMicros().toDouble() / 1000000)
            }
        }
    }

    class InterstitialCallback(
        private val listener: CrackleNewAdListener,
        private val adapter: ZZS20,
        private val onImpression: () -> Unit,
    ) : FullScreenContentCallback() {
        /**
         * Content callback for a RewardedInterstitialAd. Each SDK event goes straight to the
         * matching listener method, and a show failure is also reported with the SDK message.
         */
        override fun onAdClicked() {
            listener.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            listener.onAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            AdManager.reportSspException("onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }

        /**
         * The load-time impression callback runs before the listener hears of the impression.
         */
        override fun onAdImpression() {
            onImpression()
            listener.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdDisplayed()
        }
    }

    class RewardedInterstitialCallback(
        private val listener: CrackleNewAdListener,
        private val rewardListener: CrackleUserRewardListener,
        private val adapter: ZZS20,
        private val onImpression: () -> Unit,
    ) : FullScreenContentCallback() {
        /**
         * Content callback for an AdManagerInterstitialAd shown in a rewarded interstitial slot.
         * An interstitial has no reward event of its own, so the reward is granted on dismissal.
         */
        override fun onAdClicked() {
            listener.onAdClicked()
        }

        /**
         * Each dismissal after showing produces a default CrackleReward, however long the ad
         * stayed on screen.
         */
        override fun onAdDismissedFullScreenContent() {
            listener.onAdDismissed()
            rewardListener.onUserRewarded(CrackleReward())
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            AdManager.reportSspException("onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + adError.message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }

        override fun onAdImpression() {
            onImpression()
            listener.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdDisplayed()
        }
    }

    // Swallows touches until an impression is recorded and for windowMs afterwards
    class TouchShieldLayout(
        context: android.content.Context,
        private val touchStart: Ref.LongRef,
        private val windowMs: Long,
    ) : FrameLayout(context) {
        /**
         * A touchStart of 0 means no impression has been recorded yet. After that, touches are
         * blocked while fewer than windowMs milliseconds of uptime have passed. With windowMs =
         * 2000 and an impression at 10000, a touch at 11500 is blocked and one at 12100 passes.
         */
        val shouldBlockTouch: Boolean
            get() = touchStart.element == 0L || SystemClock.uptimeMillis() - touchStart.element < windowMs

        /**
         * Returning true from the intercept takes the gesture away from the child ad view, and
         * onTouchEvent then consumes it, so the ad receives no click while blocked.
         */
        override fun onInterceptTouchEvent(event: MotionEvent?) = shouldBlockTouch

        override fun onTouchEvent(event: MotionEvent?): Boolean =
            if (shouldBlockTouch) true else super.onTouchEvent(event)
    }

    // Swallows touches until an impression is recorded and for windowMs afterwards
    class BannerTouchShieldLayout(
        context: android.content.Context,
        private val touchStart: Ref.LongRef,
        private val windowMs: Long,
    ) : FrameLayout(context) {
        /**
         * Same rule as TouchShieldLayout. This class wraps AdManagerAdView banners from
         * onBannerAdViewLoaded.
         */
        val shouldBlockTouch: Boolean
            get() = touchStart.element == 0L || SystemClock.uptimeMillis() - touchStart.element < windowMs

        override fun onInterceptTouchEvent(event: MotionEvent?) = shouldBlockTouch

        override fun onTouchEvent(event: MotionEvent?): Boolean =
            if (shouldBlockTouch) true else super.onTouchEvent(event)
    }

    // Swallows touches until an impression is recorded and for windowMs afterwards
    class NativeTouchShieldLayout(
        context: android.content.Context,
        private val touchStart: Ref.LongRef,
        private val windowMs: Long,
    ) : FrameLayout(context) {
        /**
         * Same rule again. This class wraps the hand-built native banners, sharing the
         * impressionRef that AdViewImpressionListener writes.
         */
        val shouldBlockTouch: Boolean
            get() = touchStart.element == 0L || SystemClock.uptimeMillis() - touchStart.element < windowMs

        override fun onInterceptTouchEvent(event: MotionEvent?) = shouldBlockTouch

        override fun onTouchEvent(event: MotionEvent?): Boolean =
            if (shouldBlockTouch) true else super.onTouchEvent(event)
    }

    /**
     * A MediaView that lays itself out again when attached and after every layout request. It
     * replaces video MediaViews in showMaxNativeAd when the host parent is not a RelativeLayout or
     * FrameLayout.
     */
    class FixedMediaView(context: android.content.Context) : MediaView(context) {
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            requestLayout()
        }

        /**
         * After the normal request, a posted task measures the view at its current width and
         * height and lays it out at its current bounds. The next frame then applies a layout even
         * if the parent does not run one.
         */
        override fun requestLayout() {
            super.requestLayout()
            post {
                measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
                )
                layout(left, top, right, bottom)
            }
        }
    }
}
