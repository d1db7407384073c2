package adlayout

import ads.nativecache.NativeCacheType

/** The layouts of a screen's native ad: CoverSmall is the styled (cover) one of the ad cache. */
object NativeAdStyle {
    val CoverSmall = NativeCacheType.NativeAdStyle
}
