/*
 * Sets up the video page each time its WebView finishes loading. endCardShown, set before the end
 * card loads, tells the player page from the end card, and a second finish of the player page is
 * ignored. It reads the static config, end-card data and icon settings of ShowFullScreenVideo and
 * the OMID context that EmptyStateBinding stored. If the renderer dies, it closes the ad with
 * error 900.
 */
package app.config

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.media.MediaEvents
import com.iab.omid.library.crackletech.adsession.media.Position
import com.iab.omid.library.crackletech.adsession.media.VastProperties
import org.json.JSONObject
import state.BannerAdState
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/**
 * The video page's WebView client. The player page's first load marks the page rendered (the ad
 * is displayed), hands the player its config and starts the OMID session; the end-card load turns
 * on MRAID and hands
 * the page the end cards. Both place the privacy icon by the ad's icon size and alignment.
 */
class VideoWebViewClient(private val video: ShowFullScreenVideo) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        try {
            // quote turns the config into a JavaScript string literal that the page parses back
            // with JSON.parse; the end-card data is passed the same way.
            val config = JSONObject.quote(ShowFullScreenVideo.baseUrl)
            if (!video.endCardShown.get()) {
                // getAndSet lets the first finish through and returns on every later one, so
                // display is reported once; on those later finishes the icon is not placed again.
                if (video.finished.getAndSet(true)) return
                video.renderedTime = System.currentTimeMillis()
                ShowFullScreenVideo.callback?.onAdDisplayed()
                video.webView?.evaluateJavascript("javascript:window.setPlayerConfig(JSON.parse($config), true)", null)
                startOmidSession()
            } else {
                // The state is set before the MRAID events so the state-change event carries it.
                video.state = BannerAdState.DEFAULT
                video.mraidBridge?.handleCommand("fireMraidReadyEvent")
                video.mraidBridge?.handleCommand("fireMraidStateChangeEvent?newAdState=${video.state}")
                video.webView?.evaluateJavascript("javascript:window.setPlayerConfig(JSON.parse($config), true)", null)
                val endCards = JSONObject.quote(ShowFullScreenVideo.adData)
                video.webView?.evaluateJavascript("javascript:window.initEndCards(JSON.parse($endCards))", null)
            }
            placePrivacyIcon()
        } catch (e: Throwable) {
            video.debugLog += "\nPage finish failed - ${e.message} "
        } finally {
            // The superclass runs even after an early return or an exception.
            super.onPageFinished(view, url)
        }
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        ShowFullScreenVideo.callback?.onError(900, "VIDEO_RENDER_PROCESS_GONE")
        video.finish()
        // Returning true keeps the app alive after the renderer is gone; the ad reports the error
        // and closes.
        return true
    }

    private fun startOmidSession() {
        try {
            val context = video.adSessionContext ?: return
            video.adSession = AdSession.createAdSession(video.adSessionConfiguration, context)
            video.adSession?.registerAdView(video.webView)
            video.adEvents = AdEvents.createAdEvents(video.adSession)
            video.mediaEvents = MediaEvents.createMediaEvents(video.adSession)
            video.adSession?.start()
            // The loaded event describes the media as autoplaying, non-skippable and standalone.
            video.adEvents?.loaded(VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE))
        } catch (e: Throwable) {
            video.debugLog += "\nOMID session failed - ${e.message} "
        }
    }

    private fun placePrivacyIcon() {
        val x = ShowFullScreenVideo.horizontalAlign
        val y = ShowFullScreenVideo.verticalAlign
        // For right and bottom, right:0 and bottom:0 pin the icon while left and top are unset;
        // for left and top it is the reverse.
        val xOpp = if (x == "right") "left" else "right"
        val yOpp = if (y == "bottom") "top" else "bottom"
        val js = "(function() { var el = document.getElementById('privacyImage'); if (!el) return; " +
            "el.style.cssText = 'position:fixed !important; display:block !important; " +
            "width:${ShowFullScreenVideo.iconWidth}px !important; height:${ShowFullScreenVideo.iconHeight}px !important; " +
            "$y:0px !important; $x:0px !important; $yOpp:unset !important; $xOpp:unset !important; z-index:9999 !important;'; })();"
        video.webView?.evaluateJavascript(js, null)
    }
}
