package ui.ads

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Context
import app.config2.ThemeConfig
import com.hk.draberex.ads.admob.nativead.CachedNativeAdManager

/**
 * Stores the remote ad-spacing settings in ThemeConfig before preloading. Long values are narrowed
 * with toInt, so anything beyond the Int range wraps.
 */
fun Context.preloadWallpaperDetailsAds() {
    ThemeConfig.setPageSize(
        AppConfig.getInstance().getLong("native_wallpaper_details_ads_step", 2).toInt()
    )
    ThemeConfig.setColumnCount(
        AppConfig.getInstance().getLong("native_wallpaper_details_ads_count", 0).toInt()
    )
    ThemeConfig.setUseDefault(
        AppConfig.getInstance().getBoolean("native_wallpaper_details_one_ads")
    )
    ThemeConfig.setSpanCount(
        AppConfig.getInstance().getLong("native_theme_preview_ads_step", 1).toInt()
    )
    ThemeConfig.setGridSize(
        AppConfig.getInstance().getLong("native_theme_preview_ads_count", 0).toInt()
    )

    // Keys are 1-based. The default count of 0 makes 1..0 empty, so nothing is preloaded. Each
    // index preloads the interstitial entry and replaces its native cache with a freshly loading
    // manager.
    for (index in 1..ThemeConfig.getColumnCount()) {
        val key = ThemeConfig.getWallpaperDetailsKey(index, false)
        AdManagerProvider.getInstance().getCacheNative(key).loadAd {}
        AdManagerProvider.getInstance().putCacheNative(
            key,
            CachedNativeAdManager().apply {
                init(
                    applicationContext,
                    "ca-app-pub-0000000000000000/3333333333",
                    "native_id_fullscreen_swipe",
                )
            },
        )
    }
}
