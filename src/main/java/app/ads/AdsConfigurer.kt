/*
 * Builds the app's ad managers from per-SDK sets of ad unit ids and registers them on an
 * AdManagerProvider. initConfig must run first. It stores the context, id map, screen names,
 * logging flag, config key prefix, reward limit and excluded activities in the object's fields,
 * and configure reads them back. configure picks a factory and an id set for the current SDK type
 * and wires the common managers. It then passes the id set through the banner, interstitial,
 * native and reward steps, each of which creates a manager only for non-empty ids. The chosen
 * factory is finally handed to a caller callback.
 */
package app.ads

import ads.factory.AdFactory
import ads.factory.AdsIdConfig
import ads.factory.ProductionAdFactory
import ads.factory.StubAdFactory
import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import app.banner.Side

import android.content.Context
import android.util.Log

/**
 * Main class for configuring ads and ad providers in the application.
 */
object AdsConfigurer {
    /**
     * Stays null until initConfig runs; configure treats null as not initialized and returns
     * without touching the provider.
     */
    private var appContext: Context? = null
    /**
     * Keyed by SDK type; configure only ever looks up the ADMOB or YANDEX entry, so any other key
     * is never read.
     */
    private var adsIdConfig: Map<AdsSdkType, AdsIdConfig>? = null
    private var screensName: CachedAdsScreensName? = null
    private var debugLogs: Boolean = false
    /**
     * Prepended to each remote config key built below, e.g. a prefix of "x_" gives "x_banner_id";
     * the open and resume managers receive the bare prefix instead.
     */
    private var idConfigKeyPrefix: String = ""
    /**
     * Passed unchanged to createRewardAdManager in addRewardAds.
     */
    private var rewardLimit: Int = 0
    /**
     * Handed to the resume ads manager as the set of activities it excludes.
     */
    private var disabledResumeActivities: Set<String> = emptySet()

    /**
     * Checks run in a fixed order. A missing context or SDK type is logged when debugLogs is on,
     * while a missing id map or screen-name set returns silently; any failed check leaves the
     * provider untouched and the callback uncalled.
     */
    fun configure(
        currentAdsSdkType: AdsSdkType?,
        adManagerProvider: AdManagerProvider,
        injectOtherAdManager: (AdFactory) -> Unit
    ) {
        val context = appContext ?: run {
            if (debugLogs) Log.e("AdsConfigurer", "AdsConfigurer must be initialized via initConfig before use.")
            return
        }
        val sdkType = currentAdsSdkType ?: run {
            if (debugLogs) Log.e("AdsConfigurer", "AdsConfigurer currentAdsSdkType == null")
            return
        }
        val configs = adsIdConfig ?: return
        val screens = screensName ?: return

        // ADMOB and YANDEX each read their own id set, and YANDEX pairs it with StubAdFactory
        // instead of ProductionAdFactory. Every other SDK type falls back to the ADMOB ids with
        // ProductionAdFactory. For example, sdkType YANDEX with a map holding only an ADMOB entry
        // yields adsId null.
        val (adsId, adFactory) = when (sdkType) {
            AdsSdkType.ADMOB -> configs[AdsSdkType.ADMOB] to ProductionAdFactory(context, screens)
            AdsSdkType.YANDEX -> configs[AdsSdkType.YANDEX] to StubAdFactory(context, screens)
            else -> configs[AdsSdkType.ADMOB] to ProductionAdFactory(context, screens)
        }

        // Runs before the adsId check, so the cache store, debug flag and consent-based manager
        // are installed even when no id set exists for the SDK type.
        setupCommonConfig(adFactory, adManagerProvider)

        // With no id set, no placement managers are created and injectOtherAdManager is not
        // called.
        if (adsId == null) {
            if (debugLogs) Log.e("AdsConfigurer", "AdsConfigurer adsId is null for $sdkType")
            return
        }

        // Each step checks its ids with isNotEmpty and skips the empty ones, so a partly filled id
        // set registers only part of the managers.
        addBannerIds(adFactory, adManagerProvider, adsId)
        addInterstitialAds(context, adFactory, adManagerProvider, adsId)
        addNativeAds(context, adFactory, adManagerProvider, adsId)
        addRewardAds(adFactory, adManagerProvider, adsId)

        // Called last, after every manager above has been set on the provider, so the callback
        // sees the full configuration.
        injectOtherAdManager(adFactory)
    }

