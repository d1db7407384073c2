package ad.webview

import android.webkit.WebView

/**
 * Represents a loaded ad with its view, metadata, and configuration.
 */
internal data class LoadedAd(
    val view: WebView,
    val metadata: AdMetadata,
    val config: AdConfig
)
