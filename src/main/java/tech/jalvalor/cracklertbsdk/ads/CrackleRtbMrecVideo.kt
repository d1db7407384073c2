/*
 * Displays a VAST video ad in a fixed-size view. It parses the ad markup off the main thread, then
 * builds a WebView on the main thread that plays the chosen media file from a bundled HTML
 * template and reports playback back through JavaScript callbacks. Control runs load → loadVast →
 * scheduleShow → initAdState → initOmidSession → setupWebView, and the template itself loads only
 * on the first pre-draw pass where the view is really on screen. Each playback callback sends the
 * matching VAST trackers from both the resolved ad and its linear creative, and posts the same
 * moment to Open Measurement on the main thread. After completion the same WebView switches to an
 * end-card page driven by MRAID viewability, and destroy sends close trackers, finishes the
 * session and tears the WebView down after a delay.
 */
package tech.jalvalor.cracklertbsdk.ads

import ad.events.CustomWebChromeClient
import ad.events.MrecVideoWebViewClient
import ad.events.PageLoadCallback
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.CreativeType
import com.iab.omid.library.crackletech.adsession.ImpressionType
import com.iab.omid.library.crackletech.adsession.Owner
import com.iab.omid.library.crackletech.adsession.Partner
import com.iab.omid.library.crackletech.adsession.VerificationScriptResource
import com.iab.omid.library.crackletech.adsession.media.InteractionType
import com.iab.omid.library.crackletech.adsession.media.MediaEvents
import app.config.AdConfig
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import logging.AdLogger
import mraid.bridge.MraidBridge
import poller.JsPoller
import state.BannerAdState
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbMrecListener
import ads.assets.AssetCacheConfig
import vast.ActiveView
import vast.AdContext
import vast.Companion
import vast.Creative
import vast.Icon
import vast.MediaFile
import vast.ResolvedVastAd
import vast.TrackingEventType
import vast.ErrorTracker
import vast.VastFetcher
import webview.WebViewHelper

class CrackleRtbMrecVideo(context: Context) : FrameLayout(context) {

    /**
     * Nullable. The audio lookups dereference it with !! inside try blocks, so a null makes that
     * callback stop in its catch.
     */
    private val appContext: Context? = context.applicationContext

    /**
     * Replaced by loadVast's config argument only when that argument is non-empty.
     */
    internal var adConfig: String = AdConfig.MUTE_SKIP_CONFIG_JSON
    internal var listener: CrackleRtbMrecListener? = null
    /**
     * Created in initAdState. It carries mute state, click coordinates, video size and the current
     * creative URL along with every tracking request, so these must be written before the matching
     * sendTrackingUrls call.
     */
    internal var adStatus: AdContext? = null
    internal var vastFetcher: VastFetcher? = null
    /**
     * First ad of the parsed VAST response. Every tracking lookup reads its linearTrackingEvents
     * as well as the creative's own events.
     */
    private var resolvedAd: ResolvedVastAd? = null
    /**
     * URL of the media file picked in initAdState. It becomes the video source in the template and
     * the content URL of the measurement context.
     */
    private var endCardUrl = ""
    internal var webView: WebView? = null
    /**
     * Fixed values copied into the AdContext in initAdState.
     */
    private val defaultPosition = "-2"
    private val adIndex = 3
    /**
     * First inline creative that has a linear part; assigned in loadVast and again in initAdState.
     */
    private var creative: Creative? = null
    /**
     * Best-ranked media file from the sort in initAdState. onEndCardChanged falls back to its URL
     * when a companion has no static resource.
     */
    internal var endCard: MediaFile? = null
    /**
     * First icon of the first icon-bearing ad. It supplies the privacy image, the icon view
     * trackers and the privacy click target.
     */
    internal var companionAd: Icon? = null
    private var privacyImage = ""
    /**
     * Maps a playback second to the progress tracker URLs due at that second. trackVideoProgress
     * looks up the current second and drops the entry after sending.
     */
    private var progressEvents: Map<Int, List<String>> = emptyMap()
    /**
     * Starts true, so until unMuteAudio runs, trackVideoProgress treats the volume as 0.
     */
    private val muted = AtomicBoolean(true)
    /**
     * Last volume reported to measurement, as a fraction of the music stream's maximum.
     */
    private var volume = 0f
    /**
     * These -1 defaults are what the AdContext carries until trackStart or a click overwrites
     * them.
     */
    private var muteState: String = "-1"
    private var clickCoordinates: String = "-1"
    private var videoDimensions: String = "-1"
    /**
     * Pause, resume and video clicks do nothing until this is true.
     */
    internal val started = AtomicBoolean(false)
    /**
     * Set at the very end of trackCompleteVideo. After that, mute, unmute and skip send nothing.
     */
    private val completed = AtomicBoolean(false)
    /**
     * Guards scheduleShow, so a second show attempt reports a display failure instead of adding
     * another WebView.
     */
    private val showRequested = AtomicBoolean(false)
    /**
     * Combined window and view visibility from the visibility callbacks. While it is false, the
     * viewability handlers only ever move to the hidden state.
     */
    private val visible = AtomicBoolean(true)
    /**
     * Last state passed to pause or resume, so only transitions produce tracking.
     */
    private val wasVisible = AtomicBoolean(false)
    /**
     * Turns true when the video template loads on the first visible frame, which also keeps that
     * load from happening twice.
     */
    private val pageLoaded = AtomicBoolean(false)
    /**
     * Set on completion or skip. From then on, visibility goes to the MRAID handler and the
     * pre-draw listener stops loading the video page.
     */
    internal val skipped = AtomicBoolean(false)
    /**
     * Assigned in setupWebView only when the WebView is available; destroy checks isInitialized
     * before removing it.
     */
    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener
    /**
     * Size in dp, overwritten from loadVast. It is used both for the WebView layout params and for
     * onMeasure.
     */
    private var adWidth = 300
    private var adHeight = 250

