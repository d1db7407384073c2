/*
 * Adapts the Google Mobile Ads SDK, through Ad Manager requests, to the SSP contract of the core
 * SDK. It reports capabilities, starts the SDK, loads banner, unified, native and full-screen
 * formats, queues each result with AdManager.addAdToQueue, and later shows or destroys what was
 * queued. Every load method follows one pattern: an AtomicInteger counts one pending path for the
 * main ad unit plus one per add-on entry in screenBids, an AtomicBoolean records that an outcome
 * was reported, and an optional delayed task reports a timeout. The first success or the timeout
 * wins the flag by compare-and-set, and a failure is reported only when the last pending path
 * fails before either of them. Native results become CrackleNativeAd values rendered through a
 * binder into NativeAdView layouts, while the listener and callback classes nested at the end
 * forward impressions, clicks and show events.
 */
package tech.jalvalor.s3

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

import res.R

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
import android.os.SystemClock
import android.view.MotionEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.ads.NewAdViewListener
import tech.jalvalor.ads2.AdManagerInterstitialLoader
import tech.jalvalor.ads2.AdManagerInterstitialRiLoader
import tech.jalvalor.ads2.LayoutMediaView
import tech.jalvalor.ads2.RewardedAdLoader
import tech.jalvalor.ads2.RewardedAddOnRewardedInterstitialContentCallback
import tech.jalvalor.ads2.RewardedInterstitialAdLoader
import tech.jalvalor.ads2.RewardedInterstitialAddOnInterstitialContentCallback
import tech.jalvalor.ads2.RewardedInterstitialRiAdLoader
import tech.jalvalor.ads2.ZZS3AppOpenLoadCallback
import tech.jalvalor.ads2.ZZS3InterstitialLoadCallback


/**
 * The class has no instance fields, so each load call builds its own counter, flag, key holder and
 * impression-time holder and hands them to the callbacks it creates. Only the companion's mute
 * flag is shared between calls.
 */
class ZZS3 : SSP {
    companion object {
        /**
         * Mediation adapter class name compared with each response's getMediationAdapterClassName.
         * A response served through that adapter is discarded and counted as one failed path
         * instead of being queued.
         */
        private const val GMA_ADAPTER =
            "tech.jalvalor.customadapter.CrackleMediationAdapter"

        /**
         * Created eagerly when the companion is initialized. The constructor is still public, so
         * other instances can exist, but all of them share the companion's mute flag.
         */
        private val instance = ZZS3()

        /**
         * Process-wide mute flag written by init and setAppVolume. Only the full-screen native
         * add-on loaders read it, at the moment they build their NativeAdOptions. Banner, unified
         * and native loads always request muted video start, whatever this flag holds.
         */
        private val isFullScreenMuted = AtomicBoolean(false)

        /**
         * Returns the same eagerly created object on every call.
         */
        fun getInstance(): ZZS3 {
            return instance
        }
    }

    /**
     * Accepts the running SDK only when its version is above 23.3.0: 23.3.1, 23.4.0 and 24.0.0
     * pass, while 23.3.0, 23.2.9 and any 22.x fail. The three clauses reject an older major, an
     * older minor within 23, and a micro of 0 or less within 23.3.
     */
    override fun isCompatibleWithPublisher(): Boolean {
        val versionInfo = MobileAds.getVersion()
        return !(versionInfo.getMajorVersion() < 23 || (
                versionInfo.getMajorVersion() == 23 && versionInfo.getMinorVersion() < 3) || (
                versionInfo.getMajorVersion() == 23 && versionInfo.getMinorVersion() == 3 && versionInfo.getMicroVersion() <= 0))
    }

    /**
     * Gives the same text that the other methods put in the sv field of their reports. The destroy
     * methods for full-screen formats call this method for that field instead of
     * MobileAds.getVersion.
     */
    override fun getSdkVersion(): String {
        return MobileAds.getVersion().toString()
    }

    /**
     * The name is the SSP id passed to addAdToQueue and showFullScreenAd, the source stored in
     * each CrackleNativeAd, and, prefixed with s, the ssp field of every exception report, which
     * therefore reads ssp=s3.
     */
    override fun getName(): String {
        return "3"
    }

    override fun getAdapterVersion(): String {
        return "1.2.7.0"
    }

    override fun canSetFloorPriceProgrammatically(): Boolean {
        return true
    }

    /**
     * Returns a numeric level rather than a Boolean, and the value is returned as is.
     */
    override fun canPassKeyValueInReporting(): Int {
        return 1
    }

    override fun isAdAttributionEnabled(): Boolean {
        return false
    }

    /**
     * Reports that initialization is not required, although init still applies mute and
     * child-directed settings and starts the SDK whenever it is called.
     */
    override fun isInitRequired(): Boolean {
        return false
    }

    /**
     * Consistent with the load methods, which queue every result through AdManager.addAdToQueue
     * instead of returning it.
     */
    override fun isCachingSupported(): Boolean {
        return true
    }

