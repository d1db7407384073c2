/*
 * Gives a screen shared ad behaviour: interstitials shown before navigation, and banner or native
 * ads rendered into a container. The interstitial helpers here all go through runAfterAdsCheck,
 * which skips a call made within a second of the last one and stamps lastShownTime after the
 * action runs. renderAds checks remote config switches first. It then sends banner types to
 * showBannerAd and native types to loadNativeAds, each with a size-specific config. When show
 * records are enabled, AdEventLogger decides per type ratio, container id and screen whether an ad
 * may appear, and a refused request may step down to a smaller format.
 */
package app.ads.callback

import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.AdsScreenExtensions
import ads.nativecache.NativeCacheType
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.ads.callback.AdManagerHolder.ImageRequestBuilder
import app.analytics3.ScreenTracker
import app.banner.AdSize2
import app.banner.BannerConfig
import com.hk.draberex.ads.provider.common.DisplayUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Implementers supply the lifecycle owner, view model store owner, host activity, ad key,
 * timestamp storage and back navigation. The other members have defaults.
 */
interface BaseAdsScreen : ScreenTracker {

    /**
     * Its lifecycleScope runs the resume listener for native ads, and its destruction triggers the
     * banner clear hooks registered through DisplayUtils.runOnDestroy.
     */
    val scope: LifecycleOwner

    /**
     * Passed to the activity native manager, both when the layout is shown and when the ad is
     * prepared again on resume.
     */
    val viewModelStoreOwner: ViewModelStoreOwner

    fun setAdsVisible(visible: Boolean)

    /**
     * Milliseconds of the last action run through runAfterAdsCheck. The implementer provides the
     * storage.
     */
    var lastShownTime: Long

    fun updateLastShownTime() {
        lastShownTime = System.currentTimeMillis()
    }

    // True unless the last ad action happened within the past second
    fun isIntervalElapsed(): Boolean {
        val timeDiff = System.currentTimeMillis() - lastShownTime
        // A negative difference, as after the clock moves back, also counts as elapsed. If
        // lastShownTime is 0, the difference is the whole current time, so the call passes. A call
        // made 500 ms after the last one returns false.
        return timeDiff !in 0L..1000L
    }

    fun getHostActivity(): FragmentActivity?

    // The same host under the property name that Kotlin callers use.
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("hostActivityOrNull")
    val hostActivity: FragmentActivity? get() = getHostActivity()

    /**
     * Passed as adsId on every interstitial request made here.
     */
    val adKey: String

    override fun getDefaultAdPlacement(): String = ""

    override fun isAdsAllowed(): Boolean = true

    override fun isAdsBlocked(): Boolean {
        return false
    }

    /**
     * Left to the implementer. goBackWithAds and finishScreen only forward to it, and finishScreen
     * always passes showAd false.
     */
    fun goBackWithAdsImpl(
        showAd: Boolean = false
    )

    fun goBackWithAds(showAd: Boolean = false) = goBackWithAdsImpl(showAd)

    fun finishScreen() = goBackWithAdsImpl()

    /**
     * Uses the load interstitial manager and leaves the next step to nextActionListener.
     * hostActivity is passed as is and may be null.
     */
    fun showInterstitialInternal(
        showAd: Boolean = false,
        nextActionListener: AdCallback2
    ) {
        runAfterAdsCheck {
            val adManager = AdManagerProvider.getInstance().defaultLoadInter
            AdsScreenExtensions.showInterWithCheckRecord(
                adManager,
                activity = hostActivity,
                screen = screen,
                adsId = adKey,
                showAd = showAd,
                nextActionListener = nextActionListener
            )
        }
    }

