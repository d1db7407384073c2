package ad.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient for handling URL loading and navigation events.
 * Intercepts URL loading and opens non-tracking URLs externally.
 *
 * @property context Context used to start activities
 * @property callbackHandler Handler for processing WebView events
 */
internal class AdWebViewClient(
    private val context: Context,
    private val callbackHandler: AdWebBridge
) : WebViewClient() {
    /**
     * Launches an intent to handle the specified URL.
     * Reports the URL as a click event and attempts to open it externally.
     *
     * @param url The URL to open (can be HTTP/HTTPS or custom scheme)
     * @return true if intent was successfully launched, false otherwise
     */
    private fun launchIntent(url: String): Boolean {
        return runCatching {
            callbackHandler.onAdClicked(url)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        }.isSuccess
    }
    /**
     * Checks if URL is a known tracking or analytics endpoint.
     *
     * @param url URL to check
     * @return true if URL should be handled internally (not launched in browser)
     */
    private fun isTrackingUrl(url: String): Boolean {
        return listOf("beacon", "impression", "pixel", "tracking").any { url.contains(it, ignoreCase = true) }
    }

    /**
     * Handles WebView render-process crashes and prevents app termination.
     *
     * @param view The WebView that crashed
     * @param detail Information about the render crash
     * @return true to prevent default handling and avoid app crash
     */
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        (view?.parent as? ViewGroup)?.removeView(view)
        view?.destroy()
        callbackHandler.onAdFallback("webview-render-process-gone")
        return true
    }

    /**
     * Reports WebView resource errors for main frame loads.
     * Only reports errors for main frame requests, not for
     * secondary resources like images or stylesheets.
     *
     * @param view The WebView that received the error
     * @param request The request that failed
     * @param error Error information
     */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) {
            callbackHandler.onAdFallback("webview-error: $error")
        }
    }

    /**
     * Controls URL loading behavior in the WebView:
     * 1. Known tracking URLs -> Keep in WebView
     * 2. Any other URL without a user gesture -> Not loaded
     * 3. Any other URL -> Attempt to open externally
     *
     * @param view The WebView requesting the URL load
     * @param request The navigation request to intercept
     * @return true if URL loading was handled (launched intent), false to load in WebView
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url?.toString() ?: return false

        return when {
            isTrackingUrl(url) -> false
            !request.hasGesture() -> true
            else -> launchIntent(url)
        }
    }
}