    /**
     * Matches getBid, which returns without doing anything.
     */
    override fun isBidSupported(): Boolean {
        return false
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return true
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

    override fun isNativeAdSupported(): Boolean {
        return true
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    /**
     * Accepts every format, including formats toAdManagerAdSize does not list; those fall back to
     * a single 320x50 size.
     */
    override fun isBannerAdSupported(adFormat: AdFormat): Boolean {
        return true
    }

    /**
     * The check is on the format being loaded, not on the add-on's own format. Unified and native
     * formats are absent, matching loadUnifiedAd, which never reads screenBids, and loadNativeAd,
     * which has no screenBids at all.
     */
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean {
        return adFormat is AdFormat.B || adFormat is AdFormat.LB || adFormat is AdFormat.RB ||
                adFormat is AdFormat.LeB || adFormat is AdFormat.CB || adFormat is AdFormat.AB ||
                adFormat is AdFormat.I || adFormat is AdFormat.R || adFormat is AdFormat.RI ||
                adFormat is AdFormat.AO
    }

    /**
     * Returns without touching any argument, so crackleInAppListener receives no callback from
     * this adapter.
     */
    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        floorPrice: Double,
        screenBids: Map<AdFormat, Pair<String, Double>>,
        timeoutTime: Long,
        isTestMode: Boolean,
        placementId: String,
        crackleInAppListener: CrackleInAppListener
    ) {
        // Bidding is not supported by this adapter
    }

    /**
     * Runs entirely in a background task and returns at once. onInitialized fires only from the
     * MobileAds completion listener, so it never fires when initialize throws; that exception is
     * reported instead.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        gamMaxRetries: Int,
        crackleId: String,
        onInitialized: () -> Unit
    ) {
        // Mute and child-directed settings are applied before MobileAds.initialize, so they are
        // already in place when the SDK starts.
        TaskExecutor.runBackgroundTask {
            try {
                // A null or false setting leaves both the flag and the SDK mute untouched; nothing
                // here resets the flag to false.
                val videoMuted = CrackleSettings.isVideoMuted()
                if (videoMuted != null && videoMuted) {
                    isFullScreenMuted.set(true)
                    MobileAds.setAppMuted(true)
                }
            } catch (ex: Throwable) {
                // optional setting, failures are ignored
            }
            try {
                val childUser = CrackleSettings.isChildUser()
                if (childUser != null && childUser) {
                    // Copies the SDK's current request configuration and changes only the
                    // child-directed tag, so any other options already set stay as they were.
                    val configuration = MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build()
                    MobileAds.setRequestConfiguration(configuration)
                }
            } catch (ex: Throwable) {
                // optional setting, failures are ignored
            }
            try {
                MobileAds.initialize(context) {
                    onInitialized()
                }
            } catch (ex: Throwable) {
                // The report pairs the stack trace with a query-style context string naming this
                // SSP, the core and adapter numbers and the live SDK version. Every other report
                // in this class uses the same format.
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Loads one banner-sized result for the main ad unit and, in parallel, full-screen-native
     * add-ons from screenBids. The main AdLoader is registered for both native ads and
     * AdManagerAdViews, so either kind may come back. Each successful path wraps its view, queues
     * it, hooks revenue, and the first path to win adLoaded reports onAdLoaded with a CrackleAd
     * carrying its floor and its size in dp.
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        floorPrice: Double,
        extra: Any,
        screenBids: Map<AdFormat, Pair<String, Double>>,
        startTime: Long,
        refreshInterval: Long,
        extras: Bundle,
        cacheExpiry: Int,
        timeoutTime: Long,
        isRefresh: Boolean,
        placementId: String,
        crackleAdUnitId: String,
        isBidding: Boolean,
        isTestMode: Boolean
    ) {
        // Timeout
        val adLoaded = AtomicBoolean(false)
        // One pending path for the main ad unit plus one per screenBids entry, whether or not that
        // entry is later accepted. With two entries it starts at 3; each failing path decrements
        // it, and only the decrement that reaches 0 reports onAdFailedToLoad, and only if no
        // success or timeout has set adLoaded.
        val impressionTracker = AtomicInteger(screenBids.size + 1)
        // A timeout of 0 or less schedules nothing, so the outcome then depends only on the load
        // callbacks.
        if (timeoutTime > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                // Winning the flag here makes later successes skip onAdLoaded and later final
                // failures skip onAdFailedToLoad. The get() > 0 check stops a second failure when
                // the last path already failed and drove the counter to 0. A load finishing after
                // the timeout is still queued, because addAdToQueue runs before the
                // compare-and-set.
                if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeoutTime)
        }

        // Original Job
        TaskExecutor.runBackgroundTask {
            try {
                // The first format decides the request, including the collapsible position p for
                // B, LB and AB. An empty list throws here and is handled by the catch below as the
                // main path's failure.
                val firstFormat = adFormat[0]
                val request = when (firstFormat) {
                    is AdFormat.B -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat.LB -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat.AB -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    else -> getAdManagerAdRequest(floorPrice, extras)
                }
                // Shared by reference with ViewAdListener2, so the listener's impression and click
                // notifications use the same key that the success callback stores with the queued
                // ad.
                val adKey = Ref.ObjectRef<String>()
                adKey.element = crackleAdUnitId
                // One impressionTime per load, shared by the containers built below and by
                // BannerLoadListener.
                val impressionTime = Ref.LongRef()
                // updatedAdUnitId swaps in the test unit when test ads are on. The same builder is
                // later given forAdManagerAdView and a ViewAdListener2 that uses refreshInterval
                // as its timeout and shares impressionTime and adKey with these callbacks.
                val builder = AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                            // The discarded response counts as this path's failure. If no other
                            // path is still pending and nothing has won yet, the failure is
                            // reported right here.
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        // Appends the load time so each ad gets a distinct key, such as
                        // abc_<millis> for a crackleAdUnitId of abc. It runs before addAdToQueue
                        // so the queue and ViewAdListener2 see the same value, and each further
                        // success appends again instead of resetting.
                        adKey.element = adKey.element + "_" + System.currentTimeMillis()
                        // Native banners start as a 320x50 holder with the small layout; the
                        // branches below enlarge the holder and switch the binder for large and
                        // rectangle formats.
                        var adView: ViewGroup = RelativeLayout(context)
                        // dpToPx converts with the screen density: at density 2.75 the holder
                        // becomes 880 by 138 pixels.
                        val smallParams = FrameLayout.LayoutParams(
                            dpToPx(context, 320.0f),
                            dpToPx(context, 50.0f)
                        )
                        smallParams.gravity = Gravity.CENTER
                        adView.layoutParams = smallParams
                        // Width and height are in dp and mirror the holder size; each branch below
                        // updates them together with the layout params.
                        val ad = CrackleAd(floorPrice, 320, 50)
                        var binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_small)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setOptionsContentViewGroupId(R.id.ad_options)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()
                        // The layout follows the first requested format even when several were
                        // passed. B, LeB, CB and any AB type other than large_anchored or inline
                        // keep the small layout.
                        val format = adFormat[0]
                        // Large banners and large anchored adaptive banners get a 320x100 holder
                        // and the middle layout, which adds body text and stars.
                        if (format is AdFormat.LB || (format is AdFormat.AB && format.t == "large_anchored")) {
                            val largeParams = FrameLayout.LayoutParams(
                                dpToPx(context, 320.0f),
                                dpToPx(context, 100.0f)
                            )
                            largeParams.gravity = Gravity.CENTER
                            adView.layoutParams = largeParams
                            ad.height = 100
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
                            // Rectangles and inline adaptive banners get a 300x250 holder and a
                            // layout with a media view, so both width and height of the CrackleAd
                            // change.
                            val rectangleParams = FrameLayout.LayoutParams(
                                dpToPx(context, 300.0f),
                                dpToPx(context, 250.0f)
                            )
                            rectangleParams.gravity = Gravity.CENTER
                            adView.layoutParams = rectangleParams
                            ad.width = 300
                            ad.height = 250
                            // A media aspect ratio of at least 1, or no media content at all,
                            // picks the landscape layout; a tall video with ratio 0.5625 gets the
                            // portrait layout.
                            binder = CrackleNativeAdViewBinder.Builder(
                                if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f) R.layout.layout_native_large
                                else R.layout.layout_native_large_portrait
                            )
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
                        // The holder is new and still empty; clearing it keeps it to one child,
                        // the NativeAdView built by showNativeAd, or the empty FrameLayout that
                        // showNativeAd returns when it fails.
                        adView.removeAllViews()
                        adView.addView(showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder))
                        val responseInfo = nativeAd.responseInfo
                        if (responseInfo != null) {
                            // The response description goes to the core SDK before the ad is
                            // queued.
                            AdManager.handleGamInteraction(context, responseInfo.toString())
                        }
                        // With a refresh interval, the view is wrapped in a
                        // TouchBlockingFrameLayout that shares impressionTime with
                        // ViewAdListener2, so touches stay blocked until an impression and for
                        // refreshInterval milliseconds after it. Without one, the bare holder is
                        // queued.
                        if (refreshInterval > 0L) {
                            val container = TouchBlockingFrameLayout(context, impressionTime, refreshInterval)
                            container.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            container.addView(adView)
                            adView = container
                        }
                        // Queues the view as a one-item list under the first requested format. A
                        // cacheExpiry of 0 or less is replaced by 55. Main-unit ads pass false as
                        // the last argument, while add-on ads pass true.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            format,
                            listOf(adView),
                            if (cacheExpiry > 0) cacheExpiry else 55,
                            placementId,
                            ad,
                            adKey.element,
                            false
                        )
                        // Revenue arrives in micros and is converted to whole units, so 1,500,000
                        // micros becomes 1.5.
                        nativeAd.setOnPaidEventListener { adValue ->
                            revenueCallback(adValue.valueMicros / 1000000.0)
                        }
                        // Only the first success across the main unit, the add-ons and the timeout
                        // reports onAdLoaded; later successes stay queued but are not announced.
                        if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(ad)
                        }
                    }
                // Sizes from every requested format are concatenated, so duplicates can appear: B
                // together with LB lists 320x50 and 300x50 twice each.
                val sizes = ArrayList<AdSize>()
                for (format in adFormat) {
                    sizes.addAll(toAdManagerAdSize(format, context))
                }
                // Handles the case where the main unit returns an Ad Manager banner instead of a
                // native ad. Discarding, key update, queuing, revenue and the winner check follow
                // the native callback above.
                builder.forAdManagerAdView({ adManagerAdView ->
                    if (adManagerAdView.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                        if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        return@forAdManagerAdView
                    }
                    adKey.element = adKey.element + "_" + System.currentTimeMillis()
                    // A view can have only one parent, so an already attached ad view is detached
                    // by clearing every child of its parent, not only this view.
                    if (adManagerAdView.parent != null) {
                        (adManagerAdView.parent as? ViewGroup)?.removeAllViews()
                    }
                    // The size in dp comes from the served ad size; with no size the CrackleAd
                    // records 320x250.
                    val ad = CrackleAd(
                        floorPrice,
                        adManagerAdView.adSize?.getWidth() ?: 320,
                        adManagerAdView.adSize?.getHeight() ?: 250
                    )
                    val responseInfo = adManagerAdView.responseInfo
                    if (responseInfo != null) {
                        AdManager.handleGamInteraction(context, responseInfo.toString())
                    }
                    // Without a refresh interval the AdManagerAdView itself is queued; with one it
                    // sits inside a TouchBlockingFrameLayout that shares this load's
                    // impressionTime.
                    val adView: ViewGroup
                    if (refreshInterval > 0L) {
                        val container = TouchBlockingFrameLayout(context, impressionTime, refreshInterval)
                        container.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                        container.addView(adManagerAdView)
                        adView = container
                    } else {
                        adView = adManagerAdView
                    }
                    // Queued under the first requested format even when the served size came from
                    // another format in the list.
                    AdManager.addAdToQueue(
                        context.applicationContext,
                        getName(),
                        adFormat[0],
                        listOf(adView),
                        if (cacheExpiry > 0) cacheExpiry else 55,
                        placementId,
                        ad,
                        adKey.element,
                        false
                    )
                    adManagerAdView.setOnPaidEventListener { adValue ->
                        revenueCallback(adValue.valueMicros / 1000000.0)
                    }
                    // The CrackleAd reports the served size, not the size of the first requested
                    // format.
                    if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                        crackleNewAdViewAdListener.onAdLoaded(ad)
                    }
                }, *sizes.toTypedArray())
                    .withAdListener(
                        ViewAdListener2(
                            impressionTracker,
                            adLoaded,
                            crackleNewAdViewAdListener,
                            context,
                            adKey,
                            adEventCallback,
                            refreshInterval,
                            impressionTime
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                    )
                    .build()
                    .loadAd(request)
            } catch (ex: Throwable) {
                // An exception while building or starting the load counts as the main path's
                // failure, so with no add-ons still pending the listener hears onAdFailedToLoad at
                // once.
                if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }

        // Add-on ad units
        try {
            // The add-on loop runs on the calling thread while the main job runs in the
            // background. Rejected entries are counted down here immediately, so with one rejected
            // entry the counter drops from 2 to 1 before the main load can finish.
            for ((addOnAdUnitIdAdFormat, addOnAdUnitIdPair) in screenBids) {
                val (addOnAdUnitId, addOnAdUnitIdFloorPrice) = addOnAdUnitIdPair

                // Only full-screen-native entries with a non-empty unit id are loaded. Any other
                // format, or an empty id, counts as a failed path and is reported with its unit id
                // and format.
                if ((addOnAdUnitIdAdFormat is AdFormat.FSN) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            // Each add-on has its own key and impression time, separate from the
                            // main load's, so its ViewAdListener2 and its touch guard follow only
                            // its own ad.
                            val adKey = Ref.ObjectRef<String>()
                            adKey.element = crackleAdUnitId
                            val impressionTime = Ref.LongRef()
                            // Registers only forNativeAd, so an add-on never delivers an
                            // AdManagerAdView. The request uses the add-on's own floor and no
                            // collapsible position.
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, isTestMode))
                                .forNativeAd { nativeAd ->
                                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    adKey.element = adKey.element + "_" + System.currentTimeMillis()
                                    var adView: ViewGroup = RelativeLayout(context)
                                    val smallParams = FrameLayout.LayoutParams(
                                        dpToPx(context, 320.0f),
                                        dpToPx(context, 50.0f)
                                    )
                                    smallParams.gravity = Gravity.CENTER
                                    adView.layoutParams = smallParams
                                    // The CrackleAd carries the add-on's floor, so onAdLoaded
                                    // reports the price of whichever path won.
                                    val ad = CrackleAd(addOnAdUnitIdFloorPrice, 320, 50)
                                    var binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_small)
                                        .setHeadlineTextViewId(R.id.ad_headline)
                                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setOptionsContentViewGroupId(R.id.ad_options)
                                        .setCallToActionButtonId(R.id.ad_call_to_action)
                                        .build()
                                    // The layout still follows the main request's first format, so
                                    // an add-on fills the same slot shape as the main ad would.
                                    val format = adFormat[0]
                                    if (format is AdFormat.LB || (format is AdFormat.AB && format.t == "large_anchored")) {
                                        val largeParams = FrameLayout.LayoutParams(
                                            dpToPx(context, 320.0f),
                                            dpToPx(context, 100.0f)
                                        )
                                        largeParams.gravity = Gravity.CENTER
                                        adView.layoutParams = largeParams
                                        ad.height = 100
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
                                        val rectangleParams = FrameLayout.LayoutParams(
                                            dpToPx(context, 300.0f),
                                            dpToPx(context, 250.0f)
                                        )
                                        rectangleParams.gravity = Gravity.CENTER
                                        adView.layoutParams = rectangleParams
                                        ad.width = 300
                                        ad.height = 250
                                        binder = CrackleNativeAdViewBinder.Builder(
                                            if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f) R.layout.layout_native_large
                                            else R.layout.layout_native_large_portrait
                                        )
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
                                    adView.removeAllViews()
                                    adView.addView(showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder))
                                    val responseInfo = nativeAd.responseInfo
                                    if (responseInfo != null) {
                                        AdManager.handleGamInteraction(context, responseInfo.toString())
                                    }
                                    if (refreshInterval > 0L) {
                                        val container = TouchBlockingFrameLayout(context, impressionTime, refreshInterval)
                                        container.layoutParams = FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            Gravity.CENTER
                                        )
                                        container.addView(adView)
                                        adView = container
                                    }
                                    // The last argument is true for add-on ads and false for the
                                    // main unit's ads.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        format,
                                        listOf(adView),
                                        if (cacheExpiry > 0) cacheExpiry else 55,
                                        placementId,
                                        ad,
                                        adKey.element,
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener { adValue ->
                                        revenueCallback(adValue.valueMicros / 1000000.0)
                                    }
                                    if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                                        crackleNewAdViewAdListener.onAdLoaded(ad)
                                    }
                                }
                                .withAdListener(
                                    ViewAdListener2(
                                        impressionTracker,
                                        adLoaded,
                                        crackleNewAdViewAdListener,
                                        context,
                                        adKey,
                                        adEventCallback,
                                        refreshInterval,
                                        impressionTime
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras))
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    // Counts the entry as failed without loading anything, which keeps the counter
                    // in step with its screenBids.size + 1 starting value.
                    if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    AdManager.reportSspException(
                        "Add on ad format called in BAN, adUnitId = $addOnAdUnitId adFormat = $addOnAdUnitIdAdFormat",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            // An exception in the loop itself stops the remaining entries before they are counted
            // down, so their share of the counter stays pending and only a success or the timeout
            // can end the load.
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads an Ad Manager interstitial for the main unit and full-screen-native add-ons from
     * screenBids, sharing one counter and flag between them. The main load and its queuing are
     * handed to ZZS3InterstitialLoadCallback, while add-on natives are queued here.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        floorPrice: Double,
        extra: Any,
        screenBids: Map<AdFormat, Pair<String, Double>>,
        startTime: Long,
        refreshInterval: Long,
        extras: Bundle,
        cacheExpiry: Int,
        timeoutTime: Long,
        placementId: String,
        isBidding: Boolean,
        isTestMode: Boolean
    ) {
        // Timeout
        val adLoaded = AtomicBoolean(false)
        // Same counting as in loadBannerAd: one path for the main unit plus one per screenBids
        // entry.
        val impressionTracker = AtomicInteger(screenBids.size + 1)
        if (timeoutTime > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeoutTime)
        }

        // Original Job
        TaskExecutor.runOnMainThread {
            try {
                // The full-screen load is started from a main-thread task.
                // ZZS3InterstitialLoadCallback receives the shared counter and flag, this adapter,
                // the floor, expiry, placement and revenue callback; its own code decides how the
                // result is queued and reported.
                AdManagerInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    ZZS3InterstitialLoadCallback(
                        impressionTracker,
                        adLoaded,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        cacheExpiry,
                        placementId,
                        revenueCallback
                    )
                )
            } catch (ex: Throwable) {
                if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }

        try {
            for ((addOnAdUnitIdAdFormat, addOnAdUnitIdPair) in screenBids) {
                val (addOnAdUnitId, addOnAdUnitIdFloorPrice) = addOnAdUnitIdPair

                // An interstitial slot accepts only full-screen-native add-ons; every other entry
                // is counted as failed and reported.
                if ((addOnAdUnitIdAdFormat is AdFormat.FSN) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            // The native options request start-muted video according to the shared
                            // mute flag as it is when the loader is built, and pass media aspect
                            // ratio 2.
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, isTestMode))
                                .forNativeAd { nativeAd ->
                                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    val responseInfo = nativeAd.responseInfo
                                    if (responseInfo != null) {
                                        AdManager.handleGamInteraction(context, responseInfo.toString())
                                    }
                                    // Full-screen natives have no fixed size, so the CrackleAd is
                                    // 0 by 0.
                                    val ad = CrackleAd(addOnAdUnitIdFloorPrice, 0, 0)
                                    // The native ad is queued as a CrackleNativeAd under
                                    // AdFormat.I with an empty key, which is the type the
                                    // CrackleNativeAd branch of showInterstitialAd renders full
                                    // screen.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.I,
                                        convertToCrackleNativeAd(nativeAd, context),
                                        if (cacheExpiry > 0) cacheExpiry else 55,
                                        placementId,
                                        ad,
                                        "",
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener { adValue ->
                                        revenueCallback(adValue.valueMicros / 1000000.0)
                                    }
                                    // Unlike the banner paths, these add-ons report onAdLoaded
                                    // with the eCpm of the add-on's CrackleAd rather than the
                                    // CrackleAd itself.
                                    if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                                        // LoadAdListener counts failed add-on loads down on the
                                        // same counter, so the last failure among the main unit
                                        // and add-ons ends the load.
                                        crackleNewAdListener.onAdLoaded(ad.eCpm)
                                    }
                                }
                                .withAdListener(
                                    LoadAdListener(
                                        impressionTracker,
                                        adLoaded,
                                        crackleNewAdListener,
                                        context,
                                        adEventCallback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                        .setMediaAspectRatio(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras))
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    AdManager.reportSspException(
                        "Add on ad format called in INT, adUnitId = $addOnAdUnitId adFormat = $addOnAdUnitIdAdFormat",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a rewarded ad for the main unit and accepts three kinds of add-on: Ad Manager
     * interstitials, full-screen natives and rewarded interstitials. Each kind uses a loader that
     * receives the shared counter and flag, and showRewardedAd has a matching branch for each
     * resulting type.
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        floorPrice: Double,
        extra: Any,
        screenBids: Map<AdFormat, Pair<String, Double>>,
        startTime: Long,
        refreshInterval: Long,
        extras: Bundle,
        cacheExpiry: Int,
        timeoutTime: Long,
        placementId: String,
        isBidding: Boolean,
        isTestMode: Boolean
    ) {
        // Timeout
        val adLoaded = AtomicBoolean(false)
        val impressionTracker = AtomicInteger(screenBids.size + 1)
        if (timeoutTime > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeoutTime)
        }

        // Original Job
        TaskExecutor.runOnMainThread {
            try {
                // RewardedAdLoader gets the main floor, while add-on loaders below get their own
                // floors.
                RewardedAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    RewardedAdLoader(
                        impressionTracker,
                        adLoaded,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        cacheExpiry,
                        placementId,
                        revenueCallback
                    )
                )
            } catch (ex: Throwable) {
                if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }

        try {
            for ((addOnAdUnitIdAdFormat, addOnAdUnitIdPair) in screenBids) {
                val (addOnAdUnitId, addOnAdUnitIdFloorPrice) = addOnAdUnitIdPair

                // Interstitial add-ons in a rewarded slot are loaded through
                // AdManagerInterstitialLoader. When shown through showRewardedAd they get
                // RewardGrantingCallback, which grants a default reward on dismissal.
                if ((addOnAdUnitIdAdFormat is AdFormat.I) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runOnMainThread {
                        try {
                            // Like the main load, this add-on is started from a main-thread task;
                            // only native add-ons use background tasks.
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTestMode),
                                getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras),
                                AdManagerInterstitialLoader(
                                    impressionTracker,
                                    adLoaded,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    addOnAdUnitIdFloorPrice,
                                    cacheExpiry,
                                    placementId,
                                    revenueCallback
                                )
                            )
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else if ((addOnAdUnitIdAdFormat is AdFormat.FSN) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, isTestMode))
                                .forNativeAd { nativeAd ->
                                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    val responseInfo = nativeAd.responseInfo
                                    if (responseInfo != null) {
                                        AdManager.handleGamInteraction(context, responseInfo.toString())
                                    }
                                    val ad = CrackleAd(addOnAdUnitIdFloorPrice, 0, 0)
                                    // Empty key and 0 by 0 CrackleAd, as for the other full-screen
                                    // native add-ons.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.R,
                                        convertToCrackleNativeAd(nativeAd, context),
                                        if (cacheExpiry > 0) cacheExpiry else 55,
                                        placementId,
                                        ad,
                                        "",
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener { adValue ->
                                        revenueCallback(adValue.valueMicros / 1000000.0)
                                    }
                                    if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(ad.eCpm)
                                    }
                                }
                                .withAdListener(
                                    LoadAdListener(
                                        impressionTracker,
                                        adLoaded,
                                        crackleNewAdListener,
                                        context,
                                        adEventCallback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                        .setMediaAspectRatio(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras))
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else if ((addOnAdUnitIdAdFormat is AdFormat.RI) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runOnMainThread {
                        try {
                            RewardedInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTestMode),
                                getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras),
                                RewardedInterstitialAdLoader(
                                    impressionTracker,
                                    adLoaded,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    addOnAdUnitIdFloorPrice,
                                    cacheExpiry,
                                    placementId,
                                    revenueCallback
                                )
                            )
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    AdManager.reportSspException(
                        "Add on ad format called in RWD, adUnitId = $addOnAdUnitId adFormat = $addOnAdUnitIdAdFormat",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a rewarded interstitial for the main unit through RewardedInterstitialRiAdLoader and
     * accepts interstitial and full-screen-native add-ons. The loader classes carry an Ri suffix
     * to differ from the ones loadRewardedAd uses for the same SDK ad types.
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        floorPrice: Double,
        extra: Any,
        screenBids: Map<AdFormat, Pair<String, Double>>,
        startTime: Long,
        refreshInterval: Long,
        extras: Bundle,
        cacheExpiry: Int,
        timeoutTime: Long,
        placementId: String,
        isBidding: Boolean,
        isTestMode: Boolean
    ) {
        // Timeout
        val adLoaded = AtomicBoolean(false)
        val impressionTracker = AtomicInteger(screenBids.size + 1)
        if (timeoutTime > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeoutTime)
        }

        // Original Job
        TaskExecutor.runOnMainThread {
            try {
                // The main load uses the same main-thread task, counter and flag as the other
                // full-screen loads.
                RewardedInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    RewardedInterstitialRiAdLoader(
                        impressionTracker,
                        adLoaded,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        cacheExpiry,
                        placementId,
                        revenueCallback
                    )
                )
            } catch (ex: Throwable) {
                if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }

        try {
            for ((addOnAdUnitIdAdFormat, addOnAdUnitIdPair) in screenBids) {
                val (addOnAdUnitId, addOnAdUnitIdFloorPrice) = addOnAdUnitIdPair

                // Interstitial add-ons here use AdManagerInterstitialRiLoader;
                // showRewardedInterstitialAd gives them a callback that receives the reward
                // listener.
                if ((addOnAdUnitIdAdFormat is AdFormat.I) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runOnMainThread {
                        try {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTestMode),
                                getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras),
                                AdManagerInterstitialRiLoader(
                                    impressionTracker,
                                    adLoaded,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    addOnAdUnitIdFloorPrice,
                                    cacheExpiry,
                                    placementId,
                                    revenueCallback
                                )
                            )
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else if ((addOnAdUnitIdAdFormat is AdFormat.FSN) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, isTestMode))
                                .forNativeAd { nativeAd ->
                                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    val responseInfo = nativeAd.responseInfo
                                    if (responseInfo != null) {
                                        AdManager.handleGamInteraction(context, responseInfo.toString())
                                    }
                                    val ad = CrackleAd(addOnAdUnitIdFloorPrice, 0, 0)
                                    // Queued under AdFormat.RI, so the native is shown through the
                                    // CrackleNativeAd branch of showRewardedInterstitialAd.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.RI,
                                        convertToCrackleNativeAd(nativeAd, context),
                                        if (cacheExpiry > 0) cacheExpiry else 55,
                                        placementId,
                                        ad,
                                        "",
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener { adValue ->
                                        revenueCallback(adValue.valueMicros / 1000000.0)
                                    }
                                    if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(ad.eCpm)
                                    }
                                }
                                .withAdListener(
                                    LoadAdListener(
                                        impressionTracker,
                                        adLoaded,
                                        crackleNewAdListener,
                                        context,
                                        adEventCallback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                        .setMediaAspectRatio(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras))
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    AdManager.reportSspException(
                        "Add on ad format called in RWI, adUnitId = $addOnAdUnitId adFormat = $addOnAdUnitIdAdFormat",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads an app open ad for the main unit and full-screen-native add-ons; interstitial and
     * rewarded add-ons are not accepted for this slot.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        floorPrice: Double,
        extra: Any,
        screenBids: Map<AdFormat, Pair<String, Double>>,
        startTime: Long,
        refreshInterval: Long,
        extras: Bundle,
        cacheExpiry: Int,
        timeoutTime: Long,
        placementId: String,
        isBidding: Boolean,
        isTestMode: Boolean
    ) {
        // Timeout
        val adLoaded = AtomicBoolean(false)
        val impressionTracker = AtomicInteger(screenBids.size + 1)
        if (timeoutTime > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeoutTime)
        }

        // Original Job
        TaskExecutor.runOnMainThread {
            try {
                // ZZS3AppOpenLoadCallback takes the adapter before the context, the reverse of the
                // interstitial and rewarded loaders above.
                AppOpenAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    ZZS3AppOpenLoadCallback(
                        impressionTracker,
                        adLoaded,
                        crackleNewAdListener,
                        this,
                        context,
                        floorPrice,
                        cacheExpiry,
                        placementId,
                        revenueCallback
                    )
                )
            } catch (ex: Throwable) {
                if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }

        try {
            for ((addOnAdUnitIdAdFormat, addOnAdUnitIdPair) in screenBids) {
                val (addOnAdUnitId, addOnAdUnitIdFloorPrice) = addOnAdUnitIdPair

                // Only full-screen-native add-ons with a non-empty unit id are loaded for app
                // open; every other entry is counted as failed.
                if ((addOnAdUnitIdAdFormat is AdFormat.FSN) && (addOnAdUnitId.isNotEmpty())) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, isTestMode))
                                .forNativeAd { nativeAd ->
                                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    val responseInfo = nativeAd.responseInfo
                                    if (responseInfo != null) {
                                        AdManager.handleGamInteraction(context, responseInfo.toString())
                                    }
                                    val ad = CrackleAd(addOnAdUnitIdFloorPrice, 0, 0)
                                    // Queued under AdFormat.AO, matching the CrackleNativeAd
                                    // branch of showAppOpenAd.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.AO,
                                        convertToCrackleNativeAd(nativeAd, context),
                                        if (cacheExpiry > 0) cacheExpiry else 55,
                                        placementId,
                                        ad,
                                        "",
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener { adValue ->
                                        revenueCallback(adValue.valueMicros / 1000000.0)
                                    }
                                    if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(ad.eCpm)
                                    }
                                }
                                .withAdListener(
                                    LoadAdListener(
                                        impressionTracker,
                                        adLoaded,
                                        crackleNewAdListener,
                                        context,
                                        adEventCallback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                        .setMediaAspectRatio(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnAdUnitIdFloorPrice, extras))
                        } catch (ex: Throwable) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    AdManager.reportSspException(
                        "Add on ad format called in APO, adUnitId = $addOnAdUnitId adFormat = $addOnAdUnitIdAdFormat",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads one native ad for the main unit only. The result is queued as a CrackleNativeAd, not
     * as a view, and the same timeout, counter and flag rules apply with a single path.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        floorPrice: Double,
        extra: Any,
        startTime: Long,
        refreshInterval: Long,
        extras: Bundle,
        cacheExpiry: Int,
        timeoutTime: Long,
        placementId: String,
        crackleAdUnitId: String,
        isBidding: Boolean,
        isTestMode: Boolean
    ) {
        // Timeout
        val adLoaded = AtomicBoolean(false)
        // Starts at 1 because this method takes no add-ons: the first failure, discard or
        // exception is final.
        val impressionTracker = AtomicInteger(1)
        if (timeoutTime > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeoutTime)
        }

        // Original Job
        TaskExecutor.runBackgroundTask {
            try {
                val adKey = Ref.ObjectRef<String>()
                adKey.element = crackleAdUnitId
                // NewAdViewListener receives the shared counter, flag and key but no impression
                // time, and native results are never wrapped in a touch guard.
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        adKey.element = adKey.element + "_" + System.currentTimeMillis()
                        val responseInfo = nativeAd.responseInfo
                        if (responseInfo != null) {
                            AdManager.handleGamInteraction(context, responseInfo.toString())
                        }
                        // Size 0 by 0, because the view is built later by whichever render call
                        // receives the queued CrackleNativeAd.
                        val ad = CrackleAd(floorPrice, 0, 0)
                        // Queued under AdFormat.N with the time-suffixed key, so impression and
                        // click notifications from NewAdViewListener can find it.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            AdFormat.N,
                            convertToCrackleNativeAd(nativeAd, context),
                            if (cacheExpiry > 0) cacheExpiry else 55,
                            placementId,
                            ad,
                            adKey.element,
                            false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            revenueCallback(adValue.valueMicros / 1000000.0)
                        }
                        if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(ad)
                        }
                    }
                    .withAdListener(
                        NewAdViewListener(
                            impressionTracker,
                            adLoaded,
                            crackleNewAdViewAdListener,
                            context,
                            adKey,
                            adEventCallback
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                    )
                    .build()
                    .loadAd(getAdManagerAdRequest(floorPrice, extras))
            } catch (ex: Throwable) {
                if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Mirrors loadBannerAd for the unified formats: one AdLoader accepts both native ads and
     * AdManagerAdViews with sizes from every requested format. A native result is queued as a
     * CrackleNativeAd rather than a prepared view, and screenBids is not read.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        floorPrice: Double,
        extra: Any,
        screenBids: Map<AdFormat, Pair<String, Double>>,
        startTime: Long,
        refreshInterval: Long,
        extras: Bundle,
        cacheExpiry: Int,
        timeoutTime: Long,
        isRefresh: Boolean,
        placementId: String,
        collapsibleIsTop: String,
        crackleAdUnitId: String,
        isBidding: Boolean,
        isTestMode: Boolean
    ) {
        // Timeout
        val adLoaded = AtomicBoolean(false)
        // Starts at 1 because no add-ons are loaded here.
        val impressionTracker = AtomicInteger(1)
        if (timeoutTime > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeoutTime)
        }

        // Original Job
        TaskExecutor.runBackgroundTask {
            try {
                val firstFormat = adFormat[0]
                // U, LU and AU pass their collapsible position p into the request; other first
                // formats send none.
                val request = when (firstFormat) {
                    is AdFormat.U -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat.LU -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat.AU -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    else -> getAdManagerAdRequest(floorPrice, extras)
                }
                val adKey = Ref.ObjectRef<String>()
                adKey.element = crackleAdUnitId
                val impressionTime = Ref.LongRef()
                // As in loadBannerAd, the key and impression-time holders are shared with
                // ViewAdListener2 and the touch guard, so they must be created before the
                // callbacks that capture them.
                val builder = AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                            if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        adKey.element = adKey.element + "_" + System.currentTimeMillis()
                        val responseInfo = nativeAd.responseInfo
                        if (responseInfo != null) {
                            AdManager.handleGamInteraction(context, responseInfo.toString())
                        }
                        val ad = CrackleAd(floorPrice, 0, 0)
                        // Queued under the first requested format as a CrackleNativeAd with size 0
                        // by 0; the banner branch below queues a view instead.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            adFormat[0],
                            convertToCrackleNativeAd(nativeAd, context),
                            if (cacheExpiry > 0) cacheExpiry else 55,
                            placementId,
                            ad,
                            adKey.element,
                            false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            revenueCallback(adValue.valueMicros / 1000000.0)
                        }
                        if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(ad)
                        }
                    }
                // Duplicates are kept; U together with LU lists 320x50 and 300x50 twice each.
                val sizes = ArrayList<AdSize>()
                for (format in adFormat) {
                    sizes.addAll(toAdManagerAdSize(format, context))
                }
                builder.forAdManagerAdView({ adManagerAdView ->
                    if (adManagerAdView.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                        if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        return@forAdManagerAdView
                    }
                    adKey.element = adKey.element + "_" + System.currentTimeMillis()
                    val responseInfo = adManagerAdView.responseInfo
                    if (responseInfo != null) {
                        AdManager.handleGamInteraction(context, responseInfo.toString())
                    }
                    // Detaches a previously attached ad view by clearing every child of its
                    // parent.
                    if (adManagerAdView.parent != null) {
                        (adManagerAdView.parent as? ViewGroup)?.removeAllViews()
                    }
                    // Falls back to 320x250 when the served view has no ad size.
                    val ad = CrackleAd(
                        floorPrice,
                        adManagerAdView.adSize?.getWidth() ?: 320,
                        adManagerAdView.adSize?.getHeight() ?: 250
                    )
                    val adView: ViewGroup
                    if (refreshInterval > 0L) {
                        val container = TouchBlockingFrameLayout(context, impressionTime, refreshInterval)
                        container.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                        container.addView(adManagerAdView)
                        adView = container
                    } else {
                        adView = adManagerAdView
                    }
                    // The banner result is queued as a one-item view list, the same as in
                    // loadBannerAd.
                    AdManager.addAdToQueue(
                        context.applicationContext,
                        getName(),
                        adFormat[0],
                        listOf(adView),
                        if (cacheExpiry > 0) cacheExpiry else 55,
                        placementId,
                        ad,
                        adKey.element,
                        false
                    )
                    adManagerAdView.setOnPaidEventListener { adValue ->
                        revenueCallback(adValue.valueMicros / 1000000.0)
                    }
                    if (adLoaded.compareAndSet(false, true) && impressionTracker.get() > 0) {
                        crackleNewAdViewAdListener.onAdLoaded(ad)
                    }
                }, *sizes.toTypedArray())
                    .withAdListener(
                        ViewAdListener2(
                            impressionTracker,
                            adLoaded,
                            crackleNewAdViewAdListener,
                            context,
                            adKey,
                            adEventCallback,
                            refreshInterval,
                            impressionTime
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                    )
                    .build()
                    .loadAd(request)
            } catch (ex: Throwable) {
                if (impressionTracker.decrementAndGet() == 0 && !adLoaded.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Builds one Ad Manager request from a floor, the publisher's extras Bundle and an optional
     * collapsible position. Each section has its own try, so a failure is reported and later
     * sections still apply; the request is built and returned even if every section failed.
     */
    private fun getAdManagerAdRequest(
        floorPrice: Double,
        extras: Bundle,
        collapsiblePosition: String = ""
    ): AdManagerAdRequest {
        val amRequestBuilder = AdManagerAdRequest.Builder()
        // The floor in cents, so 0.25 becomes 25.0.
        val floorInCents = floorPrice * 100

        try {
            // Subtracting a tiny epsilon before rounding up absorbs floating-point error: 0.07
            // gives 7.000000000000001 cents, which would round to 8, but becomes 7. A real
            // fraction still rounds up, so 0.015 gives 1.5 and then 2.
            val roundedFloorInCents = ceil(floorInCents - 0.000000001).toInt()
            // Only a zero floor, or one within about a hundred-billionth of zero, gives 0 and
            // sends no ct key. A negative floor such as -0.5 sends ct=-50.
            if (roundedFloorInCents != 0) {
                amRequestBuilder.addCustomTargeting("ct", roundedFloorInCents.toString())
            }
            // Every extras key other than content_url becomes custom targeting, including
            // request_agent and x, which are also applied separately below.
            for (key in extras.keySet()) {
                if (key != "content_url") {
                    // Bundle.getString returns null for values that are not strings, so those keys
                    // are skipped rather than converted.
                    val value = extras.getString(key)
                    if (value != null) amRequestBuilder.addCustomTargeting(key, value)
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }

        try {
            // A missing or empty content_url sets nothing.
            val contentUrl = extras.getString("content_url")
            if (!contentUrl.isNullOrEmpty()) {
                amRequestBuilder.setContentUrl(contentUrl)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }

        try {
            // A missing or empty request_agent leaves the builder's request agent unset.
            val requestAgent = extras.getString("request_agent")
            if (!requestAgent.isNullOrEmpty()) {
                amRequestBuilder.setRequestAgent(requestAgent)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }

        try {
            // The x key, when present and non-empty, becomes the publisher-provided id.
            val publisherProvidedId = extras.getString("x")
            if (!publisherProvidedId.isNullOrEmpty()) {
                amRequestBuilder.setPublisherProvidedId(publisherProvidedId)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }

        try {
            // The extras bundle for AdMobAdapter is attached even when empty.
            val extrasBundle = Bundle()
            // npa (non-personalized ads) / rdp
            val consent = CrackleSettings.getGdprConsent()
            // Only an explicit false consent sends npa=1; a null or true setting sends nothing.
            if ((consent != null) && (consent.not())) {
                extrasBundle.putString("npa", "1")
            }
            val optOut = CrackleSettings.getDoNotTrackStatus()
            // rdp is stored as an Int while npa is a String.
            if ((optOut != null) && optOut) {
                extrasBundle.putInt("rdp", 1)
            }
            // collapsiblePosition is only non-empty for the banner and unified first formats that
            // pass their p value. Every other call uses the default empty string and sends no
            // "collapsible" key.
            if (collapsiblePosition.isNotEmpty()) extrasBundle.putString("collapsible", collapsiblePosition)
            // Attached after all three optional keys, so a failure in reading a setting skips the
            // whole bundle for this request.
            amRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extrasBundle)
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }

        return amRequestBuilder.build()
    }

    /**
     * Code -1 with a fixed message marks every failure that has no SDK error object: timeouts,
     * discarded responses, rejected add-ons, load exceptions and show failures.
     */
    fun getInternalErrorMsg(): AdsError {
        return AdsError(-1, "Internal Error")
    }

    /**
     * A null global test setting counts as off; either the global setting or the per-call flag
     * alone is enough to use the fixed test unit.
     */
    private fun updatedAdUnitId(adUnitId: String, isTestMode: Boolean): String {
        return if (CrackleSettings.isTestAdEnabled() == true || isTestMode) {
            "/YOUR_NETWORK_CODE/YOUR_TEST_AD_UNIT"
        } else {
            adUnitId
        }
    }

    // Destroys ad views found up to five levels deep in the view tree
    private fun destroyAds(view: View?, depth: Int = 0) {
        // The root is depth 0, so the root and five levels below it are searched. A native banner
        // from loadBannerAd with a refresh interval sits at depth 2, inside the
        // TouchBlockingFrameLayout and the RelativeLayout holder. An ad view that is found is
        // destroyed and its children are not searched.
        if (depth <= 5 && view != null) {
            if (view is AdManagerAdView) {
                view.destroy()
            } else if (view is NativeAdView) {
                view.destroy()
            } else if (view is ViewGroup) {
                val childCount = view.childCount
                for (index in 0 until childCount) {
                    destroyAds(view.getChildAt(index), depth + 1)
                }
            }
        }
    }

    /**
     * Posts to the main thread, where Android views are meant to be changed; a value that is not a
     * ViewGroup is only reported by its class name.
     */
    override fun destroyBannerAd(any: Any) {
        TaskExecutor.runOnMainThread {
            try {
                if (any is ViewGroup) {
                    destroyAds(any)
                } else {
                    AdManager.reportSspException(
                        "destroyBannerAd?any=" + any.javaClass.name,
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Only native add-ons are released. The SDK's full-screen ad objects and any other values are
     * left alone without a report.
     */
    override fun destroyInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Same rule as destroyInterstitialAd: only a CrackleNativeAd is released.
     */
    override fun destroyRewardedAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Same rule as destroyInterstitialAd: only a CrackleNativeAd is released.
     */
    override fun destroyRewardedInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Same rule as destroyInterstitialAd: only a CrackleNativeAd is released.
     */
    override fun destroyAppOpenAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * The ad field holds the NativeAd that convertToCrackleNativeAd stored; a value of any other
     * type is left as it is.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        try {
            val adView = ad.ad
            if (adView is NativeAd) {
                adView.destroy()
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Exceptions are not caught here, unlike most methods of this class.
     */
    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(
            webView
        )
    }

    /**
     * Any volume other than exactly 1.0 marks full-screen natives muted, so 0.5 mutes their video
     * while the SDK plays at half volume.
     */
    override fun setAppVolume(context: Context, appVolume: Double) {
        try {
            // The flag changes before the SDK call, so if setAppVolume throws the new flag value
            // stays and the error is ignored.
            isFullScreenMuted.set(appVolume != 1.0)
            MobileAds.setAppVolume(appVolume.toFloat())
        } catch (ex: Throwable) {
            // ignore
        }
    }

    /**
     * Runs on the activity's UI thread and picks a path by the runtime type of the queued ad. Each
     * successful branch returns from the lambda; an unknown type is reported and then, like any
     * exception, falls through to onAdFailedToShow. Removing a return would report a failure after
     * a successful show.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        cacheExpiry: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is AdManagerInterstitialAd) {
                    // The content callback is set before show so the first events already reach
                    // the listener.
                    ad.setFullScreenContentCallback(InterstitialContentCallback(crackleNewAdListener, this, adEventCallback))
                    ad.show(activity)
                    return@runOnUiThread
                }
                if (ad is CrackleNativeAd) {
                    // Native interstitials are rendered with the fullscreen layout, which binds
                    // media and body text but no options view.
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()
                    // The application context, not the activity, is used to build the native
                    // views.
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    // AdManager.showFullScreenAd receives the rendered view, the CrackleNativeAd
                    // as adCleanup and cacheExpiry as the display duration in seconds.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        adView,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = cacheExpiry,
                        adCleanup = ad
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adInterstitial=$ad",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned, that is after an unknown type or an exception.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Handles four queued types in turn: a rewarded ad, an interstitial add-on, a
     * rewarded-interstitial add-on and a full-screen native add-on. As in showInterstitialAd, only
     * a branch that returns avoids the failure call at the end.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        cacheExpiry: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedAd) {
                    ad.setFullScreenContentCallback(RewardedContentCallback(crackleNewAdListener, this, adEventCallback))
                    // The reward comes from the SDK's reward item, copied into a CrackleReward
                    // with its amount and type.
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(rewardItem.amount, rewardItem.type))
                    }
                    return@runOnUiThread
                }
                // An interstitial has no reward of its own, so RewardGrantingCallback grants a
                // default reward when it is dismissed.
                if (ad is AdManagerInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardGrantingCallback(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            adEventCallback
                        )
                    )
                    ad.show(activity)
                    return@runOnUiThread
                }
                // A rewarded-interstitial add-on uses the add-on callback class but still rewards
                // through the SDK's reward item.
                if (ad is RewardedInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardedAddOnRewardedInterstitialContentCallback(crackleNewAdListener, this, adEventCallback)
                    )
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(rewardItem.amount, rewardItem.type))
                    }
                    return@runOnUiThread
                }
                // Native rewarded add-ons use the same fullscreen binder as native interstitials.
                if (ad is CrackleNativeAd) {
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    // Unlike interstitial and app open natives, the reward listener is handed to
                    // showFullScreenAd as well.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        adView,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = cacheExpiry,
                        adCleanup = ad,
                        crackleUserRewardListener = crackleUserRewardListener
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adRewarded=$ad",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Handles a rewarded interstitial, an interstitial add-on and a full-screen native add-on; any
     * other type, or an exception, ends in onAdFailedToShow.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        cacheExpiry: Int
    ) {
        activity.runOnUiThread {
            try {
                // The reward comes from the SDK's reward item, as in showRewardedAd.
                if (ad is RewardedInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardedInterstitialContentCallback(crackleNewAdListener, this, adEventCallback)
                    )
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(rewardItem.amount, rewardItem.type))
                    }
                    return@runOnUiThread
                }
                // The interstitial add-on's callback receives the reward listener, since the
                // interstitial has no reward item of its own.
                if (ad is AdManagerInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardedInterstitialAddOnInterstitialContentCallback(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            adEventCallback
                        )
                    )
                    ad.show(activity)
                    return@runOnUiThread
                }
                if (ad is CrackleNativeAd) {
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    // The reward listener is passed along with the native view, as in
                    // showRewardedAd.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        adView,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = cacheExpiry,
                        adCleanup = ad,
                        crackleUserRewardListener = crackleUserRewardListener
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adRewardedInterstitial=$ad",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Handles an app open ad and a full-screen native add-on; any other type, or an exception,
     * ends in onAdFailedToShow.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        adEventCallback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        cacheExpiry: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is AppOpenAd) {
                    // The callback is set before show so the first events reach the listener.
                    ad.setFullScreenContentCallback(AppOpenContentCallback(crackleNewAdListener, this, adEventCallback))
                    ad.show(activity)
                    return@runOnUiThread
                }
                if (ad is CrackleNativeAd) {
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    // No reward listener is passed for app open natives.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        adView,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = cacheExpiry,
                        adCleanup = ad
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adAppOpen=$ad",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Renders a CrackleNativeAd into a new NativeAdView using the binder's layout and view ids.
     * Each asset has its own try, so a missing view or a failing asset is reported and the rest
     * still render. An id of -1 means the layout has no such view. When the wrapped ad is not a
     * NativeAd, or an outer step throws, an empty FrameLayout is returned, so callers always get a
     * ViewGroup.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            val adView = ad.ad
            if (adView is NativeAd) {
                // A new NativeAdView and MediaView are created on every call, so one
                // CrackleNativeAd can be rendered more than once.
                val nativeAdView = NativeAdView(context)
                val mediaView = MediaView(context)
                // Inflated with no parent, so layout attributes on the layout's root are not
                // applied until the view is added below.
                val adLayout = LayoutInflater.from(context).inflate(crackleNativeAdViewBinder.layoutResourceId, null)
                try {
                    // A real id that is missing from the layout makes !! throw; the catch reports
                    // it and the headline stays unregistered.
                    if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                        val headlineView = adLayout.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                        if (adView.getHeadline() != null) {
                            headlineView.text = adView.getHeadline()
                            nativeAdView.headlineView = headlineView
                        } else {
                            // INVISIBLE keeps the empty space, so the rest of the layout does not
                            // shift.
                            headlineView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // Three cases: a non-text view with a call to action is registered as is, a
                    // text view also gets the text, and without a call to action the view is
                    // hidden.
                    if (crackleNativeAdViewBinder.callToActionButtonId != -1) {
                        val callToActionView = adLayout.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                        // A non-text call-to-action view, such as an image button, is registered
                        // without text.
                        if (callToActionView !is TextView && adView.getCallToAction() != null) {
                            nativeAdView.callToActionView = callToActionView
                        } else if (callToActionView is TextView && adView.getCallToAction() != null) {
                            callToActionView.text = adView.getCallToAction()
                            nativeAdView.callToActionView = callToActionView
                        } else {
                            callToActionView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // The MediaView is added to the container and registered only when the ad has
                    // media content; otherwise the container is hidden.
                    if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                        val mediaContainer = adLayout.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                        if (adView.mediaContent != null) {
                            mediaView.mediaContent = adView.mediaContent
                            mediaContainer?.addView(mediaView)
                            nativeAdView.mediaView = mediaView
                        } else {
                            mediaContainer.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // A null body hides the body view but keeps its space.
                    if (crackleNativeAdViewBinder.bodyTextViewId != -1) {
                        val bodyView = adLayout.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                        if (adView.getBody() != null) {
                            bodyView.text = adView.getBody()
                            nativeAdView.bodyView = bodyView
                        } else {
                            bodyView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.iconImageViewId != -1) {
                        val iconView = adLayout.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                        // The drawable is read from the icon object, so an icon without a drawable
                        // sets an empty image.
                        if (adView.icon != null) {
                            iconView.setImageDrawable(adView.icon?.drawable)
                            nativeAdView.iconView = iconView
                        } else {
                            // GONE rather than INVISIBLE, so neighbouring views can take the
                            // icon's space.
                            iconView.visibility = View.GONE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                var showStarRating = false
                try {
                    // Stars are attempted only when the binder has a star container and the ad has
                    // a rating; an exception here leaves them off.
                    showStarRating = crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 &&
                            adView.starRating != null
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                if (showStarRating) {
                    try {
                        val starRatingView = adLayout.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                        val starRating = adView.starRating
                        if (starRating != null) {
                            val rating = starRating.toFloat()
                            // Ratings of 4.0 or less hide the stars: 4.0 is hidden, while 4.5
                            // shows a five-star RatingBar filled to 4.5.
                            if (rating <= 4.0f) {
                                starRatingView.visibility = View.GONE
                            } else {
                                starRatingView.visibility = View.VISIBLE
                                // A new RatingBar is added to the container each time, which works
                                // because the container comes from a freshly inflated layout.
                                val ratingBar = RatingBar(context)
                                ratingBar.numStars = 5
                                ratingBar.rating = rating
                                starRatingView.addView(ratingBar)
                                nativeAdView.starRatingView = starRatingView
                            }
                        } else {
                            // The rating was checked above, so this branch covers a rating that
                            // disappeared between the two reads.
                            starRatingView.visibility = View.GONE
                        }
                    } catch (ex: Throwable) {
                        // star rating is optional, failures are ignored
                    }
                }
                try {
                    // The same text view shows either the store or the advertiser, and is
                    // registered under the matching role.
                    if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                        val advertiserView = adLayout.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                        // The store name is preferred and is registered as the store view; only
                        // when it is null or empty is the advertiser used, registered as the
                        // advertiser view.
                        val store: CharSequence? = adView.getStore()
                        if (!store.isNullOrEmpty()) {
                            advertiserView.text = adView.getStore()
                            nativeAdView.storeView = advertiserView
                        } else {
                            val advertiser: CharSequence? = adView.getAdvertiser()
                            if (!advertiser.isNullOrEmpty()) {
                                advertiserView.text = adView.getAdvertiser()
                                nativeAdView.advertiserView = advertiserView
                            } else {
                                advertiserView.visibility = View.INVISIBLE
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                // setNativeAd comes after every asset view is registered.
                nativeAdView.setNativeAd(adView)
                // The NativeAdView is new, so this leaves it with the inflated layout as its only
                // child.
                nativeAdView.removeAllViews()
                nativeAdView.addView(adLayout)
                return nativeAdView
            }
            // Any value other than a NativeAd is reported with its string form before the empty
            // fallback is returned.
            AdManager.reportSspException(
                "adNative=$ad",
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        // The empty fallback has no size of its own, so a failed render shows nothing in the
        // banner holder.
        return FrameLayout(context)
    }

    /**
     * Copies the native assets into a CrackleNativeAd tagged with this SSP's name and keeps the
     * NativeAd itself, which destroyNativeAd and showNativeAd later read back. Only the first
     * image is used, and an empty image list gives a null uri and drawable. Video presence is null
     * when there is no media content.
     */
    private fun convertToCrackleNativeAd(
        nativeAd: NativeAd,
        context: Context,
    ): CrackleNativeAd {
        // A MediaView separate from the one showNativeAd creates, bound to the same media content.
        val mediaView = MediaView(context)
        mediaView.mediaContent = nativeAd.mediaContent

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
            nativeAd.mediaContent?.hasVideoContent(),
        )
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel: 50 dp at density
     * 2.75 is 137.5, which becomes 138.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Binds a NativeAd to views the publisher already built. With pubAdView, that view goes inside
     * a new NativeAdView and clickableViews are read by position; without it, roles come from view
     * tags and the NativeAdView replaces the media view inside its parent. The NativeAdView is
     * returned, or an empty FrameLayout when the ad is not a NativeAd or any step throws.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        pubAdView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        try {
            val adView = ad.ad
            if (adView is NativeAd) {
                // Created with the container's context.
                val nativeAdView = NativeAdView(container.context)
                var fillsParent = true

                // The publisher's view becomes the NativeAdView's child, and the caller must
                // attach the returned view itself.
                if (pubAdView != null) {
                    nativeAdView.addView(pubAdView)
                    // Roles come from fixed positions: 0 icon, 1 headline, 2 advertiser, 3 body, 4
                    // call to action. A list shorter than five throws, and the catch then returns
                    // an empty FrameLayout instead of this view.
                    nativeAdView.iconView = clickableViews[0]
                    nativeAdView.headlineView = clickableViews[1]
                    nativeAdView.advertiserView = clickableViews[2]
                    nativeAdView.bodyView = clickableViews[3]
                    nativeAdView.callToActionView = clickableViews[4]
                    // A MediaView is registered as media and an ImageView as the image; any other
                    // media view type is not registered.
                    if (mediaView is MediaView) {
                        nativeAdView.mediaView = mediaView
                    } else if (mediaView is ImageView) {
                        nativeAdView.imageView = mediaView
                    }
                    // Bound after every asset view is registered.
                    nativeAdView.setNativeAd(adView)
                } else {
                    // View tags identify the role of each clickable asset
                    for (clickableView in clickableViews) {
                        // Views without a tag are skipped.
                        val tag = clickableView.tag ?: continue
                        // Tags other than 1, 8, 3, 4 and 5 are ignored, and a tag that is not an
                        // Int throws ClassCastException, which ends in an empty FrameLayout.
                        when (tag as Int) {
                            1 -> nativeAdView.headlineView = clickableView
                            8 -> nativeAdView.advertiserView = clickableView
                            3 -> nativeAdView.iconView = clickableView
                            4 -> nativeAdView.bodyView = clickableView
                            5 -> nativeAdView.callToActionView = clickableView
                        }
                    }

                    // setNativeAd and attaching to the parent happen only inside this branch. A
                    // null or unparented mediaView leaves nativeAdView unbound and detached.
                    if (mediaView != null && mediaView.parent != null && mediaView.parent is ViewGroup) {
                        var adMediaView: View = mediaView
                        val parent = adMediaView.parent as ViewGroup
                        // A view can have only one parent, so the media view is removed here
                        // before it is added inside nativeAdView. The original parent is then
                        // reused to host nativeAdView.
                        parent.removeView(adMediaView)
                        // Only RelativeLayout and FrameLayout parents let nativeAdView fill the
                        // parent; a LinearLayout parent, for example, switches to measuring
                        // nativeAdView to the parent's size.
                        if (parent !is RelativeLayout && parent !is FrameLayout) {
                            fillsParent = false
                        }
                        // In a parent that cannot simply be filled, a video MediaView is swapped
                        // for a LayoutMediaView bound to the ad's media content, and the original
                        // media view stays out of the tree.
                        if (!fillsParent && adMediaView is MediaView) {
                            val mediaContent = adMediaView.mediaContent
                            if (mediaContent != null && mediaContent.hasVideoContent()) {
                                val wrapperMediaView = LayoutMediaView(container.context)
                                wrapperMediaView.mediaContent = adView.mediaContent
                                adMediaView = wrapperMediaView
                            }
                        }
                        // The media view, original or replacement, fills nativeAdView.
                        nativeAdView.addView(
                            adMediaView,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        // Registered under the same role rule as the pubAdView branch.
                        if (adMediaView is MediaView) {
                            nativeAdView.mediaView = adMediaView
                        } else if (adMediaView is ImageView) {
                            nativeAdView.imageView = adMediaView
                        }
                        // Bound only after the media view is registered, together with the
                        // tag-based assets above.
                        nativeAdView.setNativeAd(adView)

                        val layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )

                        // Either way nativeAdView takes the media view's old place in the same
                        // parent.
                        if (fillsParent) {
                            // Fill parent
                            parent.addView(nativeAdView, layoutParams)
                        } else {
                            // Match sibling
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
                            // parent.width and parent.height are read now, so a parent not yet
                            // laid out gives a 0 by 0 layout.
                            nativeAdView.layout(0, 0, parent.width, parent.height)
                            // Added without layout params, so the parent's default params apply.
                            parent.addView(nativeAdView)
                        }
                    }
                }
                // In the tag-based branch this view may already be attached to the media view's
                // old parent, or may be unbound and detached when no parented media view was
                // given.
                return nativeAdView
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }

        // Also returned when the ad is not a NativeAd, with no report in that case.
        return FrameLayout(context)
    }

    /**
     * Maps one requested format to the sizes the Ad Manager banner may serve for it; the caller
     * concatenates the lists of all requested formats.
     */
    private fun toAdManagerAdSize(
        adFormat: AdFormat,
        context: Context
    ): List<AdSize> {
        // Each branch returns a non-empty list. A format not listed falls back to a single
        // AdSize.BANNER.
        return when (adFormat) {
            is AdFormat.B,
            is AdFormat.U,
            -> {
                // AdSize.BANNER is 320x50, so B and U accept 320x50 or 300x50.
                listOf(
                    AdSize.BANNER,
                    AdSize(300, 50),
                )
            }

            is AdFormat.LB,
            is AdFormat.LU,
            -> {
                // Large formats list 320x100 first, then 320x50, 300x50 and 300x100.
                listOf(
                    AdSize.LARGE_BANNER,
                    AdSize.BANNER,
                    AdSize(300, 50),
                    AdSize(300, 100),
                )
            }

            is AdFormat.RB,
            is AdFormat.RU,
            -> {
                // Rectangles list 300x250 first, then the smaller banner sizes, so a rectangle
                // slot can also be filled by a 320x50 ad.
                listOf(
                    AdSize.MEDIUM_RECTANGLE,
                    AdSize.BANNER,
                    AdSize.LARGE_BANNER,
                    AdSize(300, 50),
                    AdSize(300, 100),
                )
            }

            is AdFormat.LeB,
            is AdFormat.LeU,
            -> {
                // Leaderboards list 728x90 first, with 320x50 and 300x50 as fallbacks.
                listOf(
                    AdSize.LEADERBOARD,
                    AdSize.BANNER,
                    AdSize(300, 50),
                )
            }

            is AdFormat.CB -> {
                // Custom banners accept exactly their own width and height, with no fallback
                // sizes.
                listOf(AdSize(adFormat.w, adFormat.h))
            }

            is AdFormat.CU -> {
                // Custom unified formats follow the same rule as custom banners.
                listOf(AdSize(adFormat.w, adFormat.h))
            }

            is AdFormat.AB -> {
                // Adaptive banners pass their width and anchor type to the adaptive helper.
                toAdManagerAdSizeAdaptive(
                    context,
                    adFormat.w,
                    adFormat.t,
                )
            }

            is AdFormat.AU -> {
                toAdManagerAdSizeAdaptive(
                    context,
                    adFormat.w,
                    adFormat.t,
                )
            }

            else -> {
                // Also reached by non-banner formats such as N or I, which then request a single
                // 320x50 size.
                listOf(
                    AdSize.BANNER,
                )
            }
        }
    }

    /**
     * Starts with an adaptive size for the given width in the current orientation, inline or
     * anchored, then adds fixed fallbacks only when the width is at least 320. For width 360 and
     * large_anchored the list is: anchored adaptive at 360, 320x50, 300x50, 320x100 and 300x100.
     * For width 300 it holds only the adaptive size.
     */
    private fun toAdManagerAdSizeAdaptive(
        context: Context,
        width: Int,
        anchorType: String
    ): List<AdSize> {
        val list = mutableListOf<AdSize>()
        // ensure something always exists
        if (anchorType == "inline") {
            // Inline adaptive sizes are computed for the current orientation and the given width.
            val defAdSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width)
            list.add(defAdSize)
        } else {
            // Any anchor type other than inline, including large_anchored, uses the anchored
            // adaptive size.
            val defAdSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
            list.add(defAdSize)
        }

        // add more only when width greater than smallest
        if (width >= 320) {
            list.addAll(
                listOf(
                    AdSize.BANNER,
                    AdSize(300, 50),
                )
            )
            // Inline slots also accept 300x250, 320x100 and 300x100; other anchor types apart from
            // large_anchored stop at 320x50 and 300x50.
            if (anchorType == "inline") {
                list.addAll(
                    listOf(
                        AdSize.MEDIUM_RECTANGLE,
                        AdSize.LARGE_BANNER,
                        AdSize(300, 100),
                    )
                )
            } else if (anchorType == "large_anchored") {
                list.addAll(
                    listOf(
                        AdSize.LARGE_BANNER,
                        AdSize(300, 100),
                    )
                )
            }
        }
        // Never empty, because the adaptive size is always added first.
        return list
    }

    // Helpers of this adapter (listeners, callbacks, touch guards)
  class LoadAdListener(
    private val counter: AtomicInteger,
    private val finished: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit,
  ) : AdListener() {
    /**
     * Used by the full-screen native add-ons. A failed load counts down the shared counter, and
     * only the last pending path reports failure, with the SDK's own code and message instead of
     * the internal -1 error.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
      // The response description is passed to the core SDK even on failure, when the error carries
      // one.
      adError.responseInfo
        ?.let { AdManager.handleGamInteraction(context, it.toString()) }

      // The flag check stops a failure report after a success or the timeout already won.
      if (counter.decrementAndGet() == 0 && !finished.get()) {
        listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
      }
    }

    /**
     * Runs only the impression callback; unlike ViewAdListener2 it notifies no queue key, since
     * these ads are queued with an empty key.
     */
    override fun onAdImpression() {
      onImpression()
    }

    /**
     * Forwards the click without a key notification.
     */
    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  /**
   * Listener for banner and unified loads and for native add-ons in banner slots. It shares the
   * load's counter, flag, key holder and impression-time holder, reports failures like
   * LoadAdListener, and on impression also notifies the core SDK by key and starts the touch
   * guard's countdown.
   */
  class ViewAdListener2(
    private val counter: AtomicInteger,
    private val finished: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val key: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit,
    private val timeoutMs: Long,
    private val impressionTime: Ref.LongRef,
  ) : AdListener() {
    /**
     * Same failure rule as LoadAdListener: only the last pending path reports, and only when
     * nothing has won yet.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
      adError.responseInfo
        ?.let { AdManager.handleGamInteraction(context, it.toString()) }

      // A discarded response from the excluded adapter is counted in the load callback, not here.
      if (counter.decrementAndGet() == 0 && !finished.get()) {
        listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
      }
    }

    /**
     * Order: the listener, then the key-based notification using the key already suffixed by the
     * success callback, then the impression callback, then the timestamp for the touch guard.
     */
    override fun onAdImpression() {
      listener.onAdImpression()
      AdManager.notifyAdImpression(key.element)
      onImpression()
      if (timeoutMs > 0L) {
        // Recorded only when there is a timeout, which is also the only case in which a
        // TouchBlockingFrameLayout exists. uptimeMillis does not advance during deep sleep, so the
        // countdown pauses while the device sleeps.
        impressionTime.element = SystemClock.uptimeMillis()
      }
    }

    /**
     * The key-based notification runs before the listener is told of the click.
     */
    override fun onAdClicked() {
      AdManager.notifyAdClicked(key.element)
      listener.onAdClicked()
    }
  }

  /**
   * Wraps a banner view and swallows every touch while isTouchBlocked is true. Its impressionTime
   * is the holder shared with ViewAdListener2, which writes the impression time there.
   */
  class TouchBlockingFrameLayout(
    context: Context,
    private val impressionTime: Ref.LongRef,
    private val timeoutMs: Long,
  ) : FrameLayout(context) {

    // Touches are blocked until an impression is recorded and for timeoutMs after it.
    fun isTouchBlocked(): Boolean {
      // With an impression at uptime 100000 and timeoutMs 30000, touches are blocked until 129999
      // and pass from 130000. A holder still at 0, meaning no impression yet, always blocks.
      return impressionTime.element == 0L || SystemClock.uptimeMillis() - impressionTime.element < timeoutMs
    }

    /**
     * Returning true takes the gesture away from the ad view inside and routes it to this layout's
     * onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
      return isTouchBlocked()
    }

    /**
     * Consuming the event keeps it from reaching the views behind this layout.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
      if (isTouchBlocked()) return true
      return super.onTouchEvent(ev)
    }
  }

  /**
   * Forwards full-screen events of an Ad Manager interstitial to the listener. On impression the
   * adapter's callback runs before the listener.
   */
  class InterstitialContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    /**
     * A show failure is sent to the listener with the SDK's code and message and also reported
     * with a tag naming the interstitial format.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentInterstitial=" + adError.message
      // Same context string as elsewhere in this class, built with a StringBuilder and the name
      // from crackleSsp.
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    /**
     * The adapter's impression callback runs first, then the listener is told.
     */
    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  /**
   * Forwards full-screen events of a rewarded ad; the reward itself comes from the show call's
   * reward item, not from this callback.
   */
  class RewardedContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    /**
     * Reported with a tag naming the rewarded format.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    /**
     * The adapter's impression callback runs first, then the listener is told.
     */
    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  /**
   * Forwards full-screen events of a rewarded interstitial; the reward comes from the show call's
   * reward item.
   */
  class RewardedInterstitialContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    /**
     * Reported with a tag naming the rewarded interstitial format.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  /**
   * Forwards full-screen events of an app open ad; no reward is involved.
   */
  class AppOpenContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    /**
     * Reported with a tag naming the app open format.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentAppOpen=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    /**
     * The adapter's impression callback runs first, then the listener is told.
     */
    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  /**
   * Used when an Ad Manager interstitial fills a rewarded slot. It grants nothing on show or
   * impression; the only reward comes from dismissal.
   */
  class RewardGrantingCallback(
    private val listener: CrackleNewAdListener,
    private val userRewardListener: CrackleUserRewardListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    /**
     * Reported with a tag marking an interstitial shown in a rewarded slot; a failed show grants
     * no reward.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    // The user is rewarded with the default reward once the ad is dismissed.
    override fun onAdDismissedFullScreenContent() {
      // Dismissal is forwarded before the reward, and the reward is granted whenever the ad is
      // closed, however long it was shown.
      listener.onAdDismissed()
      userRewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    /**
     * The adapter's impression callback runs first, then the listener is told.
     */
    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }
}
