/*
 * Connects the Google Mobile Ads SDK to the SSP interface. It initializes the SDK, loads banner
 * views, native ads and the full-screen ad types (interstitial, rewarded, rewarded interstitial,
 * app open), turns native fills into views, shows full-screen ads and destroys ads. Each load
 * method starts one main request and, where the method supports them, add-on requests taken from
 * syncerList. All requests in one call share an AtomicInteger of pending requests and an
 * AtomicBoolean flag, so the paths here report at most one outcome to the listener. Successful
 * fills go to AdManager.addAdToQueue with a CrackleAd holding the floor price and size, and the
 * show methods branch on the runtime type of the ad they get. getAdManagerAdRequest builds every
 * request, and isFullScreenMuted, set by init and setAppVolume, decides whether full-screen native
 * videos start muted.
 */
package tech.jalvalor.s3

import res.R

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Gravity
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
import kotlin.jvm.internal.Ref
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
import tech.jalvalor.ads.BannerImpressionAdListener
import tech.jalvalor.ads.MeasuredMediaView
import tech.jalvalor.ads.NewAdViewListener
import tech.jalvalor.ads.SimpleAdListener
import tech.jalvalor.ads.TouchGuardFrameLayout
import tech.jalvalor.ads2.AdManagerInterstitialListener
import tech.jalvalor.ads2.AdManagerInterstitialTypedLoadCallback
import tech.jalvalor.ads2.AppOpenAdCallback
import tech.jalvalor.ads2.AppOpenLoadCallback
import tech.jalvalor.ads2.FullScreenCallback
import tech.jalvalor.ads2.InterstitialAdCallback
import tech.jalvalor.ads2.RewardGrantingAdCallback
import tech.jalvalor.ads2.RewardedAdCallback
import tech.jalvalor.ads2.RewardedAddOnInterstitialCallback
import tech.jalvalor.ads2.RewardedAddOnRewardedInterstitialCallback
import tech.jalvalor.ads2.RewardedFullScreenCallback
import tech.jalvalor.ads2.RewardedInterstitialAdCallback
import tech.jalvalor.ads2.RewardedInterstitialTypedLoadCallback
import tech.jalvalor.ads2.RewardedLoadCallback

/**
 * Most methods wrap their work in try/catch, report the exception through
 * AdManager.reportSspException with a version tag, and turn it into a listener failure instead of
 * throwing. Apart from the companion, the class keeps no fields, so per-request state lives in
 * locals captured by callbacks.
 */
class ZZS17 : SSP {
    companion object {
        // Fills served through this mediation adapter are dropped instead of being shown.
        private const val GMA_ADAPTER =
            "tech.jalvalor.customadapter.CrackleMediationAdapter"
        /**
         * The single shared instance. Because isFullScreenMuted lives in the companion, any other
         * instance created would see the same mute state.
         */
        val instance = ZZS17()
        /**
         * Starts false. init sets it to true when the video mute setting is on, and setAppVolume
         * sets it to true for any volume other than 1.0. It is read only when a full-screen native
         * add-on request is built.
         */
        private val isFullScreenMuted = AtomicBoolean(false)
    }

    /**
     * This value is passed as the source name to every addAdToQueue and showFullScreenAd call, and
     * it forms the "ssp=s17" part of every error tag.
     */
    override fun getName(): String = "17"

    /**
     * Returns the same version value that the error tags embed through MobileAds.getVersion().
     */
    override fun getSdkVersion(): String = MobileAds.getVersion().toString()

    override fun getAdapterVersion(): String = "1.2.7.0"

    /**
     * Returns true for ten AdFormat types and false for every other format. The add-on loops in
     * the load methods decide independently which syncerList keys they actually request.
     */
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean =
        adFormat is AdFormat.B || adFormat is AdFormat.LB || adFormat is AdFormat.RB ||
            adFormat is AdFormat.LeB || adFormat is AdFormat.CB || adFormat is AdFormat.AB ||
            adFormat is AdFormat.I || adFormat is AdFormat.R || adFormat is AdFormat.RI ||
            adFormat is AdFormat.AO

    /**
     * This capability answer and the ones below are constants and do not depend on whether init
     * has run.
     */
    override fun isCrackleTestAdSupported(): Boolean = true

    override fun isInitRequired(): Boolean = false

    override fun isNativeAdSupported(): Boolean = true

    override fun isInterstitialSupported(): Boolean = true

    override fun isRewardedSupported(): Boolean = true

    override fun isRewardedInterstitialSupported(): Boolean = true

    override fun isBidSupported(): Boolean = false

    override fun isCachingSupported(): Boolean = true

    override fun isAppOpenSupported(): Boolean = true

    override fun isAdAttributionEnabled(): Boolean = false

    override fun canPassKeyValueInReporting(): Int = 2

    override fun canSetFloorPriceProgrammatically(): Boolean = true

    /**
     * Returns true only for SDK versions from 23.3.1 upward. For example, 22.6.0 fails the major
     * check, 23.2.5 fails the minor check, 23.3.0 fails the micro check, and 23.3.1, 23.4.0 and
     * 24.0.0 fall through to true.
     */
    override fun isCompatibleWithPublisher(): Boolean {
            val version = MobileAds.getVersion()
            return when {
                version.majorVersion < 23 -> false
                version.majorVersion == 23 && version.minorVersion < 3 -> false
                version.majorVersion == 23 && version.minorVersion == 3 && version.microVersion <= 0 -> false
                else -> true
            }
        }

