/*
 * Drives an MREC video ad shown in a WebView across two kinds of page load, keeping all of its
 * state in flags and fields on the video object. The first onPageFinished, guarded by the started
 * flag, hands the ad config to the page's player, starts an OM SDK session on the main thread and
 * sends LOADED tracking URLs. Every later finish is treated as the MRAID end card: it enables
 * MRAID, fires ready and state events, and sends creative-view and, once, impression tracking.
 * After each load the privacy icon is positioned from companion ad data. Link taps are intercepted
 * only after the video is skipped, and a renderer crash destroys the ad.
 */
package ad.events

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.media.InteractionType
import com.iab.omid.library.crackletech.adsession.media.MediaEvents
import com.iab.omid.library.crackletech.adsession.media.Position
import com.iab.omid.library.crackletech.adsession.media.VastProperties
import org.json.JSONObject
import state.BannerAdState
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import vast.ErrorTracker
import vast.TrackingEventType

/**
 * Holds no state of its own; every flag, tracker and view it reads or changes lives on video.
 */
internal class MrecVideoWebViewClient(
    private val video: CrackleRtbMrecVideo
) : WebViewClient() {
    companion object {
        /**
         * Builds a new session only when the OM SDK is active and a partner is set, registers the
         * WebView, creates ad and media events from it, starts it and reports the ad as loaded,
         * non-skippable, not autoplayed and standalone.
         */
        fun startOmidSession(video: CrackleRtbMrecVideo) {
            try {
                if (Omid.isActive() && video.omPartner != null) {
                    video.adSession?.apply { video.adSession = null }
                    video.adSession =
                        AdSession.createAdSession(video.sessionConfig, video.sessionContext)
                    video.adSession?.registerAdView(video.webView)
                    video.adEvents = AdEvents.createAdEvents(video.adSession)
                    video.mediaEvents = MediaEvents.createMediaEvents(video.adSession)
                    video.adSession?.start()
                    val vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(
                        false,
                        Position.STANDALONE
                    )
                    video.adEvents?.loaded(vastProperties)

                }
            } catch (_: Throwable) {
            }
            // A separate try, so the 5-second fallback is scheduled even when session setup
            // throws.
            try {
                ThreadManager.runOnMainThreadWithDelayed(
                    { endAdIfNotCompleted(video) },
                    5000L
                )
            } catch (_: Throwable) {
            }
        }

        /**
         * If no impression has fired 5 seconds after the session start, the end card is loaded.
         * Once the end-card branch of onPageFinished has set impressionFired, this does nothing.
         */
        private fun endAdIfNotCompleted(video: CrackleRtbMrecVideo) {
            if (!video.impressionFired.get()) {
                video.initMraidAndLoadEndCard()
            }
        }

        /**
         * Reports an OM SDK click only when media events exist; errors are ignored.
         */
        private fun reportClick(video: CrackleRtbMrecVideo) {
            try {
                video.mediaEvents?.adUserInteraction(InteractionType.CLICK)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Returning true tells Android the crash was handled, so the app process keeps running after
     * the ad is destroyed.
     */
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        try {
            video.destroy()
        } catch (_: Throwable) {
        }
        return true
    }

    /**
     * Only non-empty URLs after a skip are taken over; before a skip, or when anything throws, the
     * WebView's default handling applies.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        try {
            if (!url.isNullOrEmpty() && video.skipped.get()) {
                video.openUrl(url)
                video.mraidBridge?.handleCommand("open")
                if (video.mraidEnabled.get()) {
                    try {
                        // While the end card is active, the click trackers of the companion at
                        // endCardIndex are sent on every tap.
                        val click = (video.endCardList.getOrNull(video.endCardIndex)
                            ?.companionClickTrackings ?: emptyList())
                        if (video.vastFetcher?.eventTracker != null) {
                            ErrorTracker.sendTrackingUrls(click, video.adStatus)
                        }
                        // The flag limits the trackers of companions without a resource to the
                        // first end-card tap; later taps still send the per-companion ones above.
                        if (!video.endCardClickTracked.get()) {
                            video.endCardClickTracked.set(true)
                            val complete =
                                (video.fireComplete
                                    ?.companionsWithoutResource
                                    ?.flatMap { it.companionAds?.companions ?: emptyList() }
                                    ?.flatMap { it.companionClickTrackings ?: emptyList() }
                                    ?: emptyList())
                            if (video.vastFetcher?.eventTracker != null) {
                                ErrorTracker.sendTrackingUrls(complete, video.adStatus)
                            }
                        }
                    } catch (_: Throwable) {
                    }
                    // The click is reported to OM on the main thread.
                    ThreadManager.runOnMainThread {
                        reportClick(video)
                    }
                }
                // True stops the WebView from also loading the URL that openUrl already handled.
                return true
            }
        } catch (_: Throwable) {
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        try {
            // compareAndSet lets exactly one page finish take the first-load path; every later
            // finish falls to the end-card branch.
            if (video.started.compareAndSet(false, true)) {
                // JSONObject.quote turns the config into an escaped JS string literal for
                // JSON.parse. For example, {"a":1} becomes "{\"a\":1}".
                val jsCode =
                    "javascript:window.setPlayerConfig(" + "JSON.parse(" + JSONObject.quote(video.adConfig) + "),true)"
                video.webView?.evaluateJavascript(jsCode, null)
                ThreadManager.runOnMainThread { startOmidSession(video) }
                try {
                    // LOADED trackers come from two sources, the fireComplete linear events and
                    // the fireImpression linear events; an error stops the remaining sends.
                    if (video.vastFetcher?.eventTracker != null) {
                        val loaded = (video.fireComplete
                            ?.linearTrackingEvents
                            ?.filter { it.event == TrackingEventType.LOADED }
                            ?.map { it.url }
                            ?: emptyList())
                        ErrorTracker.sendTrackingUrls(loaded, video.adStatus)
                    }
                    if (video.vastFetcher?.eventTracker != null) {
                        val loaded = (video.fireImpression
                            ?.linear
                            ?.trackingEvents
                            ?.filter { it.event == TrackingEventType.LOADED }
                            ?.map { it.url }
                            ?: emptyList())
                        ErrorTracker.sendTrackingUrls(loaded, video.adStatus)
                    }
                } catch (_: Throwable) {
                }
            } else {
                // End-card load: bannerAdState is set before the state-change command is built, so
                // the event carries DEFAULT.
                video.mraidEnabled.set(true)
                video.bannerAdState = BannerAdState.DEFAULT
                video.mraidBridge?.handleCommand("fireMraidReadyEvent")
                video.mraidBridge?.handleCommand(
                    "fireMraidStateChangeEvent?newAdState=${video.bannerAdState}"
                )
                // The player config is sent again, followed by the end-card list from endCardJson.
                run {
                    val configEscaped = JSONObject.quote(video.adConfig)
                    video.webView?.evaluateJavascript(
                        "javascript:window.setPlayerConfig(JSON.parse($configEscaped), true)",
                        null
                    )
                    val endEscaped = JSONObject.quote(video.endCardJson)
                    video.webView?.evaluateJavascript(
                        "javascript:window.initEndCards(JSON.parse($endEscaped))",
                        null
                    )
                }
                video.renderTracked.set(true)
                // Starts at the first end card, which the click handler above also uses.
                video.endCardIndex = 0
                try {
                    val companion = video.endCardList.getOrNull(0)
                    var picUrl = companion?.staticResource?.url
                    // The reported media URL is the first companion's static image, else the end
                    // card's URL, else an empty string.
                    if (picUrl.isNullOrEmpty()) picUrl = video.endCard?.url ?: ""
                    video.adStatus?.mediaUrl = picUrl
                    val currentEndCard = video.endCardList.getOrNull(video.endCardIndex)
                    val creativeViewUrls = (currentEndCard?.trackingEvents
                        ?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                        ?.map { it.url }
                        ?: emptyList())
                    if (video.vastFetcher?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(creativeViewUrls, video.adStatus)
                    }
                    // Flattens companions without resource into their companions, then into
                    // CREATIVE_VIEW URLs; a null at any level adds nothing.
                    val companionCreativeViewUrls = (
                            video.fireComplete?.companionsWithoutResource
                                ?.let { list ->
                                    list.asSequence()
                                        .mapNotNull { it.companionAds }
                                        .flatMap { it.companions?.asSequence() ?: emptySequence() }
                                        .flatMap {
                                            (it.trackingEvents
                                                ?.filter { te -> te.event == TrackingEventType.CREATIVE_VIEW }
                                                ?.map { te -> te.url }
                                                ?: emptyList()).asSequence()
                                        }
                                        .toList()
                                }
                                ?: emptyList()
                            )
                    if (video.vastFetcher?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(companionCreativeViewUrls, video.adStatus)
                    }
                } catch (_: Throwable) {
                }
                // Impression is fired once. The listener is told before the URLs are sent, so a
                // tracking failure does not stop the callback.
                if (!video.impressionFired.get()) {
                    video.impressionFired.set(true)
                    video.listener?.onAdImpression()
                    try {
                        val impressionUrls = video.fireComplete
                            ?.impressions
                            ?.map { it.url }
                        if (impressionUrls != null && video.vastFetcher?.eventTracker != null) {
                            ErrorTracker.sendTrackingUrls(impressionUrls, video.adStatus)
                        }
                    } catch (_: Throwable) {
                    }
                }
            }
            // Runs after both branches. A missing companion gives a 15x15 icon at the top right.
            run {
                val w = video.companionAd?.width ?: 15
                val h = video.companionAd?.height ?: 15
                val x = video.companionAd?.xPosition ?: "right"
                val y = video.companionAd?.yPosition ?: "top"
                // Opposite edges are unset so an earlier stylesheet edge can't stretch the icon.
                // For x="left" and y="bottom" this gives bottom:0, left:0, top:unset and
                // right:unset. Any y other than "bottom" unsets bottom, and any x other than
                // "right" unsets right.
                val yOpp = if (y == "bottom") "top" else "bottom"
                val xOpp = if (x == "right") "left" else "right"

                val js = """
                        (function() {
                            var el = document.getElementById('privacyImage');
                            if (!el) return;
                            el.style.cssText = 'position:fixed !important; display:block !important; ' +
                                'width:${w}px !important; height:${h}px !important; ' +
                                '${y}:0px !important; ${x}:0px !important; ' +
                                '${yOpp}:unset !important; ${xOpp}:unset !important; ' +
                                'z-index:9999 !important;';
                        })();
                        """.trimIndent()
                video.webView?.evaluateJavascript(js, null)

                // Only the plain video player (no MRAID end card) has mute buttons to move
                if (!video.mraidEnabled.get()) {
                    try {
                        // The script returns unless the icon sits bottom-left. Its rules are
                        // appended to the existing cssText, so they override earlier declarations.
                        val moveTopRightJs = """
                                    (function() {
                                        if ('${y}' !== 'bottom' || '${x}' !== 'left') return;

                                        // Privacy icon is bottom-left: move mute/unmute to top-right
                                        ['muteButton', 'unMuteButton'].forEach(function(id) {
                                            var el = document.getElementById(id);
                                            if (!el) return;
                                            el.style.cssText = el.style.cssText +
                                                'top:10px !important; right:10px !important; ' +
                                                'bottom:unset !important; left:unset !important;';
                                        });
                                    })();
                                    """.trimIndent()
                        video.webView?.evaluateJavascript(moveTopRightJs, null)
                    } catch (_: Throwable) {
                    }
                }
            }
        } catch (e: Throwable) {
            // Errors after a skip are dropped; otherwise the failure goes to the listener as the
            // message followed by the stack frames, one per line.
            if (video.skipped.get()) {
                return
            }
            val stackTrace = e.stackTrace.joinToString("\n")
            video.listener?.onAdFailedToDisplay(e.message + "\n" + stackTrace)
        } finally {
            // Runs even after the early return above.
            super.onPageFinished(view, url)
        }
    }
}
