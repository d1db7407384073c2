package com.pritebex.fastlauncher.splash

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import ads.provider.AppConfig
import app.util.ReceiverUtils
import com.lanrivio.ralvetra.icon_studio.activity.IconRemotePreviewActivity
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity
import com.lanrivio.ralvetra.theme_pack.activity.ThemePreviewActivity
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperCollectionActivity
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperDetailActivity
import counter.ThemePreloader
import ui.ads.NativeAds
import ui.splash.BaseSplashActivity

class SplashRalveTraActivity : BaseSplashActivity() {

    override fun getScreen(): String = "splash_theme_pack"

    override fun shouldSkipLoad(): Boolean {
        // Loading is skipped only for deep links, and only when the config flag is on.
        return isDeepLinkIntent() && AppConfig.getInstance().getBoolean("show_deep_link_ads_on_back")
    }

    override fun onPreloadDone() {
        super.onPreloadDone()
        NativeAds.preloadNativeAds(this)
    }

    override fun readSplashAdsType(): Int {
        return AppConfig.getInstance()
            .getLong("splash_theme_ads_type", getDefaultAdsType().toLong()).toInt()
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        // A saved state is present only on recreation, so the preload runs once per fresh launch.
        if (saveInstanceState == null) {
            ThemePreloader.preload(applicationContext)
        }

        // Track notification click
        val startedFromNotification = intent.getBooleanExtra("START_FROM_NOTIFY", false)
        if (startedFromNotification) {
            // A missing id gives -1. The event is still logged, as "theme_-1".
            val themeId = intent.getIntExtra("THEME_ID", -1)
            ReceiverUtils.logAnalyticsEvent(
                this,
                "top_theme_notify_click",
                "theme_$themeId"
            )
            // The notification id is the theme id, so only positive ids are cancelled.
            if (themeId > 0) {
                val notifManager =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notifManager.cancel(themeId)
            }
        }
    }

    override fun openMainScreen() {
        val resolvedClass = resolveTargetActivity()

        val newIntent = Intent(this, resolvedClass).apply {
            putExtra("extra_from_launcher", !isDeepLinkIntent())
            putExtra("extra_show_in_app_dialog", false)
            putExtra("extra_is_deep_link", isDeepLinkIntent())

            // Pass deep link data if any
            data = intent.data
            if (intent.hasExtra("extra_theme_nav"))
                // hasExtra guards keep absent keys from being forwarded as 0 or null.
                putExtra("extra_theme_nav", intent.getIntExtra("extra_theme_nav", 0))
            if (intent.hasExtra("from_screen"))
                putExtra("from_screen", intent.getStringExtra("from_screen"))
        }

        startActivity(newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    private fun resolveTargetActivity(): Class<*> {
        // For example, "/wallpaper/featured" opens the collection, "/wallpaper/42" opens the
        // detail, and no data opens RalveTraActivity.
        return when (intent.data?.pathSegments?.firstOrNull()) {
            "wallpaper" -> when (intent.data?.pathSegments?.getOrNull(1)) {
                "collection", "featured" -> WallpaperCollectionActivity::class.java
                else -> WallpaperDetailActivity::class.java
            }

            "theme" -> ThemePreviewActivity::class.java
            "icon" -> IconRemotePreviewActivity::class.java
            else -> RalveTraActivity::class.java
        }
    }

    private fun isDeepLinkIntent(): Boolean {
        val firstSegment = intent.data?.pathSegments?.firstOrNull()
        // This set must match the first-segment cases in resolveTargetActivity. No data means
        // false.
        return firstSegment in setOf("wallpaper", "theme", "icon")
    }
}
