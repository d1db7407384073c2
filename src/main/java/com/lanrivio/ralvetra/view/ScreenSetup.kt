package com.lanrivio.ralvetra.view

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import app.analytics3.ScreenTracker
import androidx.core.view.WindowCompat
import ads.core.AdEventLogger
import ads.provider.AdManagerProvider
import app.ads.callback.AdCallback2
import app.ads.callback.BaseAdsScreen
import app.openads.AppOpenManager
import android.widget.TextView
import android.widget.FrameLayout
import app.ads.callback.NativeAdType
import app.banner.BannerConfig
import ads.nativecache.NativeCacheType
import app.databinding.TitleSubtitleImageBinding
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/** Lays the screen out edge to edge; each screen pads its root for the system bars. */
fun Activity.setupScreen() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}

/** The screen's views are laid out: its screen-view event goes out once it is resumed. */
fun ScreenTracker.onViewsReady() = trackImpression()

/** Dark status-bar icons on the light theme, light ones on the dark theme. */
fun Activity.setupStatusBar() {
    val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !night
}

fun View.applySystemBarPadding() = com.hk.draberex.ads.provider.common.applySystemBarPadding(this)

/** A screen that opens starts with no ad on its record. */
fun BaseAdsScreen.activateAds() = AdEventLogger.startScreen(screen)

/** Warms up the native ads that the screen's list shows (the theme preview's cache). */
fun BaseAdsScreen.loadBannerAds() = AdManagerProvider.getInstance().getCacheNative("native_theme_preview").loadDefault(AdCallback2 {})

/** Leaving the screen through the back path shows the interstitial first. */
fun BaseAdsScreen.showBackInter(next: () -> Unit) = showInterstitialInternal(true) { next() }

fun ScreenTracker.trackClick(type: String, name: String) = pushAction(type, name)

/** The app-open ad is not shown when the app comes back from a screen it opened itself (share chooser, app settings). */
fun AppOpenManager.skipNextResumeAd() = markSkipNextForeground()

/** Opens [intent] for a result, after the screen's interstitial. */
fun BaseAdsScreen.launchActivityWithAds(launcher: ActivityResultLauncher<Intent>, intent: Intent) = launchForResult(launcher, intent)

/** The button of the empty/error state view: retry on the screens that load from the server. */
val TitleSubtitleImageBinding.btnRetry: TextView get() = exploreButton

/** The screen's native ad in [container], styled by [config]; [refLayouts] make room for it. */
fun BaseAdsScreen.showNativeAd(
    container: FrameLayout, type: NativeAdType, style: NativeCacheType, config: BannerConfig, refLayouts: List<View>,
) = renderAds(container, type, style, config, refLayouts)

/** Warms up the native ads of the icon-pack preview's list. */
fun BaseAdsScreen.loadBottomNativeAd() = loadBannerAds()

/** Runs [next] after the screen's interstitial (or at once when none may show). */
fun BaseAdsScreen.canShowAdWithAction(next: () -> Unit) = showInterstitialInternal(true) { next() }
