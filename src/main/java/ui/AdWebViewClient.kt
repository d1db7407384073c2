package ui

import android.content.Intent
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import tech.jalvalor.cracklertbsdk.ShowFullScreenStatic
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

/**
 * The static full-screen ad's page: once rendered it is displayed and viewable, the opt-out link
 * shows when asked for, and the close button after the config's close.delay_seconds; a tapped link
 * opens outside as a click. The page's script reaches the screen as "android".
 */
class AdWebViewClient(private val activity: ShowFullScreenStatic) : WebViewClient() {
    init {
        activity.webView?.addJavascriptInterface(activity, "android")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (activity.rendered.getAndSet(true)) return
        ShowFullScreenStatic.listener?.onAdDisplayed()
        ShowFullScreenStatic.listener?.onAdViewabilityGenerated()
        if (activity.iconDisplay) activity.showAdOptOut()
        ThreadManager.runOnMainThreadWithDelayed(
            { if (!activity.isFinishing) activity.enableCloseActivity() },
            activity.closeConfig.optLong("delay_seconds", 5L) * 1000L
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url ?: return false
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()))) }
        ShowFullScreenStatic.listener?.onAdClicked()
        return true
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        ShowFullScreenStatic.listener?.onError(900, "STATIC_RENDER_PROCESS_GONE")
        activity.finish()
        return true
    }
}
