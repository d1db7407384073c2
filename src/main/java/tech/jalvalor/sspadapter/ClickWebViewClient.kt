/*
 * Treats link navigation inside an ad's WebView as a click. For a view ad it reports the click,
 * fires the tracking pings carried in pingData, and opens either the supplied click URL or the
 * requested one in a new activity. For a plain ad listener it reports the click and opens the
 * requested URL itself. Renderer crashes are swallowed.
 */
package tech.jalvalor.sspadapter

import tech.jalvalor.s13.ZZS13
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

internal class ClickWebViewClient(
    private val viewListener: CrackleNewAdViewAdListener?,
    private val pingData: List<Any?>,
    private val context: Context,
    private val adListener: CrackleNewAdListener?,
    private val adapter: ZZS13
) : WebViewClient() {

    /**
     * Returning true tells the WebView system that the renderer crash is handled, so the app
     * process is not ended along with it.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return true
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        if (viewListener != null) {
            viewListener.onAdClicked()
            // Index 2 of pingData holds the click target and index 1 a "~~~"-separated list of
            // ping URLs; missing entries give an empty target and no pings, and "a~~~~~~b" fires
            // only a and b.
            val clickUrl = pingData.getOrNull(2)?.toString().orEmpty()
            pingData.getOrNull(1)?.toString()
                ?.split("~~~")
                ?.filter { it.isNotBlank() }
                ?.forEach { adapter.firePings(it) }
            // An empty click target falls back to the URL the WebView tried to load.
            val targetUrl = clickUrl.ifEmpty { url }
            if (targetUrl.isNotBlank()) {
                context.startActivity(Intent("android.intent.action.VIEW").apply {
                    data = Uri.parse(targetUrl)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }
        adListener?.onAdClicked()
        // For view ads the activity was already started above, so this only decides whether the
        // WebView cancels its own navigation.
        if (viewListener != null) return url.isNotEmpty()
        if (url.isNotEmpty()) {
            context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            return true
        }
        return false
    }

}
