/*
 * Factory of native ad configs: each builder method returns a new BannerConfig for one AdSize2
 * through the private helper, while defaultConfig leaves the size to the builder's own default.
 */
package app.ads.callback

import app.banner.AdSize2
import app.banner.BannerConfig

/**
 * Ready-made native ad requests that screens pass to [BaseAdsScreen.renderAds].
 */
object AdManagerHolder {

    object ImageRequestBuilder {
        @JvmStatic
        fun large(): BannerConfig = of(AdSize2.LARGE)

        @JvmStatic
        fun medium(): BannerConfig = of(AdSize2.MEDIUM)

        @JvmStatic
        fun mediumNoMedia(): BannerConfig = of(AdSize2.MEDIUM_NO_MEDIA)

        @JvmStatic
        fun small(): BannerConfig = of(AdSize2.SMALL)

        @JvmStatic
        fun collapse(): BannerConfig = of(AdSize2.COLLAPSIBLE)

        // The builder's own defaults (a medium native).
        @JvmStatic
        fun defaultConfig(): BannerConfig = BannerConfig.Builder().build()

        /**
         * Builds a fresh config on each call.
         */
        private fun of(size: AdSize2): BannerConfig = BannerConfig.Builder().setAdSize(size).build()
    }
}