    /**
     * Unlike the other two helpers, this uses the start interstitial manager. The intent is
     * started inside the listener, so it starts only once showInterWithCheckRecord calls back, and
     * only if hostActivity is non-null at that moment.
     */
    fun startActivityWithAds(
        intent: Intent,
        showAd: Boolean = false
    ) {
        runAfterAdsCheck {
            val adManager = AdManagerProvider.getInstance().defaultStartInter
            AdsScreenExtensions.showInterWithCheckRecord(
                adManager,
                activity = hostActivity,
                screen = screen,
                adsId = adKey,
                showAd = showAd,
                nextActionListener = {
                    hostActivity?.startActivity(intent)
                }
            )
        }
    }

    fun launchWithAds(intent: Intent, showAd: Boolean = false) = startActivityWithAds(intent, showAd)

    /**
     * Same flow as startActivityWithAds, but with the load interstitial manager, and the result
     * launcher fires inside the listener.
     */
    fun launchForResult(
        launcher: ActivityResultLauncher<Intent>,
        intent: Intent,
        showAd: Boolean = false
    ) {
        runAfterAdsCheck {
            val adManager = AdManagerProvider.getInstance().defaultLoadInter
            AdsScreenExtensions.showInterWithCheckRecord(
                adManager,
                activity = hostActivity,
                screen = screen,
                adsId = adKey,
                showAd = showAd,
                nextActionListener = {
                    launcher.launch(intent)
                }
            )
        }
    }

    /**
     * The timestamp is written only after action returns, so an action that throws leaves the old
     * time in place. A call skipped by the interval check runs nothing and gives the caller no
     * signal.
     */
    fun runAfterAdsCheck(action: () -> Unit) {
        if (isIntervalElapsed()) {
            action()
            updateLastShownTime()
        }
    }


    /**
     * Nothing is rendered when the global switch or the switch for this type and screen is on.
     * Otherwise the container is tagged with the screen and the type picks the path.
     */
    fun renderAds(
        adViewContainer: FrameLayout,
        adType: NativeAdType,
        defaultCacheType: NativeCacheType = NativeCacheType.Default,
        adRequestBuilder: BannerConfig? = null,
        nativeRefLayouts: List<View> = emptyList(),
    ) {
        val ignoredContainers = nativeRefLayouts
        if (AppConfig.getInstance().getBoolean("base_ads_disable_all_view_ads")) return

        val top = AppConfig.getInstance()
        // For NATIVE_SMALL on a screen value of home, the key checked is
        // base_ads_disable_native_small_home.
        if (top.getBoolean("base_ads_disable_" + adType.name.lowercase() + "_" + screen))
            return

        adViewContainer.tag = screen

        when (adType) {
            NativeAdType.BANNER -> {
                // With banner records off, the banner is shown without asking AdEventLogger.
                if (AdsScreenExtensions.isBannerRecordEnabled()) {
                    val type = AdType.BannerType(AdsScreenExtensions.bannerRatio, adViewContainer.id)
                    if (AdEventLogger.isAllowed(type, screen)) {
                        showBannerAd(adViewContainer, false)
                    }
                } else {
                    showBannerAd(adViewContainer, false)
                }
            }

            NativeAdType.BANNER_COLLAPSE -> {
                if (AdsScreenExtensions.isBannerRecordEnabled()) {
                    val type = AdType.BannerType(AdsScreenExtensions.collapsibleBannerRatio, adViewContainer.id)
                    // A refused collapsible banner falls back to a standard banner, which has its
                    // own ratio and check. If neither is allowed, nothing is shown.
                    if (AdEventLogger.isAllowed(type, screen)) {
                        showBannerAd(adViewContainer, true)
                    } else {
                        val standardType = AdType.BannerType(AdsScreenExtensions.bannerRatio, adViewContainer.id)
                        if (AdEventLogger.isAllowed(standardType, screen)) {
                            showBannerAd(adViewContainer, false)
                        }
                    }
                } else {
                    showBannerAd(adViewContainer, true)
                }
            }


            NativeAdType.NATIVE_LARGE -> {
                // Each native case uses the caller's config when one is given, and the default for
                // its size otherwise.
                loadNativeAds(
                    adViewContainer,
                    adRequestBuilder ?: ImageRequestBuilder.large(),
                    defaultCacheType,
                    ignoredContainers
                )
            }

            NativeAdType.NATIVE_MEDIUM -> {
                loadNativeAds(
                    adViewContainer,
                    adRequestBuilder ?: ImageRequestBuilder.medium(),
                    defaultCacheType,
                    ignoredContainers
                )
            }

            NativeAdType.MEDIUM_NO_MEDIA -> {
                loadNativeAds(
                    adViewContainer,
                    adRequestBuilder ?: ImageRequestBuilder.mediumNoMedia(),
                    defaultCacheType,
                    ignoredContainers
                )
            }

            NativeAdType.NATIVE_SMALL -> {
                loadNativeAds(
                    adViewContainer,
                    adRequestBuilder ?: ImageRequestBuilder.small(),
                    defaultCacheType,
                    ignoredContainers
                )
            }

            NativeAdType.NATIVE_COLLAPSE -> {
                loadNativeAds(
                    adViewContainer,
                    adRequestBuilder ?: ImageRequestBuilder.collapse(),
                    defaultCacheType,
                    ignoredContainers
                )
            }

            NativeAdType.NATIVE_COLLAPSE_SMALL -> {
                // The size is forced to COLLAPSIBLE_COLLAPSED even over a caller's config. The
                // NativeAdStyle path reads this size to disable the shared ad.
                val collapsedConfig = (adRequestBuilder ?: ImageRequestBuilder.collapse()).toBuilder()
                    .setAdSize(AdSize2.COLLAPSIBLE_COLLAPSED)
                    .build()
                loadNativeAds(
                    adViewContainer,
                    collapsedConfig,
                    defaultCacheType,
                    ignoredContainers
                )
            }
        }
    }

