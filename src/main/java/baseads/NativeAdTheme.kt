package baseads

import app.ads.callback.AdManagerHolder
import app.banner.BannerConfig

/** The native-ad request that the theme screens style their ads from. */
object NativeAdTheme {
    fun current(): BannerConfig = AdManagerHolder.ImageRequestBuilder.defaultConfig()
}