    /**
     * Returns at once and does all of its work on a background task. The mute and child-directed
     * settings are applied before MobileAds.initialize is called. initBlock runs only from the
     * SDK's initialization-complete callback, so it is not called if initialize throws.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        sspId: Int,
        crackleId: String,
        initBlock: () -> Unit
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                // isVideoMuted is nullable and compared with == true, so null counts as not muted.
                // A failure in this block is swallowed so the remaining steps still run.
                if (CrackleSettings.isVideoMuted() == true) {
                    // The flag is stored for later native full-screen requests, while setAppMuted
                    // mutes the SDK as a whole.
                    isFullScreenMuted.set(true)
                    MobileAds.setAppMuted(true)
                }
            } catch (ignored: Throwable) {

            }
            try {
                // A null child-user setting leaves the request configuration unchanged. Errors are
                // swallowed, like the mute step.
                if (CrackleSettings.isChildUser() == true) {
                    // The existing configuration is copied, so its other settings are kept.
                    val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                }
            } catch (ignored: Throwable) {

            }
            try {
                // The lambda is the SDK's initialization-complete listener, and the status it
                // receives is ignored.
                MobileAds.initialize(context) {
                    initBlock.invoke()
                }
            } catch (ex: Throwable) {
                // Error reports carry a query-style tag, which here reads
                // ssp=s17&core=1.2.7&sv=<SDK version>&av=1.2.7.0. The same tag is written out
                // inline all through the class, so an adapter version change has to be made in
                // every copy and in getAdapterVersion.
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Has an empty body, matching isBidSupported returning false, so crackleInAppListener is never
     * called from here.
     */
    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        floorPrice: Double,
        syncerList: Map<AdFormat, Pair<String, Double>>,
        timeoutMillis: Long,
        isBulkRequest: Boolean,
        crackleId: String,
        crackleInAppListener: CrackleInAppListener
    ) {
    }

    override fun isBannerAdSupported(adFormat: AdFormat): Boolean = true

    /**
     * Posts the work to the main thread, because the destroy calls on the view tree happen there.
     * Only a ViewGroup is walked. Any other object is reported together with its class name and
     * otherwise ignored.
     */
    override fun destroyBannerAd(any: Any) {
        TaskExecutor.runOnMainThread {
            try {
                if (any is ViewGroup) {
                    // Searches the tree for AdManagerAdView and NativeAdView instances. This
                    // matters because loadBannerAd and loadUnifiedAd queue containers that hold
                    // the ad view, not the ad view itself.
                    destroyAds(any)
                } else {
                    AdManager.reportSspException(
                        "destroyBannerAd?any=" + any.javaClass.name,
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Only a CrackleNativeAd whose ad field holds a NativeAd is destroyed. Any other wrapped
     * object is left untouched without a report.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                nativeAd.destroy()
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * The full-screen SDK objects (interstitial, rewarded, app open) are not touched here. Only
     * native add-on fills wrapped in CrackleNativeAd are destroyed, and the same applies to the
     * three destroy methods below.
     */
    override fun destroyInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun destroyRewardedAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun destroyRewardedInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun destroyAppOpenAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads one request whose fill may be either a native ad or an AdManagerAdView in any of the
     * sizes derived from adFormat. A native fill is queued as a CrackleNativeAd and a view fill as
     * a single-element view list. syncerList is not read, so no add-on requests are made.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        refreshBid: () -> Unit,
        adRevListener: (Double) -> Unit,
        floorPrice: Double,
        keyValue: Any,
        syncerList: Map<AdFormat, Pair<String, Double>>,
        timeoutMillis: Long,
        extraTimeoutMillis: Long,
        mediationData: Bundle,
        expiry: Int,
        failTimeoutMillis: Long,
        isRefresh: Boolean,
        crackleId: String,
        sspId: String,
        groupId: String,
        isRtl: Boolean,
        testMode: Boolean
    ) {
        // Set by whichever path reports first, either the fail timer or a successful fill. The
        // failure paths only read it.
        val flag = AtomicBoolean(false)
        // Starts at 1 because this method sends a single request.
        val count = AtomicInteger(1)
        // With a positive failTimeoutMillis, a delayed task claims flag and reports failure if
        // requests are still pending. After it has fired, a late fill is still queued by the
        // callbacks below, but its onAdLoaded is suppressed because compareAndSet fails. A zero or
        // negative value disables the timer.
        if (failTimeoutMillis > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (flag.compareAndSet(
                            false,
                            true
                        ) && count.get() > 0
                    ) crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                },
                failTimeoutMillis
            )
        }
        // The loader is built and started on a background task. The calling thread returns as soon
        // as the timer and this task are scheduled.
        TaskExecutor.runBackgroundTask {
            try {
                // Only the first format decides whether its p value is passed as
                // collapsiblePosition. With an empty adFormat list, this index throws
                // IndexOutOfBoundsException, and the catch below takes count from 1 to 0 and
                // reports failure.
                val firstFormat = adFormat[0]
                val request = when (firstFormat) {
                    is AdFormat.U -> getAdManagerAdRequest(floorPrice, mediationData, firstFormat.p)
                    is AdFormat.LU -> getAdManagerAdRequest(floorPrice, mediationData, firstFormat.p)
                    is AdFormat.AU -> getAdManagerAdRequest(floorPrice, mediationData, firstFormat.p)
                    else -> getAdManagerAdRequest(floorPrice, mediationData)
                }
                // The ObjectRef is shared by both fill callbacks and the ad listener, so the tag
                // each callback rewrites is the one the listener sees.
                val adTagRef = Ref.ObjectRef<String>()
                adTagRef.element = groupId
                // One Ref.LongRef instance is shared between the wrapping container and the ad listener of
                // this request.
                val impressionTime = Ref.LongRef()
                // updatedAdUnitId may replace adUnitId with the test unit, and it is applied
                // before the loader is created.
                val builder = AdLoader.Builder(context, updatedAdUnitId(adUnitId, testMode))
                    .forNativeAd { ad: NativeAd ->
                        if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            // A dropped fill counts as a failed request. count goes down, and
                            // failure is reported only if no other path has claimed flag and this
                            // was the last pending request. For example, with count 1 and flag
                            // false, 1 becomes 0 and onAdFailedToLoad fires.
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            return@forNativeAd
                        }
                        // Each fill appends the current time in milliseconds, so groupId g becomes
                        // g_<millis>. A second fill on the same request would append again to the
                        // already extended tag.
                        adTagRef.element = "${adTagRef.element}_${System.currentTimeMillis()}"
                        // The full ResponseInfo string is passed to AdManager.handleGamInteraction
                        // before the ad is queued.
                        ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                        // Native fills carry no size, so the CrackleAd is 0x0 with the main floor
                        // price.
                        val crackleAd = CrackleAd(floorPrice, 0, 0)
                        // An expiry of zero or less falls back to 55. The native ad is converted
                        // first, so its MediaView exists before the queue sees it.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            adFormat[0],
                            convertToCrackleNativeAd(ad, context),
                            if (expiry > 0) expiry else 55,
                            crackleId,
                            crackleAd,
                            adTagRef.element,
                            false
                        )
                        // AdValue reports revenue in micros, so dividing by 1,000,000 gives
                        // currency units. For example, 2,500,000 micros becomes 2.5.
                        ad.setOnPaidEventListener { adValue ->
                            adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                        }
                        // compareAndSet lets only the first successful path report. count.get() >
                        // 0 blocks a report once every request has already been counted as failed.
                        if (flag.compareAndSet(false, true) && count.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                // Sizes from every requested format are joined in order without removing
                // duplicates. For example, formats B and U each map to BANNER and 300x50, giving
                // BANNER, 300x50, BANNER, 300x50.
                val adSizeList: MutableList<AdSize> = ArrayList()
                for (format in adFormat) {
                    adSizeList.addAll(toAdManagerAdSize(format, context))
                }
                // The same AdLoader delivers either this view or the native callback above,
                // whichever the server fills. The handling mirrors the native path, except for the
                // size and the wrapping.
                builder.forAdManagerAdView({ ad: AdManagerAdView ->
                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                        if (count.decrementAndGet() == 0 && !flag.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                        return@forAdManagerAdView
                    }
                    adTagRef.element = "${adTagRef.element}_${System.currentTimeMillis()}"
                    ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                    // A View may have only one parent, and addView throws IllegalStateException
                    // otherwise, so any previous parent is cleared before the view is wrapped. The
                    // whole parent is emptied, not just this view.
                    if (ad.parent != null) {
                        (ad.parent as? ViewGroup)?.removeAllViews()
                    }
                    // The width and height come from the served AdSize in dp. A null size falls
                    // back to 320x250.
                    val crackleAd = CrackleAd(
                        floorPrice,
                        ad.adSize?.width ?: 320,
                        ad.adSize?.height ?: 250
                    )
                    val adView: ViewGroup
                    // With an extra timeout, the view is wrapped in a container that receives the
                    // timeout and the shared Ref.LongRef.
                    if (extraTimeoutMillis > 0L) {
                        // The wrapper gets the shared impressionTime and the extra timeout, and
                        // the ad view becomes its only child, centred with WRAP_CONTENT.
                        adView = TouchGuardFrameLayout(context, impressionTime, extraTimeoutMillis)
                        adView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                        adView.addView(ad)
                    } else {
                        adView = ad
                    }
                    // The queue receives the wrapper or the bare view as a one-element list, under
                    // the first requested format.
                    AdManager.addAdToQueue(
                        context.applicationContext,
                        getName(),
                        adFormat[0],
                        listOf(adView),
                        if (expiry > 0) expiry else 55,
                        crackleId,
                        crackleAd,
                        adTagRef.element,
                        true
                    )
                    ad.setOnPaidEventListener { adValue ->
                        adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                    }
                    // Uses the same single-report rule as the native path. Both callbacks compete
                    // for the one flag.
                    if (flag.compareAndSet(false, true) && count.get() > 0) {
                        crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                    }
                }, *adSizeList.toTypedArray())
                    .withAdListener(
                        BannerImpressionAdListener(
                            count,
                            flag,
                            crackleNewAdViewAdListener,
                            context,
                            adTagRef,
                            refreshBid,
                            extraTimeoutMillis,
                            impressionTime
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(
                                VideoOptions.Builder()
                                    .setStartMuted(true).build()
                            ).build()
                    )
                    .build()
                    .loadAd(request)
            } catch (ex: Throwable) {
                // Any exception while building or starting the request counts as this request
                // failing. That includes an empty adFormat list or a builder error.
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Loads the main request on a background task, where a fill may be an AdManagerAdView or a
     * native ad rendered into a fixed-size template. It also loads a native template request for
     * each FSN add-on in syncerList. All of them share count and flag, so the first fill or the
     * last failure is reported once.
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        refreshBid: () -> Unit,
        adRevListener: (Double) -> Unit,
        floorPrice: Double,
        keyValue: Any,
        syncerList: Map<AdFormat, Pair<String, Double>>,
        timeoutMillis: Long,
        extraTimeoutMillis: Long,
        mediationData: Bundle,
        expiry: Int,
        failTimeoutMillis: Long,
        isRefresh: Boolean,
        crackleId: String,
        groupId: String,
        isRtl: Boolean,
        testMode: Boolean
    ) {
        // Claimed by the first successful fill or by the fail timer. Failure paths only read it,
        // so after a success, later failures stay silent.
        val flag = AtomicBoolean(false)
        // One pending request for the main ad unit plus one per add-on ad unit.
        val count = AtomicInteger(syncerList.size + 1)
        // Same timer rule as in loadUnifiedAd. It fires only while requests are still pending and
        // nothing has been reported.
        if (failTimeoutMillis > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (flag.compareAndSet(
                            false,
                            true
                        ) && count.get() > 0
                    ) crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                },
                failTimeoutMillis
            )
        }
        // The main request is scheduled before the add-on loop at the end of the method runs on
        // the calling thread.
        TaskExecutor.runBackgroundTask {
            try {
                // Only the first format's p value can reach the collapsible extra. Every other
                // first format builds a request without it.
                val firstFormat = adFormat[0]
                val request = when (firstFormat) {
                    is AdFormat.B -> getAdManagerAdRequest(floorPrice, mediationData, firstFormat.p)
                    is AdFormat.LB -> getAdManagerAdRequest(floorPrice, mediationData, firstFormat.p)
                    is AdFormat.AB -> getAdManagerAdRequest(floorPrice, mediationData, firstFormat.p)
                    else -> getAdManagerAdRequest(floorPrice, mediationData)
                }
                val adTagRef = Ref.ObjectRef<String>()
                adTagRef.element = groupId
                val impressionTime = Ref.LongRef()
                // The main request uses the main floorPrice. Add-ons below use their own floor
                // from syncerList.
                val builder = AdLoader.Builder(context, updatedAdUnitId(adUnitId, testMode))
                    .forNativeAd { ad: NativeAd ->
                        if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            return@forNativeAd
                        }
                        // The tag gets the same time suffix as in loadUnifiedAd before it is
                        // queued.
                        adTagRef.element = "${adTagRef.element}_${System.currentTimeMillis()}"
                        // A native fill on a banner slot is rendered into a fixed-size template.
                        // The default is 320x50 dp with the small banner layout and no body, media
                        // or rating.
                        var frameLayout: ViewGroup = RelativeLayout(context)
                        // The 320x50 dp template is converted to pixels for the current screen. At
                        // density 2.75, that gives 880x138.
                        val layoutParams = FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 50f))
                        layoutParams.gravity = Gravity.CENTER
                        frameLayout.layoutParams = layoutParams
                        // CrackleAd dimensions are kept in dp, while the layout params above are
                        // in pixels.
                        val crackleAd = CrackleAd(floorPrice, 320, 50)
                        var nativeAdViewBinder = CrackleNativeAdViewBinder
                            .Builder(R.layout.layout_native_small)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setOptionsContentViewGroupId(R.id.ad_options)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()
                        // && binds tighter than ||, so this branch takes any LB, or an AB whose t
                        // is exactly "large_anchored". An AB with any other t, other than "inline"
                        // below, keeps the 320x50 small template.
                        val currentFormat = adFormat[0]
                        if (currentFormat is AdFormat.LB ||
                            currentFormat is AdFormat.AB && currentFormat.t == "large_anchored"
                        ) {
                            // The large template is 320x100 dp, and only the height in CrackleAd
                            // changes.
                            val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 100f))
                            largeParams.gravity = Gravity.CENTER
                            frameLayout.layoutParams = largeParams
                            crackleAd.height = 100
                            nativeAdViewBinder = CrackleNativeAdViewBinder
                                .Builder(R.layout.layout_native_middle)
                                .setHeadlineTextViewId(R.id.ad_headline)
                                .setBodyTextViewId(R.id.ad_text)
                                .setAdvertiserTextViewId(R.id.ad_advertiser)
                                .setIconImageViewId(R.id.ad_icon)
                                .setStarRatingContentViewGroupId(R.id.ad_stars)
                                .setOptionsContentViewGroupId(R.id.ad_options)
                                .setCallToActionButtonId(R.id.ad_call_to_action)
                                .build()
                        } else if (currentFormat is AdFormat.RB ||
                            currentFormat is AdFormat.AB && currentFormat.t == "inline"
                        ) {
                            // An RB, or an AB with t "inline", gets a 300x250 dp slot with the
                            // media view included.
                            val rectangleParams = FrameLayout.LayoutParams(dpToPx(context, 300f), dpToPx(context, 250f))
                            rectangleParams.gravity = Gravity.CENTER
                            frameLayout.layoutParams = rectangleParams
                            crackleAd.width = 300
                            crackleAd.height = 250
                            // A media aspect ratio of 1.0 or more, or no media content at all,
                            // picks the landscape large layout. For example, 1.78 stays landscape,
                            // while 0.56 switches to the portrait layout.
                            val layout = if ((ad.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f) {
                                R.layout.layout_native_large
                            } else {
                                R.layout.layout_native_large_portrait
                            }
                            nativeAdViewBinder = CrackleNativeAdViewBinder
                                .Builder(layout)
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
                        // The RelativeLayout is new and has no children yet, so the one child
                        // added next is the rendered NativeAdView.
                        frameLayout.removeAllViews()
                        // showNativeAd inflates the chosen binder layout and returns a
                        // NativeAdView. If rendering fails, it returns an empty FrameLayout, which
                        // is still queued.
                        frameLayout.addView(showNativeAd(context, convertToCrackleNativeAd(ad, context), nativeAdViewBinder))
                        ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                        // When there is an extra timeout, the template is nested one level deeper.
                        // destroyAds then finds the NativeAdView at depth 2: wrapper,
                        // RelativeLayout, NativeAdView.
                        if (extraTimeoutMillis > 0L) {
                            val container = TouchGuardFrameLayout(context, impressionTime, extraTimeoutMillis)
                            container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                            container.addView(frameLayout)
                            frameLayout = container
                        }
                        // Queued under the first requested format, with the template or its
                        // wrapper as a one-element view list.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            currentFormat,
                            listOf(frameLayout),
                            if (expiry > 0) expiry else 55,
                            crackleId,
                            crackleAd,
                            adTagRef.element,
                            false
                        )
                        ad.setOnPaidEventListener { adValue ->
                            adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                        }
                        if (flag.compareAndSet(false, true) && count.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                val adSizeList: MutableList<AdSize> = ArrayList()
                for (format in adFormat) {
                    adSizeList.addAll(toAdManagerAdSize(format, context))
                }
                // Banner view fills are handled as in loadUnifiedAd. The only differences are that
                // handleGamInteraction runs after the size is read, and a different last argument
                // is passed to addAdToQueue.
                builder.forAdManagerAdView({ ad: AdManagerAdView ->
                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                        if (count.decrementAndGet() == 0 && !flag.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }
                        return@forAdManagerAdView
                    }
                    adTagRef.element = "${adTagRef.element}_${System.currentTimeMillis()}"
                    if (ad.parent != null) {
                        (ad.parent as? ViewGroup)?.removeAllViews()
                    }
                    val crackleAd = CrackleAd(
                        floorPrice,
                        ad.adSize?.width ?: 320,
                        ad.adSize?.height ?: 250
                    )
                    ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                    val adView: ViewGroup
                    if (extraTimeoutMillis > 0L) {
                        adView = TouchGuardFrameLayout(context, impressionTime, extraTimeoutMillis)
                        adView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                        adView.addView(ad)
                    } else {
                        adView = ad
                    }
                    AdManager.addAdToQueue(
                        context.applicationContext,
                        getName(),
                        adFormat[0],
                        listOf(adView),
                        if (expiry > 0) expiry else 55,
                        crackleId,
                        crackleAd,
                        adTagRef.element,
                        false
                    )
                    ad.setOnPaidEventListener { adValue ->
                        adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                    }
                    if (flag.compareAndSet(false, true) && count.get() > 0) {
                        crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                    }
                }, *adSizeList.toTypedArray())
                    .withAdListener(
                        BannerImpressionAdListener(
                            count,
                            flag,
                            crackleNewAdViewAdListener,
                            context,
                            adTagRef,
                            refreshBid,
                            extraTimeoutMillis,
                            impressionTime
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(
                                VideoOptions.Builder()
                                    .setStartMuted(true).build()
                            ).build()
                    )
                    .build()
                    .loadAd(request)
            } catch (ex: Throwable) {
                // Exceptions during setup count as the main request failing.
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        // The add-on loop runs on the calling thread right after the main task is scheduled. For
        // example, with one FSN entry and one other key, count starts at 3, the other key drops it
        // to 2 at once, and two real requests remain.
        try {
            for ((key, pair) in syncerList) {
                val first = pair.first
                val second = pair.second
                // Only FSN keys with a non-empty ad unit ID start a request. Everything else falls
                // through to the failure bookkeeping after the block.
                if (key is AdFormat.FSN && first.length > 0) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            // Each add-on gets its own tag and impressionTime, so its timestamp
                            // and impression timing stay separate from the main request.
                            val adTagRef = Ref.ObjectRef<String>()
                            adTagRef.element = groupId
                            val impressionTime = Ref.LongRef()
                            AdLoader.Builder(context, updatedAdUnitId(first, testMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !flag.get()) {
                                            crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                        return@forNativeAd
                                    }
                                    adTagRef.element = "${adTagRef.element}_${System.currentTimeMillis()}"
                                    var frameLayout: ViewGroup = RelativeLayout(context)
                                    val layoutParams = FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 50f))
                                    layoutParams.gravity = Gravity.CENTER
                                    frameLayout.layoutParams = layoutParams
                                    // The add-on's own floor, pair.second, goes into both the
                                    // CrackleAd and the request.
                                    val crackleAd = CrackleAd(second, 320, 50)
                                    var nativeAdViewBinder = CrackleNativeAdViewBinder
                                        .Builder(R.layout.layout_native_small)
                                        .setHeadlineTextViewId(R.id.ad_headline)
                                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setOptionsContentViewGroupId(R.id.ad_options)
                                        .setCallToActionButtonId(R.id.ad_call_to_action)
                                        .build()
                                    // The template is chosen from the main request's first format,
                                    // not from the add-on key, so add-ons render in the same slot
                                    // shape as the main ad.
                                    val currentFormat = adFormat[0]
                                    if (currentFormat is AdFormat.LB ||
                                        currentFormat is AdFormat.AB && currentFormat.t == "large_anchored"
                                    ) {
                                        val largeParams =
                                            FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 100f))
                                        largeParams.gravity = Gravity.CENTER
                                        frameLayout.layoutParams = largeParams
                                        crackleAd.height = 100
                                        nativeAdViewBinder = CrackleNativeAdViewBinder
                                            .Builder(R.layout.layout_native_middle)
                                            .setHeadlineTextViewId(R.id.ad_headline)
                                            .setBodyTextViewId(R.id.ad_text)
                                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                                            .setIconImageViewId(R.id.ad_icon)
                                            .setStarRatingContentViewGroupId(R.id.ad_stars)
                                            .setOptionsContentViewGroupId(R.id.ad_options)
                                            .setCallToActionButtonId(R.id.ad_call_to_action)
                                            .build()
                                    } else if (currentFormat is AdFormat.RB ||
                                        currentFormat is AdFormat.AB && currentFormat.t == "inline"
                                    ) {
                                        val rectangleParams =
                                            FrameLayout.LayoutParams(dpToPx(context, 300f), dpToPx(context, 250f))
                                        rectangleParams.gravity = Gravity.CENTER
                                        frameLayout.layoutParams = rectangleParams
                                        crackleAd.width = 300
                                        crackleAd.height = 250
                                        val layout = if ((ad.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f) {
                                            R.layout.layout_native_large
                                        } else {
                                            R.layout.layout_native_large_portrait
                                        }
                                        nativeAdViewBinder = CrackleNativeAdViewBinder
                                            .Builder(layout)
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
                                    frameLayout.removeAllViews()
                                    frameLayout.addView(
                                        showNativeAd(context, convertToCrackleNativeAd(ad, context), nativeAdViewBinder)
                                    )
                                    ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    if (extraTimeoutMillis > 0L) {
                                        val container =
                                            TouchGuardFrameLayout(context, impressionTime, extraTimeoutMillis)
                                        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                                        container.addView(frameLayout)
                                        frameLayout = container
                                    }
                                    // Queued under the main format, like the main native fill,
                                    // with the add-on's floor in crackleAd.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        currentFormat,
                                        listOf(frameLayout),
                                        if (expiry > 0) expiry else 55,
                                        crackleId,
                                        crackleAd,
                                        adTagRef.element,
                                        true
                                    )
                                    ad.setOnPaidEventListener { adValue ->
                                        adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (flag.compareAndSet(false, true) && count.get() > 0) {
                                        crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                                    }
                                }
                                .withAdListener(
                                    BannerImpressionAdListener(
                                        count,
                                        flag,
                                        crackleNewAdViewAdListener,
                                        context,
                                        adTagRef,
                                        refreshBid,
                                        extraTimeoutMillis,
                                        impressionTime
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(true).build()
                                        ).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(second, mediationData))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // An unsupported key or an empty ad unit ID counts as an immediate failure of that
                // add-on and is reported with the key and the unit.
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    "Add on ad format called in BAN, adUnitId = " + first + " adFormat = " + key,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        } catch (ex: Throwable) {
            // An exception escaping the loop is reported, but count is not adjusted here, so any
            // add-ons not yet visited are left unaccounted for in count.
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a single native ad with no add-ons and no size list, and queues the converted ad under
     * AdFormat.N.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        refreshBid: () -> Unit,
        adRevListener: (Double) -> Unit,
        floorPrice: Double,
        keyValue: Any,
        timeoutMillis: Long,
        extraTimeoutMillis: Long,
        mediationData: Bundle,
        expiry: Int,
        failTimeoutMillis: Long,
        crackleId: String,
        groupId: String,
        isRefresh: Boolean,
        testMode: Boolean
    ) {
        val flag = AtomicBoolean(false)
        // One pending request, since this method takes no syncerList.
        val count = AtomicInteger(1)
        if (failTimeoutMillis > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (flag.compareAndSet(
                            false,
                            true
                        ) && count.get() > 0
                    ) crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                },
                failTimeoutMillis
            )
        }
        TaskExecutor.runBackgroundTask {
            try {
                val adTagRef = Ref.ObjectRef<String>()
                adTagRef.element = groupId
                // NewAdViewListener gets no impressionTime or extra timeout, unlike the banner
                // listener.
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, testMode))
                    .forNativeAd { ad: NativeAd ->
                        if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            return@forNativeAd
                        }
                        adTagRef.element = "${adTagRef.element}_${System.currentTimeMillis()}"
                        ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                        val crackleAd = CrackleAd(floorPrice, 0, 0)
                        // Queued under AdFormat.N, whatever format the caller is filling, with a
                        // 0x0 CrackleAd.
                        AdManager.addAdToQueue(
                            context.applicationContext,
                            getName(),
                            AdFormat.N,
                            convertToCrackleNativeAd(ad, context),
                            if (expiry > 0) expiry else 55,
                            crackleId,
                            crackleAd,
                            adTagRef.element,
                            false
                        )
                        ad.setOnPaidEventListener { adValue ->
                            adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                        }
                        if (flag.compareAndSet(false, true) && count.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                    .withAdListener(
                        NewAdViewListener(
                            count,
                            flag,
                            crackleNewAdViewAdListener,
                            context,
                            adTagRef,
                            refreshBid
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(
                                VideoOptions.Builder()
                                    .setStartMuted(true).build()
                            ).build()
                    )
                    .build()
                    .loadAd(getAdManagerAdRequest(floorPrice, mediationData))
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Loads an interstitial for the main ad unit on the main thread and, for each FSN add-on, a
     * native ad on a background task. All of them share count and flag with crackleNewAdListener.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        refreshBid: () -> Unit,
        adRevListener: (Double) -> Unit,
        floorPrice: Double,
        keyValue: Any,
        syncerList: Map<AdFormat, Pair<String, Double>>,
        timeoutMillis: Long,
        extraTimeoutMillis: Long,
        mediationData: Bundle,
        expiry: Int,
        failTimeoutMillis: Long,
        crackleId: String,
        isRefresh: Boolean,
        testMode: Boolean
    ) {
        val flag = AtomicBoolean(false)
        // One pending request for the main unit plus one per syncerList entry, including entries
        // that turn out to be unsupported.
        val count = AtomicInteger(syncerList.size + 1)
        if (failTimeoutMillis > 0L) {
            // Same fail timer rule as the view loaders, reporting through crackleNewAdListener.
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (flag.compareAndSet(
                            false,
                            true
                        ) && count.get() > 0
                    ) crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                },
                failTimeoutMillis
            )
        }
        // The main load is posted to the main thread, while the add-on loop below runs on the
        // caller's thread.
        TaskExecutor.runOnMainThread {
            try {
                // AdManagerInterstitialListener receives count, flag and the details needed to
                // queue the loaded ad (this, floorPrice, expiry, crackleId, adRevListener).
                // Reporting on load and failure happens there.
                AdManagerInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, mediationData),
                    AdManagerInterstitialListener(
                        count,
                        flag,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        expiry,
                        crackleId,
                        adRevListener
                    )
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            for ((key, pair) in syncerList) {
                val first = pair.first
                val second = pair.second
                // Only FSN add-ons are requested, as native ads that showInterstitialAd can render
                // full screen through its CrackleNativeAd branch.
                if (key is AdFormat.FSN && first.length > 0) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            // The NativeAdOptions read isFullScreenMuted when the request is
                            // built, so a later setAppVolume does not change ads already
                            // requested.
                            AdLoader.Builder(context, updatedAdUnitId(first, testMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !flag.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                        return@forNativeAd
                                    }
                                    ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    val crackleAd = CrackleAd(second, 0, 0)
                                    // Queued under AdFormat.I with an empty tag and a 0x0
                                    // CrackleAd holding the add-on floor.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.I,
                                        convertToCrackleNativeAd(ad, context),
                                        if (expiry > 0) expiry else 55,
                                        crackleId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    ad.setOnPaidEventListener { adValue ->
                                        adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (flag.compareAndSet(false, true) && count.get() > 0) {
                                        // Full-screen listeners receive crackleAd.eCpm rather than
                                        // the CrackleAd object.
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(count, flag, crackleNewAdListener, context, refreshBid)
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get()).build()
                                        )
                                        .setAdChoicesPlacement(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(second, mediationData))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // A non-FSN key or an empty ad unit ID is counted as failed straight away.
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    "Add on ad format called in INT, adUnitId = " + first + " adFormat = " + key,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a rewarded ad for the main ad unit. Add-ons may be interstitial (I), native (FSN) or
     * rewarded interstitial (RI) requests, each counted against the same count and flag.
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        refreshBid: () -> Unit,
        adRevListener: (Double) -> Unit,
        floorPrice: Double,
        keyValue: Any,
        syncerList: Map<AdFormat, Pair<String, Double>>,
        timeoutMillis: Long,
        extraTimeoutMillis: Long,
        mediationData: Bundle,
        expiry: Int,
        failTimeoutMillis: Long,
        crackleId: String,
        isRefresh: Boolean,
        testMode: Boolean
    ) {
        val flag = AtomicBoolean(false)
        val count = AtomicInteger(syncerList.size + 1)
        if (failTimeoutMillis > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (flag.compareAndSet(
                            false,
                            true
                        ) && count.get() > 0
                    ) crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                },
                failTimeoutMillis
            )
        }
        TaskExecutor.runOnMainThread {
            try {
                // RewardedAd.load is posted to the main thread. RewardedLoadCallback receives the
                // queue details and the shared counters.
                RewardedAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, mediationData),
                    RewardedLoadCallback(
                        count,
                        flag,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        expiry,
                        crackleId,
                        adRevListener
                    )
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            for ((key, pair) in syncerList) {
                val first = pair.first
                val second = pair.second
                if (key is AdFormat.I && first.length > 0) {
                    TaskExecutor.runOnMainThread {
                        try {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(first, testMode),
                                getAdManagerAdRequest(second, mediationData),
                                RewardedAddOnInterstitialCallback(
                                    count,
                                    flag,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    second,
                                    expiry,
                                    crackleId,
                                    adRevListener
                                )
                            )
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                } else if (key is AdFormat.FSN && first.length > 0) {
                    // An FSN add-on loads a native ad on a background task, muted according to
                    // isFullScreenMuted.
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(first, testMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !flag.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                        return@forNativeAd
                                    }
                                    ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    val crackleAd = CrackleAd(second, 0, 0)
                                    // Queued under AdFormat.R, so the CrackleNativeAd branch of
                                    // showRewardedAd handles it.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.R,
                                        convertToCrackleNativeAd(ad, context),
                                        if (expiry > 0) expiry else 55,
                                        crackleId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    ad.setOnPaidEventListener { adValue ->
                                        adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (flag.compareAndSet(false, true) && count.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(count, flag, crackleNewAdListener, context, refreshBid)
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get()).build()
                                        )
                                        .setAdChoicesPlacement(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(second, mediationData))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                } else if (key is AdFormat.RI && first.length > 0) {
                    // An RI add-on loads a RewardedInterstitialAd with its own floor and a
                    // dedicated add-on callback.
                    TaskExecutor.runOnMainThread {
                        try {
                            RewardedInterstitialAd.load(
                                context,
                                updatedAdUnitId(first, testMode),
                                getAdManagerAdRequest(second, mediationData),
                                RewardedAddOnRewardedInterstitialCallback(
                                    count,
                                    flag,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    second,
                                    expiry,
                                    crackleId,
                                    adRevListener
                                )
                            )
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    // Any other key, or an empty ad unit ID, is counted as failed and reported
                    // with the key.
                    if (count.decrementAndGet() == 0 && !flag.get()) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                    AdManager.reportSspException(
                        "Add on ad format called in RWD, adUnitId = " + first + " adFormat = " + key,
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        refreshBid: () -> Unit,
        adRevListener: (Double) -> Unit,
        floorPrice: Double,
        keyValue: Any,
        syncerList: Map<AdFormat, Pair<String, Double>>,
        timeoutMillis: Long,
        extraTimeoutMillis: Long,
        mediationData: Bundle,
        expiry: Int,
        failTimeoutMillis: Long,
        crackleId: String,
        isRefresh: Boolean,
        testMode: Boolean
    ) {
        val flag = AtomicBoolean(false)
        val count = AtomicInteger(syncerList.size + 1)
        if (failTimeoutMillis > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (flag.compareAndSet(
                            false,
                            true
                        ) && count.get() > 0
                    ) crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                },
                failTimeoutMillis
            )
        }
        TaskExecutor.runOnMainThread {
            try {
                RewardedInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, mediationData),
                    RewardedInterstitialTypedLoadCallback(
                        count,
                        flag,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        expiry,
                        crackleId,
                        adRevListener
                    )
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            for ((key, pair) in syncerList) {
                val first = pair.first
                val second = pair.second
                if (key is AdFormat.I && first.length > 0) {
                    TaskExecutor.runOnMainThread {
                        try {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(first, testMode),
                                getAdManagerAdRequest(second, mediationData),
                                AdManagerInterstitialTypedLoadCallback(
                                    count,
                                    flag,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    second,
                                    expiry,
                                    crackleId,
                                    adRevListener
                                )
                            )
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                } else if (key is AdFormat.FSN && first.length > 0) {
                    // Same native add-on as in the other full-screen loaders, differing only in
                    // the queue format.
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(first, testMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !flag.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                        return@forNativeAd
                                    }
                                    ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    val crackleAd = CrackleAd(second, 0, 0)
                                    // Queued under AdFormat.RI, with an empty tag and the add-on
                                    // floor.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.RI,
                                        convertToCrackleNativeAd(ad, context),
                                        if (expiry > 0) expiry else 55,
                                        crackleId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    ad.setOnPaidEventListener { adValue ->
                                        adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (flag.compareAndSet(false, true) && count.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(
                                        count,
                                        flag,
                                        crackleNewAdListener,
                                        context,
                                        refreshBid
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get()).build()
                                        )
                                        .setAdChoicesPlacement(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(second, mediationData))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                } else {
                    if (count.decrementAndGet() == 0 && !flag.get()) {
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    }
                    AdManager.reportSspException(
                        "Add on ad format called in RWI, adUnitId = " + first + " adFormat = " + key,
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads an app open ad for the main ad unit, plus FSN native add-ons, sharing count and flag.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        refreshBid: () -> Unit,
        adRevListener: (Double) -> Unit,
        floorPrice: Double,
        keyValue: Any,
        syncerList: Map<AdFormat, Pair<String, Double>>,
        timeoutMillis: Long,
        extraTimeoutMillis: Long,
        mediationData: Bundle,
        expiry: Int,
        failTimeoutMillis: Long,
        crackleId: String,
        isRefresh: Boolean,
        testMode: Boolean
    ) {
        val flag = AtomicBoolean(false)
        val count = AtomicInteger(syncerList.size + 1)
        if (failTimeoutMillis > 0L) {
            TaskExecutor.runBackgroundTaskWithDelay(
                {
                    if (flag.compareAndSet(
                            false,
                            true
                        ) && count.get() > 0
                    ) crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                },
                failTimeoutMillis
            )
        }
        TaskExecutor.runOnMainThread {
            try {
                // AppOpenLoadCallback takes this before context, the reverse of the other load
                // callbacks, so the argument order matters when changing it.
                AppOpenAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, mediationData),
                    AppOpenLoadCallback(
                        count,
                        flag,
                        crackleNewAdListener,
                        this,
                        context,
                        floorPrice,
                        expiry,
                        crackleId,
                        adRevListener
                    )
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            for ((key, pair) in syncerList) {
                val first = pair.first
                val second = pair.second
                // FSN is the only add-on key handled here. Every other key is counted as failed
                // after the block.
                if (key is AdFormat.FSN && first.length > 0) {
                    TaskExecutor.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(first, testMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !flag.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                        return@forNativeAd
                                    }
                                    ad.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
                                    val crackleAd = CrackleAd(second, 0, 0)
                                    // Queued under AdFormat.AO, so the CrackleNativeAd branch of
                                    // showAppOpenAd renders it.
                                    AdManager.addAdToQueue(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat.AO,
                                        convertToCrackleNativeAd(ad, context),
                                        if (expiry > 0) expiry else 55,
                                        crackleId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    ad.setOnPaidEventListener { adValue ->
                                        adRevListener.invoke(adValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (flag.compareAndSet(false, true) && count.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                                .withAdListener(
                                    SimpleAdListener(count, flag, crackleNewAdListener, context, refreshBid)
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get()).build()
                                        )
                                        .setAdChoicesPlacement(2).build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(second, mediationData))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !flag.get()) {
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            }
                            AdManager.reportSspException(
                                ex.stackTraceToString(),
                                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                if (count.decrementAndGet() == 0 && !flag.get()) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                AdManager.reportSspException(
                    "Add on ad format called in APO, adUnitId = " + first + " adFormat = " + key,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Wraps caller-supplied views in a NativeAdView and binds the NativeAd from ad.ad to them.
     * There are two modes: an explicit layoutView with positional asset views, or existing views
     * identified by their Int tags, with the media view re-parented into the NativeAdView.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        layoutView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                // The NativeAdView uses the container's context, while the fallback at the end
                // uses the context argument.
                val nativeAdView = NativeAdView(container.context)
                // With a layoutView, clickableViews is read by position: 0 icon, 1 headline, 2
                // advertiser, 3 body, 4 call to action. Fewer than five entries throw
                // IndexOutOfBoundsException, which the outer catch reports before returning an
                // empty FrameLayout.
                if (layoutView != null) {
                    nativeAdView.addView(layoutView)
                    nativeAdView.setIconView(clickableViews[0])
                    nativeAdView.setHeadlineView(clickableViews[1])
                    nativeAdView.setAdvertiserView(clickableViews[2])
                    nativeAdView.setBodyView(clickableViews[3])
                    nativeAdView.setCallToActionView(clickableViews[4])
                    // A MediaView is registered as the media view and an ImageView as the image
                    // view. Any other type, or null, registers neither.
                    if (mediaView is MediaView) {
                        nativeAdView.setMediaView(mediaView)
                    } else if (mediaView is ImageView) {
                        nativeAdView.setImageView(mediaView)
                    }
                    // In this mode, the layoutView becomes the NativeAdView's child, and the
                    // container argument is not touched.
                    nativeAdView.setNativeAd(nativeAd)
                } else {
                    // Without a layoutView, each view's Int tag selects its asset: 1 headline, 8
                    // advertiser, 3 icon, 4 body, 5 call to action. Other numbers are ignored.
                    for (view in clickableViews) {
                        // A null tag skips the view. A tag that is not an Int throws
                        // ClassCastException, which ends the whole method in the outer catch.
                        val tag = view.tag ?: continue
                        when (tag as Int) {
                            1 -> nativeAdView.setHeadlineView(view)
                            8 -> nativeAdView.setAdvertiserView(view)
                            3 -> nativeAdView.setIconView(view)
                            4 -> nativeAdView.setBodyView(view)
                            5 -> nativeAdView.setCallToActionView(view)
                        }
                    }
                    // adView may be replaced below, so mediaView itself is left as the caller
                    // passed it.
                    var adView = mediaView
                    // The media view is moved out of its parent into the NativeAdView, and the
                    // NativeAdView then takes its place in that parent. If mediaView is null or
                    // has no parent, this block is skipped, and the NativeAdView is returned with
                    // only the tagged views registered and no native ad set.
                    if (adView != null && adView.parent != null && adView.parent is ViewGroup) {
                        val parent = adView.parent as ViewGroup
                        parent.removeView(adView)
                        // This local flag has nothing to do with the load flags. It is true when
                        // the old parent is a RelativeLayout or FrameLayout, which then receives
                        // the NativeAdView with MATCH_PARENT params. Any other parent gets it
                        // measured and laid out by hand.
                        val flag = parent is RelativeLayout || parent is FrameLayout
                        if (!flag && adView is MediaView) {
                            val mediaContent = adView.mediaContent
                            // For other parents, a MediaView showing video is swapped for a new
                            // MeasuredMediaView bound to the ad's media content. A MediaView
                            // without video, or any other view, is reused as is.
                            if (mediaContent != null && mediaContent.hasVideoContent()) {
                                val replacement: View = MeasuredMediaView(container.context)
                                (replacement as? MediaView)?.setMediaContent(nativeAd.mediaContent)
                                adView = replacement
                            }
                        }
                        // The media view fills the NativeAdView.
                        nativeAdView.addView(
                            adView,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        // The view registered here is the one actually added above, which may be
                        // the replacement rather than the caller's mediaView.
                        if (adView is MediaView) {
                            nativeAdView.setMediaView(adView)
                        } else if (adView is ImageView) {
                            nativeAdView.setImageView(adView)
                        }
                        nativeAdView.setNativeAd(nativeAd)
                        val layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // The NativeAdView is appended after the parent's remaining children, so
                        // it is drawn on top of them.
                        if (flag) {
                            parent.addView(nativeAdView, layoutParams)
                        } else {
                            // EXACTLY makes the view take the parent's current pixel size; a
                            // 1080x607 parent gives a 1080x607 NativeAdView.
                            // A parent that has not been laid out yet reports 0x0.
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
                            // layout places it at the parent's top-left corner at the parent's
                            // size without waiting for the next layout pass.
                            nativeAdView.layout(
                                0,
                                0,
                                parent.width,
                                parent.height
                            )
                            parent.addView(nativeAdView)
                        }
                    }
                }
                // Returned in both modes. In the media-view mode, it may already be attached to
                // the media view's old parent.
                return nativeAdView
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        // Reached when ad.ad is not a NativeAd, which is not reported, or after a reported
        // exception. The caller gets an empty FrameLayout in its own context.
        return FrameLayout(context)
    }

    /**
     * Inflates the binder's layout, fills each asset the binder names from the NativeAd, and
     * registers those views on a new NativeAdView. It returns that view with the inflated layout
     * as its only child. The banner loaders use it for native templates and the show methods for
     * full-screen native ads.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                val nativeAdView = NativeAdView(context)
                // A new MediaView is created on every call. It is attached only when the binder
                // names a media container and the ad has media content.
                val mediaView = MediaView(context)
                // With a null root, the layout's root layout_width and layout_height are not
                // turned into LayoutParams at inflation.
                val inflate = LayoutInflater.from(context).inflate(
                    crackleNativeAdViewBinder.layoutResourceId,
                    null
                )
                // Each asset sits in its own try. A missing view, which makes the !! throw
                // NullPointerException, or a type mismatch is reported, and the remaining assets
                // are still bound.
                try {
                    // An id of -1 skips the asset entirely and leaves the layout's view untouched.
                    if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                        val textView =
                            inflate.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                        if (nativeAd.headline != null) {
                            textView.text = nativeAd.headline
                            nativeAdView.setHeadlineView(textView)
                        } else {
                            // INVISIBLE, so the slot keeps its space and the layout does not shift.
                            textView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.callToActionButtonId != -1) {
                        val view =
                            inflate.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                        // A call-to-action view that is not a TextView is registered without text.
                        // A TextView, which includes Button, gets the text. When the ad has no
                        // call to action, the view is hidden but keeps its space.
                        if (view !is TextView && nativeAd.callToAction != null) {
                            nativeAdView.setCallToActionView(view)
                        } else if (view is TextView && nativeAd.callToAction != null) {
                            view.text = nativeAd.callToAction
                            nativeAdView.setCallToActionView(view)
                        } else {
                            view.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    // The media container receives the new MediaView as an extra child. When there
                    // is no media content, the container is hidden with INVISIBLE and keeps its
                    // space.
                    if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                        val viewGroup =
                            inflate.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                        if (nativeAd.mediaContent != null) {
                            mediaView.setMediaContent(nativeAd.mediaContent)
                            viewGroup?.addView(mediaView)
                            nativeAdView.setMediaView(mediaView)
                        } else {
                            viewGroup.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.bodyTextViewId != -1) {
                        val bodyTextView =
                            inflate.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                        // Body handling follows the headline rule: text and registration when
                        // present, INVISIBLE otherwise.
                        if (nativeAd.body != null) {
                            bodyTextView.text = nativeAd.body
                            nativeAdView.setBodyView(bodyTextView)
                        } else {
                            bodyTextView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.iconImageViewId != -1) {
                        val imageView =
                            inflate.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                        if (nativeAd.icon != null) {
                            // The drawable comes from the first icon asset and may be null even
                            // when the icon itself is present.
                            imageView.setImageDrawable(nativeAd.icon?.drawable)
                            nativeAdView.setIconView(imageView)
                        } else {
                            // GONE: unlike the other assets, a missing icon frees its space.
                            imageView.visibility = View.GONE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    // The outer check already requires a non-null star rating, and the inner catch
                    // swallows errors without a report, unlike the other assets.
                    if (crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 && nativeAd.starRating != null) {
                        try {
                            val starRatingViewGroup =
                                inflate.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                            val starRating = nativeAd.starRating
                            if (starRating != null) {
                                val floatValue = starRating.toFloat()
                                // Ratings of 4.0 or below hide the whole star container. For
                                // example, 4.0 is hidden, while 4.3 is shown in a five-star
                                // RatingBar set to 4.3.
                                if (floatValue <= 4.0f) {
                                    starRatingViewGroup.visibility = View.GONE
                                } else {
                                    starRatingViewGroup.visibility = View.VISIBLE
                                    val ratingBar = RatingBar(context)
                                    ratingBar.numStars = 5
                                    ratingBar.rating = floatValue
                                    // The RatingBar is added to the container, and the container,
                                    // not the bar, is registered as the star rating view.
                                    starRatingViewGroup.addView(ratingBar)
                                    nativeAdView.setStarRatingView(starRatingViewGroup)
                                }
                            } else {
                                starRatingViewGroup.visibility = View.GONE
                            }
                        } catch (ignored: Throwable) {
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    // A non-empty store takes precedence over the advertiser, and the same
                    // TextView is then registered as the store view. The advertiser fills it only
                    // when store is null or empty, and if both are empty the view is hidden with
                    // INVISIBLE.
                    if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                        val advertiserTextView =
                            inflate.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                        val store = nativeAd.store
                        if (!store.isNullOrEmpty()) {
                            advertiserTextView.text = nativeAd.store
                            nativeAdView.setStoreView(advertiserTextView)
                        } else {
                            val advertiser = nativeAd.advertiser
                            if (!advertiser.isNullOrEmpty()) {
                                advertiserTextView.text = nativeAd.advertiser
                                nativeAdView.setAdvertiserView(advertiserTextView)
                            } else {
                                advertiserTextView.visibility = View.INVISIBLE
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                // setNativeAd runs after every asset view is registered. removeAllViews then
                // clears any existing children, so the inflated layout becomes the NativeAdView's
                // only content.
                nativeAdView.setNativeAd(nativeAd)
                nativeAdView.removeAllViews()
                nativeAdView.addView(inflate)
                return nativeAdView
            }
            // Reached when ad.ad holds something other than a NativeAd. It is reported with the
            // object's string form before the empty fallback is returned.
            AdManager.reportSspException(
                "adNative=" + ad,
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        return FrameLayout(context)
    }

    /**
     * Everything runs on the UI thread. An AdManagerInterstitialAd is shown by the SDK, a
     * CrackleNativeAd is rendered full screen by AdManager, and any other object is reported and
     * ends in onAdFailedToShow.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        refreshBid: () -> Unit,
        adRevenueListener: (Double) -> Unit,
        extraTimeout: Int
    ) {
        activity.runOnUiThread {
            try {
                // The content callback is set before show, so InterstitialAdCallback receives the
                // full-screen events from the start.
                if (ad is AdManagerInterstitialAd) {
                    ad.fullScreenContentCallback =
                        InterstitialAdCallback(crackleNewAdListener, this, refreshBid)
                    ad.show(activity)
                    return@runOnUiThread
                }
                if (ad is CrackleNativeAd) {
                    // The full-screen binder names every asset except the options view.
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline)
                        .setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action)
                        .build()
                    // The native view is built with the application context rather than the
                    // activity.
                    val group = showNativeAd(activity.applicationContext, ad, binder)
                    // extraTimeout is passed as adDurationInSec, and the native ad itself as
                    // adCleanup.
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        group,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = extraTimeout,
                        adCleanup = ad
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adInterstitial=" + ad,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // Runs only when no branch returned, meaning an unsupported ad type or an exception.
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Shows whichever object is passed: rewarded, interstitial, rewarded interstitial or a native
     * fill. Every path that reaches show hands crackleUserRewardListener to either a show lambda
     * or a callback.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        refreshBid: () -> Unit,
        adRevenueListener: (Double) -> Unit,
        extraTimeout: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedAd) {
                    ad.fullScreenContentCallback =
                        RewardedAdCallback(crackleNewAdListener, this, refreshBid)
                    // The SDK's RewardItem is copied into a CrackleReward with the same amount and
                    // type.
                    ad.show(activity) { item ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(item.amount, item.type))
                    }
                    return@runOnUiThread
                }
                // AdManagerInterstitialAd.show takes no reward callback, so the reward listener is
                // handed to RewardGrantingAdCallback instead.
                if (ad is AdManagerInterstitialAd) {
                    ad.fullScreenContentCallback = RewardGrantingAdCallback(
                        crackleNewAdListener,
                        crackleUserRewardListener,
                        this,
                        refreshBid
                    )
                    ad.show(activity)
                    return@runOnUiThread
                }
                // A rewarded interstitial here uses FullScreenCallback, not the
                // RewardedInterstitialAdCallback that showRewardedInterstitialAd uses. The reward
                // still comes from the show lambda.
                if (ad is RewardedInterstitialAd) {
                    ad.fullScreenContentCallback =
                        FullScreenCallback(crackleNewAdListener, this, refreshBid)
                    ad.show(activity) { item ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(item.amount, item.type))
                    }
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
                    // For native fills, the reward listener goes to AdManager.showFullScreenAd
                    // along with the cleanup target.
                    val group = showNativeAd(activity.applicationContext, ad, binder)
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        group,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = extraTimeout,
                        adCleanup = ad,
                        crackleUserRewardListener = crackleUserRewardListener
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adRewarded=" + ad,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // Reached only on fall-through, meaning an unknown type or a caught exception.
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Accepts a rewarded interstitial, an interstitial add-on or a native fill. A RewardedAd is
     * not among the handled types and ends in onAdFailedToShow.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        refreshBid: () -> Unit,
        adRevenueListener: (Double) -> Unit,
        extraTimeout: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedInterstitialAd) {
                    ad.fullScreenContentCallback =
                        RewardedInterstitialAdCallback(crackleNewAdListener, this, refreshBid)
                    ad.show(activity) { item ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(item.amount, item.type))
                    }
                    return@runOnUiThread
                }
                // The interstitial add-on gets RewardedFullScreenCallback, which receives the
                // reward listener because show takes no reward lambda.
                if (ad is AdManagerInterstitialAd) {
                    ad.fullScreenContentCallback = RewardedFullScreenCallback(
                        crackleNewAdListener,
                        crackleUserRewardListener,
                        this,
                        refreshBid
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
                    val group = showNativeAd(activity.applicationContext, ad, binder)
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        group,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = extraTimeout,
                        adCleanup = ad,
                        crackleUserRewardListener = crackleUserRewardListener
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adRewardedInterstitial=" + ad,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Shows an AppOpenAd directly or a native fill through AdManager. Any other object is reported
     * and fails to show.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        listener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        refreshBid: () -> Unit,
        adRevenueListener: (Double) -> Unit,
        extraTimeout: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is AppOpenAd) {
                    ad.fullScreenContentCallback =
                        AppOpenAdCallback(crackleNewAdListener, this, refreshBid)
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
                    val group = showNativeAd(activity.applicationContext, ad, binder)
                    AdManager.showFullScreenAd(
                        activity,
                        getName(),
                        group,
                        crackleAdListener = listener,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = extraTimeout,
                        adCleanup = ad
                    )
                    return@runOnUiThread
                }
                AdManager.reportSspException(
                    "adAppOpen=" + ad,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Passes the WebView to the SDK's registration call without a try block, so an exception there
     * reaches the caller.
     */
    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    /**
     * A volume of exactly 1.0 clears the mute flag, and any other value sets it. For example, 0.5
     * marks later full-screen native requests as starting muted while still passing 0.5 to the
     * SDK. Errors are swallowed silently.
     */
    override fun setAppVolume(context: Context, appVolume: Double) {
        try {
            isFullScreenMuted.set(appVolume != 1.0)
            MobileAds.setAppVolume(appVolume.toFloat())
        } catch (ex: Throwable) {

        }
    }

    /**
     * Builds every request in this class. It sets a floor-price targeting key, copies
     * mediationData into targeting and setters, and adds an AdMobAdapter extras bundle. Each stage
     * has its own try, so a failure is reported and the remaining stages still run.
     */
    private fun getAdManagerAdRequest(
        floorPrice: Double,
        mediationData: Bundle,
        collapsiblePosition: String = ""
    ): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        // The floor is scaled by 100 into cents, so 1.25 becomes 125.0.
        val cents = floorPrice * 100
        try {
            // Subtracting 1e-9 before ceil stops floating-point noise from rounding up. For
            // example, 1.1 * 100 is 110.00000000000001, which would ceil to 111, but after the
            // subtraction it gives 110. A value such as 0.001 still rounds up to 1.
            val roundedCents = Math.ceil(cents - 1e-09).toInt()
            // A floor that rounds to 0 cents sends no fp key.
            if (roundedCents != 0) {
                builder.addCustomTargeting("fp", roundedCents.toString())
            }
            // Every mediationData key except content_url becomes custom targeting.
            // Bundle.getString returns null for values that are not Strings, so those are skipped.
            // request_agent and i are not excluded, so they are also sent as targeting besides
            // their setters below.
            for (key in mediationData.keySet()) {
                if (key != "content_url") {
                    val string = mediationData.getString(key)
                    if (string != null) {
                        builder.addCustomTargeting(key, string)
                    }
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            // content_url goes only to setContentUrl, and a null or empty value is ignored.
            val contentUrl = mediationData.getString("content_url")
            if (contentUrl != null && contentUrl.isNotEmpty()) {
                builder.setContentUrl(contentUrl)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            val requestAgent = mediationData.getString("request_agent")
            if (requestAgent != null && requestAgent.isNotEmpty()) {
                builder.setRequestAgent(requestAgent)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            // The value under key "i" is passed to setPublisherProvidedId, and only when it is
            // non-empty.
            val publisherProvidedId = mediationData.getString("i")
            if (publisherProvidedId != null && publisherProvidedId.isNotEmpty()) {
                builder.setPublisherProvidedId(publisherProvidedId)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            val bundle = Bundle()
            // npa is added only when consent is explicitly false. A null consent adds nothing.
            val gdprConsent = CrackleSettings.getGdprConsent()
            if (gdprConsent != null && !gdprConsent) {
                bundle.putString("npa", "1")
            }
            // rdp is added only when do-not-track is explicitly true.
            val doNotTrackStatus = CrackleSettings.getDoNotTrackStatus()
            if (doNotTrackStatus != null && doNotTrackStatus) {
                bundle.putInt("rdp", 1)
            }
            // collapsiblePosition defaults to "", so only callers that pass a format's p get a collapsible
            // extra.
            if (collapsiblePosition.isNotEmpty()) {
                bundle.putString("collapsible", collapsiblePosition)
            }
            // The extras bundle is attached even when it is empty.
            builder.addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                bundle
            )
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        return builder.build()
    }

    /**
     * Walks the view tree depth first and destroys each AdManagerAdView and NativeAdView it meets.
     * Called from destroyBannerAd.
     */
    private fun destroyAds(view: View?, level: Int = 0) {
        // Levels 0 through 5 are visited, so an ad view nested more than five containers deep is
        // left alone. The native banner case (wrapper at 0, RelativeLayout at 1, NativeAdView at
        // 2) is well within range.
        if (level <= 5 && view != null) {
            // Once an ad view is destroyed, its children are not visited.
            if (view is AdManagerAdView) {
                view.destroy()
            } else if (view is NativeAdView) {
                view.destroy()
            } else if (view is ViewGroup) {
                val childCount = view.childCount
                for (i2 in 0 until childCount) {
                    destroyAds(view.getChildAt(i2), level + 1)
                }
            }
        }
    }

    /**
     * A getter, so each access builds a new AdsError with code -1. Every failure this class
     * reports to a listener uses this code and message.
     */
    internal val internalErrorMsg: AdsError
        get() = AdsError(-1, "Internal Error")

    /**
     * Maps one AdFormat to the AdSize list offered to the loader. The first entry of each fixed
     * list is the format's own size, followed by smaller fallbacks.
     */
    private fun toAdManagerAdSize(format: AdFormat, context: Context): List<AdSize> {
        // Inline requests use the inline adaptive size for the given width. Every other t value,
        // including "large_anchored", uses the anchored adaptive size.
        fun adaptiveSizes(context: Context, width: Int, adType: String): List<AdSize> {
            val list = ArrayList<AdSize>()
            if (adType == "inline") {
                list.add(AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width))
            } else {
                list.add(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width))
            }
            // Fixed fallbacks are added only when the width is at least 320. For example, w 360
            // with t "inline" gives the adaptive size plus BANNER, 300x50, MEDIUM_RECTANGLE,
            // LARGE_BANNER and 300x100, six sizes in all, while w 300 gives the adaptive size
            // alone.
            if (width >= 320) {
                list.addAll(listOf(AdSize.BANNER, AdSize(300, 50)))
                if (adType == "inline") {
                    list.addAll(listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize(300, 100)))
                } else if (adType == "large_anchored") {
                    list.addAll(listOf(AdSize.LARGE_BANNER, AdSize(300, 100)))
                }
            }
            return list
        }

        // CB and CU pass their w and h straight to AdSize as one custom size. Formats not listed,
        // including the full-screen ones, get a single BANNER.
        return when (format) {
            is AdFormat.B, is AdFormat.U -> listOf(AdSize.BANNER, AdSize(300, 50))
            is AdFormat.LB, is AdFormat.LU -> listOf(
                AdSize.LARGE_BANNER,
                AdSize.BANNER,
                AdSize(300, 50),
                AdSize(300, 100)
            )
            is AdFormat.RB, is AdFormat.RU -> listOf(
                AdSize.MEDIUM_RECTANGLE,
                AdSize.BANNER,
                AdSize.LARGE_BANNER,
                AdSize(300, 50),
                AdSize(300, 100)
            )
            is AdFormat.LeB, is AdFormat.LeU -> listOf(
                AdSize.LEADERBOARD,
                AdSize.BANNER,
                AdSize(300, 50)
            )
            is AdFormat.CB -> listOf(AdSize(format.w, format.h))
            is AdFormat.CU -> listOf(AdSize(format.w, format.h))
            is AdFormat.AB -> adaptiveSizes(context, format.w, format.t)
            is AdFormat.AU -> adaptiveSizes(context, format.w, format.t)
            else -> listOf(AdSize.BANNER)
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncating. At density 2.75, 320 dp gives 880.5, which
     * becomes 880, and 50 dp gives 138.0, which becomes 138.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // Test mode swaps in a fixed test ad unit.
    private fun updatedAdUnitId(adUnitId: String, testMode: Boolean): String {
        // isTestAdEnabled is compared with == true, so null counts as off. When either it or
        // testMode is on, every requested ad unit is replaced, main and add-on alike, by this one
        // fixed ID.
        return if (CrackleSettings.isTestAdEnabled() == true || testMode) {
            "/YOUR_NETWORK_CODE/Publisher_TestMode"
        } else adUnitId
    }

    /**
     * Copies the NativeAd's text, icon, first image and media into a CrackleNativeAd and passes
     * the NativeAd itself as the first argument. destroyNativeAd and showNativeAd later act only
     * when ad.ad is a NativeAd. getOrNull yields null image fields when the ad has no images, and
     * the video flag is null when there is no media content.
     */
    private fun convertToCrackleNativeAd(ad: NativeAd, context: Context): CrackleNativeAd {
        // Each conversion builds its own MediaView bound to the ad's media content, which the
        // CrackleNativeAd carries alongside the raw assets.
        val view = MediaView(context)
        view.setMediaContent(ad.mediaContent)
        return CrackleNativeAd(
            ad,
            getName(),
            ad.headline,
            ad.body,
            ad.callToAction,
            ad.starRating,
            ad.store,
            ad.advertiser,
            ad.icon?.uri,
            ad.icon?.drawable,
            ad.images.getOrNull(0)?.uri,
            ad.images.getOrNull(0)?.drawable,
            view,
            ad.mediaContent?.hasVideoContent()
        )
    }

}