    /**
     * Wires the three settings that need no ad unit id: the factory's cache store as the native
     * open manager, the debug flag, and the factory's consent manager as the timed ad manager.
     */
    private fun setupCommonConfig(
        adFactory: AdFactory,
        adManagerProvider: AdManagerProvider,
    ) {
        adManagerProvider.setNativeOpenManager(adFactory.createAdCacheStore())
        adManagerProvider.setDebugMode(debugLogs)
        adManagerProvider.setTimedAdManager(adFactory.createConsentManager())
    }

    /**
     * Each of the three banner kinds is created only when its id is non-empty. An empty id makes
     * no setter call, so the provider keeps whatever it already holds for that slot.
     */
    private fun addBannerIds(
        adFactory: AdFactory,
        adManagerProvider: AdManagerProvider,
        adsIdConfig: AdsIdConfig
    ) {
        if (adsIdConfig.collapBannerId.isNotEmpty()) {
            adManagerProvider.setCollapBannerManager(
                adFactory.createSecondaryBannerAdManager(adsIdConfig.collapBannerId, "${idConfigKeyPrefix}collap_banner_id")
            )
        }

        if (adsIdConfig.bannerId.isNotEmpty()) {
            adManagerProvider.setBannerManager(
                adFactory.createBannerAdManager(adsIdConfig.bannerId, "${idConfigKeyPrefix}banner_id")
            )
        }

        if (adsIdConfig.splashBannerId.isNotEmpty()) {
            adManagerProvider.setSplashBannerManager(
                adFactory.createAdditionalBannerAdManager(adsIdConfig.splashBannerId, "${idConfigKeyPrefix}splash_banner_id")
            )
        }
    }

