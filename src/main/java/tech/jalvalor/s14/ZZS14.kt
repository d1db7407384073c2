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
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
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
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.ads.AdManagerInterstitialLoadCallback2
import tech.jalvalor.ads.AppOpenCallback
import tech.jalvalor.ads.AppOpenLoadCallback
import tech.jalvalor.ads.AdManagerInterstitialLoadCallback
import tech.jalvalor.ads.AdManagerRiInterstitialLoadCallback
import tech.jalvalor.ads.BannerImpressionAdListener
import tech.jalvalor.ads.FullScreenCallback
import tech.jalvalor.ads.FullSizeMediaView
import tech.jalvalor.ads.InterstitialCallback
import tech.jalvalor.ads.NewAdViewListener
import tech.jalvalor.ads.RewardedAdCallback
import tech.jalvalor.ads.SimpleAdListener
import tech.jalvalor.ads.RewardFullScreenCallback
import tech.jalvalor.ads.RewardedInterstitialCallback
import tech.jalvalor.ads.RewardedInterstitialLoadCallback
import tech.jalvalor.ads.RewardedLoadCallback
import tech.jalvalor.ads.RiRewardedInterstitialLoadCallback
import tech.jalvalor.ads.TimedTouchGuardLayout
import tech.jalvalor.ads.UserRewardCallback

class ZZS14 : SSP {

    companion object {
        /**
         * Compared with each response's mediation adapter class name. A match means the response
         * came through this SDK's own mediation adapter, and every load callback then counts it as
         * a failed request instead of queuing it.
         */
        private const val GMA_ADAPTER =
                "tech.jalvalor.customadapter.CrackleMediationAdapter"
        /**
         * Single shared adapter object. The load and show callback classes receive it as this,
         * together with the counter and flag of the load that created them.
         */
        val instance: ZZS14 = ZZS14()
        /**
         * Process-wide and shared by all loads. It is set by init's mute setting or by
         * setAppVolume, and read as the start-muted video option for native add-ons that are shown
         * full screen. Banner, native and unified requests always start muted, whatever this flag
         * holds.
         */
        private val isFullScreenMuted: AtomicBoolean = AtomicBoolean(false)
    }

    /**
     * The floor reaches the server as the custom targeting key ct, which getAdManagerAdRequest
     * builds from each load's eCpm.
     */
    override fun canSetFloorPriceProgrammatically(): Boolean {
        return true
    }