    /**
     * Same call as renderAds, with the same defaults.
     */
    fun renderNativeAds(
        adViewContainer: FrameLayout,
        adType: NativeAdType,
        defaultCacheType: NativeCacheType = NativeCacheType.Default,
        adRequestBuilder: BannerConfig? = null,
        nativeRefLayouts: List<View> = emptyList(),
    ) = renderAds(adViewContainer, adType, defaultCacheType, adRequestBuilder, nativeRefLayouts)

    /**
     * Also forwards to renderAds unchanged, so native types passed here render as native ads.
     */
    fun loadBanner(
        adViewContainer: FrameLayout,
        adType: NativeAdType,
        defaultCacheType: NativeCacheType = NativeCacheType.Default,
        adRequestBuilder: BannerConfig? = null,
        nativeRefLayouts: List<View> = emptyList(),
    ) = renderAds(adViewContainer, adType, defaultCacheType, adRequestBuilder, nativeRefLayouts)

    private fun showBannerAd(adContainer: FrameLayout, isCollapsible: Boolean) {
        // Without an activity nothing is shown and no destroy hook is registered.
        // The screen is the placement, so the banner's show record matches the check above.
        hostActivity?.let {
            if (isCollapsible) {
                AdManagerProvider.getInstance().collapBannerManager.loadCollapsibleBanner(
                    it,
                    adContainer,
                    screen,
                    "bottom",
                    "",
                    null
                )
                // The clear is tied to the destruction of scope, which removes the banner from
                // this container together with the screen.
                DisplayUtils.runOnDestroy(
                    owner = scope
                ) { AdManagerProvider.getInstance().collapBannerManager.clearAds(adContainer) }
            } else {
                AdManagerProvider.getInstance().bannerManager.loadBanner(it, adContainer, screen, "", null)
                DisplayUtils.runOnDestroy(
                    owner = scope
                ) { AdManagerProvider.getInstance().bannerManager.clearAds(adContainer) }
            }
        } ?: return
    }

