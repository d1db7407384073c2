package app.splash

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.ads.callback.AdCallback2
import app.ads.callback.AdLoadWithTimeout
import app.ads.callback.AdManagerHolder
import app.ads.callback.BaseActivity
import com.hk.draberex.ads.provider.common.awaitAdCallback
import com.hk.draberex.ads.provider.common.getMaxNativeSplashTime
import com.hk.draberex.ads.provider.common.getSplashPageCount
import com.hk.draberex.ads.provider.common.getStartLanguageAdsType
import com.hk.draberex.ads.provider.common.setSplashPageCount
import com.hk.draberex.ads.provider.common.shouldShowStartPage
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Splash screen: fetches the remote config, preloads the extra ads that the next screen needs,
 * shows the splash ad, then opens the start pages (first runs) or the main screen.
 */
abstract class BaseSplashActivity : BaseActivity() {

    val adType: SplashAdType by lazy { SplashAdType.of(readSplashAdsType()) }

    // The same default under the property name that Kotlin subclasses read.
    val defaultAdsType: Int
        @JvmName("defaultAdsTypeValue") get() = getDefaultAdsType()

    protected open fun getDefaultAdsType(): Int = SplashAdType.INTER.code

    protected open fun readSplashAdsType(): Int =
        AppConfig.getInstance().getLong("splash_ads_type", getDefaultAdsType().toLong()).toInt()

    abstract fun setupLayout()

    abstract fun getSplashContainer(): FrameLayout

    abstract fun showStartPageScreen()

    protected abstract fun openMainScreen()

    // True while the start pages are still to be shown (the first run, then as the config says).
    open fun isProUser(): Boolean = shouldShowStartPage(this)

    protected open fun shouldSkipLoad(): Boolean = false

    open suspend fun preloadExtraAds(): Any? = null

    // Loaders the splash waits for besides its own ad; those that are not ad loaders are skipped.
    open fun getExtraLoaders(): List<Any> = emptyList()

    open fun onPreloadDone() {}

    open fun isNativeSplashEnabled(): Boolean = false

    open fun isNativeLanguageChangeOnClick(): Boolean = false

    // 0 loads no ad for the language screen.
    open fun getStartLanguageType(): Int = AppConfig.getInstance().getStartLanguageAdsType()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout()
        // The start pages alternate on this count (see shouldShowStartPage).
        setSplashPageCount(this, getSplashPageCount(this) + 1)
        if (shouldSkipLoad()) {
            onPreloadDone()
            openNextScreen()
            return
        }
        lifecycleScope.launch {
            AppConfig.getInstance().awaitAdCallback()
            // The config is in: the scenarios can be fetched and the ad managers set up while the
            // extra ads wait for them.
            onPreloadDone()
            if (adType.isBanner()) {
                AdManagerProvider.getInstance().splashBannerManager
                    .loadBanner(this@BaseSplashActivity, getSplashContainer(), screen, "", null)
            }
            preloadExtraAds()
            val loaders = getExtraLoaders().filterIsInstance<AdLoadWithTimeout.Listener>().toMutableList()
            val nativeSplash = AdManagerProvider.getInstance().getQueueNative("native_splash")
            if (isNativeSplashEnabled()) loaders += nativeSplash
            awaitAd { AdLoadWithTimeout(loaders, AppConfig.getInstance().getMaxNativeSplashTime()).load(it) }
            if (isNativeSplashEnabled()) {
                nativeSplash.show(getSplashContainer(), AdManagerHolder.ImageRequestBuilder.defaultConfig())
            }
            awaitAd { showSplashAd(it) }
            openNextScreen()
        }
    }

    private suspend fun awaitAd(step: (AdCallback2) -> Unit) = suspendCancellableCoroutine { cont ->
        step { if (cont.isActive) cont.resume(Unit) }
    }

    private fun showSplashAd(next: AdCallback2) {
        val ads = AdManagerProvider.getInstance()
        when (adType) {
            SplashAdType.INTER -> ads.defaultShowInter.let { inter ->
                inter.loadSplashInter { inter.showSplashInter(this, next) }
            }
            SplashAdType.OPEN -> ads.defaultOpenAds.let { open ->
                open.loadAd { open.showOpenAds(this, next) }
            }
            SplashAdType.OPEN_OR_INTER -> ads.openOrInterManager.let { open ->
                open.loadAd { open.showOpenAds(this, next) }
            }
            SplashAdType.BANNER, SplashAdType.NONE -> next.onComplete()
        }
    }

    private fun openNextScreen() {
        if (isFinishing || isDestroyed) return
        if (isProUser()) {
            preloadLanguageAds()
            showStartPageScreen()
        } else {
            openMainScreen()
        }
    }

    // The start pages open on the language screen, whose ads load while it opens.
    private fun preloadLanguageAds() {
        if (getStartLanguageType() == 0) return
        val ads = AdManagerProvider.getInstance()
        ads.getCacheNative("start-language").loadAd {}
        if (isNativeLanguageChangeOnClick()) ads.getCacheNative("start-language-second").loadAd {}
    }
}
