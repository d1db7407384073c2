package com.pritebex.fastlauncher

import ads.factory.AdsIdConfig
import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import ads.scenario.manager.AdsScenarioManager
import analytics.AppsFlyerTracker
import android.content.pm.ApplicationInfo
import app.ads.BaseAdsApplication
import app.ads.CachedAdsScreensName
import app.analytics.RemoteConfigSource
import app.analytics.ScenarioEventLogger
import app.analytics.ScenarioUserProperties
import app.search.results.SearchRepositories
import app.startpage.wallpaper.OnboardingFlags
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.authenticate.AuthenticateActivity
import conversion.ConversionDataHandler

class LauncherApplication : BaseAdsApplication() {

    override val screensName = CachedAdsScreensName()

    override val adsIdConfig: Map<AdsSdkType, AdsIdConfig> by lazy {
        mapOf(
            AdsSdkType.ADMOB to AdsIdConfig(
                bannerId = getString(R.string.banner_id),
                collapBannerId = getString(R.string.collap_banner_id),
                splashBannerId = getString(R.string.splash_banner_id),
                openAdId = getString(R.string.open_ad_id),
                appOpenId = getString(R.string.app_open_id),
                appOpenSecondId = getString(R.string.app_open_second_id),
                splashInterId = getString(R.string.splash_inter_id),
                splashInterStartId = getString(R.string.splash_inter_start_id),
                inAppInterId = getString(R.string.in_app_inter_id),
                startInterId = getString(R.string.start_inter_id),
                startPageNativeId = getString(R.string.start_page_native_id),
                startPageFullId = getString(R.string.start_page_native_id_full),
                startLanguageNativeId = getString(R.string.start_language_native_id),
                startLanguageSecondNativeId = getString(R.string.start_language_second_native_id),
                startLanguageNativeBannerId = getString(R.string.start_language_native_banner_id),
                nativeBannerDefaultId = getString(R.string.native_id_banner_default),
                nativeFullLanguageId = getString(R.string.native_full_language),
                nativeSplashId = getString(R.string.native_splash_id),
                nativeInappFullId = getString(R.string.native_inapp_full_id),
                nativeStartPageFullId = getString(R.string.native_full_start_page),
                inAppNativeId = getString(R.string.in_app_native_id),
                rewardId = getString(R.string.reward_id)
            )
        )
    }

    override val isTestMode: Boolean
        get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Screens over which the resume (app-open) ad never shows: the splashes, the lock and the home screen. */
    // The splashes by name, so the application does not wait on each feature's screens to build.
    override val disabledResumeActivities: Set<String> = setOf(
        "com.pritebex.fastlauncher.splash.SplashSettingLauncherActivity",
        "com.pritebex.fastlauncher.feature.clock.SplashClockActivity",
        "com.pritebex.fastlauncher.feature.gallery.SplashPhotoActivity",
        "com.pritebex.fastlauncher.splash.SplashRalveTraActivity",
        "com.pritebex.fastlauncher.feature.weather.SplashWeatherDetailActivity",
        AuthenticateActivity::class.java.name,
        Launcher::class.java.name
    )

    override fun onPreInit() {
        // The scenario manager must be set up before the splash reads or fetches scenarios.
        AdsScenarioManager.initialize(
            ScenarioUserProperties(this),
            ScenarioEventLogger(this),
            RemoteConfigSource(),
            ConversionDataHandler(this)
        ) { }
    }

    /** Ad revenue goes to AppsFlyer too, whose conversion data feeds the scenario manager. */
    override fun onAfterCreate() {
        AdManagerProvider.getInstance().addListener(AppsFlyerTracker(this, getString(R.string.appsflyer_dev_key), isTestMode))
        // The search page's repositories, app suggestions, gallery index and history.
        SearchRepositories.init(this)
        // Whether the start pages run as the first onboarding in this process.
        OnboardingFlags.init(this)
    }

    /** Warms up the launcher's process state (device grid) off the main thread, while the splash loads ads. */
    fun initialize() {
        LauncherAppState.getInstance(this)
    }
}
