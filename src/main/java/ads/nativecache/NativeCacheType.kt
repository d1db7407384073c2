package ads.nativecache

/**
 * Where a screen's native ad comes from: the activity's own loader (Default) or the shared native
 * banner ad (NativeAdStyle).
 */
enum class NativeCacheType {
    Default,
    NativeAdStyle,
}