    /**
     * Measurement configuration and context are built in initOmidSession. The session, ad events
     * and media events are read through ?. calls, so each measurement call does nothing while they
     * are null.
     */
    internal var sessionConfig: AdSessionConfiguration? = null
    internal var sessionContext: AdSessionContext? = null
    internal var omPartner: Partner? = null
    internal var adSession: AdSession? = null
    internal var adEvents: AdEvents? = null
    internal var mediaEvents: MediaEvents? = null
    internal var mraidBridge: MraidBridge? = null
    internal var bannerAdState: BannerAdState = BannerAdState.LOADING
    /**
     * Gates the MRAID viewability handler and lets the privacy icon open before an impression.
     */
    internal val mraidEnabled = AtomicBoolean(false)
    /**
     * Last viewability sent through the MRAID bridge, compared so only changes are forwarded.
     */
    private val viewableState = AtomicBoolean(false)
    /**
     * Set by trackImpression; destroy sends close trackers only when this is true.
     */
    internal val impressionFired = AtomicBoolean(false)
    private val spareFlag = AtomicBoolean(false)
    /**
     * All companions of companion-bearing ads, in order. The index reported by the end-card page
     * points into this list.
     */
    internal var endCardList: List<Companion> = emptyList()
    /**
     * JSON array of those companions. An empty value makes initMraidAndLoadEndCard return without
     * loading anything.
     */
    private var endCardKey: String = ""

    /* The names the video's WebView client (ad.events.MrecVideoWebViewClient) reads. */
    internal val fireComplete: ResolvedVastAd? get() = resolvedAd
    internal val fireImpression: Creative? get() = creative
    internal val endCardJson: String get() = endCardKey

    /** Set once the end-card page has rendered. */
    internal val renderTracked = AtomicBoolean(false)
    /**
     * Index of the end card on screen, -1 until onEndCardChanged reports one. getOrNull makes -1
     * or an out-of-range index yield no tracking.
     */
    internal var endCardIndex = -1
    /**
     * Ensures the combined companion click trackers go out on the first end-card click only.
     */
    internal val endCardClickTracked = AtomicBoolean(false)
    /**
     * Result of WebViewHelper.isAvailable in setupWebView. False turns the display into a Network
     * Error report.
     */
    private val webViewReady = AtomicBoolean(false)


    /**
     * Public entry point. Any throw while handing off to loadVast becomes onAdLoadFailed; the
     * parsing itself runs on a background thread.
     */
    fun load(adm: String, w: Int, h: Int, config: String) {
        try {
            loadVast(adm, 300, 250, "", "", "")
        } catch (error: Throwable) {
            listener?.onAdLoadFailed()
        }
    }

    /**
     * Must be set before load to receive load results, because every callback reads this field at
     * the moment it fires.
     */
    fun setListener(listener: CrackleRtbMrecListener?) {
        try {
            this.listener = listener
        } catch (_: Throwable) {
        }
    }

    /**
     * Parses the markup on a background thread while a 7000 ms timer races it. Whichever side
     * first flips timeoutFired from false to true owns the outcome. If parsing finishes at 8 s,
     * the timer has already reported onAdLoadFailed and the parse result is dropped; if it
     * finishes at 2 s, the timer is cancelled and never reports. Success needs a linear creative
     * with media files and leads to onAdLoadSucceeded, then scheduleShow.
     */
    internal fun loadVast(
        adm: String, width: Int, height: Int, config: String, bidId: String, demandPartner: String
    ) {
        val timeoutFired = AtomicBoolean(false)
        try {
            ThreadManager.runBackgroundTask {
                val timeoutHandler = ThreadManager.runScheduledTask({
                    if (timeoutFired.compareAndSet(false, true)) {
                        listener?.onAdLoadFailed()
                    }
                }, 7000L, TimeUnit.MILLISECONDS)

                try {
                    val fetcher = VastFetcher()
                    vastFetcher = fetcher
                    val resolvedVasts = fetcher.parseVast(adm)
                    // Losing the race means the timer already reported failure, so nothing more
                    // may be reported.
                    if (!timeoutFired.compareAndSet(false, true)) return@runBackgroundTask
                    timeoutHandler?.cancel(false)
                    // With zero ads, failure is reported and the parser's errors are logged
                    // together with the markup.
                    if (resolvedVasts.ads.isEmpty()) {
                        listener?.onAdLoadFailed()
                        AdLogger.logError(
                            bidId,
                            "Sdk Ver: 2.2.29  MREC Vast Parsing Failed Error Issue is ${resolvedVasts.errors}  Time is : ${System.currentTimeMillis()}\nAdm is \n $adm\n",
                            demandPartner
                        )
                        return@runBackgroundTask
                    }

                    // Only the first ad is used; any further ads in the response are left aside.
                    resolvedAd = resolvedVasts.ads[0]
                    if (config != "") adConfig = config
                    // Width and height must be assigned before scheduleShow, which sizes the
                    // WebView from them.
                    adWidth = width
                    adHeight = height
                    creative =
                        resolvedAd?.vastAd?.inline?.creatives?.firstOrNull { it.linear != null }
                    // In effect this needs a linear creative whose mediaFiles is non-null, since a
                    // null creatives list also leaves creative null.
                    if (resolvedAd?.vastAd?.inline?.creatives?.isEmpty() != true && creative?.linear?.mediaFiles != null) {
                        listener?.onAdLoadSucceeded()
                        scheduleShow()
                        return@runBackgroundTask
                    }
                    // Reached when the ad has no linear creative or no media files.
                    listener?.onAdLoadFailed()
                    AdLogger.logError(
                        bidId,
                        "Sdk Ver: 2.2.29  MREC Vast Parsing Failed Error Issue is ${resolvedVasts.errors}  Time is : ${System.currentTimeMillis()}\nAdm is \n $adm\n",
                        demandPartner
                    )
                } catch (_: Throwable) {
                    // A throw counts as a failure only if the timer has not already reported one.
                    if (timeoutFired.compareAndSet(false, true)) {
                        timeoutHandler?.cancel(false)
                        listener?.onAdLoadFailed()
                    }
                }
            }
        } catch (_: Throwable) {
            // Covers a failure to submit the background task itself.
            listener?.onAdLoadFailed()
        }
    }

