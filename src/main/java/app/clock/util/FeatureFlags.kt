package app.clock.util

/**
 * Ad placements of the clock screens.
 */
object FeatureFlags {
    const val USE_BANNER_AD = true

    val showAds: Boolean = true

    fun isEnabled(): Boolean = showAds
}
