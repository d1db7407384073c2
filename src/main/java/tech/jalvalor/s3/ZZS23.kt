/*
 * Adapts the Mobile Ads SDK to the SSP interface. It builds each ad request with a floor price,
 * custom targeting and privacy extras, then loads banner, native, interstitial, rewarded, rewarded
 * interstitial and app open ads. The responses it handles itself are passed to
 * AdManager.addAdToQueue. Every load method follows the same accounting: an AtomicInteger counts
 * outstanding requests (the primary one plus any add-on ad units), an AtomicBoolean records that a
 * result was claimed, and an optional delayed task reports a timeout. Whichever comes first among
 * the first success, the timeout or the last failure decides which listener callback fires. The
 * four full-screen show methods run on the UI thread and dispatch on the runtime type of the
 * cached object; a CrackleNativeAd is rendered through showNativeAd. A companion-level mute flag,
 * written by init and setAppVolume, is read when the native video options for FSN add-on requests
 * are built.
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
import tech.jalvalor.ads.BannerImpressionAdListener
import tech.jalvalor.ads.FullSizeMediaView
import tech.jalvalor.ads.NewAdViewListener
import tech.jalvalor.ads.SimpleAdListener
import tech.jalvalor.ads.TouchGuardFrameLayout
import tech.jalvalor.ads2.AdManagerInterstitialFallbackLoadCallback
import tech.jalvalor.ads2.AppOpenAdLoadCallback
import tech.jalvalor.ads2.AppOpenContentCallback
import tech.jalvalor.ads2.InterstitialContentCallback
import tech.jalvalor.ads2.InterstitialFullScreenCallback
import tech.jalvalor.ads2.InterstitialLoadCallback
import tech.jalvalor.ads2.InterstitialRewardCallback
import tech.jalvalor.ads2.RewardedAddOnInterstitialLoadCallback
import tech.jalvalor.ads2.RewardedAddOnRewardedInterstitialLoadCallback
import tech.jalvalor.ads2.RewardedContentCallback
import tech.jalvalor.ads2.RewardedInterstitialContentCallback
import tech.jalvalor.ads2.RewardedInterstitialFallbackLoadCallback
import tech.jalvalor.ads2.RewardedInterstitialFullScreenCallback
import tech.jalvalor.ads2.ZZS23RewardedLoadCallback

/**
 * Most SSP queries answer with constants. The work is in the load, show and destroy methods.
 * Almost every step catches Throwable and reports it through AdManager.reportSspException instead
 * of letting it escape to the caller.
 */
class ZZS23 : SSP {

    companion object {
        /**
         * Compared with responseInfo.mediationAdapterClassName in every forNativeAd and
         * forAdManagerAdView callback in this class. A response whose adapter class name equals
         * this string is not queued; it is counted as one failed call, exactly like a load error.
         */
        private const val GMA_ADAPTER = "tech.jalvalor.customadapter.CrackleMediationAdapter"

        /**
         * Shared instance. The class has no explicit constructor, so Kotlin's default public one
         * still allows other instances, but they all read and write the same companion mute flag.
         */
        val instance = ZZS23()

        /**
         * Start-muted setting for the native video of FSN add-on requests in the full-screen
         * loads. init sets it to true when CrackleSettings.isVideoMuted() is true, and
         * setAppVolume rewrites it. The primary native, banner and unified loads ignore it and
         * always request muted video.
         */
        private val isFullScreenMuted = AtomicBoolean(false)
    }

    /**
     * Builds the request for every load in this class. Each group of settings sits in its own try
     * block, so a failure in one group is reported and the later groups are still applied. build()
     * at the end is outside every try; if it throws, the caller's own catch counts that as a
     * failed call. collapsibleAdPosition defaults to empty, which adds no collapsible extra.
     */
    private fun getAdManagerAdRequest(
        floorPrice: Double,
        extra: Bundle,
        collapsibleAdPosition: String = ""
    ): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        // The floor arrives in currency units and is sent as whole cents, rounded up.
        val floorInCents = floorPrice * 100
        try {
            // Subtracting 1e-9 before ceil stops binary rounding noise from adding a cent. In
            // double arithmetic 1.10 * 100 is 110.00000000000001; ceil alone would give 111, but
            // this gives 110. A genuine fraction still rounds up: 1.234 gives 123.4, which becomes
            // 124.
            val roundFloorPrice =
                ceil(floorInCents - 1.0e-9).toInt()
            // A floor of 0.0 becomes ceil(-1e-9), which is 0, so no fp targeting is sent at all.
            if (roundFloorPrice != 0) builder.addCustomTargeting("fp", roundFloorPrice.toString())
            // Every other extra is copied as custom targeting under its own key, including
            // request_agent and i, which the blocks below also apply as request settings.
            // Bundle.getString returns null for values that are not strings, so such entries are
            // skipped here.
            for (key in extra.keySet()) {
                // content_url is kept out of custom targeting and applied only through
                // setContentUrl below.
                if (key == "content_url") continue
                extra.getString(key)?.let { builder.addCustomTargeting(key, it) }
            }
        } catch (ex: Throwable) {
            // The second argument tags the report with this adapter's name and versions, for
            // example ssp=s23&core=1.2.7&sv= followed by the SDK version and &av=1.2.7.0. Every
            // catch in this class builds the same form.
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            val contentUrl: String? = extra.getString("content_url")
            // A null or empty value leaves the builder untouched. The request agent and the
            // publisher provided id below, read from the keys request_agent and i, follow the same
            // rule.
            if (contentUrl?.isNotEmpty() == true) builder.setContentUrl(contentUrl)
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            val requestAgent: String? = extra.getString("request_agent")
            if (requestAgent?.isNotEmpty() == true) builder.setRequestAgent(requestAgent)
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            val publisherProvidedId: String? = extra.getString("i")
            if (publisherProvidedId?.isNotEmpty() == true) builder.setPublisherProvidedId(publisherProvidedId)
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        // The AdMobAdapter extras bundle is always attached, even when none of the conditions
        // below adds anything to it.
        try {
            Bundle().let {
                // A null consent adds nothing. Only an explicit false puts npa=1, the SDK's extra
                // for requesting non-personalized ads.
                CrackleSettings.getGdprConsent()?.let { gdprConsent ->
                    if (!gdprConsent) {
                        it.putString("npa", "1")
                    }
                }
                // Only an explicit true do-not-track status sets rdp=1, the SDK's restricted data
                // processing extra. Both false and null add nothing.
                CrackleSettings.getDoNotTrackStatus()?.let { doNotTrackStatus ->
                    if (doNotTrackStatus) {
                        it.putInt("rdp", 1)
                    }
                }
                // loadBannerAd and loadUnifiedAd pass the p of their first format here. Every
                // other caller relies on the empty default.
                if (collapsibleAdPosition.isNotEmpty()) {
                    it.putString("collapsible", collapsibleAdPosition)
                }
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, it)
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        return builder.build()
    }

    /**
     * Wraps a loaded NativeAd as a CrackleNativeAd and keeps the NativeAd itself as the ad object.
     * destroyNativeAd, showNativeAd and showMaxNativeAd later recover it by checking that ad.ad is
     * a NativeAd. Each call creates a fresh MediaView bound to the ad's media content. Only the
     * first image is carried: an ad with no images gives a null uri and drawable. A missing
     * mediaContent gives null, not false, for the video flag.
     */
    private fun convertToCrackleNativeAd(ad: NativeAd, context: Context): CrackleNativeAd {
        val mediaView = MediaView(context)
        mediaView.mediaContent = ad.mediaContent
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
            mediaView,
            ad.mediaContent?.hasVideoContent()
        )
    }

