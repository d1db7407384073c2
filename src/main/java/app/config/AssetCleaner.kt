package app.config

import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/**
 * Hands the full-screen video page its per-ad data (ShowFullScreenVideo's companion fields) before
 * the activity starts, and clears it when the ad ends.
 */
object AssetCleaner {
    /** Companion tracker data of the rewarded ad (AssetCacheConfig.toJsonArray). */
    fun setTrackingParams(params: String) {
        ShowFullScreenVideo.adData = params
    }

    /** The interstitial's form of the same data (AssetCacheConfig.toJsonArray). */
    fun setRenderedTimeUrl(url: String) {
        ShowFullScreenVideo.adData = url
    }

    /** The page config and the icon's size and alignment; a missing value keeps the page default. */
    fun setRenderingParams(config: String, width: Int?, height: Int?, horizontal: String?, vertical: String?) {
        ShowFullScreenVideo.baseUrl = config
        width?.let { ShowFullScreenVideo.iconWidth = it.toString() }
        height?.let { ShowFullScreenVideo.iconHeight = it.toString() }
        horizontal?.let { ShowFullScreenVideo.horizontalAlign = it }
        vertical?.let { ShowFullScreenVideo.verticalAlign = it }
    }

    fun setRenderConfig(config: String, width: Int?, height: Int?, horizontal: String?, vertical: String?) =
        setRenderingParams(config, width, height, horizontal, vertical)

    fun clean(data: String) {
        ShowFullScreenVideo.adData = data
    }
}