    /**
     * Never calls crackleInAppListener, which matches isBidSupported returning false.
     */
    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        floorPrice: Double,
        addOnAdUnits: Map<AdFormat, Pair<String, Double>>,
        bidTimeout: Long,
        testAdEnabled: Boolean,
        placement: String,
        crackleInAppListener: CrackleInAppListener
    ) {
        // Bidding is not supported by this adapter.
    }

    override fun isCompatibleWithPublisher(): Boolean {
        // Compatible with GMA SDK versions up to 23.3.0.
        val version: VersionInfo = MobileAds.getVersion()
        // A major version below 23 passes at once. Major 23 passes when the minor version is below
        // 3, or when it is exactly 3 and the micro version is 0 or less. Any major version of 24
        // or more fails all three checks.
        return (version.getMajorVersion() < 23) ||
                (version.getMajorVersion() == 23 && version.getMinorVersion() < 3) ||
                (version.getMajorVersion() == 23 && version.getMinorVersion() == 3 && version.getMicroVersion() <= 0)
    }

    override fun isBidSupported(): Boolean {
        return false
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    override fun isCachingSupported(): Boolean {
        return true
    }

    override fun isAdAttributionEnabled(): Boolean {
        return false
    }

    override fun canPassKeyValueInReporting(): Int {
        return 1
    }

    /**
     * Used as the adapter name in every queue entry and every full-screen show, and as the s14
     * value in every error tag.
     */
    override fun getName(): String {
        return "14"
    }

    /**
     * Becomes the sv field of each error tag sent to reportSspException.
     */
    override fun getSdkVersion(): String {
        return MobileAds.getVersion().toString()
    }

    /**
     * The av field of each error tag. The core field is written into every tag separately as
     * 1.2.7.
     */
    override fun getAdapterVersion(): String {
        return "1.2.7.0"
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return true
    }
    
    override fun isInitRequired(): Boolean {
        return false
    }

    override fun isBannerAdSupported(adFormat: AdFormat): Boolean {
        return true
    }

    override fun isInterstitialSupported(): Boolean {
        return true
    }

    override fun isRewardedSupported(): Boolean {
        return true
    }

    override fun isNativeAdSupported(): Boolean {
        return true
    }

    override fun isRewardedInterstitialSupported(): Boolean {
        return true
    }

    /**
     * Lists the formats whose loads accept add-on units. N and the unified formats are not listed,
     * and loadNativeAd and loadUnifiedAd never read add-on units.
     */
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean {
        return when (adFormat) {
            is AdFormat.B,
            is AdFormat.LB,
            is AdFormat.RB,
            is AdFormat.LeB,
            is AdFormat.CB,
            is AdFormat.AB,
            is AdFormat.I,
            is AdFormat.R,
            is AdFormat.RI,
            is AdFormat.AO -> {
                true
            }

            else -> {
                false
            }
        }
    }

    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    /**
     * Any volume other than exactly 1.0 counts as muted for full-screen native add-ons: 0.5 sets
     * the flag and 1.0 clears it. The SDK receives the volume as a Float, and any throw is
     * swallowed without a report.
     */
    override fun setAppVolume(context: Context, volume: Double) {
        try {
            isFullScreenMuted.set(volume != 1.0)
            MobileAds.setAppVolume(volume.toFloat())
        } catch (_: Throwable) {
        }
    }

    /**
     * Applies the mute and child-directed settings, then initializes the SDK, all inside one
     * background task. It calls function only from the SDK's initialization-complete listener.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        index: Int,
        crackleId: String,
        function: () -> Unit
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                // The == true test makes a null setting mean not muted. Muting also sets
                // isFullScreenMuted, so native full-screen add-ons start muted from then on.
                if (CrackleSettings.isVideoMuted() == true) {
                    isFullScreenMuted.set(true)
                    MobileAds.setAppMuted(true)
                }
            } catch (_: Throwable) {
            }

            try {
                if (CrackleSettings.isChildUser() == true) {
                    // Starts from the current configuration through toBuilder, so any other
                    // settings already made stay and only the child-directed tag changes.
                    val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                }
            } catch (_: Throwable) {
            }

            try {
                // function runs only from the completion listener. If initialize throws, the
                // exception is reported and function is never called.
                MobileAds.initialize(context) { function() }
            } catch (e: Throwable) {
                AdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }
    }

    /**
     * Starts one native load for the unit and returns at once. The result arrives later through
     * crackleNewAdViewAdListener as onAdLoaded or onAdFailedToLoad, and the ad is queued under
     * AdFormat.N.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        requestTimestamp: Long,
        touchGuardDelay: Long,
        bundle: Bundle,
        refreshRate: Int,
        timeout: Long,
        placement: String,
        auctionId: String,
        initCompleted: Boolean,
        testAdEnabled: Boolean
    ) {
        // Becomes true once onAdLoaded or the timeout failure has been delivered. The failure
        // paths below read it but leave it false.
        val atomicBoolean = AtomicBoolean(false)
        // Starts at one because this method reads no add-on units, so the first decrement to zero
        // decides the failure.
        val atomicInteger = AtomicInteger(1)

        // With a timeout of 0 or less no delayed failure is scheduled, and the outcome depends
        // only on the loader callbacks.
        if (timeout > 0) {
            // Fires once after timeout milliseconds. If nothing was delivered and the request is
            // still counted, it claims the flag and reports failure, which also keeps a later
            // success from calling onAdLoaded.
            TaskExecutor.runBackgroundTaskWithDelay({
                if (atomicBoolean.compareAndSet(false, true)
                    && atomicInteger.get() > 0
                ) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeout)
        }

        TaskExecutor.runBackgroundTask {
            try {
                // A Ref holder lets the loader callback rewrite the ID in place. NewAdViewListener
                // receives the same holder.
                val requestId = Ref.ObjectRef<String>()
                requestId.element = auctionId
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, testAdEnabled))
                    .forNativeAd { nativeAd ->
                        // Responses served through the Crackle mediation adapter itself are skipped.
                        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                            // With the counter starting at 1, this drops it to 0. The listener
                            // then hears onAdFailedToLoad unless the timeout has already claimed
                            // the flag.
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        // Appends the receipt time in epoch milliseconds, so an auction ID abc
                        // becomes abc_ followed by that number. The queue entry and the listener's
                        // Ref then hold the same value.
                        requestId.element = "${requestId.element}_${System.currentTimeMillis()}"
                        nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                        // A native item has no fixed size, so width and height are 0.
                        val crackleAd = CrackleAd(eCpm, 0, 0)
                        // Queued before the flag check, so a response arriving after the timeout
                        // still lands in the queue. A refreshRate of 0 or less falls back to 55.
                        // The ad is wrapped by convertToCrackleNativeAd, not rendered.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            AdFormat.N,
                            convertToCrackleNativeAd(nativeAd, context),
                            if (refreshRate > 0) refreshRate else 55,
                            placement,
                            crackleAd,
                            requestId.element,
                            false
                        )
                        // Paid events arrive in micros, and dividing by 1,000,000 gives currency
                        // units: 2,500 micros becomes 0.0025.
                        nativeAd.setOnPaidEventListener { adValue ->
                            revenueCallback(adValue.valueMicros.toDouble() / 1000000)
                        }
                        // Only the first claimant of the flag reports, and only while the counter
                        // is above zero. A success after the counter has reached 0 stays silent.
                        if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                    .withAdListener(
                        NewAdViewListener(
                            atomicInteger,
                            atomicBoolean,
                            crackleNewAdViewAdListener,
                            context,
                            requestId,
                            callback
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(
                            VideoOptions.Builder().setStartMuted(true).build()
                        ).build()
                    )
                    .build()
                    .loadAd(getAdManagerAdRequest(eCpm, bundle))
            } catch (err: Throwable) {
                // The builder or loadAd threw before any callback, so this counts as the single
                // request's failure.
                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }
    }

    /**
     * Loads one banner slot from a single Ad Manager request that accepts either a banner view or
     * a native ad. Native responses are rendered here into a template sized by the first requested
     * format. FSN add-on entries load extra native banners on their own unit IDs, and every result
     * is queued as a ready ViewGroup under adFormat[0].
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        availableAdFormats: Map<AdFormat, Pair<String, Double>>,
        requestTimestamp: Long,
        touchGuardDelay: Long,
        bundle: Bundle,
        refreshRate: Int,
        timeout: Long,
        initCompleted: Boolean,
        placement: String,
        auctionId: String,
        videoAdEnabled: Boolean,
        testAdEnabled: Boolean
    ) {
        val atomicBoolean = AtomicBoolean(false)
        // Holds one count for the primary request plus one per add-on entry. With two entries it
        // starts at 3, and onAdFailedToLoad fires only after all three fail with no success or
        // timeout first.
        val atomicInteger = AtomicInteger(availableAdFormats.size + 1)
        if (timeout > 0) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (atomicBoolean.compareAndSet(false, true)
                    && atomicInteger.get() > 0
                ) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeout)
        }

        // The primary load runs in a background task while the add-on loop below runs on the
        // calling thread. Add-on decrements can therefore happen before the primary request
        // responds.
        TaskExecutor.runBackgroundTask {
            try {
                // Only B, LB and AB pass their p value to the request as the collapsible position.
                // An empty adFormat list throws here, and the catch counts that as the primary
                // failure.
                val adManagerAdRequest = when (val firstFormat = adFormat[0]) {
                    is AdFormat.B -> getAdManagerAdRequest(eCpm, bundle, firstFormat.p)
                    is AdFormat.LB -> getAdManagerAdRequest(eCpm, bundle, firstFormat.p)
                    is AdFormat.AB -> getAdManagerAdRequest(eCpm, bundle, firstFormat.p)
                    else -> getAdManagerAdRequest(eCpm, bundle)
                }
                val requestId = Ref.ObjectRef<String>()
                requestId.element = auctionId
                // One holder is shared by every TimedTouchGuardLayout built for this request and
                // by BannerImpressionAdListener.
                val touchRef = Ref.LongRef()

                // Which of the two callbacks fires depends on whether the server returns a native
                // ad or a banner view for the offered sizes.
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, testAdEnabled))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        requestId.element = "${requestId.element}_${System.currentTimeMillis()}"
                        // Native responses are turned into a finished view here, so the queue
                        // receives a banner view rather than the raw NativeAd.
                        var adContainer: ViewGroup = RelativeLayout(context)
                        // The default is a 320x50 dp small template, and dpToPx converts each side
                        // for the screen density.
                        val bannerParams = FrameLayout.LayoutParams(dpToPx(context, 320.0F), dpToPx(context, 50.0F))
                        bannerParams.gravity = Gravity.CENTER
                        adContainer.layoutParams = bannerParams
                        // The reported size stays in dp to match the container. The larger
                        // templates below change it.
                        val crackleAd = CrackleAd(eCpm, 320, 50)
                        var crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                            .Builder(R.layout.layout_native_small)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setOptionsContentViewGroupId(R.id.ad_options)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()
                        val firstFormat = adFormat[0]
                        // An LB format, or an AB format whose t is large_anchored, gets a 320x100
                        // container and the middle layout, which adds body text and a star rating.
                        if (firstFormat is AdFormat.LB || (firstFormat is AdFormat.AB && firstFormat.t == "large_anchored")) {
                            val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320.0F), dpToPx(context, 100.0F))
                            largeParams.gravity = Gravity.CENTER
                            adContainer.layoutParams = largeParams
                            crackleAd.height = 100
                            crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                                .Builder(R.layout.layout_native_middle)
                                .setHeadlineTextViewId(R.id.ad_headline)
                                .setBodyTextViewId(R.id.ad_text)
                                .setAdvertiserTextViewId(R.id.ad_advertiser)
                                .setIconImageViewId(R.id.ad_icon)
                                .setStarRatingContentViewGroupId(R.id.ad_stars)
                                .setOptionsContentViewGroupId(R.id.ad_options)
                                .setCallToActionButtonId(R.id.ad_call_to_action)
                                .build()
                        } else if (firstFormat is AdFormat.RB || (firstFormat is AdFormat.AB && firstFormat.t == "inline")) {
                            // An RB format, or an inline AB format, gets 300x250 and a layout with
                            // a media slot. An aspect ratio of 1.0 or wider, or no media content
                            // (treated as 1.0), picks the landscape layout; 0.8, for example,
                            // picks the portrait one.
                            val rectangleParams = FrameLayout.LayoutParams(dpToPx(context, 300.0F), dpToPx(context, 250.0F))
                            rectangleParams.gravity = Gravity.CENTER
                            adContainer.layoutParams = rectangleParams
                            crackleAd.width = 300
                            crackleAd.height = 250
                            crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                                .Builder(
                                    if ((nativeAd.mediaContent?.aspectRatio ?: 1.0F) >= 1.0F) R.layout.layout_native_large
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
                        // The container was just created, so after clearing it holds exactly one
                        // child. That child is the NativeAdView from showNativeAd, or an empty
                        // FrameLayout if rendering failed.
                        adContainer.removeAllViews()
                        adContainer.addView(
                            showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), crackleNativeAdViewBinder)
                        )
                        nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                        // A positive touchGuardDelay wraps the container in TimedTouchGuardLayout,
                        // and the wrapper is queued. A delay of 0 queues the container itself.
                        if (touchGuardDelay > 0L) {
                            val guardLayout = TimedTouchGuardLayout(context, touchRef, touchGuardDelay)
                            guardLayout.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            guardLayout.addView(adContainer)
                            adContainer = guardLayout
                        }
                        // Queued under the first requested format with a last argument of false;
                        // the add-on path below passes true.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            firstFormat,
                            listOf(adContainer),
                            if (refreshRate > 0) refreshRate else 55,
                            placement,
                            crackleAd,
                            requestId.element,
                            false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            revenueCallback(adValue.valueMicros.toDouble() / 1000000)
                        }
                        // A native success in the primary path claims the flag exactly as a
                        // banner-view success does, so at most one onAdLoaded comes from the
                        // primary request.
                        if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                    .forAdManagerAdView(
                        { adManagerAdView ->
                            if (adManagerAdView.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                // Same countdown as the native skip path. A banner view served
                                // through the SDK's own adapter is dropped without being queued.
                                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                return@forAdManagerAdView
                            }
                            requestId.element = "${requestId.element}_${System.currentTimeMillis()}"
                            // Detaches the view from any earlier parent by clearing that whole
                            // parent, so the view can be placed in a new hierarchy.
                            if (adManagerAdView.parent != null) {
                                (adManagerAdView.parent as? ViewGroup)?.removeAllViews()
                            }
                            // Width and height come from the served AdSize. Without one, 320x250
                            // is reported.
                            val crackleAd = CrackleAd(
                                eCpm,
                                adManagerAdView.adSize?.getWidth() ?: 320,
                                adManagerAdView.adSize?.getHeight() ?: 250
                            )
                            adManagerAdView.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                            // Applies the same touch guard as the native path, using the shared
                            // touchRef.
                            val finalAdView: ViewGroup = if (touchGuardDelay > 0L) {
                                TimedTouchGuardLayout(context, touchRef, touchGuardDelay).apply {
                                    layoutParams = FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER
                                    )
                                    addView(adManagerAdView)
                                }
                            } else {
                                adManagerAdView
                            }
                            AdManager.addAdToQueue(
                                context.applicationContext,
                                getName(),
                                adFormat[0],
                                listOf(finalAdView),
                                if (refreshRate > 0) refreshRate else 55,
                                placement,
                                crackleAd,
                                requestId.element,
                                false
                            )
                            adManagerAdView.setOnPaidEventListener { adValue ->
                                revenueCallback(adValue.valueMicros.toDouble() / 1000000)
                            }
                            if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                            }
                        },
                        *adFormat.flatMap {
                            // Sizes from every requested format are joined in order. For example,
                            // [B, LB] offers BANNER and 300x50 followed by the four LB sizes,
                            // duplicates included.
                            toAdManagerAdSize(it, context)
                        }.toTypedArray()
                    )
                    .withAdListener(
                        BannerImpressionAdListener(
                            atomicInteger,
                            atomicBoolean,
                            crackleNewAdViewAdListener,
                            context,
                            requestId,
                            callback,
                            touchGuardDelay,
                            touchRef
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(
                            VideoOptions.Builder().setStartMuted(true).build()
                        ).build()
                    )
                    .build().loadAd(adManagerAdRequest)
            } catch (err: Throwable) {
                // The builder or loadAd threw, so only the primary request's share of the counter
                // is consumed.
                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }

        // A throw from the loop itself is only reported.
        try {
            for (entry in availableAdFormats.entries) {
                val addOnAdUnitId = entry.value.first
                val addOnEcpm = entry.value.second
                // Only FSN entries with a non-empty unit ID are loaded. Each becomes one extra
                // native request, rendered with the same templates as the primary path but priced
                // at the entry's own eCpm.
                if (entry.key is AdFormat.FSN
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            val requestId = Ref.ObjectRef<String>()
                            requestId.element = auctionId
                            val touchRef = Ref.LongRef()
                            // Uses its own requestId and touchRef holders, so its timestamped ID
                            // and touch guard are separate from those of the primary request and
                            // of other add-ons.
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, testAdEnabled))
                                .forNativeAd { nativeAd ->
                                    if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    requestId.element = "${requestId.element}_${System.currentTimeMillis()}"
                                    var adContainer: ViewGroup = RelativeLayout(context)
                                    val bannerParams = FrameLayout.LayoutParams(dpToPx(context, 320.0F), dpToPx(context, 50.0F))
                                    bannerParams.gravity = Gravity.CENTER
                                    adContainer.layoutParams = bannerParams
                                    val crackleAd = CrackleAd(addOnEcpm, 320, 50)
                                    var crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                                        .Builder(R.layout.layout_native_small)
                                        .setHeadlineTextViewId(R.id.ad_headline)
                                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setOptionsContentViewGroupId(R.id.ad_options)
                                        .setCallToActionButtonId(R.id.ad_call_to_action)
                                        .build()
                                    // Template choice still follows the primary request's first
                                    // format, not the add-on entry's key. An FSN add-on for an RB
                                    // slot therefore renders at 300x250.
                                    val firstFormat = adFormat[0]
                                    if (firstFormat is AdFormat.LB || (firstFormat is AdFormat.AB && firstFormat.t == "large_anchored")) {
                                        val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320.0F), dpToPx(context, 100.0F))
                                        largeParams.gravity = Gravity.CENTER
                                        adContainer.layoutParams = largeParams
                                        crackleAd.height = 100
                                        crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                                            .Builder(R.layout.layout_native_middle)
                                            .setHeadlineTextViewId(R.id.ad_headline)
                                            .setBodyTextViewId(R.id.ad_text)
                                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                                            .setIconImageViewId(R.id.ad_icon)
                                            .setStarRatingContentViewGroupId(R.id.ad_stars)
                                            .setOptionsContentViewGroupId(R.id.ad_options)
                                            .setCallToActionButtonId(R.id.ad_call_to_action)
                                            .build()
                                    } else if (firstFormat is AdFormat.RB || (firstFormat is AdFormat.AB && firstFormat.t == "inline")) {
                                        val rectangleParams = FrameLayout.LayoutParams(dpToPx(context, 300.0F), dpToPx(context, 250.0F))
                                        rectangleParams.gravity = Gravity.CENTER
                                        adContainer.layoutParams = rectangleParams
                                        crackleAd.width = 300
                                        crackleAd.height = 250
                                        crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                                            .Builder(
                                                if ((nativeAd.mediaContent?.aspectRatio ?: 1.0F) >= 1.0F) R.layout.layout_native_large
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
                                    adContainer.removeAllViews()
                                    adContainer.addView(
                                        showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), crackleNativeAdViewBinder)
                                    )
                                    nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    if (touchGuardDelay > 0L) {
                                        val guardLayout = TimedTouchGuardLayout(context, touchRef, touchGuardDelay)
                                        guardLayout.layoutParams = FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            Gravity.CENTER
                                        )
                                        guardLayout.addView(adContainer)
                                        adContainer = guardLayout
                                    }
                                    // The last argument is true here, unlike the primary path's
                                    // false, for views that come from add-on units.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        firstFormat,
                                        listOf(adContainer),
                                        if (refreshRate > 0) refreshRate else 55,
                                        placement,
                                        crackleAd,
                                        requestId.element,
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener { adValue ->
                                        revenueCallback(adValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                                        crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                                    }
                                }
                                .withAdListener(
                                    BannerImpressionAdListener(
                                        atomicInteger,
                                        atomicBoolean,
                                        crackleNewAdViewAdListener,
                                        context,
                                        requestId,
                                        callback,
                                        touchGuardDelay,
                                        touchRef
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(
                                        VideoOptions.Builder().setStartMuted(true).build()
                                    ).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnEcpm, bundle))
                        } catch (err: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                err.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                    // The continue skips the immediate countdown below; this entry's share is
                    // settled by its own callbacks or catch block.
                    continue
                }

                // Any other entry, or an FSN entry with an empty unit ID, is settled at once as a
                // failure and reported. With a counter of 3 and two such entries, the counter
                // falls to 1 before the primary request can respond.
                if (atomicInteger.decrementAndGet() == 0
                    && atomicBoolean.get().not()
                ) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    "Add on ad format called in BAN, adUnitId = $addOnAdUnitId adFormat = ${entry.key}",
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Inflates the binder's layout, fills each bound asset view from the NativeAd, and registers
     * those views with a new NativeAdView so the SDK can track them. It returns that NativeAdView,
     * or an empty FrameLayout when ad.ad is not a NativeAd or anything outside the per-asset
     * blocks throws.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            // ad.ad holds the SDK object. Any other content is reported with its string form and
            // falls through to the empty FrameLayout.
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                val nativeAdView = NativeAdView(context)
                val mediaView = MediaView(context)
                val layoutInflater = LayoutInflater.from(context)
                // Inflated without a root, so the layout is built on its own and placed into the
                // NativeAdView at the end.
                val adView = layoutInflater.inflate(crackleNativeAdViewBinder.layoutResourceId, null)

                try {
                    // Each asset has its own try block, so a missing or wrongly typed view skips
                    // only that asset and is reported. An ID of -1 means the binder did not set
                    // that asset.
                    if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                        // The !! turns a view ID missing from the layout into an exception, which
                        // this block catches.
                        val headlineView = adView.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                        if (nativeAd.getHeadline() != null) {
                            headlineView.text = nativeAd.getHeadline()
                            nativeAdView.setHeadlineView(headlineView)
                        } else {
                            // INVISIBLE keeps the slot's space, so the template does not shift
                            // when the text is absent.
                            headlineView.visibility = View.INVISIBLE
                        }
                    }
                } catch (err: Throwable) {
                    AdManager.reportSspException(
                        err.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.callToActionButtonId != -1) {
                        val callToActionView = adView.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                        // A call-to-action view that is not a TextView is registered as it is. A
                        // TextView also gets the call-to-action text. With no call-to-action text
                        // the view is hidden either way.
                        if (callToActionView !is TextView && nativeAd.getCallToAction() != null) {
                            nativeAdView.setCallToActionView(callToActionView)
                        } else if (callToActionView is TextView && nativeAd.getCallToAction() != null) {
                            callToActionView.text = nativeAd.getCallToAction()
                            nativeAdView.setCallToActionView(callToActionView)
                        } else {
                            callToActionView.visibility = View.INVISIBLE
                        }
                    }
                } catch (err: Throwable) {
                    AdManager.reportSspException(
                        err.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    // Uses the MediaView created above, so every call makes a fresh MediaView
                    // instead of reusing the one built by convertToCrackleNativeAd.
                    if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                        val mediaContentViewGroup = adView.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                        if (nativeAd.mediaContent != null) {
                            mediaView.setMediaContent(nativeAd.mediaContent)
                            mediaContentViewGroup?.addView(mediaView)
                            nativeAdView.setMediaView(mediaView)
                        } else {
                            // The media slot keeps its size but shows nothing when the ad has no
                            // media content.
                            mediaContentViewGroup.visibility = View.INVISIBLE
                        }
                    }
                } catch (err: Throwable) {
                    AdManager.reportSspException(
                        err.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.bodyTextViewId != -1) {
                        val bodyView = adView.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                        if (nativeAd.getBody() != null) {
                            bodyView.text = nativeAd.getBody()
                            nativeAdView.setBodyView(bodyView)
                        } else {
                            bodyView.visibility = View.INVISIBLE
                        }
                    }
                } catch (err: Throwable) {
                    AdManager.reportSspException(
                        err.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                try {
                    if (crackleNativeAdViewBinder.iconImageViewId != -1) {
                        val iconView = adView.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                        if (nativeAd.icon != null) {
                            iconView.setImageDrawable(nativeAd.icon?.drawable)
                            nativeAdView.setIconView(iconView)
                        } else {
                            // Unlike the other assets, a missing icon uses GONE and frees its
                            // space.
                            iconView.visibility = View.GONE
                        }
                    }
                } catch (err: Throwable) {
                    AdManager.reportSspException(
                        err.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }

                // The eligibility check is split out so that an exception while reading starRating
                // is reported. Errors in the drawing step below are ignored silently.
                var showStarRating = false
                try {
                    showStarRating = crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 && nativeAd.starRating != null
                } catch (err: Throwable) {
                    AdManager.reportSspException(
                        err.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
                if (showStarRating) {
                    try {
                        val mediaRatingContentViewGroup = adView.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                        val starRating = nativeAd.starRating?.toFloat()
                        if (starRating != null) {
                            // Only ratings strictly above 4.0 are drawn: 4.5 shows a five-star bar
                            // set to 4.5, while 4.0 hides the group. The group, not the RatingBar,
                            // is registered as the star rating view.
                            if (starRating > 4.0F) {
                                mediaRatingContentViewGroup.visibility = View.VISIBLE
                                val mediaRatingView = RatingBar(context)
                                mediaRatingView.numStars = 5
                                mediaRatingView.rating = starRating
                                mediaRatingContentViewGroup.addView(mediaRatingView)
                                nativeAdView.setStarRatingView(mediaRatingContentViewGroup)
                            } else {
                                mediaRatingContentViewGroup.visibility = View.GONE
                            }
                        } else {
                            mediaRatingContentViewGroup.visibility = View.GONE
                        }
                    } catch (err: Throwable) {
                    }
                }

                try {
                    if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                        // The store name wins over the advertiser name, and both null and empty
                        // count as missing. A store name is registered as the store view even
                        // though it appears in the advertiser TextView.
                        val advertiserView = adView.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                        if (nativeAd.getStore() != null
                            && nativeAd.getStore()?.isNotEmpty() == true
                        ) {
                            advertiserView.text = nativeAd.getStore()
                            nativeAdView.setStoreView(advertiserView)
                        } else if (nativeAd.getAdvertiser() != null
                            && nativeAd.getAdvertiser()?.isNotEmpty() == true
                        ) {
                            advertiserView.text = nativeAd.getAdvertiser()
                            nativeAdView.setAdvertiserView(advertiserView)
                        } else {
                            advertiserView.visibility = View.INVISIBLE
                        }
                    }
                } catch (err: Throwable) {
                    AdManager.reportSspException(
                        err.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
                // Asset views are registered before the inflated layout is attached.
                // removeAllViews makes that layout the wrapper's only child.
                nativeAdView.setNativeAd(nativeAd)
                nativeAdView.removeAllViews()
                nativeAdView.addView(adView)
                return nativeAdView
            } else {
                AdManager.reportSspException(
                    "adNative=$ad",
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
        // Fallback for a non-NativeAd or any uncaught failure, so callers always get a ViewGroup.
        return FrameLayout(context)
    }

    /**
     * Wraps views the caller has already built in a NativeAdView so the SDK can track the assets.
     * With adView, the wrapper holds adView and clickableViews is read by position. Without it,
     * assets are matched by Int tags and the wrapper is inserted where mediaView was. It returns
     * the wrapper, or an empty FrameLayout for a non-NativeAd or any throw.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        adView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                val nativeAdView = NativeAdView(container.context)
                // Stays true unless the media view's parent is neither a RelativeLayout nor a
                // FrameLayout. This decides how the wrapper is added back.
                var attachWithLayoutParams = true
                if (adView != null) {
                    nativeAdView.addView(adView)
                    // Positional rule: entries 0 to 4 must be the icon, headline, advertiser, body
                    // and call to action. Fewer than five entries throws, and the method returns
                    // an empty FrameLayout.
                    nativeAdView.setIconView(clickableViews[0])
                    nativeAdView.setHeadlineView(clickableViews[1])
                    nativeAdView.setAdvertiserView(clickableViews[2])
                    nativeAdView.setBodyView(clickableViews[3])
                    nativeAdView.setCallToActionView(clickableViews[4])
                    // A MediaView is registered as media, an ImageView as the main image. Other
                    // view types are not registered.
                    if (mediaView is MediaView) {
                        nativeAdView.setMediaView(mediaView)
                    } else if (mediaView is ImageView) {
                        nativeAdView.setImageView(mediaView)
                    }
                    nativeAdView.setNativeAd(nativeAd)
                } else {
                    // Views are matched to their assets by an Int tag.
                    for (clickableView in clickableViews) {
                        // Untagged views are skipped. A non-Int tag throws ClassCastException,
                        // which the outer catch turns into the empty FrameLayout result. Tags
                        // other than 1, 3, 4, 5 and 8 are ignored.
                        val tag = clickableView.tag ?: continue
                        when (tag as Int) {
                            1 -> nativeAdView.setHeadlineView(clickableView)
                            8 -> nativeAdView.setAdvertiserView(clickableView)
                            3 -> nativeAdView.setIconView(clickableView)
                            4 -> nativeAdView.setBodyView(clickableView)
                            5 -> nativeAdView.setCallToActionView(clickableView)
                        }
                    }
                    var mediaComponent = mediaView
                    // The wrapper takes the media view's place: the media view is removed from its
                    // parent, put inside the wrapper, and the wrapper is added to that same
                    // parent. With no media view, or a parent that is not a ViewGroup, none of
                    // this happens.
                    if (mediaComponent != null && mediaComponent.parent != null && mediaComponent.parent is ViewGroup) {
                        val parent = mediaComponent.parent as ViewGroup
                        parent.removeView(mediaComponent)
                        // Only RelativeLayout and FrameLayout parents receive the wrapper with
                        // MATCH_PARENT params. Any other parent receives it with measure and
                        // layout done by hand below.
                        if (parent !is RelativeLayout && parent !is FrameLayout) {
                            attachWithLayoutParams = false
                        }
                        // For those other parents, a MediaView with video content is replaced by a
                        // FullSizeMediaView bound to the ad's media content. Images and media
                        // without video keep the original view.
                        if (!attachWithLayoutParams && mediaComponent is MediaView) {
                            val mediaContent = mediaComponent.mediaContent
                            if (mediaContent != null && mediaContent.hasVideoContent()) {
                                val placeholderView: View = FullSizeMediaView(container.context)
                                (placeholderView as? MediaView)?.setMediaContent(nativeAd.mediaContent)
                                mediaComponent = placeholderView
                            }
                        }
                        // The media fills the whole wrapper.
                        nativeAdView.addView(
                            mediaComponent,
                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        )
                        if (mediaComponent is MediaView) {
                            nativeAdView.setMediaView(mediaComponent)
                        } else if (mediaComponent is ImageView) {
                            nativeAdView.setImageView(mediaComponent)
                        }
                        nativeAdView.setNativeAd(nativeAd)
                        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        if (attachWithLayoutParams) {
                            parent.addView(nativeAdView, params)
                        } else {
                            // Measured and laid out to the parent's current size, so a 1080x608
                            // parent gives the wrapper exactly 1080x608 before the next layout
                            // pass. A parent not yet laid out gives 0x0.
                            nativeAdView.measure(
                                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY)
                            )
                            nativeAdView.layout(0, 0, parent.width, parent.height)
                            parent.addView(nativeAdView)
                        }
                    }
                }
                return nativeAdView
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
        return FrameLayout(context)
    }

    /**
     * Releases the SDK NativeAd held in ad.ad and ignores any other content. The four full-screen
     * destroy methods below delegate here for native items.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                nativeAd.destroy()
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
        return
    }

    /**
     * Loads an app open ad through AppOpenAd.load, plus one native request for each FSN add-on
     * entry, with native results queued as AO. It uses the same counter and flag scheme as the
     * other loads, but onAdLoaded receives only the eCpm value.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        availableAdFormats: Map<AdFormat, Pair<String, Double>>,
        requestTimestamp: Long,
        touchGuardDelay: Long,
        bundle: Bundle,
        refreshRate: Int,
        timeout: Long,
        placement: String,
        initCompleted: Boolean,
        testAdEnabled: Boolean,
    ) {
        val atomicBoolean = AtomicBoolean(false)
        // Holds one count for the app open request plus one per add-on entry, whether or not the
        // entry is loadable.
        val atomicInteger = AtomicInteger(availableAdFormats.size + 1)

        if (timeout > 0) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (atomicBoolean.compareAndSet(false, true)
                    && atomicInteger.get() > 0
                ) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeout)
        }

        // The SDK's full-screen load starts on the main thread, while the native add-on loads
        // below use background tasks.
        TaskExecutor.runOnMainThread {
            try {
                // AppOpenLoadCallback receives the counter, flag, this adapter and the pricing, so
                // the primary request is settled in that callback.
                AppOpenAd.load(
                    context, updatedAdUnitId(adUnitId, testAdEnabled),
                    getAdManagerAdRequest(eCpm, bundle), AppOpenLoadCallback(
                        atomicInteger, atomicBoolean, crackleNewAdListener,
                        this, context, eCpm, refreshRate, placement, revenueCallback
                    )
                )
            } catch (err: Throwable) {
                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }

        try {
            for (entry in availableAdFormats.entries) {
                val addOnAdUnitId = entry.value.first
                val addOnEcpm = entry.value.second
                // Only FSN entries with a non-empty unit ID are loaded. Every other entry is
                // counted down at once after the branch.
                if (entry.key is AdFormat.FSN
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            // Video in these add-ons starts muted only while isFullScreenMuted is
                            // set, so an app volume of 0.5 before loading gives a muted start.
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, testAdEnabled))
                                .forNativeAd { requestedAd ->
                                    if (requestedAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    requestedAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    // Size 0x0: the queued item is a raw native ad, which
                                    // showAppOpenAd can render full screen through its
                                    // CrackleNativeAd branch.
                                    val crackleAd = CrackleAd(addOnEcpm, 0, 0)
                                    // Queued with an empty request ID and an add-on flag of true,
                                    // since no auction ID reaches this method.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.AO,
                                        convertToCrackleNativeAd(requestedAd, context),
                                        if (refreshRate > 0) refreshRate else 55,
                                        placement,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    requestedAd.setOnPaidEventListener { requestedAdValue ->
                                        revenueCallback(requestedAdValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                                        // The listener receives just the add-on's eCpm, not a
                                        // CrackleAd object as the view-based listeners do.
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(
                                        atomicInteger,
                                        atomicBoolean,
                                        crackleNewAdListener,
                                        context,
                                        callback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(
                                        VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                    ).setMediaAspectRatio(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnEcpm, bundle))
                        } catch (err: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                err.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                    continue
                }

                // An entry of any other format, or an FSN entry with an empty unit ID, is counted
                // as failed at once and reported with the APO label.
                if (atomicInteger.decrementAndGet() == 0
                    && atomicBoolean.get().not()
                ) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                val continueUrl =
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                val err = "Add on ad format called in APO, adUnitId = $addOnAdUnitId adFormat = ${entry.key}"
                AdManager.reportSspException(err, continueUrl)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Loads an Ad Manager interstitial as the primary request, plus native requests for FSN add-on
     * entries that are queued under I. It uses the same counter, flag and timeout scheme as
     * loadAppOpenAd.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        availableAdFormats: Map<AdFormat, Pair<String, Double>>,
        requestTimestamp: Long,
        touchGuardDelay: Long,
        bundle: Bundle,
        refreshRate: Int,
        timeout: Long,
        placement: String,
        initCompleted: Boolean,
        testAdEnabled: Boolean,
    ) {
        val atomicBoolean = AtomicBoolean(false)
        // Holds one count for the interstitial plus one per add-on entry.
        val atomicInteger = AtomicInteger(availableAdFormats.size + 1)
        if (timeout > 0) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (atomicBoolean.compareAndSet(false, true)
                    && atomicInteger.get() > 0
                ) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeout)
        }

        TaskExecutor.runOnMainThread {
            try {
                // AdManagerInterstitialLoadCallback receives the shared counter and flag, so the
                // primary success or failure takes part in the same countdown.
                AdManagerInterstitialAd.load(
                    context, updatedAdUnitId(adUnitId, testAdEnabled),
                    getAdManagerAdRequest(eCpm, bundle), AdManagerInterstitialLoadCallback(
                        atomicInteger, atomicBoolean, crackleNewAdListener,
                        context, this, eCpm, refreshRate, placement, revenueCallback
                    )
                )
            } catch (err: Throwable) {
                if (atomicInteger.decrementAndGet() == 0 && !atomicBoolean.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }

        try {
            for (entry in availableAdFormats.entries) {
                val addOnAdUnitId = entry.value.first
                val addOnEcpm = entry.value.second
                // Only FSN entries with a non-empty unit ID start a request. All others count down
                // at once after the branch.
                if (entry.key is AdFormat.FSN
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, testAdEnabled))
                                .forNativeAd { requestedAd ->
                                    if (requestedAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (
                                            atomicInteger.decrementAndGet() == 0
                                            && atomicBoolean.get().not()
                                        ) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    requestedAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    // A 0x0 native item that showInterstitialAd later renders
                                    // through its CrackleNativeAd branch with the full-screen
                                    // template.
                                    val crackleAd = CrackleAd(addOnEcpm, 0, 0)
                                    // Queued under AdFormat.I with an empty
                                    // request ID.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.I,
                                        convertToCrackleNativeAd(requestedAd, context),
                                        if (refreshRate > 0) refreshRate else 55,
                                        placement,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    // Revenue is reported in currency units: 1,250,000 micros
                                    // becomes 1.25.
                                    requestedAd.setOnPaidEventListener { requestedAdValue ->
                                        revenueCallback(requestedAdValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(
                                        atomicInteger,
                                        atomicBoolean,
                                        crackleNewAdListener,
                                        context,
                                        callback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(
                                        VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                    ).setMediaAspectRatio(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnEcpm, bundle))
                        } catch (err: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && !atomicBoolean.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                err.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                    continue
                }

                // Unsupported or empty add-on entries fail immediately with the INT label. Once
                // every count is used up without a success or timeout, the listener hears
                // onAdFailedToLoad.
                if (atomicInteger.decrementAndGet() == 0
                    && atomicBoolean.get().not()
                ) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                val continueUrl =
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                val err = "Add on ad format called in INT, adUnitId = $addOnAdUnitId adFormat = ${entry.key}"
                AdManager.reportSspException(err, continueUrl)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Loads a rewarded interstitial as the primary request. Add-on entries can add a plain Ad
     * Manager interstitial (I) or a native request (FSN, queued under RI), and every other entry
     * is counted down at once.
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        availableAdFormats: Map<AdFormat, Pair<String, Double>>,
        requestTimestamp: Long,
        touchGuardDelay: Long,
        bundle: Bundle,
        refreshRate: Int,
        timeout: Long,
        placement: String,
        initCompleted: Boolean,
        testAdEnabled: Boolean,
    ) {
        val atomicBoolean = AtomicBoolean(false)
        // Holds one count for the primary request plus one per add-on entry.
        val atomicInteger = AtomicInteger(availableAdFormats.size + 1)
        if (timeout > 0) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (atomicBoolean.compareAndSet(false, true)
                    && atomicInteger.get() > 0
                ) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeout)
        }

        TaskExecutor.runOnMainThread {
            try {
                // RiRewardedInterstitialLoadCallback settles the primary request with the shared
                // counter and flag.
                RewardedInterstitialAd.load(
                    context, updatedAdUnitId(adUnitId, testAdEnabled),
                    getAdManagerAdRequest(eCpm, bundle), RiRewardedInterstitialLoadCallback(
                        atomicInteger, atomicBoolean, crackleNewAdListener,
                        context, this, eCpm, refreshRate, placement, revenueCallback
                    )
                )
            } catch (err: Throwable) {
                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }

        try {
            for (entry in availableAdFormats.entries) {
                val addOnAdUnitId = entry.value.first
                val addOnEcpm = entry.value.second
                if (entry.key is AdFormat.I
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    TaskExecutor.runOnMainThread {
                        try {
                            // Started on the main thread like the primary load.
                            // AdManagerRiInterstitialLoadCallback prices it at the entry's own
                            // eCpm.
                            AdManagerInterstitialAd.load(
                                context, updatedAdUnitId(addOnAdUnitId, testAdEnabled),
                                getAdManagerAdRequest(addOnEcpm, bundle), AdManagerRiInterstitialLoadCallback(
                                    atomicInteger, atomicBoolean, crackleNewAdListener,
                                    context, this, addOnEcpm, refreshRate, placement, revenueCallback
                                )
                            )
                        } catch (err: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                err.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                } else if (entry.key is AdFormat.FSN
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    // FSN add-ons run as native loads in a background task, and their results are
                    // queued under RI.
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, testAdEnabled))
                                .forNativeAd { requestedAd ->
                                    if (requestedAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (
                                            atomicInteger.decrementAndGet() == 0
                                            && atomicBoolean.get().not()
                                        ) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    requestedAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    val crackleAd = CrackleAd(addOnEcpm, 0, 0)
                                    // The native item is queued under RI with an empty request ID
                                    // and an add-on flag of true.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.RI,
                                        convertToCrackleNativeAd(requestedAd, context),
                                        if (refreshRate > 0) refreshRate else 55,
                                        placement,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    requestedAd.setOnPaidEventListener { requestedAdValue ->
                                        revenueCallback(requestedAdValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(
                                        atomicInteger,
                                        atomicBoolean,
                                        crackleNewAdListener,
                                        context,
                                        callback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(
                                        VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                    ).setMediaAspectRatio(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnEcpm, bundle))
                        } catch (e: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                e.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                } else {
                    // Any other entry key, or an empty unit ID, consumes its count at once and is
                    // reported with the RWI label.
                    if (atomicInteger.decrementAndGet() == 0
                        && atomicBoolean.get().not()
                    ) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    val continueUrl =
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    val err = "Add on ad format called in RWI, adUnitId = $addOnAdUnitId adFormat = ${entry.key}"
                    AdManager.reportSspException(err, continueUrl)
                }
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Loads a rewarded ad as the primary request. Add-on entries can add an Ad Manager
     * interstitial (I), a native request queued under R (FSN) or a rewarded interstitial (RI).
     * Each load shares one counter and flag, so the first success or the timeout is what the
     * listener hears.
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        availableAdFormats: Map<AdFormat, Pair<String, Double>>,
        requestTimestamp: Long,
        touchGuardDelay: Long,
        bundle: Bundle,
        refreshRate: Int,
        timeout: Long,
        placement: String,
        initCompleted: Boolean,
        testAdEnabled: Boolean,
    ) {
        val atomicBoolean = AtomicBoolean(false)
        // Holds one count for the rewarded request plus one per add-on entry.
        val atomicInteger = AtomicInteger(availableAdFormats.size + 1)
        if (timeout > 0) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (atomicBoolean.compareAndSet(false, true)
                    && atomicInteger.get() > 0
                ) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeout)
        }

        TaskExecutor.runOnMainThread {
            try {
                // RewardedLoadCallback settles the primary request with the shared counter and
                // flag.
                RewardedAd.load(
                    context, updatedAdUnitId(adUnitId, testAdEnabled),
                    getAdManagerAdRequest(eCpm, bundle), RewardedLoadCallback(
                        atomicInteger, atomicBoolean, crackleNewAdListener,
                        context, this, eCpm, refreshRate, placement, revenueCallback
                    )
                )
            } catch (err: Throwable) {
                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }

        try {
            for (entry in availableAdFormats.entries) {
                val addOnAdUnitId = entry.value.first
                val addOnEcpm = entry.value.second
                if (entry.key is AdFormat.I
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    TaskExecutor.runOnMainThread {
                        try {
                            // Uses AdManagerInterstitialLoadCallback2, a different class from the
                            // one loadInterstitialAd uses, priced at the entry's eCpm.
                            AdManagerInterstitialAd.load(
                                context, updatedAdUnitId(addOnAdUnitId, testAdEnabled),
                                getAdManagerAdRequest(addOnEcpm, bundle), AdManagerInterstitialLoadCallback2(
                                    atomicInteger, atomicBoolean, crackleNewAdListener,
                                    context, this, addOnEcpm, refreshRate, placement, revenueCallback
                                )
                            )
                        } catch (err: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                err.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                } else if (entry.key is AdFormat.FSN
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    // FSN add-ons load as native ads on a background task and are queued under R.
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, testAdEnabled))
                                .forNativeAd { requestedAd ->
                                    if (requestedAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                        if (
                                            atomicInteger.decrementAndGet() == 0
                                            && atomicBoolean.get().not()
                                        ) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    requestedAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    val crackleAd = CrackleAd(addOnEcpm, 0, 0)
                                    // Queued under AdFormat.R with an empty request ID.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.R,
                                        convertToCrackleNativeAd(requestedAd, context),
                                        if (refreshRate > 0) refreshRate else 55,
                                        placement,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    requestedAd.setOnPaidEventListener { requestedAdValue ->
                                        revenueCallback(requestedAdValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(
                                        atomicInteger,
                                        atomicBoolean,
                                        crackleNewAdListener,
                                        context,
                                        callback
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(
                                        VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                    ).setMediaAspectRatio(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnEcpm, bundle))
                        } catch (err: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                err.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                } else if (entry.key is AdFormat.RI
                    && addOnAdUnitId.isNotEmpty()
                ) {
                    // An RI entry loads a RewardedInterstitialAd on the main thread.
                    // showRewardedAd has a RewardedInterstitialAd branch for it.
                    TaskExecutor.runOnMainThread {
                        try {
                            RewardedInterstitialAd.load(
                                context, updatedAdUnitId(addOnAdUnitId, testAdEnabled),
                                getAdManagerAdRequest(addOnEcpm, bundle), RewardedInterstitialLoadCallback(
                                    atomicInteger, atomicBoolean, crackleNewAdListener,
                                    context, this, addOnEcpm, refreshRate, placement, revenueCallback
                                )
                            )
                        } catch (err: Throwable) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            AdManager.reportSspException(
                                err.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                            )
                        }
                    }
                } else {
                    // Any other entry key, or an empty unit ID, consumes its count at once and is
                    // reported with the RWD label.
                    if (atomicInteger.decrementAndGet() == 0
                        && atomicBoolean.get().not()
                    ) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    val continueUrl =
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    val err = "Add on ad format called in RWD, adUnitId = $addOnAdUnitId adFormat = ${entry.key}"
                    AdManager.reportSspException(err, continueUrl)
                }
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Follows loadBannerAd's primary path for the unified formats but reads no add-ons: the
     * counter starts at 1 and availableAdFormats is never used. Native responses are queued raw as
     * a CrackleNativeAd with size 0x0, and banner views are queued as views, both under
     * adFormat[0].
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        availableAdFormats: Map<AdFormat, Pair<String, Double>>,
        requestTimestamp: Long,
        touchGuardDelay: Long,
        bundle: Bundle,
        refreshRate: Int,
        timeout: Long,
        initCompleted: Boolean,
        placement: String,
        extraData: String,
        auctionId: String,
        videoAdEnabled: Boolean,
        testAdEnabled: Boolean
    ) {
        val atomicBoolean = AtomicBoolean(false)
        // Set to one because only the single unified request is counted.
        val atomicInteger = AtomicInteger(1)

        if (timeout > 0) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (atomicBoolean.compareAndSet(false, true)
                    && atomicInteger.get() > 0
                ) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, timeout)
        }

        TaskExecutor.runBackgroundTask {
            try {
                // Only U, LU and AU pass their p value as the collapsible position. An empty
                // adFormat list throws into the catch below.
                val adManagerAdRequest = when (val firstFormat = adFormat[0]) {
                    is AdFormat.U -> getAdManagerAdRequest(eCpm, bundle, firstFormat.p)
                    is AdFormat.LU -> getAdManagerAdRequest(eCpm, bundle, firstFormat.p)
                    is AdFormat.AU -> getAdManagerAdRequest(eCpm, bundle, firstFormat.p)
                    else -> getAdManagerAdRequest(eCpm, bundle)
                }
                val requestId = Ref.ObjectRef<String>()
                requestId.element = auctionId
                val touchRef = Ref.LongRef()

                AdLoader.Builder(context, updatedAdUnitId(adUnitId, testAdEnabled))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                            if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        requestId.element = "${requestId.element}_${System.currentTimeMillis()}"
                        nativeAd.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                        val crackleAd = CrackleAd(eCpm, 0, 0)
                        // Unlike loadBannerAd, the native ad is not rendered here; the queued item
                        // is the wrapper from convertToCrackleNativeAd, with a last argument of
                        // false.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            adFormat[0],
                            convertToCrackleNativeAd(nativeAd, context),
                            if (refreshRate > 0) refreshRate else 55,
                            placement,
                            crackleAd,
                            requestId.element,
                            false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            revenueCallback(adValue.valueMicros.toDouble() / 1000000)
                        }
                        if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                    .forAdManagerAdView(
                        { adManagerAdView ->
                            val responseInfo = adManagerAdView.responseInfo
                            // A banner view from the SDK's own adapter uses up the single count,
                            // so onAdFailedToLoad follows unless the timeout already fired.
                            if (responseInfo?.getMediationAdapterClassName() == GMA_ADAPTER) {
                                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                return@forAdManagerAdView
                            }
                            requestId.element = "${requestId.element}_${System.currentTimeMillis()}"
                            adManagerAdView.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                            // Clears any earlier parent so the view can be attached to a new
                            // hierarchy.
                            if (adManagerAdView.parent != null) {
                                (adManagerAdView.parent as? ViewGroup)?.removeAllViews()
                            }
                            val crackleAd = CrackleAd(
                                eCpm,
                                adManagerAdView.adSize?.getWidth() ?: 320,
                                adManagerAdView.adSize?.getHeight() ?: 250
                            )
                            val finalAdView: ViewGroup = if (touchGuardDelay > 0L) {
                                TimedTouchGuardLayout(context, touchRef, touchGuardDelay).apply {
                                    layoutParams = FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER
                                    )
                                    addView(adManagerAdView)
                                }
                            } else {
                                adManagerAdView
                            }
                            // Banner views from this path pass true as the last argument, while
                            // native items above pass false.
                            AdManager.addAdToQueue(
                                context.applicationContext,
                                getName(),
                                adFormat[0],
                                listOf(finalAdView),
                                if (refreshRate > 0) refreshRate else 55,
                                placement,
                                crackleAd,
                                requestId.element,
                                true
                            )
                            adManagerAdView.setOnPaidEventListener { adValue ->
                                revenueCallback(adValue.valueMicros.toDouble() / 1000000)
                            }
                            if (atomicBoolean.compareAndSet(false, true) && atomicInteger.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                            }
                        },
                        *adFormat.flatMap {
                            // Each unified format maps to the same size list as its banner
                            // counterpart; AU goes through adaptiveSizes.
                            toAdManagerAdSize(it, context)
                        }.toTypedArray()
                    )
                    .withAdListener(
                        BannerImpressionAdListener(
                            atomicInteger,
                            atomicBoolean,
                            crackleNewAdViewAdListener,
                            context,
                            requestId,
                            callback,
                            touchGuardDelay,
                            touchRef
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(
                            VideoOptions.Builder().setStartMuted(true).build()
                        ).build()
                    )
                    .build().loadAd(adManagerAdRequest)
            } catch (err: Throwable) {
                // A throw while building or starting the request settles the single count as a
                // failure.
                if (atomicInteger.decrementAndGet() == 0 && atomicBoolean.get().not()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }
        return
    }

    /**
     * Shows a queued app open item on the UI thread. An AppOpenAd is shown by the SDK with
     * AppOpenCallback, and a native item is rendered with the full-screen template and handed to
     * AdManager.showFullScreenAd.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        nativeAdListener: CrackleAdListener?,
        nativeAdListener2: CrackleNewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        refreshRate: Int
    ) {
        // Everything runs inside runOnUiThread, so the method returns before the ad is shown or
        // fails.
        activity.runOnUiThread {
            try {
                if (ad is AppOpenAd) {
                    // The content callback is set before show so that no full-screen event is
                    // missed.
                    ad.setFullScreenContentCallback(AppOpenCallback(nativeAdListener2, this, callback))
                    ad.show(activity)
                    return@runOnUiThread
                } else if (ad is CrackleNativeAd) {
                    // The full-screen template binds no options view, so that asset stays unbound.
                    val crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                        .Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()

                    // Renders with the application context rather than the activity. The result,
                    // or an empty FrameLayout if rendering failed, goes to showFullScreenAd with
                    // refreshRate as the display duration and the ad for cleanup.
                    showNativeAd(
                        activity.applicationContext,
                        ad = ad,
                        crackleNativeAdViewBinder = crackleNativeAdViewBinder
                    ).run {
                        AdManager.showFullScreenAd(
                            activity,
                            getName(),
                            this,
                            crackleAdListener = nativeAdListener,
                            crackleNewAdListener = nativeAdListener2,
                            adDurationInSec = refreshRate,
                            adCleanup = ad
                        )
                    }
                    return@runOnUiThread
                } else {
                    // An unknown object type is reported with its string form and then ends in
                    // onAdFailedToShow below.
                    AdManager.reportSspException(
                        "adAppOpen=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            } catch (err: Throwable) {
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
            // Reached only when no branch returned, so an unknown type and an exception both end
            // in onAdFailedToShow.
            nativeAdListener2.onAdFailedToShow(getInternalErrorMsg())
        }
        return
    }

    /**
     * Shows a queued interstitial item: an AdManagerInterstitialAd through the SDK with
     * InterstitialCallback, or a native add-on rendered full screen. Any other type, or any throw,
     * reports onAdFailedToShow.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        nativeAdListener: CrackleAdListener?,
        nativeAdListener2: CrackleNewAdListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        refreshRate: Int
    ) {
        activity.runOnUiThread {
            try {
                // This covers the primary interstitial. The native branch covers FSN add-ons,
                // which loadInterstitialAd queues under I.
                if (ad is AdManagerInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        InterstitialCallback(
                            nativeAdListener2,
                            this,
                            callback
                        )
                    )
                    ad.show(activity)
                    return@runOnUiThread
                } else if (ad is CrackleNativeAd) {
                    // The same full-screen template as the other show methods, with no options
                    // view bound.
                    val crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                        .Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()

                    showNativeAd(
                        activity.applicationContext,
                        ad = ad,
                        crackleNativeAdViewBinder = crackleNativeAdViewBinder
                    ).run {
                        AdManager.showFullScreenAd(
                            activity,
                            getName(),
                            this,
                            crackleAdListener = nativeAdListener,
                            crackleNewAdListener = nativeAdListener2,
                            adDurationInSec = refreshRate,
                            adCleanup = ad
                        )
                    }
                    return@runOnUiThread
                } else {
                    AdManager.reportSspException(
                        "adInterstitial=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            } catch (err: Throwable) {
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
            // Reached only after an unknown type or an exception, since every handled branch
            // returns first.
            nativeAdListener2.onAdFailedToShow(getInternalErrorMsg())
        }
        return
    }

    /**
     * Handles the object types that loadRewardedAd requests: RewardedAd, an add-on
     * AdManagerInterstitialAd, a native add-on and a RewardedInterstitialAd. Reward events are
     * forwarded to userRewardListener as CrackleReward.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        nativeAdListener: CrackleAdListener?,
        nativeAdListener2: CrackleNewAdListener,
        userRewardListener: CrackleUserRewardListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        refreshRate: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedAd) {
                    ad.setFullScreenContentCallback(
                        RewardedAdCallback(
                            nativeAdListener2,
                            this,
                            callback
                        )
                    )
                    // The reward lambda copies the SDK RewardItem's amount and type into a
                    // CrackleReward.
                    ad.show(activity) { rewardItem ->
                        userRewardListener.onUserRewarded(
                            CrackleReward(rewardItem.amount, rewardItem.type)
                        )
                    }
                    return@runOnUiThread
                } else if (ad is AdManagerInterstitialAd) {
                    // AdManagerInterstitialAd.show takes no reward listener, so UserRewardCallback
                    // receives userRewardListener alongside the content listener.
                    ad.setFullScreenContentCallback(
                        UserRewardCallback(
                            nativeAdListener2,
                            userRewardListener,
                            this,
                            callback
                        )
                    )
                    ad.show(activity)
                    return@runOnUiThread
                } else if (ad is CrackleNativeAd) {
                    val crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                        .Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()

                    showNativeAd(
                        activity.applicationContext,
                        ad = ad,
                        crackleNativeAdViewBinder = crackleNativeAdViewBinder
                    ).run {
                        // Also passes userRewardListener, unlike the app open and interstitial
                        // versions of this call.
                        AdManager.showFullScreenAd(
                            activity,
                            getName(),
                            this,
                            crackleAdListener = nativeAdListener,
                            crackleNewAdListener = nativeAdListener2,
                            adDurationInSec = refreshRate,
                            adCleanup = ad,
                            crackleUserRewardListener = userRewardListener
                        )
                    }
                    return@runOnUiThread
                } else if (ad is RewardedInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardedInterstitialCallback(
                            nativeAdListener2,
                            this,
                            callback
                        )
                    )
                    // A rewarded interstitial add-on is shown with its own
                    // RewardedInterstitialCallback and the same reward mapping as RewardedAd.
                    ad.show(activity) { rewardItem ->
                        userRewardListener.onUserRewarded(
                            CrackleReward(rewardItem.amount, rewardItem.type)
                        )
                    }
                    return@runOnUiThread
                } else {
                    AdManager.reportSspException(
                        "adRewarded=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            } catch (err: Throwable) {
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
            // Any type not matched above, or a throw, ends here with onAdFailedToShow.
            nativeAdListener2.onAdFailedToShow(getInternalErrorMsg())
        }
        return
    }

    /**
     * Shows items from loadRewardedInterstitialAd: a RewardedInterstitialAd with
     * FullScreenCallback, an AdManagerInterstitialAd with RewardFullScreenCallback, or a native
     * item rendered full screen. A RewardedAd object has no branch here and ends in
     * onAdFailedToShow.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        nativeAdListener: CrackleAdListener?,
        nativeAdListener2: CrackleNewAdListener,
        userRewardListener: CrackleUserRewardListener,
        callback: () -> Unit,
        revenueCallback: (Double) -> Unit,
        refreshRate: Int
    ) {
        activity.runOnUiThread {
            try {
                // The SDK's show receives the reward lambda directly, the same mapping used in
                // showRewardedAd.
                if (ad is RewardedInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        FullScreenCallback(
                            nativeAdListener2,
                            this,
                            callback
                        )
                    )
                    ad.show(activity) { rewardItem ->
                        userRewardListener.onUserRewarded(
                            CrackleReward(rewardItem.amount, rewardItem.type)
                        )
                    }
                    return@runOnUiThread
                } else if (ad is AdManagerInterstitialAd) {
                    // An interstitial add-on cannot report rewards through show, so
                    // RewardFullScreenCallback receives userRewardListener.
                    ad.setFullScreenContentCallback(
                        RewardFullScreenCallback(
                            nativeAdListener2,
                            userRewardListener,
                            this,
                            callback
                        )
                    )

                    ad.show(activity)
                    return@runOnUiThread
                } else if (ad is CrackleNativeAd) {
                    val crackleNativeAdViewBinder = CrackleNativeAdViewBinder
                        .Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()

                    showNativeAd(
                        activity.applicationContext,
                        ad = ad,
                        crackleNativeAdViewBinder = crackleNativeAdViewBinder
                    ).run {
                        AdManager.showFullScreenAd(
                            activity,
                            getName(),
                            this,
                            crackleAdListener = nativeAdListener,
                            crackleNewAdListener = nativeAdListener2,
                            adDurationInSec = refreshRate,
                            adCleanup = ad,
                            crackleUserRewardListener = userRewardListener
                        )
                    }
                    return@runOnUiThread
                } else {
                    AdManager.reportSspException(
                        "adRewardedInterstitial=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                    )
                }
            } catch (err: Throwable) {
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
            // Reached only when nothing was shown: an unknown type or a caught exception.
            nativeAdListener2.onAdFailedToShow(getInternalErrorMsg())
        }
        return
    }

    /**
     * Only a CrackleNativeAd is destroyed. Any other type, such as an AppOpenAd, is ignored
     * without a report.
     */
    override fun destroyAppOpenAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Only a native add-on item is destroyed here. An AdManagerInterstitialAd is left as it is.
     */
    override fun destroyInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
        return
    }

    /**
     * Handles native items from rewarded loads the same way; other object types are ignored.
     */
    override fun destroyRewardedAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Same rule as the other full-screen destroy methods: only a CrackleNativeAd is destroyed.
     */
    override fun destroyRewardedInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
    }

    /**
     * Runs on the main thread because it walks and destroys views. A queued banner can be a
     * TimedTouchGuardLayout holding a RelativeLayout that holds a NativeAdView, which destroyAds
     * reaches at level 2.
     */
    override fun destroyBannerAd(any: Any) {
        TaskExecutor.runOnMainThread {
            try {
                if (any is ViewGroup) {
                    destroyAds(any)
                } else {
                    // A queued object that is not a ViewGroup is reported with its class name and
                    // not destroyed.
                    AdManager.reportSspException("destroyBannerAd?any=${any::class.java.name}",
                        "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}")
                }
            } catch (err: Throwable) {
                AdManager.reportSspException(
                    err.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
                )
            }
        }
        return
    }

    /**
     * The root passed in is level 0, so views at levels 0 through 5 are checked and deeper ad
     * views stay alive.
     */
    private fun destroyAds(view: View?, level: Int = 0) {
        // Recursion stops after five levels of nested views.
        if (level > 5 || view == null) {
            return
        }

        // An ad view is destroyed, and its own children are not visited.
        if (view is com.google.android.gms.ads.admanager.AdManagerAdView) {
            view.destroy()
        } else if (view is NativeAdView) {
            view.destroy()
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                destroyAds(view.getChildAt(i), level + 1)
            }
        }
    }

    /**
     * Builds the core SDK's native wrapper from a NativeAd. It copies the text assets, rating,
     * icon and first image, adds a fresh MediaView bound to the ad's media content and a video
     * flag that is null when there is no media content. The NativeAd itself goes first;
     * showNativeAd and destroyNativeAd later look for a NativeAd in ad.ad.
     */
    private fun convertToCrackleNativeAd(
        nativeAd: NativeAd,
        context: Context
    ): CrackleNativeAd {
        // A new MediaView is made for each conversion, so each queued item has its own.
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
            nativeAd.images.let {
                // Only the first image is passed on. An empty list gives null for both its URI and
                // its drawable.
                if (it.isNotEmpty()) {
                    it[0]?.uri
                } else {
                    null
                }
            },
            nativeAd.images.let {
                if (it.isNotEmpty()) {
                    it[0]?.drawable
                } else {
                    null
                }
            },
            mediaView,
            nativeAd.mediaContent?.hasVideoContent()
        )
    }

    /**
     * Builds the request shared by all load paths. It sends a floor in cents as custom targeting
     * ct and each string entry of the targeting bundle as custom targeting, maps three bundle keys
     * to request fields, and adds privacy and collapsible extras. Each part has its own try block,
     * so one failure is reported and the request is still built from the rest.
     */
    private fun getAdManagerAdRequest(
        floorPrice: Double,
        targeting: Bundle,
        collapsiblePosition: String = ""
    ): AdManagerAdRequest {
        val adManagerAdRequestBuilder = AdManagerAdRequest.Builder()
        try {
            // Floor price in cents, rounded up.
            val adFloorPrice = ceil(floorPrice * 100 - 1e-9).toInt()
            // A floor of 0.0 gives ceil(-1e-9), which is 0, so no ct key is sent. A negative floor
            // gives a negative value, which is sent.
            if (adFloorPrice != 0) {
                adManagerAdRequestBuilder.addCustomTargeting(
                    "ct",
                    adFloorPrice.toString()
                )
            }

            // content_url is skipped here because it is set below as the request's content URL.
            // request_agent and x are not skipped, so they are sent both as custom targeting and
            // as request fields.
            for (eachKey in targeting.keySet()) {
                if (eachKey == "content_url") {
                    continue
                } else {
                    // Bundle.getString returns null for a non-string value, so an Int entry, for
                    // example, is dropped without a report.
                    val eachValue = targeting.getString(eachKey)
                    if (eachValue != null) {
                        adManagerAdRequestBuilder.addCustomTargeting(eachKey, eachValue)
                    }
                }
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            // Read separately from the loop, so a missing or empty content_url leaves the content
            // URL unset.
            val contentUrl = targeting.getString("content_url")
            if (!contentUrl.isNullOrEmpty()) {
                adManagerAdRequestBuilder.setContentUrl(contentUrl)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            // A non-empty request_agent value becomes the request agent.
            val requestAgent = targeting.getString("request_agent")
            if (!requestAgent.isNullOrEmpty()) {
                adManagerAdRequestBuilder.setRequestAgent(requestAgent)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            val xValue = targeting.getString("x")
            if (!xValue.isNullOrEmpty()) {
                // The x key becomes the publisher-provided ID. An empty value is not set.
                adManagerAdRequestBuilder.setPublisherProvidedId(xValue)
            }
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }

        try {
            val extras = Bundle().apply {
                // The == false and == true tests treat a null setting as unset: npa is added only
                // when consent is explicitly false, and rdp only when do-not-track is explicitly
                // true.
                if (CrackleSettings.getGdprConsent() == false) {
                    putString("npa", "1")
                }
                if (CrackleSettings.getDoNotTrackStatus() == true) {
                    putInt("rdp", 1)
                }
                // The empty default adds no collapsible key. The banner and unified loads pass
                // their format's p value here.
                if (collapsiblePosition.isNotEmpty()) {
                    putString("collapsible", collapsiblePosition)
                }
            }
            // The extras bundle is attached for AdMobAdapter even when none of the three keys was
            // added.
            adManagerAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        } catch (err: Throwable) {
            AdManager.reportSspException(
                err.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=${getAdapterVersion()}"
            )
        }
        return adManagerAdRequestBuilder.build()
    }

    /**
     * Every failure path reports this same AdsError with code -1. The real cause goes only to
     * reportSspException.
     */
    internal fun getInternalErrorMsg(): AdsError {
        return AdsError(-1, "Internal Error")
    }

    /**
     * Builds the size list for adaptive formats. It starts with the SDK's adaptive size for this
     * width and the current orientation, inline when anchor is inline and anchored otherwise, then
     * adds fixed sizes when width is at least 320. Width 360 with large_anchored gives the
     * anchored size, BANNER, 300x50, LARGE_BANNER and 300x100; width 300 gives only the adaptive
     * size.
     */
    private fun adaptiveSizes(context: Context, width: Int, anchor: String): List<AdSize> {
        val sizes = mutableListOf<AdSize>()
        if (anchor == "inline") sizes.add(AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width))
        else sizes.add(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width))
        // Any anchor value other than inline or large_anchored gets only BANNER and 300x50 added
        // after the adaptive size.
        if (width >= 320) {
            sizes.addAll(listOf(AdSize.BANNER, AdSize(300, 50)))
            if (anchor == "inline") sizes.addAll(listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize(300, 100)))
            else if (anchor == "large_anchored") sizes.addAll(listOf(AdSize.LARGE_BANNER, AdSize(300, 100)))
        }
        return sizes
    }

    /**
     * Maps a format to the sizes a banner request accepts, and each banner format shares its list
     * with the matching unified format. CB and CU use their own w and h, AB and AU go through
     * adaptiveSizes with w and t, and any other format gets BANNER alone.
     */
    private fun toAdManagerAdSize(format: AdFormat, context: Context): List<AdSize> = when (format) {
        is AdFormat.B,
        is AdFormat.U   -> listOf(AdSize.BANNER, AdSize(300, 50))
        is AdFormat.LB,
        is AdFormat.LU  -> listOf(AdSize.LARGE_BANNER, AdSize.BANNER, AdSize(300, 50), AdSize(300, 100))
        is AdFormat.RB,
        is AdFormat.RU  -> listOf(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize(300, 50), AdSize(300, 100))
        is AdFormat.LeB,
        is AdFormat.LeU -> listOf(AdSize.LEADERBOARD, AdSize.BANNER, AdSize(300, 50))
        is AdFormat.CB  -> listOf(AdSize(format.w, format.h))
        is AdFormat.CU  -> listOf(AdSize(format.w, format.h))
        is AdFormat.AB  -> adaptiveSizes(context, format.w, format.t)
        is AdFormat.AU  -> adaptiveSizes(context, format.w, format.t)
        else            -> listOf(AdSize.BANNER)
    }

    /**
     * Rounds half up: at density 2.75, 320 dp gives 880 px and 50 dp gives 137.5 + 0.5 = 138 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Either the global test setting, where null counts as off, or the per-call flag replaces
     * every unit ID, primary and add-on alike, with one fixed test unit path.
     */
    private fun updatedAdUnitId(adUnitId: String, isTestMode: Boolean): String {
        if (CrackleSettings.isTestAdEnabled() == true || isTestMode) {
            return "/NETWORK_CODE/Example/Publisher_TestMode"
        }
        return adUnitId
    }

}
