package loader

import ad.webview.AdEventListener
import ad.webview.AdWebViewFactory
import android.content.Context
import android.webkit.WebView

/**
 * Entry of the Magnite (JSONP) web banner: the ad unit is the rp_ script tag, and the page is
 * loaded under baseUrl with the Magnite script from magniteScriptUrl. Results reach listener.
 */
internal class BannerLoader(private val context: Context) {
    fun load(scriptTag: String, listener: AdEventListener, baseUrl: String?, magniteScriptUrl: String?): WebView? =
        AdWebViewFactory(context).fromScriptTag(scriptTag, listener, baseUrl, magniteScriptUrl)
}
