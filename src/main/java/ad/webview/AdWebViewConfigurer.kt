package ad.webview

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * WebView configuration for ad rendering.
 * Configures settings, cookie handling, JavaScript interface,
 * and content clients for ad display.
 *
 * @property context Context passed to the WebView clients
 * @property callbackHandler Handler for processing WebView events
 */
internal class AdWebViewConfigurer(
    private val context: Context,
    private val callbackHandler: AdWebBridge
) {
    /**
     * Applies complete configuration to a WebView instance.
     * Sets up all required WebView components for ad display.
     *
     * @param webView The WebView instance to configure
     */
    fun configure(webView: WebView) {
        configureSettings(webView)
        enableCookies(webView)
        addJsBridge(webView)
        setWebClient(webView)
        setChromeClient(webView)
    }

    /**
     * Enables both regular and third-party cookies for WebView.
     *
     * @param webView The WebView instance to configure cookies for
     */
    fun enableCookies(webView: WebView) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * Adds JavaScript interface for ad communication.
     * Lets the WebView content call into native code.
     *
     * @param webView The WebView instance to add interface to
     */
    fun addJsBridge(webView: WebView) {
        webView.addJavascriptInterface(AdJsBridge(callbackHandler), "AndroidAdInterface")
    }

    /**
     * Configures WebSettings for ad rendering.
     * Enables JavaScript, DOM storage, multiple windows, blocks mixed-content scripts
     * and other required features.
     *
     * @param webView The WebView instance to configure
     */
    fun configureSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cacheMode = WebSettings.LOAD_DEFAULT
            loadsImagesAutomatically = true
            databaseEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
        }
    }

    /**
     * Sets the WebChromeClient for handling window creation.
     *
     * @param webView The WebView instance to configure
     */
    fun setChromeClient(webView: WebView) {
        webView.webChromeClient = AdChromeClient(context, callbackHandler)
    }

    /**
     * Sets the WebViewClient for handling URL loading and main frame errors.
     *
     * @param webView The WebView instance to configure
     */
    fun setWebClient(webView: WebView) {
        webView.webViewClient = AdWebViewClient(context, callbackHandler)
    }
}