    /**
     * Adding 0.5 before truncating rounds half up. At density 1.33125, 50 dp is 66.56 px; adding
     * 0.5 gives 67.06, which truncates to 67. At density 1.5 the same 50 dp is exactly 75.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // Forces the test ad unit when test ads are enabled or requested by the caller.
    private fun updatedAdUnitId(adUnitId: String, isFullScreenAllUnitId: Boolean): String {
        // A null from isTestAdEnabled() counts as disabled, because only an explicit true matches.
        return if (CrackleSettings.isTestAdEnabled() == true || isFullScreenAllUnitId)
            "YOUR_TEST_AD_UNIT_ID" else adUnitId
    }

    /**
     * Maps one AdFormat to the sizes a combined AdLoader request may accept. loadBannerAd and
     * loadUnifiedAd flatten the lists of all requested formats and keep duplicates. For example, B
     * followed by RB yields BANNER, 300x50, MEDIUM_RECTANGLE, BANNER, LARGE_BANNER, 300x50 and
     * 300x100. Any format not matched below gets BANNER alone.
     */
    private fun toAdManagerAdSize(adFormat: AdFormat, context: Context): List<AdSize> {
        // Always starts with one adaptive size for the given width: the inline size when type is
        // inline, and the anchored size for any other type, including null. Fixed sizes are added
        // only from width 320 up. Width 360 gives six sizes for inline, five for large_anchored
        // and three for any other type. Width 300 gives only the adaptive size.
        fun adaptiveSizes(context: Context, width: Int, type: String?): List<AdSize> {
            val sizes = ArrayList<AdSize>()
            if (type == "inline") {
                sizes.add(AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width))
            } else {
                sizes.add(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width))
            }
            if (width >= 320) {
                sizes.addAll(listOf(AdSize.BANNER, AdSize(300, 50)))
                if (type == "inline") {
                    sizes.addAll(listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize(300, 100)))
                } else if (type == "large_anchored") {
                    sizes.addAll(listOf(AdSize.LARGE_BANNER, AdSize(300, 100)))
                }
            }
            return sizes
        }

        return when (adFormat) {
            is AdFormat.B, is AdFormat.U -> listOf(AdSize.BANNER, AdSize(300, 50))
            is AdFormat.LB, is AdFormat.LU -> listOf(
                AdSize.LARGE_BANNER, AdSize.BANNER, AdSize(300, 50), AdSize(300, 100)
            )
            is AdFormat.RB, is AdFormat.RU -> listOf(
                AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize(300, 50), AdSize(300, 100)
            )
            is AdFormat.LeB, is AdFormat.LeU -> listOf(AdSize.LEADERBOARD, AdSize.BANNER, AdSize(300, 50))
            is AdFormat.CB -> listOf(AdSize(adFormat.w, adFormat.h))
            is AdFormat.CU -> listOf(AdSize(adFormat.w, adFormat.h))
            is AdFormat.AB -> adaptiveSizes(context, adFormat.w, adFormat.t)
            is AdFormat.AU -> adaptiveSizes(context, adFormat.w, adFormat.t)
            else -> listOf(AdSize.BANNER)
        }
    }

    override fun getName(): String {
        // The name appears in every report tag as s23 and is passed to AdManager.addAdToQueue and
        // AdManager.showFullScreenAd with each queued or shown ad.
        return "23"
    }

    override fun getAdapterVersion(): String {
        return "1.2.7.0"
    }

    override fun getSdkVersion(): String {
        // Only the destroy methods use this in their report tags; every other report calls
        // MobileAds.getVersion() directly, which produces the same text.
        return MobileAds.getVersion().toString()
    }

    override fun canSetFloorPriceProgrammatically(): Boolean {
        // getAdManagerAdRequest applies the floor of each request as fp custom targeting in whole
        // cents.
        return true
    }

    override fun canPassKeyValueInReporting(): Int {
        return 2
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    /**
     * Only a cached CrackleNativeAd is released here. An AppOpenAd or any other type passes
     * through untouched. The interstitial, rewarded interstitial and rewarded destroy methods
     * below follow the same rule.
     */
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

    override fun isBannerAdSupported(adFormat: AdFormat): Boolean {
        return true
    }

    /**
     * Posted to the main thread because Android views must be changed there. Only a ViewGroup is
     * searched for ad views. Any other object is reported with its class name and left as it is.
     */
    override fun destroyBannerAd(any: Any) {
        TaskExecutor.runOnMainThread {
            try {
                (any as? ViewGroup)?.let {
                    destroyAds(it)
                } ?: run {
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

    // Destroys ad views found in the hierarchy, at most five levels deep.
    private fun destroyAds(view: View?, depth: Int = 0) {
        if (depth > 5) return
        if (view == null) return
        when (view) {
            is AdManagerAdView -> {
                view.destroy()
            }

            is NativeAdView -> {
                view.destroy()
            }

            is ViewGroup -> {
                for (index in 0 until view.childCount) {
                    destroyAds(view.getChildAt(index), depth + 1)
                }
            }
        }
    }

    /**
     * Unwraps the NativeAd stored by convertToCrackleNativeAd. A CrackleNativeAd that carries any
     * other object is ignored.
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

    override fun isInterstitialSupported(): Boolean {
        return true
    }

    /**
     * Ten formats accept add-on ad units. U, LU, RU, LeU, CU, AU, N and FSN all return false. Even
     * for accepted formats, each load method sends requests only for certain add-on formats and
     * counts every other entry as an immediate failure.
     */
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean {
        return adFormat is AdFormat.B || adFormat is AdFormat.LB || adFormat is AdFormat.RB
                || adFormat is AdFormat.LeB || adFormat is AdFormat.CB || adFormat is AdFormat.AB ||
                adFormat is AdFormat.I || adFormat is AdFormat.R || adFormat is AdFormat.RI
                || adFormat is AdFormat.AO
    }

    override fun isBidSupported(): Boolean {
        // getBid has an empty body in this class.
        return false
    }

    override fun isCachingSupported(): Boolean {
        // Each load passes the responses it builds to AdManager.addAdToQueue rather than showing
        // them at once.
        return true
    }

    override fun isNativeAdSupported(): Boolean {
        return true
    }

    override fun isCompatibleWithPublisher(): Boolean {
        // Accepts only SDK versions above 23.3.0. Any 22.x version fails the major check, 23.2.x
        // fails the minor check, and 23.3.0 fails the micro check. Versions 23.3.1, 23.4.0 and
        // 24.0.0 pass.
        val getMinVersion = MobileAds.getVersion()
        if (getMinVersion.majorVersion < 23) return false
        if (getMinVersion.majorVersion == 23 && getMinVersion.minorVersion < 3) return false
        if (getMinVersion.majorVersion == 23 && getMinVersion.minorVersion == 3 && getMinVersion.microVersion <= 0) return false
        return true
    }

    override fun isInitRequired(): Boolean {
        // init still runs the SDK initialization and applies the mute and child settings whenever
        // it is called.
        return false
    }

    override fun isRewardedInterstitialSupported(): Boolean {
        return true
    }

    /**
     * Runs on the activity's UI thread and dispatches on the type of the cached object. An
     * AdManagerInterstitialAd is shown directly. A CrackleNativeAd is rendered through
     * showNativeAd into layout_native_fullscreen and handed to AdManager.showFullScreenAd, with
     * closeIntervalTime as its duration in seconds. Each successful branch returns early. Any
     * other type, or any Throwable, falls through to onAdFailedToShow.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        campaign: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        showStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        closeIntervalTime: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is AdManagerInterstitialAd) {
                    // The content callback is attached before show, so that full-screen events
                    // from this show reach crackleNewAdListener.
                    ad.setFullScreenContentCallback(
                        InterstitialContentCallback(crackleNewAdListener, this, showStart)
                    )
                    ad.show(activity)
                    return@runOnUiThread
                }
                // An unexpected object is reported with its toString. The code then leaves the if
                // and falls through to the failure callback after the try.
                if (ad !is CrackleNativeAd) {
                    AdManager.reportSspException(
                        "adInterstitial=" + ad,
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                } else {
                    // This binder covers the headline, body, advertiser, icon, media, stars and
                    // call-to-action views. showNativeAd skips any view whose id the binder leaves
                    // at -1.
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action).build()
                    // The application context, not the activity, is used to inflate the native
                    // layout. showNativeAd catches its own errors and returns an empty
                    // FrameLayout, so a failed render still reaches showFullScreenAd instead of
                    // the failure callback below.
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    AdManager.showFullScreenAd(
                        activity, getName(), adView,
                        crackleAdListener = campaign,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = closeIntervalTime,
                        adCleanup = ad
                    )
                    return@runOnUiThread
                }
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned: either the object had an unknown type or a
            // Throwable was caught above.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Requests the primary ad unit and each add-on in parallel, then reports one outcome to
     * crackleNewAdListener. Every failure path decrements callCount; the path that brings it to 0
     * reports onAdFailedToLoad unless isAdFailedToLoad is already set. A success claims the flag
     * with compareAndSet before calling onAdLoaded. For example, with two add-ons the count starts
     * at 3. An add-on of an unhandled format drops it to 2 at once. If the FSN add-on then returns
     * a native ad, it wins the flag and onAdLoaded fires.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onLoadStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        impressionLevelFloorPrice: Double,
        sspAdObject: Any,
        addOnAdUnitIdsSet: Map<AdFormat, Pair<String, Double>>,
        addOnTimeOutForAdEventsInMilliSeconds: Long,
        tmax: Long,
        keyValue: Bundle,
        refreshTimeInMilliSeconds: Int,
        loadSspTimeout: Long,
        collapsibleAdPosition: String,
        closeIntervalTime: Boolean,
        isFullScreenAllUnitId: Boolean
    ) {
        val isAdFailedToLoad = AtomicBoolean(false)
        // One slot for the primary request plus one for each add-on entry, whatever its format.
        // Each slot is given back exactly once, by a failure, so only the last failure can see 0.
        val callCount = AtomicInteger(addOnAdUnitIdsSet.size + 1)
        // A loadSspTimeout of 0 or less disables the timer. Otherwise the delayed task tries to
        // claim the flag. If no success claimed it first and the count is still above 0, it
        // reports the failure. A count of 0 means the last failing call has already reported, so
        // the timer stays silent even though it sets the flag.
        if (loadSspTimeout > 0) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isAdFailedToLoad.compareAndSet(false, true)) {
                    if (callCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, loadSspTimeout)
        }
        // The primary load is posted to the main thread, while the add-on loop below runs on the
        // calling thread at the same time. The order in which the requests start is therefore not
        // fixed.
        TaskExecutor.runOnMainThread {
            try {
                // InterstitialLoadCallback receives the same callCount and isAdFailedToLoad as the
                // timer and the add-on requests, together with the impression-level floor and the
                // value listener.
                AdManagerInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isFullScreenAllUnitId),
                    getAdManagerAdRequest(impressionLevelFloorPrice, keyValue),
                    InterstitialLoadCallback(
                        callCount, isAdFailedToLoad, crackleNewAdListener, context, this,
                        impressionLevelFloorPrice, refreshTimeInMilliSeconds, collapsibleAdPosition,
                        setAdValueListener
                    )
                )
            } catch (ex: Throwable) {
                // A synchronous throw from load gives back the primary request's slot like any
                // other failure.
                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            addOnAdUnitIdsSet.let { adUnitIdPairs ->
                for ((adFormat, adId) in adUnitIdPairs) {
                    val updatedAddOnAdUnitId = adId.first
                    val addOnFloorPriceFromServer = adId.second
                    // Only FSN add-ons with a non-empty unit id are requested. Each one builds its
                    // AdLoader on a background task, and continue skips the immediate failure
                    // accounting further down.
                    if (adFormat is AdFormat.FSN && updatedAddOnAdUnitId.isNotEmpty()) {
                        TaskExecutor.runBackgroundTask {
                            try {
                                AdLoader.Builder(context, updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            // A native ad served through GMA_ADAPTER gives back
                                            // this add-on's slot as a failure and is not queued.
                                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                            return@forNativeAd
                                        }
                                        nativeAd.responseInfo?.let {
                                            AdManager.handleGamInteraction(context, it.toString())
                                        }
                                        // The CrackleAd is priced with the add-on's own floor from
                                        // the server and has zero width and height. onAdLoaded
                                        // reports its eCpm.
                                        val crackleAd = CrackleAd(addOnFloorPriceFromServer, 0, 0)
                                        // Queued under AdFormat.I. A refreshTimeInMilliSeconds of
                                        // 0 or less is replaced by 55. The impression id is empty
                                        // and the last argument is true, whereas the primary
                                        // native and banner loads pass a real impression id and
                                        // false.
                                        AdManager.addAdToQueue(
                                            context.applicationContext, getName(), AdFormat.I,
                                            convertToCrackleNativeAd(nativeAd, context),
                                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                                            collapsibleAdPosition, crackleAd, "", true
                                        )
                                        // Paid events arrive in micros and are passed on in
                                        // currency units: 1,250,000 micros becomes 1.25.
                                        nativeAd.setOnPaidEventListener { adValue ->
                                            setAdValueListener(adValue.valueMicros / 1000000.0)
                                        }
                                        // The ad is queued before the flag is claimed. If the
                                        // timeout or another success set the flag first, the ad
                                        // stays queued but no onAdLoaded follows.
                                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                        }
                                    }
                                    .withAdListener(
                                        SimpleAdListener(
                                            callCount, isAdFailedToLoad, crackleNewAdListener, context, onLoadStart
                                        )
                                    )
                                    .withNativeAdOptions(
                                        NativeAdOptions.Builder()
                                            .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                            .setMediaAspectRatio(2).build()
                                    )
                                    .build()
                                    .loadAd(getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue))
                            } catch (ex: Throwable) {
                                // A throw while building the loader or starting the load gives
                                // back this add-on's slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                        continue
                    }
                    // Any other add-on format, or an FSN entry with an empty unit id, gives back
                    // its slot at once and is reported with the tag INT.
                    if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    AdManager.reportSspException(
                        ("Add on ad format called in INT, adUnitId = " + updatedAddOnAdUnitId + " adFormat = " + adFormat),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
            }
        } catch (ex: Throwable) {
            // This catch only reports the error. A throw here, for example while iterating the
            // map, gives back no slot, so the counter may never reach 0 and only the timer can end
            // the load.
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
        onLoadStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        impressionLevelFloorPrice: Double,
        sspAdObject: Any,
        addOnAdUnitIdsSet: Map<AdFormat, Pair<String, Double>>,
        addOnTimeOutForAdEventsInMilliSeconds: Long,
        tmax: Long,
        keyValue: Bundle,
        refreshTimeInMilliSeconds: Int,
        loadSspTimeout: Long,
        collapsibleAdPosition: String,
        closeIntervalTime: Boolean,
        isFullScreenAllUnitId: Boolean
    ) {

        val isAdFailedToLoad = AtomicBoolean(false)
        // One slot for the primary request and one for each add-on entry, whether or not a request
        // is actually sent for it.
        val callCount = AtomicInteger(addOnAdUnitIdsSet.size + 1)

        if (loadSspTimeout > 0) {
            // As in loadInterstitialAd, the timer reports only if it claims the flag while the
            // count is still above 0.
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isAdFailedToLoad.compareAndSet(false, true)) {
                    if (callCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, loadSspTimeout)
        }

        TaskExecutor.runOnMainThread {
            try {
                // RewardedInterstitialFallbackLoadCallback receives the same counter and flag as
                // the add-ons below, so it takes part in the same accounting.
                RewardedInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isFullScreenAllUnitId),
                    getAdManagerAdRequest(impressionLevelFloorPrice, keyValue),
                    RewardedInterstitialFallbackLoadCallback(
                        callCount, isAdFailedToLoad, crackleNewAdListener, context, this,
                        impressionLevelFloorPrice, refreshTimeInMilliSeconds, collapsibleAdPosition,
                        setAdValueListener
                    )
                )
            } catch (ex: Throwable) {
                // A throw from the primary load gives back its slot. The failure is reported only
                // if it was the last outstanding request and nothing has claimed the flag yet.
                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }

        try {
            addOnAdUnitIdsSet.let { adUnitIdPairs ->
                for ((adFormat, adId) in adUnitIdPairs) {
                    val updatedAddOnAdUnitId = adId.first
                    val addOnFloorPriceFromServer = adId.second

                    if (adFormat is AdFormat.I && updatedAddOnAdUnitId.isNotEmpty()) {
                        TaskExecutor.runOnMainThread {
                            try {
                                AdManagerInterstitialAd.load(
                                    context,
                                    updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId),
                                    getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue),
                                    AdManagerInterstitialFallbackLoadCallback(
                                        callCount, isAdFailedToLoad, crackleNewAdListener, context, this,
                                        addOnFloorPriceFromServer, refreshTimeInMilliSeconds, collapsibleAdPosition,
                                        setAdValueListener
                                    )
                                )
                            } catch (ex: Throwable) {
                                // A synchronous throw from the add-on interstitial load gives back
                                // its slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    } else if (adFormat is AdFormat.FSN && updatedAddOnAdUnitId.isNotEmpty()) {
                        TaskExecutor.runBackgroundTask {
                            try {
                                AdLoader.Builder(context, updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            // A native add-on served through GMA_ADAPTER gives
                                            // back its slot and is not queued.
                                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                            return@forNativeAd
                                        }
                                        nativeAd.responseInfo?.let {
                                            AdManager.handleGamInteraction(context, it.toString())
                                        }
                                        // Priced with the add-on's floor from the server. Width
                                        // and height are zero because this native ad is not
                                        // rendered into a sized view here.
                                        val crackleAd = CrackleAd(addOnFloorPriceFromServer, 0, 0)
                                        // FSN native add-ons here are queued under AdFormat.RI,
                                        // with 55 replacing a refresh time of 0 or less.
                                        AdManager.addAdToQueue(
                                            context.applicationContext, getName(), AdFormat.RI,
                                            convertToCrackleNativeAd(nativeAd, context),
                                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                                            collapsibleAdPosition, crackleAd, "", true
                                        )
                                        nativeAd.setOnPaidEventListener { adValue ->
                                            setAdValueListener(adValue.valueMicros / 1000000.0)
                                        }
                                        // The ad has already been queued at this point. onAdLoaded
                                        // fires only if this call is the first to claim the flag.
                                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                        }
                                    }
                                    .withAdListener(
                                        SimpleAdListener(
                                            callCount, isAdFailedToLoad, crackleNewAdListener, context, onLoadStart
                                        )
                                    )
                                    .withNativeAdOptions(
                                        NativeAdOptions.Builder()
                                            .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                            .setMediaAspectRatio(2).build()
                                    )
                                    .build()
                                    .loadAd(getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue))
                            } catch (ex: Throwable) {
                                // A throw while the loader is built or started on the background
                                // thread gives back this add-on's slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    } else {
                        // Any other add-on format, or an empty unit id, gives back its slot
                        // immediately and is reported with the tag RWI.
                        if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        AdManager.reportSspException(
                            ("Add on ad format called in RWI, adUnitId = " + updatedAddOnAdUnitId + " adFormat = " + adFormat),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun isRewardedSupported(): Boolean {
        return true
    }

    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onLoadStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        impressionLevelFloorPrice: Double,
        sspAdObject: Any,
        addOnAdUnitIdsSet: Map<AdFormat, Pair<String, Double>>,
        addOnTimeOutForAdEventsInMilliSeconds: Long,
        tmax: Long,
        keyValue: Bundle,
        refreshTimeInMilliSeconds: Int,
        loadSspTimeout: Long,
        collapsibleAdPosition: String,
        closeIntervalTime: Boolean,
        isFullScreenAllUnitId: Boolean
    ) {
        val isAdFailedToLoad = AtomicBoolean(false)
        // Counts the primary RewardedAd request plus every add-on entry, including entries that
        // are rejected at once.
        val callCount = AtomicInteger(addOnAdUnitIdsSet.size + 1)

        if (loadSspTimeout > 0) {
            // The timer reports a failure only if no success has claimed the flag and not every
            // request has failed yet.
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isAdFailedToLoad.compareAndSet(false, true)) {
                    if (callCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, loadSspTimeout)
        }

        TaskExecutor.runOnMainThread {
            try {
                // ZZS23RewardedLoadCallback shares callCount and isAdFailedToLoad with the timer
                // and with the add-on requests started below.
                RewardedAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isFullScreenAllUnitId),
                    getAdManagerAdRequest(impressionLevelFloorPrice, keyValue),
                    ZZS23RewardedLoadCallback(
                        callCount, isAdFailedToLoad, crackleNewAdListener, context, this,
                        impressionLevelFloorPrice, refreshTimeInMilliSeconds, collapsibleAdPosition,
                        setAdValueListener
                    )
                )
            } catch (ex: Throwable) {
                // A synchronous throw from RewardedAd.load gives back the primary request's slot.
                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }

        try {
            addOnAdUnitIdsSet.let { adUnitIdPairs ->
                for ((adFormat, adId) in adUnitIdPairs) {
                    val updatedAddOnAdUnitId = adId.first
                    val addOnFloorPriceFromServer = adId.second

                    if (adFormat is AdFormat.I && updatedAddOnAdUnitId.isNotEmpty()) {
                        TaskExecutor.runOnMainThread {
                            try {
                                AdManagerInterstitialAd.load(
                                    context,
                                    updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId),
                                    getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue),
                                    RewardedAddOnInterstitialLoadCallback(
                                        callCount, isAdFailedToLoad, crackleNewAdListener, context, this,
                                        addOnFloorPriceFromServer, refreshTimeInMilliSeconds, collapsibleAdPosition,
                                        setAdValueListener
                                    )
                                )
                            } catch (ex: Throwable) {
                                // A throw from the interstitial add-on load gives back its slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    } else if (adFormat is AdFormat.FSN && updatedAddOnAdUnitId.isNotEmpty()) {
                        TaskExecutor.runBackgroundTask {
                            try {
                                AdLoader.Builder(context, updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            // A native add-on served through GMA_ADAPTER gives
                                            // back its slot and is not queued.
                                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                            return@forNativeAd
                                        }
                                        nativeAd.responseInfo?.let {
                                            AdManager.handleGamInteraction(context, it.toString())
                                        }
                                        val crackleAd = CrackleAd(addOnFloorPriceFromServer, 0, 0)
                                        // Cached under AdFormat.R, so showRewardedAd
                                        // receives it through its CrackleNativeAd branch.
                                        AdManager.addAdToQueue(
                                            context.applicationContext, getName(), AdFormat.R,
                                            convertToCrackleNativeAd(nativeAd, context),
                                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                                            collapsibleAdPosition, crackleAd, "", true
                                        )
                                        nativeAd.setOnPaidEventListener { adValue ->
                                            setAdValueListener(adValue.valueMicros / 1000000.0)
                                        }
                                        // onAdLoaded fires only for the first claimant. A native
                                        // ad that arrives later stays queued without a callback.
                                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                        }
                                    }
                                    .withAdListener(
                                        SimpleAdListener(
                                            callCount, isAdFailedToLoad, crackleNewAdListener, context, onLoadStart
                                        )
                                    )
                                    .withNativeAdOptions(
                                        NativeAdOptions.Builder()
                                            .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                            .setMediaAspectRatio(2).build()
                                    )
                                    .build()
                                    .loadAd(getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue))
                            } catch (ex: Throwable) {
                                // A throw while the native add-on loader is built or started gives
                                // back its slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    } else if (adFormat is AdFormat.RI && updatedAddOnAdUnitId.isNotEmpty()) {
                        // An RI add-on loads a RewardedInterstitialAd on the main thread through
                        // RewardedAddOnRewardedInterstitialLoadCallback, priced with the add-on's
                        // floor.
                        TaskExecutor.runOnMainThread {
                            try {
                                RewardedInterstitialAd.load(
                                    context,
                                    updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId),
                                    getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue),
                                    RewardedAddOnRewardedInterstitialLoadCallback(
                                        callCount, isAdFailedToLoad, crackleNewAdListener, context, this,
                                        addOnFloorPriceFromServer, refreshTimeInMilliSeconds, collapsibleAdPosition,
                                        setAdValueListener
                                    )
                                )
                            } catch (ex: Throwable) {
                                // A synchronous throw from the rewarded interstitial add-on load
                                // gives back its slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    } else {
                        // Any format other than I, FSN or RI, or any entry with an empty unit id,
                        // gives back its slot at once and is reported with the tag RWD.
                        if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        AdManager.reportSspException(
                            ("Add on ad format called in RWD, adUnitId = " + updatedAddOnAdUnitId + " adFormat = " + adFormat),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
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
     * The reward reaches crackleUserRewardListener by a different route for each type. A
     * RewardedInterstitialAd reports through the show lambda. An AdManagerInterstitialAd receives
     * the reward listener inside RewardedInterstitialFullScreenCallback. A CrackleNativeAd passes
     * it to AdManager.showFullScreenAd. Unknown types and exceptions end in onAdFailedToShow.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        campaign: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        showStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        closeIntervalTime: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardedInterstitialContentCallback(crackleNewAdListener, this, showStart)
                    )
                    // The SDK's RewardItem is converted into a CrackleReward with its amount and
                    // type unchanged.
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(rewardItem.amount, rewardItem.type))
                    }
                    return@runOnUiThread
                }
                if (ad is AdManagerInterstitialAd) {
                    ad.setFullScreenContentCallback(
                        RewardedInterstitialFullScreenCallback(
                            crackleNewAdListener, crackleUserRewardListener, this, showStart
                        )
                    )
                    ad.show(activity)
                    return@runOnUiThread
                }
                // Anything that is neither a CrackleNativeAd nor one of the two types above is
                // reported and falls through to the failure callback.
                if (ad !is CrackleNativeAd) {
                    AdManager.reportSspException(
                        "adRewardedInterstitial=" + ad,
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                } else {
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action).build()
                    // Rendered with the application context. An empty FrameLayout comes back if
                    // the native ad cannot be unwrapped or rendered.
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    AdManager.showFullScreenAd(
                        activity, getName(), adView,
                        crackleAdListener = campaign,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = closeIntervalTime,
                        adCleanup = ad,
                        crackleUserRewardListener = crackleUserRewardListener
                    )
                    return@runOnUiThread
                }
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // Runs only when no branch returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Checks types in this order: RewardedAd, then AdManagerInterstitialAd, then
     * RewardedInterstitialAd inside the non-native branch, then CrackleNativeAd. Each matching
     * branch shows the ad and returns. Anything else, or any Throwable, ends in onAdFailedToShow.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        campaign: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        showStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        closeIntervalTime: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is RewardedAd) {
                    ad.setFullScreenContentCallback(
                        RewardedContentCallback(crackleNewAdListener, this, showStart)
                    )
                    // Rewards from a RewardedAd arrive through this show lambda, converted into a
                    // CrackleReward with the same amount and type.
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(CrackleReward(rewardItem.amount, rewardItem.type))
                    }
                    return@runOnUiThread
                }
                if (ad is AdManagerInterstitialAd) {
                    // For an AdManagerInterstitialAd the reward listener is handed to
                    // InterstitialRewardCallback.
                    ad.setFullScreenContentCallback(
                        InterstitialRewardCallback(
                            crackleNewAdListener, crackleUserRewardListener, this, showStart
                        )
                    )
                    ad.show(activity)
                    return@runOnUiThread
                }
                if (ad !is CrackleNativeAd) {
                    // A RewardedInterstitialAd cached from an RI add-on is checked here. It uses
                    // InterstitialFullScreenCallback, not the RewardedInterstitialContentCallback
                    // that showRewardedInterstitialAd uses, but still pays out through the show
                    // lambda.
                    if (ad is RewardedInterstitialAd) {
                        ad.setFullScreenContentCallback(
                            InterstitialFullScreenCallback(crackleNewAdListener, this, showStart)
                        )
                        ad.show(activity) { rewardItem ->
                            crackleUserRewardListener.onUserRewarded(CrackleReward(rewardItem.amount, rewardItem.type))
                        }
                        return@runOnUiThread
                    }
                    // Reached only for objects of none of the handled types. The failure callback
                    // follows after the try.
                    AdManager.reportSspException(
                        "adRewarded=" + ad,
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                } else {
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action).build()
                    // Same full-screen native layout and flow as the other show methods, with the
                    // reward listener also passed to showFullScreenAd.
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    AdManager.showFullScreenAd(
                        activity, getName(), adView,
                        crackleAdListener = campaign,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = closeIntervalTime,
                        adCleanup = ad,
                        crackleUserRewardListener = crackleUserRewardListener
                    )
                    return@runOnUiThread
                }
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // Reached when no branch returned, including after an exception.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    override fun isAdAttributionEnabled(): Boolean {
        return false
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return true
    }

    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    /**
     * All work runs in a background task, so init returns before the SDK is ready. initCallback is
     * invoked only from the completion listener of MobileAds.initialize, and never if initialize
     * throws. The mute and child-directed settings are applied before initialize starts. Failures
     * in those two steps are silently ignored rather than reported.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        apoIntervalTime: Int,
        crackleId: String,
        initCallback: () -> Unit
    ) {
        TaskExecutor.runBackgroundTask {
            try {
                // Only an explicit true mutes. This also sets the companion flag read by later FSN
                // add-on requests.
                if (CrackleSettings.isVideoMuted() == true) {
                    isFullScreenMuted.set(true)
                    MobileAds.setAppMuted(true)
                }
            } catch (ignored: Throwable) {
            }
            try {
                if (CrackleSettings.isChildUser() == true) {
                    // Starts from the current request configuration, so any settings already
                    // applied are kept and only the child-directed tag is added.
                    val requestConfiguration =
                        MobileAds.getRequestConfiguration().toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                }
            } catch (ignored: Throwable) {
            }
            try {
                MobileAds.initialize(
                    context
                ) {
                    initCallback.invoke()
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
     * Uses the same accounting. The primary unit loads through AppOpenAd.load. Only FSN add-ons
     * are requested, and their native ads are queued under AdFormat.AO; every other add-on is
     * rejected with the tag APO. AppOpenAdLoadCallback takes the adapter before the context, the
     * reverse of the argument order in the other load callbacks.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onLoadStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        impressionLevelFloorPrice: Double,
        sspAdObject: Any,
        addOnAdUnitIdsSet: Map<AdFormat, Pair<String, Double>>,
        addOnTimeOutForAdEventsInMilliSeconds: Long,
        tmax: Long,
        keyValue: Bundle,
        refreshTimeInMilliSeconds: Int,
        loadSspTimeout: Long,
        collapsibleAdPosition: String,
        closeIntervalTime: Boolean,
        isFullScreenAllUnitId: Boolean

    ) {
        val isAdFailedToLoad = AtomicBoolean(false)
        // One slot for the primary request and one for each add-on entry.
        val callCount = AtomicInteger(addOnAdUnitIdsSet.size + 1)

        if (loadSspTimeout > 0) {
            // Reports a timeout failure only if the flag is still free and some request is still
            // outstanding.
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isAdFailedToLoad.compareAndSet(false, true)) {
                    if (callCount.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, loadSspTimeout)
        }

        TaskExecutor.runOnMainThread {
            try {
                AppOpenAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isFullScreenAllUnitId),
                    getAdManagerAdRequest(impressionLevelFloorPrice, keyValue),
                    AppOpenAdLoadCallback(
                        callCount, isAdFailedToLoad, crackleNewAdListener, this, context,
                        impressionLevelFloorPrice, refreshTimeInMilliSeconds, collapsibleAdPosition,
                        setAdValueListener
                    )
                )
            } catch (ex: Throwable) {
                // A throw from AppOpenAd.load gives back the primary request's slot.
                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            addOnAdUnitIdsSet.let { adUnitIdPairs ->
                for ((adFormat, adId) in adUnitIdPairs) {
                    val updatedAddOnAdUnitId = adId.first
                    val addOnFloorPriceFromServer = adId.second
                    if (adFormat is AdFormat.FSN && updatedAddOnAdUnitId.isNotEmpty()) {
                        TaskExecutor.runBackgroundTask {
                            try {
                                AdLoader.Builder(context, updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            // A native add-on served through GMA_ADAPTER counts as
                                            // a failure and is not queued.
                                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                            return@forNativeAd
                                        }
                                        nativeAd.responseInfo?.let {
                                            AdManager.handleGamInteraction(context, it.toString())
                                        }
                                        val crackleAd = CrackleAd(addOnFloorPriceFromServer, 0, 0)
                                        // Queued under AdFormat.AO with the add-on's floor from
                                        // the server. showAppOpenAd has a CrackleNativeAd branch
                                        // for such objects.
                                        AdManager.addAdToQueue(
                                            context.applicationContext, getName(), AdFormat.AO,
                                            convertToCrackleNativeAd(nativeAd, context),
                                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                                            collapsibleAdPosition, crackleAd, "", true
                                        )
                                        nativeAd.setOnPaidEventListener { adValue ->
                                            setAdValueListener(adValue.valueMicros / 1000000.0)
                                        }
                                        // The first claimant of the flag reports onAdLoaded. Later
                                        // arrivals stay queued without a callback.
                                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                        }
                                    }
                                    .withAdListener(
                                        SimpleAdListener(
                                            callCount, isAdFailedToLoad, crackleNewAdListener, context, onLoadStart
                                        )
                                    )
                                    .withNativeAdOptions(
                                        NativeAdOptions.Builder()
                                            .setVideoOptions(VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build())
                                            .setMediaAspectRatio(2).build()
                                    )
                                    .build()
                                    .loadAd(getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue))
                            } catch (ex: Throwable) {
                                // A throw while the native add-on loader is built or started gives
                                // back its slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                        continue
                    }
                    // Any add-on that is not FSN, or an FSN entry with an empty unit id, gives
                    // back its slot at once.
                    if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    AdManager.reportSspException(
                        ("Add on ad format called in APO, adUnitId = " + updatedAddOnAdUnitId + " adFormat = " + adFormat),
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
     * An AppOpenAd is shown with AppOpenContentCallback. A CrackleNativeAd from an FSN add-on is
     * rendered full screen through showNativeAd and AdManager.showFullScreenAd, with
     * closeIntervalTime as its duration. Any other type, or any Throwable, ends in
     * onAdFailedToShow.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        campaign: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        showStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        closeIntervalTime: Int
    ) {
        activity.runOnUiThread {
            try {
                if (ad is AppOpenAd) {
                    ad.setFullScreenContentCallback(
                        AppOpenContentCallback(crackleNewAdListener, this, showStart)
                    )
                    ad.show(activity)
                    return@runOnUiThread
                }
                // Unknown types are reported with their toString before the failure callback at
                // the end.
                if (ad !is CrackleNativeAd) {
                    AdManager.reportSspException(
                        "adAppOpen=" + ad,
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                } else {
                    val binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_fullscreen)
                        .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                        .setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.ad_stars)
                        .setCallToActionButtonId(R.id.ad_call_to_action).build()
                    // showNativeAd returns an empty FrameLayout rather than throwing, so this
                    // branch reaches showFullScreenAd even when rendering fails.
                    val adView = showNativeAd(activity.applicationContext, ad, binder)
                    AdManager.showFullScreenAd(
                        activity, getName(), adView,
                        crackleAdListener = campaign,
                        crackleNewAdListener = crackleNewAdListener,
                        adDurationInSec = closeIntervalTime,
                        adCleanup = ad
                    )
                    return@runOnUiThread
                }
            } catch (ex: Throwable) {
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Any volume other than exactly 1.0 marks video as start-muted: 0.5 and 0.0 both set the flag,
     * and only 1.0 clears it. The flag applies only to FSN add-on requests made later. The SDK
     * receives the volume as a float. Exceptions are ignored without a report.
     */
    override fun setAppVolume(context: Context, volume: Double) {
        try {
            isFullScreenMuted.set(volume != 1.0)
            MobileAds.setAppVolume(volume.toFloat())
        } catch (ignored: Throwable) {
        }
    }

    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        bidFloor: Double,
        addOnAdUnitIdsSet: Map<AdFormat, Pair<String, Double>>,
        tmax: Long,
        includeOnly3rdPartyBidders: Boolean,
        preloadInTextFormat: String,
        crackleInAppListener: CrackleInAppListener
    ) {
    }

    /**
     * Registers a layout the publisher has already built inside a new NativeAdView and returns
     * that view. A payload that is not a NativeAd, or any Throwable, yields an empty FrameLayout
     * made from context. With customView, roles come from clickableViews by position. Without it,
     * roles come from each view's Int tag, and the media view is moved into the NativeAdView,
     * which then takes the media's place in its former parent.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        customView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                // Built with the container's context. The context argument is used only for the
                // fallback FrameLayout.
                val nativeAdView = NativeAdView(container.context)
                var media = mediaView
                var isFrameParent = true
                if (customView != null) {
                    nativeAdView.addView(customView)
                    // Positional contract: index 0 is the icon, 1 the headline, 2 the advertiser,
                    // 3 the body and 4 the call to action. A list shorter than five throws, and
                    // the outer catch turns that into the empty FrameLayout.
                    nativeAdView.iconView = clickableViews[0]
                    nativeAdView.headlineView = clickableViews[1]
                    nativeAdView.advertiserView = clickableViews[2]
                    nativeAdView.bodyView = clickableViews[3]
                    nativeAdView.callToActionView = clickableViews[4]
                    // The media view becomes the media or image role depending on its class. A
                    // view of any other class takes no role.
                    if (media is MediaView) {
                        nativeAdView.mediaView = media
                    } else if (media is ImageView) {
                        nativeAdView.imageView = media
                    }
                    nativeAdView.setNativeAd(nativeAd)
                } else {
                    // Views are matched to their role by an integer tag.
                    for (clickableView in clickableViews) {
                        // Views without a tag are skipped. A tag that is not an Int throws
                        // ClassCastException, which sends the whole method to the fallback
                        // FrameLayout. Int tags other than 1, 3, 4, 5 and 8 assign no role.
                        val tag = clickableView.tag ?: continue
                        when (tag as Int) {
                            1 -> nativeAdView.headlineView = clickableView
                            8 -> nativeAdView.advertiserView = clickableView
                            3 -> nativeAdView.iconView = clickableView
                            4 -> nativeAdView.bodyView = clickableView
                            5 -> nativeAdView.callToActionView = clickableView
                        }
                    }
                    // The media view is detached so that it can live inside nativeAdView. Its
                    // former parent later receives nativeAdView, appended after the remaining
                    // children rather than at the media's old index.
                    if (media != null && media.parent != null && media.parent is ViewGroup) {
                        val parent = media.parent as ViewGroup
                        parent.removeView(media)
                        // Only RelativeLayout and FrameLayout parents keep isFrameParent true.
                        // nativeAdView is added to those parents with MATCH_PARENT params.
                        if (parent !is RelativeLayout && parent !is FrameLayout) {
                            isFrameParent = false
                        }
                        // In any other parent, a MediaView showing video is replaced by a
                        // FullSizeMediaView bound to the ad's media content, and the original
                        // media view is not re-added. The content is assigned only if
                        // FullSizeMediaView is a MediaView, because of the safe cast.
                        if (!isFrameParent && media is MediaView) {
                            val mediaContent = media.mediaContent
                            if (mediaContent != null && mediaContent.hasVideoContent()) {
                                val videoView: View = FullSizeMediaView(container.context)
                                (videoView as? MediaView)?.mediaContent = nativeAd.mediaContent
                                media = videoView
                            }
                        }
                        // The media view always fills nativeAdView, whichever view ends up being
                        // used.
                        nativeAdView.addView(
                            media,
                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        )
                        if (media is MediaView) {
                            nativeAdView.mediaView = media
                        } else if (media is ImageView) {
                            nativeAdView.imageView = media
                        }
                        // The ad is bound only after the media role has been assigned.
                        nativeAdView.setNativeAd(nativeAd)
                        val params = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        if (isFrameParent) {
                            parent.addView(nativeAdView, params)
                        } else {
                            // For other parents, nativeAdView is measured exactly to the parent's
                            // current width and height and laid out at that size before being
                            // added without explicit params. A parent that has not been laid out
                            // yet has width and height 0.
                            nativeAdView.measure(
                                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY)
                            )
                            nativeAdView.layout(0, 0, parent.width, parent.height)
                            parent.addView(nativeAdView)
                        }
                    }
                }
                // In the customView mode the returned NativeAdView has not been added to any
                // parent here.
                return nativeAdView
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        return FrameLayout(context)
    }

    /**
     * Inflates the binder's layout, fills each bound view from the NativeAd, and registers those
     * views on a new NativeAdView that becomes the inflated layout's parent. An id of -1 means the
     * binder has no such view, and that step is skipped. Each field is filled in its own try, so a
     * missing view (the !! throws) or a wrong view class loses only that one field. A payload that
     * is not a NativeAd, or an outer failure, returns an empty FrameLayout.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                val adView = NativeAdView(context)
                val mediaView = MediaView(context)
                // Inflated with a null root, so layout attributes on the layout's root element are
                // not applied; the view is added to adView at the end with default params.
                val nativeAdView = LayoutInflater.from(context)
                    .inflate(crackleNativeAdViewBinder.layoutResourceId, null)
                try {
                    if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                        val headlineTextView =
                            nativeAdView.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                        if (nativeAd.headline != null) {
                            headlineTextView.text = nativeAd.headline
                            adView.headlineView = headlineTextView
                        } else {
                            // A missing headline hides its view with INVISIBLE, which keeps its
                            // space. The body, call to action, media and advertiser follow the
                            // same rule; only the icon and star rating use GONE.
                            headlineTextView.visibility = View.INVISIBLE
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
                        val ctaButtonView =
                            nativeAdView.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                        // A call-to-action view that is not a TextView is registered without any
                        // text being set. A TextView also receives the text. If callToAction is
                        // null, the view is hidden in either case.
                        if (ctaButtonView !is TextView && nativeAd.callToAction != null) {
                            adView.callToActionView = ctaButtonView
                        } else if (ctaButtonView is TextView && nativeAd.callToAction != null) {
                            ctaButtonView.text = nativeAd.callToAction
                            adView.callToActionView = ctaButtonView
                        } else {
                            ctaButtonView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                        val mediaContentViewGroup =
                            nativeAdView.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                        // The fresh MediaView is appended inside the bound group, and any existing
                        // children of the group stay in place.
                        if (nativeAd.mediaContent != null) {
                            mediaView.mediaContent = nativeAd.mediaContent
                            mediaContentViewGroup?.addView(mediaView)
                            adView.mediaView = mediaView
                        } else {
                            mediaContentViewGroup.visibility = View.INVISIBLE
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
                            nativeAdView.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                        if (nativeAd.body != null) {
                            bodyTextView.text = nativeAd.body
                            adView.bodyView = bodyTextView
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
                        val iconImageView =
                            nativeAdView.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                        // An icon of null hides the view with GONE, which removes its space from
                        // the layout.
                        if (nativeAd.icon != null) {
                            iconImageView.setImageDrawable(nativeAd.icon?.drawable)
                            adView.iconView = iconImageView
                        } else {
                            iconImageView.visibility = View.GONE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                try {
                    // starRating is checked both here and after the lookup. A failure inside the
                    // inner try is swallowed without a report.
                    if (crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 && nativeAd.starRating != null) {
                        try {
                            val starRatingViewGroup =
                                nativeAdView.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                            val rating = nativeAd.starRating
                            if (rating != null) {
                                val starRating = rating.toFloat()
                                // Ratings of 4.0 or below hide the group: 4.0 gives GONE. A rating
                                // of 4.3 shows a five-star RatingBar set to 4.3, appended to the
                                // group after any existing children.
                                if (starRating <= 4.0f) {
                                    starRatingViewGroup.visibility = View.GONE
                                } else {
                                    starRatingViewGroup.visibility = View.VISIBLE
                                    val ratingBar = RatingBar(context)
                                    ratingBar.numStars = 5
                                    ratingBar.rating = starRating
                                    starRatingViewGroup.addView(ratingBar)
                                    adView.starRatingView = starRatingViewGroup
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
                    if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                        val advertiserTextView =
                            nativeAdView.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                        // The store takes precedence over the advertiser for the same text view.
                        // When both are set, only the store text appears and the view is
                        // registered as storeView. The advertiser is used only when the store is
                        // null or empty.
                        if (nativeAd.store?.isNotEmpty() == true) {
                            advertiserTextView.text = nativeAd.store
                            adView.storeView = advertiserTextView
                        } else if (nativeAd.advertiser?.isNotEmpty() == true) {
                            advertiserTextView.text = nativeAd.advertiser
                            adView.advertiserView = advertiserTextView
                        } else {
                            advertiserTextView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    AdManager.reportSspException(
                        ex.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
                // The ad is bound only after every role view has been assigned. The inflated
                // layout is then made adView's only child.
                adView.setNativeAd(nativeAd)
                adView.removeAllViews()
                adView.addView(nativeAdView)
                return adView
            } else {
                // A CrackleNativeAd that wraps anything other than a NativeAd is reported and
                // returns the empty FrameLayout.
                AdManager.reportSspException(
                    "adNative=" + ad,
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        } catch (ex: Throwable) {
            AdManager.reportSspException(
                ex.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        return FrameLayout(context)
    }


    /**
     * Makes a single request: callCount starts at 1 and there are no add-ons. The AdLoader runs on
     * a background task. A native response is queued under AdFormat.N as a CrackleNativeAd priced
     * at the impression-level floor, and onAdLoaded receives the CrackleAd itself rather than its
     * eCpm. Video always starts muted here, whatever isFullScreenMuted holds.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onLoadStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        impressionLevelFloorPrice: Double,
        sspAdObject: Any,
        addOnTimeOutForAdEventsInMilliSeconds: Long,
        tmax: Long,
        keyValue: Bundle,
        refreshTimeInMilliSeconds: Int,
        loadSspTimeout: Long,
        collapsibleAdPosition: String,
        uniqueImpressionId: String,
        closeButtonDelay: Boolean,
        isFullScreenAllUnitId: Boolean
    ) {

        val isAdFailedToLoad = AtomicBoolean(false)
        // A single slot, so the first failure both returns the count to 0 and reports, unless the
        // flag is already set.
        val callCount = AtomicInteger(1)
        if (loadSspTimeout > 0) {
            // The timer reports a failure only while the flag is unclaimed and the single request
            // has not yet failed.
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isAdFailedToLoad.compareAndSet(false, true)) {
                    if (callCount.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, loadSspTimeout)
        }
        TaskExecutor.runBackgroundTask {
            try {
                // The impression id is held in a Ref shared with NewAdViewListener, so the suffix
                // added when the ad loads is also visible to that listener.
                val impressionId = Ref.ObjectRef<String>()
                impressionId.element = uniqueImpressionId
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, isFullScreenAllUnitId))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            // A response served through GMA_ADAPTER counts as the single failure
                            // and is not queued.
                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        // Appends an underscore and the load time in milliseconds: an id abc
                        // becomes abc_ followed by System.currentTimeMillis().
                        impressionId.element = impressionId.element + "_" + System.currentTimeMillis()
                        nativeAd.responseInfo?.let {
                            AdManager.handleGamInteraction(context, it.toString())
                        }
                        val crackleAd = CrackleAd(impressionLevelFloorPrice, 0, 0)
                        // The impression id with its time suffix and false are passed to the
                        // queue, unlike the FSN add-on native loads, which pass an empty id and
                        // true.
                        AdManager.addAdToQueue(
                            context.applicationContext, getName(), AdFormat.N,
                            convertToCrackleNativeAd(nativeAd, context),
                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                            collapsibleAdPosition, crackleAd, impressionId.element, false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            setAdValueListener(adValue.valueMicros / 1000000.0)
                        }
                        // The ad is queued before the flag is claimed. If the timer has already
                        // claimed it, no onAdLoaded follows.
                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                    .withAdListener(
                        NewAdViewListener(
                            callCount, isAdFailedToLoad, crackleNewAdViewAdListener, context, impressionId, onLoadStart
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                    )
                    .build()
                    .loadAd(getAdManagerAdRequest(impressionLevelFloorPrice, keyValue))
            } catch (ex: Throwable) {
                // A throw while the loader is built or started counts as the only request's
                // failure.
                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }


    /**
     * Sends one AdLoader request that accepts either a native ad or an AdManagerAdView in any size
     * from the flattened formats, plus FSN add-ons that can only return native ads. Native
     * responses are rendered into a fixed-size container chosen by the first format;
     * AdManagerAdView responses are queued as they are. With tmax above 0, either kind is wrapped
     * in a TouchGuardFrameLayout. Each queued object is a one-element list, and onAdLoaded
     * receives the CrackleAd holding the floor and size.
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onLoadStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        impressionLevelFloorPrice: Double,
        sspAdObject: Any,
        addOnAdUnitIdsSet: Map<AdFormat, Pair<String, Double>>,
        addOnTimeOutForAdEventsInMilliSeconds: Long,
        tmax: Long,
        keyValue: Bundle,
        refreshTimeInMilliSeconds: Int,
        loadSspTimeout: Long,
        closeButtonDelay: Boolean,
        collapsibleAdPosition: String,
        uniqueImpressionId: String,
        increaseTimeToLoadAd: Boolean,
        isFullScreenAllUnitId: Boolean
    ) {

        val isAdFailedToLoad = AtomicBoolean(false)
        // One slot for the primary request and one for each add-on entry.
        val callCount = AtomicInteger(addOnAdUnitIdsSet.size + 1)
        if (loadSspTimeout > 0) {
            // Reports a timeout failure only if the flag is free and the count shows an
            // outstanding request.
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isAdFailedToLoad.compareAndSet(false, true)) {
                    if (callCount.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, loadSspTimeout)

        }


        TaskExecutor.runBackgroundTask {
            try {
                // adFormat must not be empty: adFormat[0] on an empty list throws here, and that
                // counts as the primary request's failure. Only B, LB and AB first formats pass
                // their p as the collapsible position.
                val firstFormat = adFormat[0]
                val request = when (firstFormat) {
                    is AdFormat.B -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue, firstFormat.p)
                    is AdFormat.LB -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue, firstFormat.p)
                    is AdFormat.AB -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue, firstFormat.p)
                    else -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue)
                }
                val impressionId = Ref.ObjectRef<String>()
                impressionId.element = uniqueImpressionId
                val impressionTime = Ref.LongRef()
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, isFullScreenAllUnitId))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            // A native response served through GMA_ADAPTER gives back the primary
                            // slot and is not queued.
                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        impressionId.element = impressionId.element + "_" + System.currentTimeMillis()
                        // Default native rendering: a centered 320x50 dp container with
                        // layout_native_small, which binds no body, media or star rating. B, LeB,
                        // CB and AB of types other than the two named below all use this default.
                        var adContainer: ViewGroup = RelativeLayout(context)
                        val layoutParams = FrameLayout.LayoutParams(dpToPx(context, 320.0f), dpToPx(context, 50.0f))
                        layoutParams.gravity = Gravity.CENTER
                        adContainer.layoutParams = layoutParams
                        val crackleAd = CrackleAd(impressionLevelFloorPrice, 320, 50)
                        var binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_small)
                            .setHeadlineTextViewId(R.id.ad_headline)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setIconImageViewId(R.id.ad_icon)
                            .setOptionsContentViewGroupId(R.id.ad_options)
                            .setCallToActionButtonId(R.id.ad_call_to_action)
                            .build()
                        val bannerFormat = adFormat[0]
                        // LB, or AB of type large_anchored, gets a 320x100 dp container with
                        // layout_native_middle, which adds body text and stars but no media. The
                        // CrackleAd height becomes 100 to match.
                        if (bannerFormat is AdFormat.LB ||
                            (bannerFormat is AdFormat.AB && bannerFormat.t == "large_anchored")
                        ) {
                            val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320.0f), dpToPx(context, 100.0f))
                            largeParams.gravity = Gravity.CENTER
                            adContainer.layoutParams = largeParams
                            crackleAd.height = 100
                            binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_middle)
                                .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                                .setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_icon)
                                .setStarRatingContentViewGroupId(R.id.ad_stars)
                                .setOptionsContentViewGroupId(R.id.ad_options)
                                .setCallToActionButtonId(R.id.ad_call_to_action).build()
                        } else if (bannerFormat is AdFormat.RB ||
                            (bannerFormat is AdFormat.AB && bannerFormat.t == "inline")
                        ) {
                            val rectangleParams =
                                FrameLayout.LayoutParams(dpToPx(context, 300.0f), dpToPx(context, 250.0f))
                            rectangleParams.gravity = Gravity.CENTER
                            adContainer.layoutParams = rectangleParams
                            crackleAd.width = 300
                            crackleAd.height = 250
                            // The media aspect ratio picks the layout: 1.0 or wider uses
                            // layout_native_large, and anything narrower uses
                            // layout_native_large_portrait. A missing media content counts as 1.0.
                            // For example, 1.78 is treated as landscape and 0.56 as portrait.
                            binder = CrackleNativeAdViewBinder.Builder(
                                if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f)
                                    R.layout.layout_native_large else R.layout.layout_native_large_portrait
                            )
                                .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                                .setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_icon)
                                .setMediaContentViewGroupId(R.id.ad_media)
                                .setStarRatingContentViewGroupId(R.id.ad_stars)
                                .setOptionsContentViewGroupId(R.id.ad_options)
                                .setCallToActionButtonId(R.id.ad_call_to_action).build()
                        }
                        adContainer.removeAllViews()
                        // The ad is wrapped as a CrackleNativeAd and rendered with the chosen
                        // binder. If rendering fails, an empty FrameLayout is placed in the
                        // container instead.
                        adContainer.addView(showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder))
                        nativeAd.responseInfo?.let {
                            AdManager.handleGamInteraction(context, it.toString())
                        }
                        // With tmax > 0 the ad goes inside a timed container that shares impressionTime
                        // with BannerAdListener. A tmax of 0 caches the plain container.
                        if (tmax > 0L) {
                            val timedContainer = TouchGuardFrameLayout(context, impressionTime, tmax)
                            timedContainer.layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            timedContainer.addView(adContainer)
                            adContainer = timedContainer
                        }
                        // The rendered container is queued under the first requested format,
                        // priced at the impression-level floor, with the suffixed impression id
                        // and false.
                        AdManager.addAdToQueue(
                            context.applicationContext, getName(), bannerFormat, listOf(adContainer),
                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                            collapsibleAdPosition, crackleAd, impressionId.element, false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            setAdValueListener(adValue.valueMicros / 1000000.0)
                        }
                        // Queue first, then claim the flag; a late response stays queued without
                        // onAdLoaded.
                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                    .forAdManagerAdView({ adView ->
                        if (adView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            // An AdManagerAdView served through GMA_ADAPTER gives back the primary
                            // slot and is not queued.
                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forAdManagerAdView
                        }
                        impressionId.element = impressionId.element + "_" + System.currentTimeMillis()
                        // An AdManagerAdView that already has a parent is detached by clearing all
                        // of that parent's children, not just the ad view.
                        if (adView.parent != null) {
                            (adView.parent as? ViewGroup)?.removeAllViews()
                        }
                        // The size comes from the served adSize. When adSize is null, the
                        // CrackleAd records 320x250.
                        val crackleAd = CrackleAd(
                            impressionLevelFloorPrice, adView.adSize?.width ?: 320, adView.adSize?.height ?: 250
                        )
                        adView.responseInfo?.let {
                            AdManager.handleGamInteraction(context, it.toString())
                        }
                        val adContainer: ViewGroup
                        if (tmax > 0L) {
                            adContainer = TouchGuardFrameLayout(context, impressionTime, tmax)
                            adContainer.layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            adContainer.addView(adView)
                        } else {
                            // With a tmax of 0 or less, the AdManagerAdView itself is the queued
                            // object.
                            adContainer = adView
                        }
                        // Queued with false as the last argument, like the native branch above.
                        // The banner FSN add-ons and the unified AdManagerAdView responses pass
                        // true.
                        AdManager.addAdToQueue(
                            context.applicationContext, getName(), adFormat[0], listOf(adContainer),
                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                            collapsibleAdPosition, crackleAd, impressionId.element, false
                        )
                        adView.setOnPaidEventListener { adValue ->
                            setAdValueListener(adValue.valueMicros / 1000000.0)
                        }
                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }, *adFormat.flatMap { toAdManagerAdSize(it, context) }.toTypedArray())
                    .withAdListener(
                        BannerImpressionAdListener(
                            callCount, isAdFailedToLoad, crackleNewAdViewAdListener, context, impressionId,
                            onLoadStart, tmax, impressionTime
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                    )
                    .build()
                    .loadAd(request)
            } catch (ex: Throwable) {
                // A throw anywhere in building the request or loader, including an empty adFormat,
                // gives back the primary slot.
                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            addOnAdUnitIdsSet.let { adUnitIdPairs ->
                for ((addOnFormat, adId) in adUnitIdPairs) {
                    val updatedAddOnAdUnitId = adId.first
                    val addOnFloorPriceFromServer = adId.second

                    // Banner accepts only FSN add-ons. Each one gets its own impression id Ref and
                    // its own impressionTime.
                    if (addOnFormat is AdFormat.FSN && updatedAddOnAdUnitId.isNotEmpty()) {
                        TaskExecutor.runBackgroundTask {
                            try {
                                val impressionId = Ref.ObjectRef<String>()
                                impressionId.element = uniqueImpressionId
                                val impressionTime = Ref.LongRef()
                                // Each add-on request uses its own AdLoader built on the
                                // background task, with native ads as its only response type.
                                AdLoader.Builder(context, updatedAdUnitId(updatedAddOnAdUnitId, isFullScreenAllUnitId))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            // An add-on response served through GMA_ADAPTER gives
                                            // back that add-on's slot.
                                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                            return@forNativeAd
                                        }
                                        impressionId.element = impressionId.element + "_" + System.currentTimeMillis()
                                        var adContainer: ViewGroup = RelativeLayout(context)
                                        val layoutParams =
                                            FrameLayout.LayoutParams(dpToPx(context, 320.0f), dpToPx(context, 50.0f))
                                        layoutParams.gravity = Gravity.CENTER
                                        adContainer.layoutParams = layoutParams
                                        // Priced with the add-on's floor from the server. The size
                                        // starts at 320x50 and is changed below to match the
                                        // chosen container.
                                        val crackleAd = CrackleAd(addOnFloorPriceFromServer, 320, 50)
                                        var binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_small)
                                            .setHeadlineTextViewId(R.id.ad_headline)
                                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                                            .setIconImageViewId(R.id.ad_icon)
                                            .setOptionsContentViewGroupId(R.id.ad_options)
                                            .setCallToActionButtonId(R.id.ad_call_to_action)
                                            .build()
                                        // Layout and queue format follow the primary request's
                                        // first format, not the add-on format. An FSN add-on in an
                                        // LB request therefore renders at 320x100 and is queued
                                        // under LB.
                                        val bannerFormat = adFormat[0]
                                        if (bannerFormat is AdFormat.LB ||
                                            (bannerFormat is AdFormat.AB && bannerFormat.t == "large_anchored")
                                        ) {
                                            val largeParams = FrameLayout.LayoutParams(
                                                dpToPx(context, 320.0f), dpToPx(context, 100.0f)
                                            )
                                            largeParams.gravity = Gravity.CENTER
                                            adContainer.layoutParams = largeParams
                                            crackleAd.height = 100
                                            binder = CrackleNativeAdViewBinder.Builder(R.layout.layout_native_middle)
                                                .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                                                .setAdvertiserTextViewId(R.id.ad_advertiser)
                                                .setIconImageViewId(R.id.ad_icon)
                                                .setStarRatingContentViewGroupId(R.id.ad_stars)
                                                .setOptionsContentViewGroupId(R.id.ad_options)
                                                .setCallToActionButtonId(R.id.ad_call_to_action).build()
                                        } else if (bannerFormat is AdFormat.RB ||
                                            (bannerFormat is AdFormat.AB && bannerFormat.t == "inline")
                                        ) {
                                            val rectangleParams = FrameLayout.LayoutParams(
                                                dpToPx(context, 300.0f), dpToPx(context, 250.0f)
                                            )
                                            rectangleParams.gravity = Gravity.CENTER
                                            adContainer.layoutParams = rectangleParams
                                            crackleAd.width = 300
                                            crackleAd.height = 250
                                            // The same aspect-ratio rule as the primary native
                                            // branch: a ratio of at least 1.0, or no media,
                                            // selects the landscape layout.
                                            binder = CrackleNativeAdViewBinder.Builder(
                                                if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f)
                                                    R.layout.layout_native_large
                                                else R.layout.layout_native_large_portrait
                                            )
                                                .setHeadlineTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_text)
                                                .setAdvertiserTextViewId(R.id.ad_advertiser)
                                                .setIconImageViewId(R.id.ad_icon)
                                                .setMediaContentViewGroupId(R.id.ad_media)
                                                .setStarRatingContentViewGroupId(R.id.ad_stars)
                                                .setOptionsContentViewGroupId(R.id.ad_options)
                                                .setCallToActionButtonId(R.id.ad_call_to_action).build()
                                        }
                                        adContainer.removeAllViews()
                                        adContainer.addView(
                                            showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder)
                                        )
                                        nativeAd.responseInfo?.let {
                                            AdManager.handleGamInteraction(context, it.toString())
                                        }
                                        if (tmax > 0L) {
                                            val timedContainer = TouchGuardFrameLayout(context, impressionTime, tmax)
                                            timedContainer.layoutParams = FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                Gravity.CENTER
                                            )
                                            timedContainer.addView(adContainer)
                                            adContainer = timedContainer
                                        }
                                        // Queued with true as the last argument, unlike the
                                        // primary banner responses.
                                        AdManager.addAdToQueue(
                                            context.applicationContext, getName(), bannerFormat, listOf(adContainer),
                                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                                            collapsibleAdPosition, crackleAd, impressionId.element, true
                                        )
                                        nativeAd.setOnPaidEventListener { adValue ->
                                            setAdValueListener(adValue.valueMicros / 1000000.0)
                                        }
                                        // onAdLoaded fires only for the first claimant across the
                                        // primary request, the add-ons and the timer.
                                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                                        }
                                    }
                                    .withAdListener(
                                        BannerImpressionAdListener(
                                            callCount, isAdFailedToLoad, crackleNewAdViewAdListener, context,
                                            impressionId, onLoadStart, tmax, impressionTime
                                        )
                                    )
                                    .withNativeAdOptions(
                                        NativeAdOptions.Builder()
                                            .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                                    )
                                    .build()
                                    .loadAd(getAdManagerAdRequest(addOnFloorPriceFromServer, keyValue))
                            } catch (ex: Throwable) {
                                // A throw while an add-on loader is built or started gives back
                                // that add-on's slot.
                                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                AdManager.reportSspException(
                                    ex.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    } else {
                        // Banner add-ons other than FSN, or FSN entries with an empty unit id,
                        // give back their slot at once and are reported with the tag BAN.
                        if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        AdManager.reportSspException(
                            ("Add on ad format called in BAN, adUnitId = " + updatedAddOnAdUnitId + " adFormat = " + addOnFormat),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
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
     * Sends a single AdLoader request (callCount starts at 1, and addOnAdUnitIdsSet triggers no
     * requests here) that accepts either a native ad or an AdManagerAdView. Unlike loadBannerAd, a
     * native response is not rendered into a view: it is queued under the first format as a
     * CrackleNativeAd with size 0x0. Only U, LU and AU first formats pass a collapsible position.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onLoadStart: () -> Unit,
        setAdValueListener: (Double) -> Unit,
        impressionLevelFloorPrice: Double,
        sspAdObject: Any,
        addOnAdUnitIdsSet: Map<AdFormat, Pair<String, Double>>,
        addOnTimeOutForAdEventsInMilliSeconds: Long,
        tmax: Long,
        keyValue: Bundle,
        refreshTimeInMilliSeconds: Int,
        loadSspTimeout: Long,
        isFullScreenEnabled: Boolean,
        collapsibleAdPosition: String,
        yearClass: String,
        uniqueImpressionId: String,
        closeButtonDelay: Boolean,
        isFullScreenAllUnitId: Boolean
    ) {

        val isAdFailedToLoad = AtomicBoolean(false)
        // One slot only, matching the single request this method sends.
        val callCount = AtomicInteger(1)
        if (loadSspTimeout > 0) {
            // The timer reports a failure only if the flag is free and the single request has not
            // already failed.
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isAdFailedToLoad.compareAndSet(false, true)) {
                    if (callCount.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, loadSspTimeout)
        }
        TaskExecutor.runBackgroundTask {
            try {
                // An empty adFormat throws here and is counted as the request's failure in the
                // catch below.
                val firstFormat = adFormat[0]
                val request = when (firstFormat) {
                    is AdFormat.U -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue, firstFormat.p)
                    is AdFormat.LU -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue, firstFormat.p)
                    is AdFormat.AU -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue, firstFormat.p)
                    else -> getAdManagerAdRequest(impressionLevelFloorPrice, keyValue)
                }
                val impressionId = Ref.ObjectRef<String>()
                impressionId.element = uniqueImpressionId
                val impressionTime = Ref.LongRef()
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, isFullScreenAllUnitId))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            // A native response served through GMA_ADAPTER counts as the failure
                            // and is not queued.
                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        impressionId.element = impressionId.element + "_" + System.currentTimeMillis()
                        nativeAd.responseInfo?.let {
                            AdManager.handleGamInteraction(context, it.toString())
                        }
                        val crackleAd = CrackleAd(impressionLevelFloorPrice, 0, 0)
                        // The unrendered native ad is queued under the first requested format with
                        // the suffixed impression id and false.
                        AdManager.addAdToQueue(
                            context.applicationContext, getName(), adFormat[0],
                            convertToCrackleNativeAd(nativeAd, context),
                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                            collapsibleAdPosition, crackleAd, impressionId.element, false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            setAdValueListener(adValue.valueMicros / 1000000.0)
                        }
                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }
                    .forAdManagerAdView({ adView ->
                        if (adView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            // An AdManagerAdView served through GMA_ADAPTER counts as the failure
                            // and is not queued.
                            if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forAdManagerAdView
                        }
                        impressionId.element = impressionId.element + "_" + System.currentTimeMillis()
                        adView.responseInfo?.let {
                            AdManager.handleGamInteraction(context, it.toString())
                        }
                        // A parented ad view is detached by clearing every child of its parent.
                        if (adView.parent != null) {
                            (adView.parent as? ViewGroup)?.removeAllViews()
                        }
                        // Falls back to 320x250 when the served adSize is null.
                        val crackleAd = CrackleAd(
                            impressionLevelFloorPrice, adView.adSize?.width ?: 320, adView.adSize?.height ?: 250
                        )
                        val adContainer: ViewGroup
                        // With tmax above 0, the ad view is wrapped in a TouchGuardFrameLayout
                        // that shares impressionTime with BannerImpressionAdListener. Otherwise
                        // the ad view itself is queued.
                        if (tmax > 0L) {
                            adContainer = TouchGuardFrameLayout(context, impressionTime, tmax)
                            adContainer.layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            adContainer.addView(adView)
                        } else {
                            adContainer = adView
                        }
                        // Queued with true, whereas the native branch of this method passes false.
                        AdManager.addAdToQueue(
                            context.applicationContext, getName(), adFormat[0], listOf(adContainer),
                            if (refreshTimeInMilliSeconds > 0) refreshTimeInMilliSeconds else 55,
                            collapsibleAdPosition, crackleAd, impressionId.element, true
                        )
                        adView.setOnPaidEventListener { adValue ->
                            setAdValueListener(adValue.valueMicros / 1000000.0)
                        }
                        // The ad is queued before the flag is claimed, so a response that arrives
                        // after the timeout is kept without a callback.
                        if (isAdFailedToLoad.compareAndSet(false, true) && callCount.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                        }
                    }, *adFormat.flatMap { toAdManagerAdSize(it, context) }.toTypedArray())
                    .withAdListener(
                        BannerImpressionAdListener(
                            callCount, isAdFailedToLoad, crackleNewAdViewAdListener, context, impressionId,
                            onLoadStart, tmax, impressionTime
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
                    )
                    .build()
                    .loadAd(request)
            } catch (ex: Throwable) {
                // A throw in building the request or loader gives back the only slot.
                if (callCount.decrementAndGet() == 0 && !isAdFailedToLoad.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                AdManager.reportSspException(
                    ex.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Every failure callback in this class uses this error, code -1 with the message Internal
     * Error. A new object is created on each call.
     */
    fun getInternalErrorMsg(): AdsError {
        return AdsError(-1, "Internal Error")
    }
}
