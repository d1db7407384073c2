package ad.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebChromeClient for handling window creation for ad URLs.
 * Manages popup windows and URL navigation in separate views.
 *
 * This client intercepts attempts to create new windows and opens the
 * target URLs in an external app.
 *
 * @property context Context used to start activities
 * @property callbackHandler Handler for processing WebView events
 */
internal class AdChromeClient(
    private val context: Context,
    private val callbackHandler: AdWebBridge
) : WebChromeClient() {
    /**
     * Creates and configures a temporary WebView for handling ad URL navigation.
     * The WebView is configured to open URLs externally and then destroyed.
     *
     * @param msg Optional message containing the transport for the new WebView
     * @return true if window creation was handled successfully
     */
    private fun createWindow(msg: Message?): Boolean {
        // Create a temporary WebView only to capture URL navigation and route it
        // to an external app. Render-process crashes are ignored.
        val tempWebView = WebView(context).apply {
            webChromeClient = object : WebChromeClient() {
                override fun onCloseWindow(window: WebView?) {
                    window?.destroy()
                }
            }
            webViewClient = object : WebViewClient() {
                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail
                ): Boolean {
                    // Prevent app crash on render process gone for popup/temp views.
                    // Intentionally no-op.
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest?
                ): Boolean {
                 val url = request?.url?.toString() ?: return false

                 return runCatching {
                  callbackHandler.onAdClicked(url)

                  val openUrl = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                  context.startActivity(openUrl)
                 }.fold(
                  onSuccess = {
                   destroy()
                   true
                  },
                  onFailure = {
                   destroy()
                   true
                  }
                 )
                }
            }
        }

        val transport = msg?.obj as? WebView.WebViewTransport
        transport?.webView = tempWebView
        if (transport == null) tempWebView.destroy()

        msg?.sendToTarget()

        return true
    }

    /**
     * Reports the click and opens [url] in an external app in a new task.
     *
     * @param url The URL to open externally
     * @return Always returns false to indicate no window was created
     */
    private fun openExternalUrl(url: String): Boolean {
        runCatching {
            callbackHandler.onAdClicked(url)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        return false
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        return view?.hitTestResult?.extra?.let { openExternalUrl(it) }
            ?: createWindow(resultMsg)
    }
}