    /**
     * Configures the WebView, picks the HTML template by MIME type and arms a pre-draw listener
     * that loads the template once the view is visible. JavaScript and the android bridge object
     * let the template call the track methods, and mediaPlaybackRequiresUserGesture set to false
     * lets the video start without a tap. An unsupported type reports Invalid Ad Format with code
     * 405 and returns before any listener is added.
     */
    private fun setupWebView(videoUrl: String, formatType: String) {
        try {
            val settings: WebSettings? = webView?.settings
            webView?.setLayerType(LAYER_TYPE_HARDWARE, null)
            webView?.addJavascriptInterface(this, "android")
            settings?.cacheMode = WebSettings.LOAD_DEFAULT
            settings?.javaScriptEnabled = true
            settings?.mediaPlaybackRequiresUserGesture = false
            settings?.setSupportZoom(false)
            settings?.builtInZoomControls = false
            settings?.displayZoomControls = false
            settings?.domStorageEnabled = true
            settings?.loadsImagesAutomatically = true
            settings?.setSupportMultipleWindows(false)
            settings?.loadWithOverviewMode = true
            settings?.useWideViewPort = true
            settings?.javaScriptCanOpenWindowsAutomatically = true
            settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            settings?.allowFileAccess = true
            settings?.allowContentAccess = true
        } catch (_: Throwable) {
        }
        // Clients are set outside the settings try, so they are attached even if one of the
        // settings throws.
        webView?.webChromeClient = CustomWebChromeClient()
        webView?.webViewClient = MrecVideoWebViewClient(this)
        try {
            // Progressive file types share one template, while DASH and HLS each have their own.
            // HLS matches either case of the subtype, and an empty type falls to the error branch.
            val assetFileName = when (formatType) {
                "video/3gpp", "video/mp4", "video/webm", "video/x-quicktime" -> "video_mrec.html"
                "application/dash+xml" -> "video_mrec_dash.html"
                "application/x-mpegURL", "application/x-mpegurl" ->
                    "video_mrec_hls.html"

                else -> {
                    listener?.onAdFailedToDisplay("Invalid Ad Format Error")
                    adStatus?.errorCode = 405
                    if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                        resolvedAd?.errorUrls, adStatus
                    )
                    return
                }
            }
            val content = resources.assets.open(assetFileName)
            // Checked after the asset opens, so a missing template ends in the code-900 catch
            // rather than the 402 branch.
            webViewReady.set(WebViewHelper.isAvailable(appContext))
            val html = content.bufferedReader().use { it.readText() }

            if (webViewReady.get()) {
                // URLs are percent-escaped before substitution, so quotes, angle brackets and
                // spaces reach the template as %XX escapes. VIDEO_TYPE is one of the MIME strings
                // matched above.
                val customHtml = html.replace("URL_PLACEHOLDER", encodeUrlForTemplate(videoUrl))
                    .replace("VIDEO_TYPE", formatType)
                    .replace("PRIVACY_IMG", encodeUrlForTemplate(privacyImage))
                // Runs before every frame. Visibility requires VISIBLE, non-zero alpha and a
                // non-empty global visible rect. The first visible frame loads the template with
                // the asset folder as base, so its relative paths resolve there. Each frame then
                // feeds the video or MRAID viewability handler, depending on skipped, and
                // returning true lets the frame draw.
                preDrawListener = ViewTreeObserver.OnPreDrawListener {
                    try {
                        val rect = Rect()
                        val isVisible = visibility == View.VISIBLE && alpha > 0
                                && getGlobalVisibleRect(rect) && rect.height() > 0 && rect.width() > 0
                        if (!skipped.get()) {
                            if (isVisible && pageLoaded.compareAndSet(false, true)) webView?.loadDataWithBaseURL(
                                "file:///android_asset/", customHtml, "text/html", "UTF-8", null
                            )
                            handleViewability(isVisible)
                        } else handleMraidViewability(isVisible)
                    } catch (_: Throwable) {
                    }
                    true
                }
                viewTreeObserver.addOnPreDrawListener(preDrawListener)
            } else {
                // WebView not available: code 402 goes out with the error trackers, and the
                // listener gets Network Error.
                adStatus?.errorCode = 402
                if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                    resolvedAd?.errorUrls, adStatus
                )
                listener?.onAdFailedToDisplay("Network Error")
            }
        } catch (error: Throwable) {
            // Message and full stack trace reach the listener as one string; code 900 marks an
            // unexpected exception.
            listener?.onAdFailedToDisplay(
                error.message + "\n" + error.stackTrace.joinToString("\n")
            )
            adStatus?.errorCode = 900
            if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                resolvedAd?.errorUrls, adStatus
            )
        }
    }

    /**
     * Acts only after the template has loaded, and only on a change. While the view is marked
     * visible, a flip of isViewable resumes or pauses playback. While it is marked hidden, it
     * pauses once if it was last resumed. Example: scrolling a visible view off screen gives
     * isViewable false and wasVisible true → false, so pauseAd runs; scrolling back calls
     * resumeAd.
     */
    private fun handleViewability(isViewable: Boolean) {
        try {
            if (pageLoaded.get()) {
                if (visible.get()) {
                    if (wasVisible.get() != isViewable) {
                        wasVisible.set(isViewable)
                        if (isViewable) resumeAd()
                        else pauseAd()
                    }
                } else {
                    if (wasVisible.get()) {
                        wasVisible.set(false)
                        pauseAd()
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Pauses the WebView, sends pause trackers from the ad-level list and then the creative list
     * (each only when the fetcher has an event tracker), and finally posts the measurement pause
     * to the main thread.
     */
    private fun pauseAd() {
        try {
            if (!started.get()) return
            webView?.onPause()
            if (vastFetcher?.eventTracker != null) {
                val pauseUrls = resolvedAd?.linearTrackingEvents?.filter {
                    it.event == TrackingEventType.PAUSE
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(pauseUrls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativePauseUrls = creative?.linear?.trackingEvents?.filter {
                    it.event == TrackingEventType.PAUSE
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativePauseUrls, adStatus)
            }

            ThreadManager.runOnMainThread { firePause() }
        } catch (_: Throwable) {
        }
    }

    /**
     * Mirror of pauseAd. It also sets the page's countdownPaused variable to false, so the on-page
     * countdown continues.
     */
    private fun resumeAd() {
        try {
            if (!started.get()) return
            webView?.onResume()
            if (vastFetcher?.eventTracker != null) {
                val resumeUrls = resolvedAd?.linearTrackingEvents?.filter {
                    it.event == TrackingEventType.RESUME
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(resumeUrls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativeResumeUrls = creative?.linear?.trackingEvents?.filter {
                    it.event == TrackingEventType.RESUME
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeResumeUrls, adStatus)
            }
            ThreadManager.runOnMainThread { fireResume() }
            webView?.evaluateJavascript("countdownPaused = false;", null)
        } catch (_: Throwable) {
        }
    }

    /**
     * Clears the listener first, so nothing is reported after destroy. Close-linear and close
     * trackers go out only if an impression happened. Then the show guard is reset and the
     * pre-draw listener detached. On the main thread the measurement session finishes, and the
     * WebView is destroyed 2000 ms later.
     */
    fun destroy() {
        try {
            listener = null
            if (impressionFired.get()) {
                if (vastFetcher?.eventTracker != null) {
                    val closeUrls = resolvedAd?.linearTrackingEvents?.filter {
                        it.event == TrackingEventType.CLOSE_LINEAR
                    }?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(closeUrls, adStatus)
                }
                if (vastFetcher?.eventTracker != null) {
                    val companionCloseUrls = creative?.linear?.trackingEvents?.filter {
                        it.event == TrackingEventType.CLOSE_LINEAR
                    }?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(companionCloseUrls, adStatus)
                }
                if (vastFetcher?.eventTracker != null) {
                    val closeUrls = resolvedAd?.linearTrackingEvents?.filter {
                        it.event == TrackingEventType.CLOSE
                    }?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(closeUrls, adStatus)
                }
                if (vastFetcher?.eventTracker != null) {
                    val companionCloseUrls = creative?.linear?.trackingEvents?.filter {
                        it.event == TrackingEventType.CLOSE
                    }?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(companionCloseUrls, adStatus)
                }
            }

            showRequested.set(false)
            // The listener is absent when setupWebView returned early or the WebView was
            // unavailable, hence the isInitialized check.
            if (::preDrawListener.isInitialized) viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            ThreadManager.runOnMainThread { finishAdSession() }
        } catch (_: Throwable) {
        }
    }


    /**
     * Finishes the measurement session first; the WebView stays alive until
     * scheduleWebViewDestroy's 2000 ms delay has passed.
     */
    private fun finishAdSession() {
        try {
            adSession?.finish()
            adSession = null
            scheduleWebViewDestroy()
        } catch (_: Throwable) {
        }
    }

    /**
     * Runs on the main thread from scheduleShow. It builds the AdContext from the current field
     * values, turns off scrolling on this container, picks the video file and privacy icon, then
     * posts initOmidSession. Any throw reports a display failure with code 900.
     */
    fun initAdState() {
        try {
            adStatus = AdContext().apply {
                defaultPosition = this@CrackleRtbMrecVideo.defaultPosition
                adIndex = this@CrackleRtbMrecVideo.adIndex
                videoDimensions = this@CrackleRtbMrecVideo.videoDimensions
                muteState = this@CrackleRtbMrecVideo.muteState
                clickCoordinates = this@CrackleRtbMrecVideo.clickCoordinates
            }
            isScrollContainer = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            overScrollMode = View.OVER_SCROLL_NEVER
            // Recomputed from resolvedAd with the same rule as in loadVast.
            creative = resolvedAd?.vastAd?.inline?.creatives?.firstOrNull { it.linear != null }
            val companionCreatives = resolvedAd?.companionsWithResource
            // The icon comes from the first ad carrying an icon resource; the bundled privacy
            // image below covers its absence.
            val staticResource = resolvedAd?.iconsWithResource?.firstOrNull()
            companionAd = staticResource?.linear?.icons?.firstOrNull()
            val mediaFiles = creative?.linear?.mediaFiles?.mediaFiles
            // Preference order of a media file is the index of its MIME type in the supported list
            val mimeTypeRank = AdConfig.VIDEO_MIME_TYPES.withIndex().associate { it.value to it.index }
            // Sorts by MIME rank, then by descending bitrate, with a missing bitrate counted as 0.
            // Example: if the list ranks mp4 before webm, an mp4 at 500 beats a webm at 2000. Two
            // mp4 files at 800 and 1200 put 1200 first, and a type not in the list gets
            // Int.MAX_VALUE and sorts last.
            val sortedMediaFiles = mediaFiles?.sortedWith(
                compareBy<MediaFile>(
                    { mimeTypeRank[it.type] ?: Int.MAX_VALUE },
                    { -(it.bitrate ?: 0) }
                )
            )
            // The top-ranked file is the one played. Its type chooses the template in
            // setupWebView, and an empty type ends there as an invalid format.
            endCard = sortedMediaFiles?.firstOrNull()
            endCardUrl = endCard?.url ?: ""
            val videoType = endCard?.type ?: ""
            privacyImage = companionAd?.staticResource?.url ?: ""
            creative?.universalAdIds?.joinToString(",") { it.toString() }
            adStatus?.endCardUrl = endCard?.url ?: ""
            // A bundled image is used so the template's privacy icon always has a source.
            if (privacyImage == "") privacyImage =
                "file:///android_asset/crackle_privacy.png"
            // Posted to the main thread, where the WebView was created and where it is then
            // configured.
            ThreadManager.runOnMainThread { initOmidSession(videoType, companionCreatives) }
        } catch (error: Throwable) {
            listener?.onAdFailedToDisplay(
                error.message + "\n" + error.stackTrace.joinToString("\n")
            )
            adStatus?.errorCode = 900
            if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                resolvedAd?.errorUrls, adStatus
            )
        }
    }

    /**
     * Builds the Open Measurement configuration only when the SDK is active and a partner exists.
     * It reads the bundled service script and adds one verification resource per verification
     * entry. setupWebView runs whether or not measurement was set up. The method then derives the
     * progress tracker map from the creative duration and serialises all companions for the
     * end-card page.
     */
    private fun initOmidSession(videoType: String, companionCreatives: List<Creative>?) {
        try {
            if (Omid.isActive()) omPartner = Partner.createPartner("YOUR_OMID_PARTNER_NAME", "1.5.2")
            if (omPartner != null) {
                val omidScript =
                    resources.assets.open("omsdk-v1_5_2.js").bufferedReader().use { it.readText() }
                val verificationResources = mutableListOf<VerificationScriptResource>()
                // Only the first JavaScript resource of each verification is used. A malformed URL
                // throws inside the inner try and drops just that entry.
                resolvedAd?.verifications?.forEach { verification ->
                    val jsResource = verification.javaScriptResources.firstOrNull()
                    if (jsResource != null) {
                        try {
                            val resourceUrl = URL(jsResource.url)
                            val vendorKey = verification.vendor
                            val params = verification.verificationParameters
                            // Vendor and parameters must both be non-blank to be attached;
                            // otherwise the script is added without parameters.
                            val resource = if (vendorKey != null && vendorKey.isNotBlank() && params != null && params.isNotBlank()) {
                                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                                    vendorKey,
                                    resourceUrl,
                                    params
                                )
                            } else {
                                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                                    resourceUrl
                                )
                            }
                            verificationResources.add(resource)
                        } catch (_: Throwable) {
                        }
                    }
                }
                // Video creative with a one-pixel impression and native ownership of both
                // impressions and media events. The final false leaves verification scripts
                // unisolated.
                sessionConfig = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.VIDEO,
                    ImpressionType.ONE_PIXEL,
                    Owner.NATIVE,
                    Owner.NATIVE,
                    false
                )
                // Native context whose content URL is the chosen media URL; custom reference data
                // is null.
                sessionContext =
                    AdSessionContext.createNativeAdSessionContext(
                        omPartner,
                        omidScript,
                        verificationResources,
                        endCardUrl,
                        null
                    )
            }
            // The fields computed below are read only by page callbacks, which cannot arrive
            // before the template loads on a later pre-draw pass.
            setupWebView(endCardUrl, videoType)
            // Duration falls back to 15 s when missing or parsed to zero or less. Example: a value
            // parsed as 30 stays 30, while one parsed as 0 becomes 15.
            val durationInSeconds =
                creative?.linear?.duration?.let { AssetCacheConfig.parseTimeToSeconds(it) }
                    ?.takeIf { it > 0 } ?: 15
            val vastProgressEvents =
                resolvedAd?.linearTrackingEvents?.filter { it.event == TrackingEventType.PROGRESS }
                    ?: emptyList()
            val companionProgressEvents =
                creative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.PROGRESS }
                    ?: emptyList()
            // Both progress lists and the duration go to buildProgressEventMap, whose keys are the
            // seconds trackVideoProgress receives.
            progressEvents = AssetCacheConfig.buildProgressEventMap(
                vastProgressEvents, companionProgressEvents, durationInSeconds
            )
            // Companions are flattened in ad order, so endCardIndex positions match the JSON array
            // the end-card page reads.
            val allCompanions = companionCreatives?.flatMap {
                it.companionAds?.companions ?: emptyList()
            } ?: emptyList()
            endCardList = allCompanions
            endCardKey = AssetCacheConfig.toJsonArray(allCompanions)
        } catch (error: Throwable) {
            listener?.onAdFailedToDisplay(
                error.message + "\n" + error.stackTrace.joinToString("\n")
            )
            adStatus?.errorCode = 900
            if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                resolvedAd?.errorUrls, adStatus
            )
        }
    }

    /**
     * Runs on the main thread because it creates and attaches the WebView, and getAndSet lets only
     * the first call proceed. Size converts dp to pixels with display density: 300 × 250 dp at
     * density 2.0 becomes 600 × 500 px, and a failing conversion falls back to 0 for that side.
     * The WebView is centred, and initAdState then continues the chain.
     */
    private fun scheduleShow() {
        ThreadManager.runOnMainThread {
            try {
                if (showRequested.getAndSet(true)) {
                    listener?.onAdFailedToDisplay("Ad Already Requested To Show")
                    return@runOnMainThread
                }
                webView = WebView(context)
                webView?.setBackgroundColor(Color.TRANSPARENT)
                val adLayoutParams = LayoutParams(
                    try {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            adWidth.toFloat(),
                            context.resources.displayMetrics
                        ).toInt()
                    } catch (_: Throwable) {
                        0
                    }, try {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            adHeight.toFloat(),
                            context.resources.displayMetrics
                        ).toInt()
                    } catch (_: Throwable) {
                        0
                    }, Gravity.CENTER
                )
                addView(webView, adLayoutParams)
                initAdState()
            } catch (error: Throwable) {
                listener?.onAdFailedToDisplay(
                    error.message + "\n" + error.stackTrace.joinToString("\n")
                )
                adStatus?.errorCode = 900
                if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                    resolvedAd?.errorUrls, adStatus
                )
            }
        }
    }

    /**
     * Called from the page's JavaScript, which Android runs off the main thread, so the
     * measurement impression is posted to the main thread. impressionFired is set after the
     * listener call; it lets destroy send close trackers and enables the privacy icon.
     */
    @JavascriptInterface
    fun trackImpression() {
        ThreadManager.runOnMainThread { fireImpression() }
        try {
            listener?.onAdImpression()
            impressionFired.set(true)
            resolvedAd?.impressions?.let { impressions ->
                val impressionUrls = impressions.map { it.url }
                if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                    impressionUrls, adStatus
                )
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Called from the page when playback begins, with the duration, player size, icon display
     * state and mute state. Size and mute go into the AdContext before the creative-view, start,
     * icon-view and measurable-impression trackers, so those requests carry them. The size is
     * stored as width,height, for example 300,250.
     */
    @JavascriptInterface
    fun trackStart(
        dur: Double, pWidth: String, pHeight: String, iconVis: String, videoMuted: Boolean
    ) {
        // Posts the measurement start and a JsPoller on the WebView to the main thread.
        ThreadManager.runOnMainThread { startMediaEvents(dur) }
        try {
            listener?.onAdDisplayed()
            videoDimensions = "$pWidth,$pHeight"
            muteState = if (videoMuted) "muted" else ""
            adStatus?.videoDimensions = videoDimensions
            adStatus?.muteState = muteState
            if (vastFetcher?.eventTracker != null) {
                val creativeViewUrls =
                    resolvedAd?.linearTrackingEvents?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                        ?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeViewUrls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativeCreativeViewUrls =
                    creative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                        ?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeCreativeViewUrls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val startUrls =
                    resolvedAd?.linearTrackingEvents?.filter { it.event == TrackingEventType.START }
                        ?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(startUrls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativeStartUrls =
                    creative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.START }
                        ?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeStartUrls, adStatus)
            }
            // Icon view trackers are skipped when the page reports the icon's display as none.
            if (iconVis != "none") {
                if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                    companionAd?.iconViewTracking, adStatus
                )
            }
            // Measurable-impression URLs come from ActiveView extensions; extensions without a URL
            // are dropped.
            val measurableUrls = resolvedAd?.extensions?.filterIsInstance<ActiveView>()?.mapNotNull {
                it.measurableImpressionUrl
            } ?: emptyList()
            if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                measurableUrls, adStatus
            )
            // Volume is the music stream level over its maximum, so 6 of 15 gives 0.4; a muted
            // start reports 0. A null appContext throws at !!, and the catch ends the callback
            // before the start event is posted.
            val currentVolume = if (!videoMuted) {
                val audioManager = appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC
                ) * 1f
            } else 0f
            volume = currentVolume
            ThreadManager.runOnMainThread { fireStartEvent(dur) }
        } catch (_: Throwable) {
        }
    }

    /**
     * Posts the measurement quartile, then sends the ad-level and creative-level trackers for that
     * quartile; the midpoint and third-quartile callbacks below follow the same pattern.
     */
    @JavascriptInterface
    fun trackFirstQuartile() {
        ThreadManager.runOnMainThread { fireFirstQuartile() }
        try {
            if (vastFetcher?.eventTracker != null) {
                val q1Urls = resolvedAd?.linearTrackingEvents?.filter {
                    it.event == TrackingEventType.FIRST_QUARTILE
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(q1Urls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativeQ1Urls = creative?.linear?.trackingEvents?.filter {
                    it.event == TrackingEventType.FIRST_QUARTILE
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeQ1Urls, adStatus)
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackMidPoint() {
        ThreadManager.runOnMainThread { fireMidpoint() }
        try {
            if (vastFetcher?.eventTracker != null) {
                val midUrls = resolvedAd?.linearTrackingEvents?.filter {
                    it.event == TrackingEventType.MIDPOINT
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(midUrls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativeMidUrls = creative?.linear?.trackingEvents?.filter {
                    it.event == TrackingEventType.MIDPOINT
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeMidUrls, adStatus)
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackThirdQuartile() {
        ThreadManager.runOnMainThread { fireThirdQuartile() }
        try {
            if (vastFetcher?.eventTracker != null) {
                val q3Urls = resolvedAd?.linearTrackingEvents?.filter {
                    it.event == TrackingEventType.THIRD_QUARTILE
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(q3Urls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativeQ3Urls = creative?.linear?.trackingEvents?.filter {
                    it.event == TrackingEventType.THIRD_QUARTILE
                }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeQ3Urls, adStatus)
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Called by the page with the current whole second. Volume is re-read each time, and a change
     * is posted only when it differs: lowering the system volume from 0.4 to 0.2 posts 0.2. Then
     * the trackers keyed to that second go out; a second with no entry returns early.
     */
    @JavascriptInterface
    fun trackVideoProgress(dur: Int) {
        try {
            val currentVolume = if (!muted.get()) {
                val audioManager = appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC
                ) * 1f
            } else 0f
            if (volume != currentVolume) {
                volume = currentVolume
                ThreadManager.runOnMainThread { fireVolumeChange() }
            }
            val progressUrls = progressEvents[dur] ?: return
            if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(progressUrls, adStatus)
            // Each progress offset is reported only once
            (progressEvents as? MutableMap<Int, List<String>>)?.remove(dur)
        } catch (_: Throwable) {
        }
    }

    /**
     * Ignored after completion. The AdContext mute state is set before the mute trackers go out.
     * Then muted is set and the volume becomes 0, so trackVideoProgress stops reading the stream
     * level.
     */
    @JavascriptInterface
    fun muteAudio() {
        if (!completed.get()) {
            try {
                muteState = "muted"
                adStatus?.muteState = "muted"
                if (vastFetcher?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(
                        resolvedAd?.linearTrackingEvents?.filter { it.event == TrackingEventType.MUTE }
                            ?.map { it.url } ?: emptyList(), adStatus
                    )
                }
                if (vastFetcher?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(
                        creative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.MUTE }
                            ?.map { it.url } ?: emptyList(), adStatus
                    )
                }
                val muteCustoms =
                    resolvedAd?.inline?.creatives?.filter { it.linear != null }?.flatMap {
                        it.linear?.videoClicks?.customClicks ?: emptyList()
                    }?.map { it.url } ?: emptyList()
                if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(muteCustoms, adStatus)
                muted.set(true)
                volume = 0f
                ThreadManager.runOnMainThread { fireMuteVolumeChange() }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Mirror of muteAudio. muted is cleared so trackVideoProgress reads the real level again, and
     * volume becomes the stream fraction, so 9 of 15 gives 0.6, before the change is posted.
     */
    @JavascriptInterface
    fun unMuteAudio() {
        if (!completed.get()) {
            try {
                muteState = ""
                adStatus?.muteState = ""
                if (vastFetcher?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(
                        resolvedAd?.linearTrackingEvents?.filter { it.event == TrackingEventType.UNMUTE }
                            ?.map { it.url } ?: emptyList(), adStatus
                    )
                }
                if (vastFetcher?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(
                        creative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.UNMUTE }
                            ?.map { it.url } ?: emptyList(), adStatus
                    )
                }
                muted.set(false)
                val unmuteCustoms =
                    resolvedAd?.inline?.creatives?.filter { it.linear != null }?.flatMap {
                        it.linear?.videoClicks?.customClicks ?: emptyList()
                    }?.map { it.url } ?: emptyList()
                if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(unmuteCustoms, adStatus)
                val audioManager = appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                volume = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    .toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1.0).toFloat()
                ThreadManager.runOnMainThread { fireUnmuteVolumeChange() }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Called when the video ends. skipped is set first, so the pre-draw listener and visibility
     * callbacks switch to the MRAID handler. The end-card load is posted before the completion
     * trackers go out. completed is set last, after the measurement complete is posted, even if
     * tracking threw.
     */
    @JavascriptInterface
    fun trackCompleteVideo() {
        try {
            skipped.set(true)
            initMraidAndLoadEndCard()
            if (vastFetcher?.eventTracker != null) {
                val completedUrls =
                    resolvedAd?.linearTrackingEvents?.filter { it.event == TrackingEventType.COMPLETE }
                        ?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(completedUrls, adStatus)
            }
            if (vastFetcher?.eventTracker != null) {
                val creativeCompletedUrls =
                    creative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.COMPLETE }
                        ?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(creativeCompletedUrls, adStatus)
            }
        } catch (_: Throwable) {
        }
        ThreadManager.runOnMainThread { fireComplete() }
        completed.set(true)
    }

    /**
     * Works only after start, and only when the creative has a click-through URL. Coordinates are
     * stored before the click trackers, so the trackers carry them. A posX of 0 is recorded as -1:
     * (0,120) becomes -1 while (40,120) becomes 40,120.
     */
    @JavascriptInterface
    fun handleClickVideo(posX: Int, posY: Int) {
        try {
            if (started.get()) {
                val mainClickUrl =
                    creative?.linear?.videoClicks?.clickThrough?.url ?: ""
                if (mainClickUrl != "") {
                    listener?.onAdClicked()
                    openUrl(mainClickUrl)
                    clickCoordinates = if (posX != 0) "$posX,$posY" else "-1"
                    adStatus?.clickCoordinates = clickCoordinates
                    if (vastFetcher?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(
                            resolvedAd?.videoClicks?.flatMap { it.clickTrackings }
                                ?.map { it.url } ?: emptyList(), adStatus
                        )
                    }
                    if (vastFetcher?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(
                            creative?.linear?.videoClicks?.clickTrackings?.map { it.url }
                                ?: emptyList(), adStatus
                        )
                    }
                    ThreadManager.runOnMainThread { fireInteractionClick() }
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Called by the end-card page with the clicked card's URL; an empty URL does nothing. Each
     * click sends the trackers of the card at endCardIndex. The trackers of every companion go out
     * only on the first click.
     */
    @JavascriptInterface
    fun handleClickEndCard(posX: Int, posY: Int, clickUrl: String) {
        try {
            if (clickUrl.isEmpty()) return
            listener?.onAdClicked()
            clickCoordinates = if (posX != 0) "$posX,$posY" else "-1"
            adStatus?.clickCoordinates = clickCoordinates
            openUrl(clickUrl)
            ThreadManager.runOnMainThread { fireUserClick() }
            val currentEndCard = endCardList.getOrNull(endCardIndex)
            val clickTrackingUrls = currentEndCard?.companionClickTrackings ?: emptyList()
            if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                clickTrackingUrls, adStatus
            )
            if (!endCardClickTracked.get()) {
                endCardClickTracked.set(true)
                val allClickUrls =
                    resolvedAd?.companionsWithResource?.flatMap {
                        it.companionAds?.companions ?: emptyList()
                    }?.flatMap {
                        it.companionClickTrackings
                    } ?: emptyList()
                if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                    allClickUrls, adStatus
                )
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Opens the icon's click-through or, when that is absent, the opt-out page built with
     * AssetCacheConfig.encryptedQuery. This is allowed only once an impression fired or MRAID is
     * enabled. Icon click trackers are sent before the URL opens, and a throw there does not stop
     * the open.
     */
    @JavascriptInterface
    fun handleClickPrivacyIcon() {
        try {
            if (impressionFired.get() || mraidEnabled.get()) {
                val privacyUrl =
                    companionAd?.iconClicks?.iconClickThrough
                        ?: ("https://ads-optout.example/ad-opt-out/" + AssetCacheConfig.encryptedQuery)
                if (privacyUrl != "") {
                    try {
                        if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                            companionAd?.iconClicks?.iconClickTrackings, adStatus
                        )
                    } catch (_: Throwable) {
                    }
                    openUrl(privacyUrl)
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * skipped is set even after completion, so visibility stays on the MRAID path. Skip trackers
     * and the measurement skip go out only if the video had not completed.
     */
    @JavascriptInterface
    fun handleClickSkip() {
        skipped.set(true)
        if (!completed.get()) {
            try {
                if (vastFetcher?.eventTracker != null) {
                    val skipUrls =
                        resolvedAd?.linearTrackingEvents?.filter { it.event == TrackingEventType.SKIP }
                            ?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(skipUrls, adStatus)
                }
                if (vastFetcher?.eventTracker != null) {
                    val creativeSkipUrls =
                        creative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.SKIP }
                            ?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(creativeSkipUrls, adStatus)
                }
            } catch (_: Throwable) {
            }
            try {
                ThreadManager.runOnMainThread { fireSkip() }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Called by the end-card page when it shows card idx. The AdContext URL becomes that card's
     * static resource, or the played media file's URL when the card has none, and the card's
     * creative-view trackers go out. An index outside endCardList sets the fallback URL and sends
     * nothing.
     */
    @JavascriptInterface
    fun onEndCardChanged(idx: Int) {
        try {
            endCardIndex = idx
            val currentEnd = endCardList.getOrNull(idx)
            val fallback = endCard
            val creativeUrl = currentEnd?.staticResource?.url?.takeIf { it.isNotEmpty() }
                ?: if (fallback != null) fallback.url else ""
            adStatus?.endCardUrl = creativeUrl
            val trackingUrls =
                endCardList.getOrNull(endCardIndex)?.trackingEvents?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                    ?.map { it.url } ?: emptyList()
            if (vastFetcher?.eventTracker != null) ErrorTracker.sendTrackingUrls(
                trackingUrls, adStatus
            )
        } catch (_: Throwable) {
        }
    }

    /**
     * Does nothing without companions. Otherwise it wraps the existing WebView in an MraidBridge
     * and, on the main thread, replaces the video page with the end-card template, loaded with a
     * null base URL rather than the asset base.
     */
    internal fun initMraidAndLoadEndCard() {
        try {
            if (endCardKey == "") return
            mraidBridge = webView?.let { MraidBridge(it) }
            ThreadManager.runOnMainThread {
                try {
                    val inputStream = resources.assets.open("video_ad_ec.html")
                    val htmlContent = inputStream.bufferedReader().use { it.readText() }
                    val customHtml =
                        htmlContent.replace("PRIVACY_IMG", encodeUrlForTemplate(privacyImage))
                    webView?.loadDataWithBaseURL(
                        null, customHtml, "text/html", "UTF-8", null
                    )
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Same change-only logic as handleViewability, applied to the end card once mraidEnabled is
     * true. Each change goes to MRAID as a viewability event, and the page countdown is paused or
     * resumed to match.
     */
    private fun handleMraidViewability(isViewable: Boolean) {
        try {
            if (mraidEnabled.get()) {
                if (visible.get()) {
                    if (viewableState.get() != isViewable) {
                        viewableState.set(isViewable)
                        mraidBridge?.handleCommand("fireMraidViewabilityChangeEvent?isVisibleState=$isViewable")
                        if (isViewable) webView?.evaluateJavascript(
                            "countdownPaused = false;", null
                        )
                        else webView?.evaluateJavascript("countdownPaused = true;", null)
                    }
                } else {
                    if (viewableState.get()) {
                        viewableState.set(false)
                        mraidBridge?.handleCommand("fireMraidViewabilityChangeEvent?isVisibleState=false")
                        webView?.evaluateJavascript("countdownPaused = true;", null)
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    private fun scheduleWebViewDestroy() {
        ThreadManager.runOnMainThreadWithDelayed({ destroyWebView() }, 2000L)
    }

    /**
     * Detaches the WebView from its parent before stopping, clearing and destroying it; each step
     * does nothing if webView is null.
     */
    private fun destroyWebView() {
        try {
            (webView?.parent as? ViewGroup)?.removeView(webView)
            webView?.stopLoading()
            webView?.onPause()
            webView?.clearHistory()
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
        } catch (_: Throwable) {
        }
    }

    /**
     * Starts the media events at volume 0 and runs a JsPoller on the WebView with PageLoadCallback
     * and 2000 ms. A null webView throws at !! and is swallowed.
     */
    private fun startMediaEvents(durationInSeconds: Double) {
        try {
            mediaEvents?.start(durationInSeconds.toFloat(), 0f)
            JsPoller(webView!!, PageLoadCallback(this), 2000L).start()
        } catch (_: Throwable) {
        }
    }

    /**
     * Carries the volume measured in trackStart, and is posted only after that field is assigned.
     */
    private fun fireStartEvent(durationInSeconds: Double) {
        try {
            mediaEvents?.start(durationInSeconds.toFloat(), volume)
        } catch (_: Throwable) {
        }
    }

    private fun fireComplete() {
        try {
            mediaEvents?.complete()
        } catch (_: Throwable) {
        }
    }

    private fun firePause() {
        try {
            mediaEvents?.pause()
        } catch (_: Throwable) {
        }
    }

    private fun fireResume() {
        try {
            mediaEvents?.resume()
        } catch (_: Throwable) {
        }
    }

    private fun fireFirstQuartile() {
        try {
            mediaEvents?.firstQuartile()
        } catch (_: Throwable) {
        }
    }

    private fun fireMidpoint() {
        try {
            mediaEvents?.midpoint()
        } catch (_: Throwable) {
        }
    }

    private fun fireThirdQuartile() {
        try {
            mediaEvents?.thirdQuartile()
        } catch (_: Throwable) {
        }
    }

    /**
     * The three volume-change helpers report the current volume field, so it must be assigned
     * before any of them is posted.
     */
    private fun fireVolumeChange() {
        try {
            mediaEvents?.volumeChange(volume)
        } catch (_: Throwable) {
        }
    }

    private fun fireUnmuteVolumeChange() {
        try {
            mediaEvents?.volumeChange(volume)
        } catch (_: Throwable) {
        }
    }

    private fun fireMuteVolumeChange() {
        try {
            mediaEvents?.volumeChange(volume)
        } catch (_: Throwable) {
        }
    }

    /**
     * The impression goes through the ad-events object, unlike the other helpers, which use media
     * events.
     */
    private fun fireImpression() {
        try {
            adEvents?.impressionOccurred()
        } catch (_: Throwable) {
        }
    }

    private fun fireSkip() {
        try {
            mediaEvents?.skipped()
        } catch (_: Throwable) {
        }
    }

    private fun fireUserClick() {
        try {
            mediaEvents?.adUserInteraction(InteractionType.CLICK)
        } catch (_: Throwable) {
        }
    }

    private fun fireInteractionClick() {
        try {
            mediaEvents?.adUserInteraction(InteractionType.CLICK)
        } catch (_: Throwable) {
        }
    }

    /**
     * Forces the view to exactly adWidth by adHeight dp, whatever the parent offers: 300 dp at
     * density 3.0 is 900 px. Children are measured with EXACTLY specs of that size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            val dpWidth = AssetCacheConfig.dpToPx(context, adWidth)
            val dpHeight = AssetCacheConfig.dpToPx(context, adHeight)
            setMeasuredDimension(dpWidth, dpHeight)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(dpWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dpHeight, MeasureSpec.EXACTLY)
            )
        } catch (_: Throwable) {
        }
    }

    /**
     * The parameter visibility shadows the view's own property, so the qualified this@ reads the
     * view's own setting. Both the window and the view must be VISIBLE; the result updates visible
     * and is routed the same way as in the pre-draw listener.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        try {
            val isVisible = visibility == View.VISIBLE && this@CrackleRtbMrecVideo.visibility == View.VISIBLE
            this.visible.set(isVisible)
            if (!skipped.get()) handleViewability(isVisible)
            else handleMraidViewability(isVisible)
            super.onWindowVisibilityChanged(visibility)
        } catch (_: Throwable) {
        }
    }

    /**
     * Same handling when this view or an ancestor changes visibility.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        try {
            val isVisible = visibility == View.VISIBLE && this@CrackleRtbMrecVideo.visibility == View.VISIBLE
            this.visible.set(isVisible)
            if (!skipped.get()) handleViewability(isVisible)
            else handleMraidViewability(isVisible)
            super.onVisibilityChanged(changedView, visibility)
        } catch (_: Throwable) {
        }
    }

    /**
     * Percent-escapes control characters, DEL, quotes, angle brackets, backtick, backslash and
     * space as two-digit uppercase hex; every other character, non-ASCII included, passes through.
     * Example: a b"c becomes a%20b%22c, and a tab becomes %09.
     */
    private fun encodeUrlForTemplate(url: String): String {
        val sb = StringBuilder(url.length)
        for (ch in url) {
            if (ch.code < 0x20 || ch.code == 0x7F || ch == '"' || ch == '\'' || ch == '<' ||
                ch == '>' || ch == '`' || ch == '\\' || ch == ' '
            ) {
                sb.append('%').append(ch.code.toString(16).uppercase().padStart(2, '0'))
            } else {
                sb.append(ch)
            }
        }
        return sb.toString()
    }

    /**
     * Opens the URL in another activity. FLAG_ACTIVITY_NEW_TASK lets this start from a context
     * that is not an Activity, and a URL no app can handle throws and is ignored.
     */
    internal fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (_: Throwable) {
        }
    }
}

/**
 * Int overload that forwards to the Float version of dpToPx; onMeasure relies on it.
 */
private fun AssetCacheConfig.dpToPx(context: android.content.Context, dp: Int): Int = dpToPx(context, dp.toFloat())
