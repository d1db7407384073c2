package config

/**
 * Ad placements of the language screen.
 */
object FeatureFlags {
    fun isNativeEnabled(): Boolean = true

    fun isTopAdEnabled(): Boolean = false

    // 0 is the list screen with its native ad under the list.
    fun getLanguageScreenVariant(): Int = 0

    // A tap hint on the current language until the user picks one.
    fun isPointerAllowed(): Boolean = true

    // A second native replaces the first one after the first tap.
    fun isSecondPlacementEnabled(): Boolean = true
}