    /**
     * Sets up the open, interstitial and resume managers; screensName is read again here and the
     * method returns early when it is null.
     */
    private fun addInterstitialAds(
        context: Context,
        adFactory: AdFactory,
        adManagerProvider: AdManagerProvider,
        adsIdConfig: AdsIdConfig
    ) {
        val screens = screensName ?: return

        // The open ad loader receives the bare prefix, not the prefix plus a fixed suffix, and is
        // tied to the splash screen name.
        if (adsIdConfig.openAdId.isNotEmpty()) {
            adManagerProvider.setDefaultOpenAds(
                adFactory.createOpenSplashAdLoader(
                    adsIdConfig.openAdId, idConfigKeyPrefix
                ).apply {
                    setAdUnitId(screens.splashScreen)
                }
            )
        }

        // Needs both the open ad id and the splash interstitial id; with only openAdId set, just
        // the default open ads above exist.
        if (adsIdConfig.openAdId.isNotEmpty() && adsIdConfig.splashInterId.isNotEmpty()) {
            adManagerProvider.setOpenOrInterManager(
                adFactory.createOpenOrInterAdsManager(
                    adsIdConfig.openAdId,
                    adsIdConfig.splashInterId,
                    idConfigKeyPrefix
                ).apply {
                    setAdUnitId(screens.splashScreen)
                }
            )
        }

        // The in-app interstitial reloads after each show, does not count on load and allows
        // native full screen; the start interstitial below uses the opposite value for all three
        // flags.
        if (adsIdConfig.inAppInterId.isNotEmpty()) {
            val inAppInterShower = adFactory.createInterLoadManager(
                reloadAfterShow = true,
                counterEnabledOnLoad = false,
                nativeFullEnabled = true,
            )
            inAppInterShower.init(
                context,
                adsIdConfig.inAppInterId,
                "${idConfigKeyPrefix}in_app_inter_id"
            )
            adManagerProvider.setDefaultLoadInter(inAppInterShower)
        }


        // Registered as the default start interstitial with placement startPageAfter; unlike the
        // in-app one, it is not reloaded after it is shown.
        if (adsIdConfig.startInterId.isNotEmpty()) {
            val startInterShower = adFactory.createInterLoadManager(
                reloadAfterShow = false,
                counterEnabledOnLoad = true,
                nativeFullEnabled = false,
            )
            startInterShower.init(
                context,
                adsIdConfig.startInterId,
                "${idConfigKeyPrefix}start_inter_id"
            )
            startInterShower.setPlacement(screens.startPageAfter)
            adManagerProvider.setDefaultStartInter(startInterShower)
        }

        // This splash interstitial and the splash start interstitial below both come from
        // createInterShowManager with the splash screen placement. The first becomes the default
        // show manager; the second is registered under the key "splash_start".
        if (adsIdConfig.splashInterId.isNotEmpty()) {
            val splashInterShower = adFactory.createInterShowManager()
            splashInterShower.init(
                context,
                adsIdConfig.splashInterId,
                "${idConfigKeyPrefix}splash_inter_id"
            )
            splashInterShower.setPlacement(screens.splashScreen)
            adManagerProvider.setDefaultShowInter(splashInterShower)
        }

        if (adsIdConfig.splashInterStartId.isNotEmpty()) {
            val splashStartInterShower = adFactory.createInterShowManager()
            splashStartInterShower.init(
                context,
                adsIdConfig.splashInterStartId,
                "${idConfigKeyPrefix}splash_inter_start_id"
            )
            splashStartInterShower.setPlacement(screens.splashScreen)
            adManagerProvider.configInterShowManager("splash_start", splashStartInterShower)
        }

        // The resume manager is created only when both app open ids are non-empty, and it skips
        // the activities in disabledResumeActivities.
        if (adsIdConfig.appOpenId.isNotEmpty() && adsIdConfig.appOpenSecondId.isNotEmpty()) {
            val appOpenManager = adFactory.createResumeAdsManager(
                adsIdConfig.appOpenId,
                adsIdConfig.appOpenSecondId,
                idConfigKeyPrefix
            )
            appOpenManager.setExcludedActivities(disabledResumeActivities)
            adManagerProvider.setResumeAdsManager(appOpenManager)
        }
    }

