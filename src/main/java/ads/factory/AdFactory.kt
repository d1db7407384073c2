/*
 * One creation method per ad manager kind, each typed as an app-side interface so that callers
 * never depend on which implementation builds it. Ten of the eighteen methods take a default ad
 * unit id and a configKey. The others take only flags, screen names, a listener or nothing.
 */
package ads.factory

import ads.NativeAdListener
import app.adcache.AdCacheProvider
import app.ads2.AdShowable
import app.ads2.FullScreenAdPresenter
import app.ads3.AdManager
import app.banner.BannerCallback
import app.banner.BannerHost
import app.banner.BannerLayoutHandler
import app.bannerads.BannerAdLoader
import app.inter.AdConfigProvider
import app.inter.AdShower
import app.nativeopen.AdCacheStore
import app.openads.AppOpenManager
import app.openads.BannerAd
import app.timed.AdTracker

/**
 * Builds every ad manager that AdsConfigurer registers on AdManagerProvider: AdMob-backed
 * (ProductionAdFactory) or no-op (StubAdFactory).
 */
interface AdFactory {
    /**
     * The three flags set how the interstitial manager behaves: whether it reloads after a show,
     * whether its counter runs on load and whether the native full is enabled. They are the
     * manager's only inputs.
     */
    fun createInterLoadManager(reloadAfterShow: Boolean, counterEnabledOnLoad: Boolean, nativeFullEnabled: Boolean): AdShower
    /**
     * The resume manager gets two default ids, one for app-open and one for interstitial, because
     * it can serve either.
     */
    fun createResumeAdsManager(defaultIdOpen: String, defaultIdInter: String, configKey: String): AppOpenManager
    fun createNativeBannerAd(gravity: String, singleAdMode: Boolean, defaultId: String, adNextSmallId: String, configKey: String): AdShowable
    fun createBannerAdManager(defaultId: String, configKey: String): BannerAdLoader
    fun createInterstitialPreloadProvider(): AdCacheProvider
    fun createSecondaryBannerAdManager(defaultId: String, configKey: String): BannerAdLoader
    fun createActivityNativeAdManager(defaultId: String, configKey: String): BannerLayoutHandler
    fun createAdCacheStore(): AdCacheStore
    fun createQueueCachedNativeAdManager(defaultId: String, nameScreen: String, configKey: String): BannerCallback
    /**
     * These arguments match OpenSplashAdLoader.initSplashOpen, a class that also implements
     * BannerAd.
     */
    fun createOpenSplashAdLoader(defaultId: String, configKey: String): BannerAd
    fun createInterShowManager(): AdConfigProvider
    fun createRewardAdManager(defaultId: String, configKey: String, defaultLimit: Int): AdManager
    /**
     * Same return type as createNativeBannerAd, but with no ad unit ids or configKey to set it up.
     */
    fun createUninitializedNativeBannerAd(gravity: String, singleAdMode: Boolean): AdShowable
    fun createCachedNativeAdManager(): BannerHost
    fun createConsentManager(): AdTracker
    fun createNativeFullScreenAd(nameScreen: String, listener: NativeAdListener?): FullScreenAdPresenter
    /**
     * Like createResumeAdsManager, it takes both an open id and an interstitial id, because either
     * kind may be shown.
     */
    fun createOpenOrInterAdsManager(defaultOpenId: String, defaultInterId: String, configKey: String): BannerAd
    fun createAdditionalBannerAdManager(defaultId: String, configKey: String): BannerAdLoader
}