    private fun loadNativeAds(
        adContainer: FrameLayout,
        adRequestBuilder: BannerConfig,
        defaultCacheType: NativeCacheType,
        ignoredContainers: List<View>
    ) {

        // With native records off, the ad is shown without any check and no retry is made.
        if (AdsScreenExtensions.isNativeRecordEnabled()) {
            val nativeType = AdType.NativeType(
                AdsScreenExtensions.getNativeRatio(adRequestBuilder.adSize),
                adContainer.id
            )

            // A refused size is retried once as SMALL, unless its ratio already equals SMALL's.
            // The retried config has SMALL's ratio, so the inner call either passes its check or
            // returns without recursing again. The outer call returns after the retry, so the
            // refused size is never shown.
            if (AdEventLogger.isAllowed(nativeType, screen).not()) {
                // try to show small native
                if (AdsScreenExtensions.getNativeRatio(adRequestBuilder.adSize) != AdsScreenExtensions.getNativeRatio(
                        AdSize2.SMALL
                    ))
                    loadNativeAds(
                        adContainer,
                        adRequestBuilder.toBuilder().setAdSize(AdSize2.SMALL).build(),
                        defaultCacheType,
                        ignoredContainers
                    )
                return
            }
        }

        when (defaultCacheType) {
            NativeCacheType.Default -> {
                // This path logs no shown event, unlike the NativeAdStyle path.
                AdManagerProvider.getInstance().activityNative.showLayout(
                    viewModelStoreOwner,
                    scope,
                    adContainer,
                    adRequestBuilder,
                )
                // The first RESUMED seen is skipped because showLayout has just shown the ad. Each
                // later return to RESUMED calls prepare to load a fresh one.
                if (AppConfig.getInstance().getBoolean("native_ads_reload_when_resume")) {
                    var first = true
                    // The collector runs in lifecycleScope, so it is cancelled when scope is
                    // destroyed. invokeOnCompletion then logs the cancellation cause.
                    scope.lifecycleScope.launch {
                        scope.lifecycle.currentStateFlow.collectLatest {
                            Log.d("BaseAdsScreen", "applyNativeAds: $it")
                            if (it == Lifecycle.State.RESUMED) {
                                if (!first) {
                                    AdManagerProvider.getInstance().activityNative.prepare(
                                        viewModelStoreOwner,
                                        context.applicationContext,
                                        adRequestBuilder,
                                        screen
                                    )
                                }
                                first = false
                            }
                        }
                    }.invokeOnCompletion {
                        Log.d("BaseAdsScreen", "applyNativeAds: destroy listen resume $it")
                    }
                }
            }


            NativeCacheType.NativeAdStyle -> {
                hostActivity?.let {
                    // Ads are made visible before show runs, whatever show then returns.
                    setAdsVisible(true)
                    // The screen is handed to the shared ad before it is shown.
                    DisplayUtils.getNativeBannerAd(AdManagerProvider.getInstance()).setScreenName(screen)
                    DisplayUtils.getNativeBannerAd(AdManagerProvider.getInstance()).apply {
                        // The flag is set on every call in both directions. Only the collapsed
                        // collapsible size disables the ad; every other size enables it.
                        if (adRequestBuilder.adSize == AdSize2.COLLAPSIBLE_COLLAPSED) {
                            setEnabled(false)
                        } else {
                            setEnabled(true)
                        }
                        // Shown is logged only when show reports success.
                        if (show(it, adContainer, scope, adRequestBuilder, ignoredContainers)) {
                            // The logged type uses the same ratio and container id as the
                            // isAllowed check at the top of loadNativeAds.
                            AdEventLogger.logShown(
                                AdType.NativeType(
                                    AdsScreenExtensions.getNativeRatio(adRequestBuilder.adSize),
                                    adContainer.id
                                ),
                                screen
                            )
                        }
                    }
                } ?: return
            }
        }
    }
}