    /**
     * Registers native managers in the provider's keyed maps and single slots. Cached natives
     * whose screen name comes from screensName get Side.RIGHT; the three start_page_full entries
     * use literal screen names and leave the side unset.
     */
    private fun addNativeAds(
        context: Context,
        adFactory: AdFactory,
        adManagerProvider: AdManagerProvider,
        adsIdConfig: AdsIdConfig
    ) {
        val screens = screensName ?: return
        val optionSide = Side.RIGHT

        if (adsIdConfig.startPageNativeId.isNotEmpty()) {
            val startPageNativeInt = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startPageNativeId, screens.startPageNativeScreen,
                    "${idConfigKeyPrefix}start_page_native_id"
                )
                setSide(optionSide)
            }
            adManagerProvider.putCacheNative("start-page", startPageNativeInt)
        }

        if (adsIdConfig.startPageNativeId2.isNotEmpty()) {
            val startPageNativeInt2 = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startPageNativeId2, screens.startPageNativeScreen2,
                    "${idConfigKeyPrefix}start_page_native_id_2"
                )
                setSide(optionSide)
            }
            adManagerProvider.putCacheNative("start-page-second", startPageNativeInt2)
        }

        // The third and fourth start-page natives reuse startPageNativeScreen with a suffix, e.g.
        // "start" becomes "start_3" and "start_4".
        if (adsIdConfig.startPageNativeId3.isNotEmpty()) {
            val startPageNativeInt3 = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startPageNativeId3, "${screens.startPageNativeScreen}_3",
                    "${idConfigKeyPrefix}start_page_native_id_3"
                )
                setSide(optionSide)
            }
            adManagerProvider.putCacheNative("start-page-three", startPageNativeInt3)
        }

        if (adsIdConfig.startPageNativeId4.isNotEmpty()) {
            val startPageNativeInt4 = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startPageNativeId4, "${screens.startPageNativeScreen}_4",
                    "${idConfigKeyPrefix}start_page_native_id_4"
                )
                setSide(optionSide)
            }
            adManagerProvider.putCacheNative("start-page-four", startPageNativeInt4)
        }

        // Full-page cached natives use fixed screen names and no setSide call; their config keys
        // end in native_id_full, native_id_full_2 and native_id_full_3.
        if (adsIdConfig.startPageFullId1.isNotEmpty()) {
            val startPageFullInt1 = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startPageFullId1, "start_page_full_1",
                    "${idConfigKeyPrefix}start_page_native_id_full"
                )
            }
            adManagerProvider.putCacheNative("start_page_full_1", startPageFullInt1)
        }

        if (adsIdConfig.startPageFullId2.isNotEmpty()) {
            val startPageFullInt2 = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startPageFullId2, "start_page_full_2",
                    "${idConfigKeyPrefix}start_page_native_id_full_2"
                )
            }
            adManagerProvider.putCacheNative("start_page_full_2", startPageFullInt2)
        }

        if (adsIdConfig.startPageFullId3.isNotEmpty()) {
            val startPageFullInt3 = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startPageFullId3, "start_page_full_3",
                    "${idConfigKeyPrefix}start_page_native_id_full_3"
                )
            }
            adManagerProvider.putCacheNative("start_page_full_3", startPageFullInt3)
        }

        if (adsIdConfig.startLanguageNativeId.isNotEmpty()) {
            val startLanguageNative = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startLanguageNativeId, screens.startLanguageScreen,
                    "${idConfigKeyPrefix}start_language_native_id"
                )
                setSide(optionSide)
            }
            adManagerProvider.putCacheNative("start-language", startLanguageNative)
        }

        if (adsIdConfig.startLanguageSecondNativeId.isNotEmpty()) {
            val startLanguageSecondNative = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.startLanguageSecondNativeId,
                    screens.startLanguageScreen2,
                    "${idConfigKeyPrefix}start_language_second_native_id"
                )
                setSide(optionSide)
            }
            adManagerProvider.putCacheNative("start-language-second", startLanguageSecondNative)
        }

        // Stored with putNativeFull under the same key that was passed to
        // createNativeFullScreenAd.
        if (adsIdConfig.nativeFullLanguageId.isNotEmpty()) {
            val nativeFull = adFactory.createNativeFullScreenAd(
                "native-full-language", null
            ).apply {
                init(
                    context, adsIdConfig.nativeFullLanguageId,
                    "${idConfigKeyPrefix}native_full_language"
                )
            }
            adManagerProvider.putNativeFull("native-full-language", nativeFull)
        }

        // The native splash id feeds two managers: this queue manager via putQueueNative and a
        // cached manager further down via putCacheNative. Both use the key native_splash and the
        // same config key.
        if (adsIdConfig.nativeSplashId.isNotEmpty()) {
            val nativeSpAdsManager = adFactory.createQueueCachedNativeAdManager(
                adsIdConfig.nativeSplashId, screens.splashScreen,
                "${idConfigKeyPrefix}native_splash_id"
            )
            adManagerProvider.putQueueNative("native_splash", nativeSpAdsManager)
        }

        if (adsIdConfig.inAppNativeId.isNotEmpty()) {
            val activityNativeManager = adFactory.createActivityNativeAdManager(
                adsIdConfig.inAppNativeId, "${idConfigKeyPrefix}in_app_native_id"
            )
            adManagerProvider.setActivityNative(activityNativeManager)
        }

        // The start-language banner id is used twice. Here it builds a keyed, explicitly
        // initialized banner with the start-language screen name; below, together with
        // nativeBannerDefaultId, it fills the single native banner slot.
        if (adsIdConfig.startLanguageNativeBannerId.isNotEmpty()) {
            val nativeBanner = adFactory.createUninitializedNativeBannerAd("bottom", true).apply {
                init(
                    context, adsIdConfig.startLanguageNativeBannerId,
                    "${idConfigKeyPrefix}start_language_native_banner_id"
                )
                setScreenName(screens.startLanguageScreen)
            }
            adManagerProvider.putNativeBanner("start-language", nativeBanner)
        }

        // Skipped when either id is empty; gravity is bottom and single ad mode is on, as in the
        // keyed banner above.
        if (adsIdConfig.startLanguageNativeBannerId.isNotEmpty()
            && adsIdConfig.nativeBannerDefaultId.isNotEmpty()
        ) {
            val nativeBanner = adFactory.createNativeBannerAd(
                gravity = "bottom",
                singleAdMode = true,
                defaultId = adsIdConfig.startLanguageNativeBannerId,
                adNextSmallId = adsIdConfig.nativeBannerDefaultId,
                configKey = "${idConfigKeyPrefix}native_id_banner_default"
            )
            adManagerProvider.setNativeBanner(nativeBanner)
        }

        // Unlike the keyed full-screen natives, this one fills the provider's single setNativeFull
        // slot.
        if (adsIdConfig.nativeInappFullId.isNotEmpty()) {
            val nativeFullPresenter = adFactory.createNativeFullScreenAd(
                "native_full_inapp",
                null
            ).apply {
                init(
                    context, adsIdConfig.nativeInappFullId,
                    "${idConfigKeyPrefix}native_inapp_full_id"
                )
            }
            adManagerProvider.setNativeFull(nativeFullPresenter)
        }

        if (adsIdConfig.nativeSplashId.isNotEmpty()) {
            val nativeSpLoader = adFactory.createCachedNativeAdManager().apply {
                init(
                    context, -1, adsIdConfig.nativeSplashId, screens.splashScreen,
                    "${idConfigKeyPrefix}native_splash_id"
                )
                setSide(optionSide)
            }
            adManagerProvider.putCacheNative("native_splash", nativeSpLoader)
        }

        // Keyed native full-screen entry for the start page, stored under native_start_page.
        if (adsIdConfig.nativeStartPageFullId.isNotEmpty()) {
            val nativePageFull = adFactory.createNativeFullScreenAd(
                "native_start_page", null
            ).apply {
                init(
                    context, adsIdConfig.nativeStartPageFullId,
                    "${idConfigKeyPrefix}native_full_start_page"
                )
            }
            adManagerProvider.putNativeFull("native_start_page", nativePageFull)
        }
    }

    /**
     * Creates the reward manager only for a non-empty reward id, passing the rewardLimit stored by
     * initConfig.
     */
    private fun addRewardAds(
        adFactory: AdFactory,
        adManagerProvider: AdManagerProvider,
        adsIdConfig: AdsIdConfig
    ) {
        if (adsIdConfig.rewardId.isNotEmpty()) {
            adManagerProvider.setRewardManager(
                adFactory.createRewardAdManager(
                    adsIdConfig.rewardId, "${idConfigKeyPrefix}reward_id", rewardLimit
                )
            )
        }
    }

    /**
     * Initializes AdsConfigurer with application-level configuration.
     */
    fun initConfig(
        context: Context,
        adsIdConfig: Map<AdsSdkType, AdsIdConfig>,
        screensName: CachedAdsScreensName,
        debugLogs: Boolean,
        idConfigKeyPrefix: String,
        rewardLimit: Int,
        disabledResumeActivities: Set<String>
    ) = apply {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by this object.
        this.appContext = context.applicationContext
        // Each call overwrites every field, and because apply returns AdsConfigurer, the caller
        // can chain configure directly.
        this.adsIdConfig = adsIdConfig
        this.screensName = screensName
        this.debugLogs = debugLogs
        this.idConfigKeyPrefix = idConfigKeyPrefix
        this.rewardLimit = rewardLimit
        this.disabledResumeActivities = disabledResumeActivities
    }
}
