/*
 * Supplies the ad-unit IDs for two native ad kinds, returning a fixed test unit in debug mode and
 * otherwise the remote value, falling back to the mutable field. It also limits requests to one
 * per second and maps a few component names to replacement icon drawables.
 */
package app.config2

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import com.pritebex.fastlauncher.R.drawable as DrawableIds

object NativeAdConfig {

    var nativeAdId = ""

    var nativeMediaAdId = ""

    fun getNativeAdUnitId(): String {
        if (AdManagerProvider.getInstance().isDebugMode) {
            return "ca-app-pub-3940256099942544/2247696110"
        }
        // The !! throws if getStringOr returns null.
        return AppConfig.getInstance().getStringOr("in_app_native_id", nativeAdId)!!
    }

    fun getNativeMediaAdUnitId(): String {
        if (AdManagerProvider.getInstance().isDebugMode) {
            return "ca-app-pub-3940256099942544/2247696110"
        }

        return AppConfig.getInstance()
            .getStringOr("in_app_native_media_id", nativeMediaAdId)!!
    }

    private var lastRequestTime = 0L

    fun allowRequest(): Boolean {
        val now = System.currentTimeMillis()
        // Rejects a call that comes within 1000 ms after the last accepted call, and a rejected
        // call does not move the mark. If the clock went backwards (now < lastRequestTime), the
        // call is accepted and the mark is reset.
        if (now - lastRequestTime <= 1000L && now >= lastRequestTime) {
            return false
        }
        lastRequestTime = now
        return true
    }

    val componentMap = hashMapOf(
        "com.android.chrome/com.google.android.apps.chrome.Main" to DrawableIds.chromeIcon,
        "com.skype.raider/com.skype4life.MainActivity" to DrawableIds.skypeIcon,
        "com.skype.insiders/com.skype4life.MainActivity" to DrawableIds.skypeInsidersIcon,
    )
}
