package com.hk.draberex.ads.admob.nativead

import app.banner.AdSize2
import app.banner.BannerConfig
import app.banner.Orientation
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.pritebex.fastlauncher.R

/**
 * Picks the native-ad layout for a slot size and media shape, and fills a [NativeAdView] with the
 * assets of a [NativeAd], finding the asset views through [NativeAdViewHolder].
 */
class NativeAdLayoutResolver {
    companion object {
        /** The layout of a slot size when the ad's media is landscape (or unknown). */
        @JvmStatic
        fun layoutFor(adSize: AdSize2): Int = when (adSize) {
            AdSize2.SMALL, AdSize2.SMALL_FULL_CLICK, AdSize2.MEDIUM_NO_MEDIA, AdSize2.COLLAPSIBLE_COLLAPSED -> R.layout.native_ad_small
            AdSize2.MEDIUM, AdSize2.MEDIUM_FULL_CLICK, AdSize2.START_PAGE_2 -> R.layout.native_ad_medium
            else -> R.layout.native_ad_large
        }

        /** Large slots switch to the portrait layout for portrait media; other sizes keep [defaultLayout]. */
        @JvmStatic
        fun resolveLayout(adSize: AdSize2, mediaType: Orientation, defaultLayout: Int, bannerConfig: BannerConfig): Int =
            if (mediaType == Orientation.PORTRAIT && bannerConfig.isLargeLayout()) R.layout.native_ad_portrait
            else defaultLayout

        /** Binds each asset the layout holds; a full-click slot makes the whole ad its call to action. */
        @JvmStatic
        fun populate(adView: NativeAdView, nativeAd: NativeAd, config: BannerConfig?) {
            val holder = NativeAdViewHolder(adView)
            holder.findHeadlineView().ifPresent { it.text = nativeAd.headline; adView.headlineView = it }
            holder.findBodyView().ifPresent { it.text = nativeAd.body; adView.bodyView = it }
            holder.findAdvertiserView().ifPresent { it.text = nativeAd.advertiser; adView.advertiserView = it }
            holder.findStoreView().ifPresent { it.text = nativeAd.store; adView.storeView = it }
            holder.findIconView().ifPresent { it.setImageDrawable(nativeAd.icon?.drawable); adView.iconView = it }
            holder.findMediaView().ifPresent { it.mediaContent = nativeAd.mediaContent; adView.mediaView = it }
            holder.findAdChoicesView().ifPresent { adView.adChoicesView = it }
            holder.findCallToActionView().ifPresent { cta ->
                (cta as? android.widget.TextView)?.text = nativeAd.callToAction
                adView.callToActionView = if (config?.isFullClick() == true) adView.getChildAt(0) ?: cta else cta
            }
            adView.setNativeAd(nativeAd)
        }
    }
}
