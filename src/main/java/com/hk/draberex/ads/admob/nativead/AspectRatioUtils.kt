/*
 * Extension helpers that map banner settings and loaded native ads onto media orientations, pixel
 * heights and AdChoices placement. resolveMediaType classifies a loaded ad by its media aspect
 * ratio. toOrientationCode turns an Orientation into the NativeAdOptions aspect-ratio constant
 * used when requesting ads. getAdHeight picks a height for each AdSize2 group, and inflates and
 * measures the layout when no fixed size applies.
 */
package com.hk.draberex.ads.admob.nativead

import com.pritebex.fastlauncher.R
import ads.provider.AppConfig
import app.banner.AdSize2
import app.banner.BannerConfig
import app.banner.Orientation
import app.banner.Side
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.hk.draberex.ads.provider.common.computeAdHeight

fun AppConfig.isForceReloadIfDestroyed(): Boolean =
    getBoolean("native_inapp_force_reload_if_destroyed")

/**
 * Only LARGE asks for landscape media; every other size, including LARGE_NEW and the auto-layout
 * sizes, accepts any orientation.
 */
fun BannerConfig.getMediaType(): Orientation =
    if (adSize == AdSize2.LARGE) Orientation.LANDSCAPE else Orientation.ALL

/**
 * A null ad or one without media gives NONE. The aspect ratio is width over height, so 1.78 (16:9)
 * gives LANDSCAPE, while exactly 1.0 or 0.56 falls through to PORTRAIT.
 */
fun NativeAd?.resolveMediaType(): Orientation {
    return when {
        this == null -> Orientation.NONE
        this.mediaContent == null -> Orientation.NONE
        this.mediaContent != null && this.mediaContent!!.aspectRatio > 1 -> Orientation.LANDSCAPE
        else -> Orientation.PORTRAIT
    }
}

fun BannerConfig.getAdHeight(context: Context): Int {
    return when (adSize) {
        AdSize2.LARGE, AdSize2.LARGE_NEW, AdSize2.LARGE_AUTO_LAYOUT, AdSize2.CLASSIC_AUTO_LAYOUT -> {
            // This inner return leaves the function directly with the dimension value, which is
            // the same value the branch would otherwise yield.
            return context.resources.getDimensionPixelSize(R.dimen.largeAdHeight)
        }

        AdSize2.FULL_SCREEN -> {
            context.resources.displayMetrics.heightPixels
        }

        AdSize2.COLLAPSIBLE_COLLAPSED -> {
            context.resources.displayMetrics.computeAdHeight(false)
        }

        else -> {
            // Measure the inflated layout to get its natural height
            val defaultMediaType = Orientation.LANDSCAPE
            // The layout is resolved as if the media were landscape, so the measured height is
            // that of the landscape variant even when the real ad turns out portrait.
            val layoutRes = NativeAdLayoutResolver.resolveLayout(
                adSize = adSize, mediaType = defaultMediaType, defaultLayout = this.layoutRes, bannerConfig = this
            )
            // The view is inflated without a parent, so no layout params apply; it is used only to
            // measure and is then dropped.
            val nativeView =
                LayoutInflater.from(context).inflate(layoutRes, null, false)
            // Passing the UNSPECIFIED mode constant alone gives a spec of size 0 with that mode,
            // which lets the view report its natural wrap height.
            nativeView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            nativeView.measuredHeight
        }
    }
}


fun BannerConfig.getAdChoicePosition(): Side {
    // A non-zero top padding makes the configured position win for every size. Otherwise the
    // listed sizes are forced to RIGHT. Both other paths need adsChoicePosition to be non-null, or
    // !! throws.
    return if (this.paddingTop != 0) {
        adsChoicePosition!!
    } else when (adSize) {
        AdSize2.LARGE, AdSize2.MEDIUM, AdSize2.MEDIUM_NO_MEDIA, AdSize2.SMALL, AdSize2.MEDIUM_FULL_CLICK, AdSize2.SMALL_FULL_CLICK, AdSize2.LARGE_NEW, AdSize2.LARGE_AUTO_LAYOUT, AdSize2.CLASSIC_AUTO_LAYOUT -> {
            Side.RIGHT
        }

        else -> adsChoicePosition!!
    }
}

fun Orientation.toOrientationCode(): Int {
    return when (this) {
        // NONE, meaning no ad or no media, requests any aspect ratio instead of restricting the
        // load.
        Orientation.ALL, Orientation.NONE -> {
            NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY
        }

        Orientation.LANDSCAPE -> {
            NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE
        }

        Orientation.PORTRAIT -> {
            NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT
        }
    }
}


fun BannerConfig.isFullClick(): Boolean {
    return adSize == AdSize2.MEDIUM_FULL_CLICK || adSize == AdSize2.SMALL_FULL_CLICK
}

/**
 * These are the same four sizes that getAdHeight maps to the largeAdHeight dimension.
 */
fun BannerConfig.isLargeLayout(): Boolean {
    return listOf(
        AdSize2.LARGE_NEW,
        AdSize2.LARGE_AUTO_LAYOUT,
        AdSize2.CLASSIC_AUTO_LAYOUT,
        AdSize2.LARGE
    ).contains(adSize)
}
