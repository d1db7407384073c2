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
import com.hk.draberex.ads.provider.common.getSplashPageCount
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

    // 1 puts a native banner on the language screen, any other value a native ad.
    open fun getStartLanguageType(): Int = 0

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
            awaitAd { AppConfig.getInstance().fetch(it) }
            if (adType.isBanner()) {
                AdManagerProvider.getInstance().splashBannerManager
                    .loadBanner(this@BaseSplashActivity, getSplashContainer(), screen, "", null)
            }
            preloadExtraAds()
            val loaders = getExtraLoaders().filterIsInstance<AdLoadWithTimeout.Listener>().toMutableList()
            val nativeSplash = AdManagerProvider.getInstance().getQueueNative("native_splash")
            if (isNativeSplashEnabled()) loaders += nativeSplash
            awaitAd { AdLoadWithTimeout(loaders, PRELOAD_TIMEOUT_MS).load(it) }
            onPreloadDone()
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
        val ads = AdManagerProvider.getInstance()
        val first: AdLoadWithTimeout.Listener =
            if (getStartLanguageType() == 1) ads.getNativeBannerFor("start-language") else ads.getCacheNative("start-language")
        first.loadAd {}
        if (isNativeLanguageChangeOnClick()) ads.getCacheNative("start-language-second").loadAd {}
    }

    private companion object {
        const val PRELOAD_TIMEOUT_MS = 10_000L
    }
}
