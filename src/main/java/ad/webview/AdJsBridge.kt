package ad.webview

import android.webkit.JavascriptInterface

/**
 * JavaScript interface for ad events from the WebView.
 * Bridges ad lifecycle events from JavaScript to native Android code.
 *
 * Handles events like ad rendering, fallback requests, and response data.
 *
 * @property callbackHandler Handler for processing bridge events
 */
internal class AdJsBridge(private val callbackHandler: AdWebBridge) {
    /**
     * Called when ad data is received with rendering metadata.
     *
     * @param code Response code
     * @param status Response status
     * @param reason Response reason
     * @param impressionId Unique identifier for this ad impression
     * @param sizeId Size identifier for the ad
     * @param cpm Cost per thousand impressions
     * @param deal Deal ID if this was a deal bid
     * @param type Ad type
     * @param adId Advertisement identifier included in impression data
     * @param creativeId Creative identifier included in impression data
     * @param width Creative width
     * @param height Creative height
     */
    @JavascriptInterface
    fun onAdDataReceived(code: Int, status: String, reason: String, impressionId: String,
                       sizeId: Int, cpm: Double, deal: String, type: String,
                       adId: String, creativeId: String, width: Int, height: Int) {
        val metadata = AdMetadata(
            impressionId = impressionId,
            sizeId = sizeId,
            cpm = cpm,
            deal = deal.takeIf { it.isNotEmpty() },
            type = type,
            adId = adId.takeIf { it.isNotEmpty() },
            creativeId = creativeId.takeIf { it.isNotEmpty() },
            width = width,
            height = height
        )
        callbackHandler.onAdDataReceived(code, status, reason, metadata)
    }
    /**
     * Called when ad falls back or fails to load.
     *
     * @param reason Reason for fallback
     */
    @JavascriptInterface
    fun onAdFallback(reason: String) {
        callbackHandler.onAdFallback(reason)
    }

    /**
     * Called when ad is visually rendered.
     *
     * @param impressionId Unique identifier for this ad impression
     * @param sizeId Size identifier for the ad
     * @param cpm Cost per thousand impressions
     * @param deal Deal ID if this was a deal bid
     */
    @JavascriptInterface
    fun onAdRendered(impressionId: String, sizeId: Int, cpm: Double, deal: String) {
        val rawDeal = deal.takeIf { it.isNotEmpty() }
        callbackHandler.onAdRendered(
            AdMetadata(
                impressionId = impressionId,
                sizeId = sizeId,
                cpm = cpm,
                deal = rawDeal,
                type = "rendered",
                adId = null,
                creativeId = null,
                width = 0,
                height = 0
            )
        )
    }

    /**
     * Called when inventory response is received.
     *
     * @param status Response status
     * @param reason Response reason
     * @param tracking Tracking value
     * @param inventoryJson JSON string containing inventory item data
     */
    @JavascriptInterface
    fun onResponseReceived(status: String, reason: String, tracking: String, inventoryJson: String) {
        callbackHandler.onResponseReceived(status, reason, tracking, inventoryJson)
    }
}
