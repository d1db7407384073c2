package app.ads.callback

/**
 * How a screen shows its ad slot: an adaptive or collapsible banner, or a native ad of a given size.
 */
enum class NativeAdType {
    BANNER,
    BANNER_COLLAPSE,
    NATIVE_LARGE,
    NATIVE_MEDIUM,
    NATIVE_SMALL,
    NATIVE_COLLAPSE,
    NATIVE_COLLAPSE_SMALL,
    MEDIUM_NO_MEDIA,
}
