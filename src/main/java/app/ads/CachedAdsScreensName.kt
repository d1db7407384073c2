/*
 * Groups the screen-name keys used for cached ads; each defaults to a fixed string that callers
 * may override.
 */
package app.ads

data class CachedAdsScreensName(
    val startLanguageScreen: String = "start_language",
    val startLanguageScreen2: String = "start_language_second",
    val startPageNativeScreen: String = "start_page",
    val startPageNativeScreen2: String = "start_page_second",
    val splashScreen: String = "splash",
    val startPageAfter: String = "start_page_after"
)
