/*
 * Builds the concrete ad objects behind AdFactory and hands the application context held at
 * construction to each one that takes it. Most methods construct an object and then, in an also
 * block, run its setup call with a default id and a remote-config key, so the caller gets it back
 * already set up. Some keys are formed by appending a fixed suffix to the configKey prefix; others
 * are passed unchanged. Each call builds a new instance, and nothing is kept between calls.
 */
package ads.factory

import app.ads.CachedAdsScreensName

import consent.ConsentManagerImpl

import ads.interstitial.InterLoadManagerImpl
import ads.interstitial.InterShowManagerImpl

import ads.NativeBannerAd
import ads.NativeFullScreenAd
import ads.NativeAdListener

import ads.open.OpenOrInterAdsManager
import ads.open.ResumeAdsManager
import ads.open.OpenSplashAdLoader

import app.banner.BannerLayoutHandler
import app.banner.BannerCallback
import app.banner.BannerHost

import android.content.Context

import com.hk.draberex.ads.admob.nativead.QueueCachedNativeAdManager
import com.hk.draberex.ads.admob.nativead.CachedNativeAdManager
import com.hk.draberex.ads.admob.nativead.ActivityNativeAdManager
import com.hk.draberex.ads.admob.banner.BannerAdManager

import app.ads.interstitial.InterstitialPreloadProvider
import app.ads.reward.RewardAdManager
import app.ads2.AdShowable
import app.ads2.FullScreenAdPresenter
import app.ads3.AdManager

import app.openads.AppOpenManager
import app.openads.BannerAd

import app.inter.AdShower
import app.inter.AdConfigProvider
import app.bannerads.BannerAdLoader
import app.adcache.AdCacheProvider
import app.timed.AdTracker
import app.nativeopen.AdCacheStore
import adcache.AdCacheStoreImpl

/**
 * Ad factory backed by the AdMob ad managers.
 */
class ProductionAdFactory(
    private val appContext: Context,
    private val screensName: CachedAdsScreensName,
) : AdFactory {
    /**
     * The three flags are forwarded unchanged by position, so their order has to match the
     * InterLoadManagerImpl constructor.
     */
    override fun createInterLoadManager(reloadAfterShow: Boolean, counterEnabledOnLoad: Boolean, nativeFullEnabled: Boolean): AdShower =
        InterLoadManagerImpl(reloadAfterShow, counterEnabledOnLoad, nativeFullEnabled)

    /**
     * With configKey "home_", the two remote keys become "home_resume_id" and
     * "home_inter_resume_splash_id", and the open and inter defaults are passed ahead of them in
     * that order.
     */
    override fun createResumeAdsManager(defaultIdOpen: String, defaultIdInter: String, configKey: String): AppOpenManager =
        ResumeAdsManager().also {
            it.init(
                appContext,
                defaultIdOpen,
                defaultIdInter,
                configKey + "resume_id",
                configKey + "inter_resume_splash_id",
            )
        }

    /**
     * The ids are set before the object is returned, and configKey is passed without a suffix,
     * unlike the open and resume keys.
     */
    override fun createNativeBannerAd(gravity: String, singleAdMode: Boolean, defaultId: String, adNextSmallId: String, configKey: String): AdShowable =
        NativeBannerAd(appContext, gravity, singleAdMode).also {
            it.setAdIdsWithNextSmallId(appContext, defaultId, adNextSmallId, configKey)
        }

    /**
     * This method, createSecondaryBannerAdManager and createAdditionalBannerAdManager build the
     * same BannerAdManager with the same init call; they differ only in which factory method the
     * caller uses, and each call yields a separate instance.
     */
    override fun createBannerAdManager(defaultId: String, configKey: String): BannerAdLoader =
        BannerAdManager().also { it.init(appContext, defaultId, configKey) }

    override fun createInterstitialPreloadProvider(): AdCacheProvider = InterstitialPreloadProvider()

    override fun createSecondaryBannerAdManager(defaultId: String, configKey: String): BannerAdLoader =
        BannerAdManager().also { it.init(appContext, defaultId, configKey) }

    override fun createActivityNativeAdManager(defaultId: String, configKey: String): BannerLayoutHandler =
        ActivityNativeAdManager().also { it.setAdUnitId(appContext, defaultId, configKey) }

    override fun createAdCacheStore(): AdCacheStore = AdCacheStoreImpl()

    override fun createQueueCachedNativeAdManager(defaultId: String, nameScreen: String, configKey: String): BannerCallback =
        QueueCachedNativeAdManager(appContext, nameScreen, configKey, defaultId)

    /**
     * Uses the same "splash_open_id" suffix as createOpenOrInterAdsManager, so both read one key
     * when given the same configKey.
     */
    override fun createOpenSplashAdLoader(defaultId: String, configKey: String): BannerAd =
        OpenSplashAdLoader().also { it.initSplashOpen(appContext, defaultId, configKey + "splash_open_id") }

    override fun createInterShowManager(): AdConfigProvider = InterShowManagerImpl()

    /**
     * defaultLimit goes to the constructor, while the id and key go through initReward after
     * construction.
     */
    override fun createRewardAdManager(defaultId: String, configKey: String, defaultLimit: Int): AdManager =
        RewardAdManager(defaultLimit).also { it.initReward(appContext, defaultId, configKey) }

    /**
     * Uses the same constructor as createNativeBannerAd but skips setAdIdsWithNextSmallId, so this
     * factory sets no ids on it.
     */
    override fun createUninitializedNativeBannerAd(gravity: String, singleAdMode: Boolean): AdShowable =
        NativeBannerAd(appContext, gravity, singleAdMode)

    override fun createCachedNativeAdManager(): BannerHost = CachedNativeAdManager()

    override fun createConsentManager(): AdTracker = ConsentManagerImpl(appContext)

    /**
     * The listener may be null and is passed through as given.
     */
    override fun createNativeFullScreenAd(nameScreen: String, listener: NativeAdListener?): FullScreenAdPresenter =
        NativeFullScreenAd(nameScreen, appContext, listener)

    override fun createOpenOrInterAdsManager(defaultOpenId: String, defaultInterId: String, configKey: String): BannerAd =
        OpenOrInterAdsManager().also { loader ->
            loader.initLoaders(
                appContext,
                defaultOpenId,
                defaultInterId,
                configKey + "splash_open_id",
                configKey + "splash_inter_id",
            )
            // This is the only use of screensName in the factory, and it runs after initLoaders
            // inside the same also block.
            loader.setAdUnitId(screensName.splashScreen)
        }

    override fun createAdditionalBannerAdManager(defaultId: String, configKey: String): BannerAdLoader =
        BannerAdManager().also { it.init(appContext, defaultId, configKey) }
}
