/*
 * Implements every AdFactory method with objects of the Default, NoOp and Empty types, each built
 * through a no-argument constructor and returned with no setup step afterwards. None of the ids,
 * config keys, flags, gravity, limit or listener given to a method reach the returned object.
 * Callers receive an object of the interface type they asked for, and each call makes a new
 * instance.
 */
package ads.factory

import app.ads.CachedAdsScreensName

import app.banner.BannerHost
import app.banner.BannerLayoutHandler
import app.banner.BannerCallback
import app.banner.DefaultBannerLayout
import app.banner.EmptyBannerHost
import app.banner.EmptyNativeAdRenderer

import ads.NativeAdListener

import app.ads2.AdShowable
import app.ads2.FullScreenAdPresenter
import app.ads2.NoOpAdProvider
import app.ads2.NoOpAppOpenAds

import app.ads3.AdManager
import app.ads3.NoOpAdManager

import app.openads.AppOpenManager
import app.openads.BannerAd
import app.openads.DefaultAppOpenManager
import app.openads.DefaultBannerAd

import android.content.Context

import app.inter.AdShower
import app.inter.AdConfigProvider
import app.inter.DefaultAdShower
import app.inter.DefaultAdConfigProvider
import app.bannerads.BannerAdLoader
import app.bannerads.NoOpBannerAdLoader
import app.adcache.AdCacheProvider
import app.adcache.DefaultAdCacheProvider
import app.timed.AdTracker
import app.timed.DefaultAdTracker
import app.nativeopen.AdCacheStore
import app.nativeopen.DefaultAdCacheStore

/**
 * Ad factory that ignores its arguments and creates no AdMob-backed ads.
 */
class StubAdFactory(
    private val appContext: Context,
    private val screensName: CachedAdsScreensName,
) : AdFactory {
    /**
     * The three flags have no effect here, while the production factory forwards them to its inter
     * load manager.
     */
    override fun createInterLoadManager(reloadAfterShow: Boolean, counterEnabledOnLoad: Boolean, nativeFullEnabled: Boolean): AdShower =
        DefaultAdShower()

    /**
     * No init runs, so the resume_id and inter_resume_splash_id keys that the production factory
     * derives from configKey are never formed.
     */
    override fun createResumeAdsManager(defaultIdOpen: String, defaultIdInter: String, configKey: String): AppOpenManager =
        DefaultAppOpenManager()

    /**
     * This method and createUninitializedNativeBannerAd both return NoOpAdProvider, so the
     * configured-versus-unconfigured distinction of the production factory does not exist here.
     */
    override fun createNativeBannerAd(gravity: String, singleAdMode: Boolean, defaultId: String, adNextSmallId: String, configKey: String): AdShowable =
        NoOpAdProvider()

    /**
     * All three banner loader methods return NoOpBannerAdLoader.
     */
    override fun createBannerAdManager(defaultId: String, configKey: String): BannerAdLoader =
        NoOpBannerAdLoader()

    override fun createInterstitialPreloadProvider(): AdCacheProvider = DefaultAdCacheProvider()

    override fun createSecondaryBannerAdManager(defaultId: String, configKey: String): BannerAdLoader =
        NoOpBannerAdLoader()

    override fun createActivityNativeAdManager(defaultId: String, configKey: String): BannerLayoutHandler = DefaultBannerLayout()

    override fun createAdCacheStore(): AdCacheStore = DefaultAdCacheStore()

    override fun createQueueCachedNativeAdManager(defaultId: String, nameScreen: String, configKey: String): BannerCallback =
        EmptyNativeAdRenderer()

    /**
     * This method and createOpenOrInterAdsManager both return DefaultBannerAd.
     */
    override fun createOpenSplashAdLoader(defaultId: String, configKey: String): BannerAd =
        DefaultBannerAd()

    override fun createInterShowManager(): AdConfigProvider = DefaultAdConfigProvider()

    /**
     * defaultLimit is not passed on, so no limit is set on the returned manager.
     */
    override fun createRewardAdManager(defaultId: String, configKey: String, defaultLimit: Int): AdManager = NoOpAdManager()

    override fun createUninitializedNativeBannerAd(gravity: String, singleAdMode: Boolean): AdShowable = NoOpAdProvider()

    override fun createCachedNativeAdManager(): BannerHost = EmptyBannerHost()

    override fun createConsentManager(): AdTracker = DefaultAdTracker()

    /**
     * The listener is not handed to the returned presenter.
     */
    override fun createNativeFullScreenAd(nameScreen: String, listener: NativeAdListener?): FullScreenAdPresenter = NoOpAppOpenAds()

    override fun createOpenOrInterAdsManager(defaultOpenId: String, defaultInterId: String, configKey: String): BannerAd =
        DefaultBannerAd()

    override fun createAdditionalBannerAdManager(defaultId: String, configKey: String): BannerAdLoader =
        NoOpBannerAdLoader()
}
