package ads.core

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * Record of the ads shown on each screen since it started. Each AdType carries the share of the
 * screen it takes (its ratio); an ad may show only while the shares on its screen stay within one
 * whole screen. A full-screen ad takes the whole share of the screen named after it.
 */
object AdEventLogger {
    private const val SCREEN_SHARE = 1f

    private val records = ConcurrentHashMap<String, MutableSet<AdType>>()

    /**
     * Starts the app with no ad on record.
     */
    @JvmStatic
    fun init(context: Context) {
        records.clear()
    }

    /**
     * A screen that opens again starts with nothing on record.
     */
    @JvmStatic
    fun startScreen(screen: String) {
        records.remove(screen)
    }

    @JvmStatic
    fun canShowAd(ratio: Float, typeName: String, screen: String): Boolean =
        shownShare(screen) { false } + ratio <= SCREEN_SHARE

    /**
     * An ad shown again in the same view replaces the one on record there.
     */
    @JvmStatic
    fun isAllowed(type: AdType, screen: String): Boolean =
        shownShare(screen) { it.viewId != null && it.viewId == type.viewId } + type.getRatio() <= SCREEN_SHARE

    @JvmStatic
    fun logShown(type: AdType, screen: String) {
        val shown = records.getOrPut(screen) { ConcurrentHashMap.newKeySet() }
        if (type.viewId != null) shown.removeAll { it.viewId == type.viewId }
        shown.add(type)
    }

    @JvmStatic
    fun onAdShown(type: AdType) {
        logShown(type, type.getName())
    }

    private inline fun shownShare(screen: String, replaced: (AdType) -> Boolean): Float =
        records[screen].orEmpty().filterNot(replaced).sumOf { it.getRatio().toDouble() }.toFloat()
}
