package banner

import ads.reporting.ErrorReporter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The RTB HTML banner: the bid's markup in a WebView of the creative's size (dp). Its first page
 * load is the display; a failed page or a lost renderer reaches the listener (failing when the ad
 * itself can't show); tapped links are clicks and open outside.
 */
class BannerAdView(
    context: Context,
    widthDp: Float,
    heightDp: Float,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : WebView(context, attrs, defStyleAttr) {
    private var listener: ErrorReporter? = null
    private var displayed = false

    init {
        settings.javaScriptEnabled = true
        val density = resources.displayMetrics.density
        minimumWidth = (widthDp * density).toInt()
        minimumHeight = (heightDp * density).toInt()
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.takeIf { it.hasGesture() }?.url ?: return false
                listener?.onAdClicked()
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!displayed) {
                    displayed = true
                    listener?.onAdDisplayed()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                listener?.onRenderError(error?.description?.toString() ?: "load error", request?.isForMainFrame == true)
            }

            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                listener?.onRenderError("render process gone", true)
                return true
            }
        }
    }

    fun setAdData(html: String) = loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

    fun setListener(listener: ErrorReporter) {
        this.listener = listener
    }
}
