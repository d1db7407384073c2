/*
 * Holds the native ad unit IDs and two time-based gates against repeated actions and taps. In
 * debug mode both IDs return a fixed test ID. Otherwise AppConfig is read by key, with the
 * matching var passed as the second argument.
 */
package app.media.util

import ads.provider.AdManagerProvider
import ads.provider.AppConfig

object NativeAdManager {
    private var lastActionMillis = 0L
    private var lastTapMillis = 0L

    var galleryNativeId: String = ""
    var galleryNativeMediaId: String = ""

    val nativeAdId: String
        get() = if (AdManagerProvider.getInstance().isDebugMode) TEST_NATIVE_ID

        else AppConfig.getInstance().getStringOr("in_app_native_id", galleryNativeId)

    val nativeMediaAdId: String
        get() = if (AdManagerProvider.getInstance().isDebugMode) TEST_NATIVE_ID
        else AppConfig.getInstance().getStringOr("in_app_native_media_id", galleryNativeMediaId)

    fun allowAction(): Boolean {
        val now = System.currentTimeMillis()
        // Rejects calls within 1000 ms of the last accepted one without updating it: accepted at
        // 5000, a call at 5800 is refused and one at 6001 passes. A clock set back below
        // lastActionMillis passes.
        if (now - lastActionMillis <= 1000 && now >= lastActionMillis) return false

        lastActionMillis = now
        return true
    }

    fun allowTap(): Boolean {
        val now = System.currentTimeMillis()
        // Same gate with a 500 ms window.
        if (now - lastTapMillis <= 500 && now >= lastTapMillis) return false

        lastTapMillis = now
        return true
    }

    private const val TEST_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"
}
