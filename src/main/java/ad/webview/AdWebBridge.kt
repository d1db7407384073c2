package ad.webview

import android.webkit.WebView
import tech.jalvalor.core_sdk.core.TaskExecutor

/**
 * Bridge for ad communication between the WebView and native Android.
 *
 * This bridge handles:
 * - Ad lifecycle events
 * - User interactions (clicks)
 * - Error reporting
 * - Response data from ad server
 *
 * All event forwarding is delegated to the [listener].
 *
 * @property listener Callback interface for ad events
 */
internal class AdWebBridge(
    private val webView: WebView,
    private val listener: AdEventListener
) {
    /**
     * Current ad configuration; needed to build a [LoadedAd] once the ad is rendered.
     */
    var config: AdConfig? = null

    /**
     * Called when ad data is received from the ad server.
     * Forwards raw ad data to listener for processing.
     *
     * @param index The index of the ad in the response array
     * @param status Ad status (e.g., "ok", "error")
     * @param reason Status reason (for error cases)
     * @param metadata [AdMetadata] containing ad-specific information
     */
    fun onAdDataReceived(
        index: Int,
        status: String,
        reason: String,
        metadata: AdMetadata
    ) {
        // The status is not checked here; every entry is forwarded, whether it is "ok" or not.
        listener.onEvent(AdEvent.AdDataReceived(index, metadata, status, reason))
    }

    /**
     * Called when an ad is successfully rendered in the WebView.
     * Constructs a [LoadedAd] object and triggers the success callback on the main thread.
     *
     * @param metadata [AdMetadata] containing ad-specific information
     */
    fun onAdRendered(metadata: AdMetadata) {
        // Without a config no LoadedAd can be built, so a render that arrives before config is set
        // is dropped and no event is sent at all.
        val localConfig = config ?: return
        val loadedAd = LoadedAd(webView, metadata, localConfig)
        // The listener always runs on the main thread here; if its AdLoaded handler throws, the
        // same listener then gets AdFailed, so one render can yield both events.
        TaskExecutor.runOnMainThread {
            try {
                listener.onEvent(AdEvent.AdLoaded(loadedAd))
            } catch (t: Throwable) {
                listener.onEvent(AdEvent.AdFailed("Failed to load ad"))
            }
        }
    }

    /**
     * Called when the ad server returns a response.
     * If the response indicates an error, also triggers the error callback.
     *
     * @param status Response status
     * @param reason Response reason
     * @param tracking Tracking information
     * @param inventoryJson JSON string of inventory data
     */
    fun onResponseReceived(status: String, reason: String, tracking: String, inventoryJson: String) {
        // ResponseReceived is always sent first, so an error response reaches the listener as
        // ResponseReceived followed by AdFailed.
        listener.onEvent(AdEvent.ResponseReceived(status, reason, tracking, inventoryJson))
        // If response contains error, also call onAdFallback
        if (status.contains("error", ignoreCase = true)) {
            // The match is case-insensitive and by substring, so "Error" and "server_error" both
            // count; an empty reason becomes "response-error".
            onAdFallback(reason.ifEmpty { "response-error" })
        }
    }

    /**
     * Called when ad click occurs.
     *
     * @param url Click target URL
     */
    fun onAdClicked(url: String) {
        listener.onEvent(AdEvent.AdClicked(url))
    }

    /**
     * Called when ad falls back.
     *
     * @param reason Reason for the fallback
     */
    fun onAdFallback(reason: String) {
        listener.onEvent(AdEvent.AdFailed(reason))
    }

}
