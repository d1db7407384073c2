/*
 * Shows a full-screen video ad in a WebView and passes player events between the page's
 * JavaScript, the host app's callback and Open Measurement. onCreate reads the ad's parameters
 * from the launching Intent, chooses an HTML player page by MIME type and loads it through
 * loadAsset. loadAsset either serves text from a shared asset cache or reads the asset on a
 * background thread and returns it on the main thread. The page calls the JavascriptInterface
 * methods under the name "android", and each one forwards to the static callback and posts the
 * matching mediaEvents or adEvents call to the main thread. AtomicBoolean flags are shared between
 * those JavaScript-thread calls and the lifecycle methods, and a timer set in onCreate reports
 * error 402 and closes the activity unless finished is true by then.
 */
package tech.jalvalor.cracklertbsdk.vast

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.config.AdConfig
import app.config.ConsoleLogChromeClient
import app.config.EmptyStateBinding
import app.config.GlideRequestUtils
import app.config.VideoAdCallback
import app.config.VideoPageLoader
import app.config.VideoWebViewClient
import app.config.ViewabilityListener
import ads.assets.AssetCacheConfig
import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.Partner
import com.iab.omid.library.crackletech.adsession.media.InteractionType
import com.iab.omid.library.crackletech.adsession.media.MediaEvents
import viewability.JsPoller
import mraid.bridge.MraidBridge
import state.BannerAdState
import helper.WebViewHelper
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.cracklertbsdk.R
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

class ShowFullScreenVideo : AppCompatActivity() {
    /**
     * Static state shared by every instance; callers set it before starting the activity, and it
     * keeps its values across launches until overwritten.
     */
    companion object {
        /**
         * Receives every ad event; each call uses a safe call, so a null callback drops events
         * without failing.
         */
        var callback: VideoAdCallback? = null

        /** The ad's event forwarder, as the ad sets it (the same slot as callback). */
        var eventListener: VideoAdCallback?
            get() = callback
            set(value) { callback = value }
        /**
         * An empty value makes loadEndCard close the ad instead of loading the end-card page.
         */
        var adData: String = ""
        var baseUrl: String = AdConfig.FULL_SCREEN_CONFIG_JSON
        var horizontalAlign: String = "left"
        var verticalAlign: String = "bottom"
        var iconWidth: String = "15"
        var iconHeight: String = "15"
    }

    internal var webView: WebView? = null
    /**
     * Set by onPause, onResume and openExternalUrl; onWindowFocusChanged reads it so a focus
     * change does not pause or resume twice.
     */
    private val paused = AtomicBoolean(false)
    /**
     * Becomes true in trackStart; it gates pause and resume reporting and video clicks.
     */
    internal val videoStarted = AtomicBoolean(false)
    /**
     * Once true, muteAudio and unMuteAudio do nothing, and a skip no longer reports onSkipped or
     * the OMID skip.
     */
    private val videoCompleted = AtomicBoolean(false)
    internal var adSessionConfiguration: AdSessionConfiguration? = null
    internal var adSessionContext: AdSessionContext? = null
    internal var partner: Partner? = null
    internal var adSession: AdSession? = null
    internal var adEvents: AdEvents? = null
    internal var mediaEvents: MediaEvents? = null
    private val skipped = AtomicBoolean(false)
    internal var mraidBridge: MraidBridge? = null
    internal var state: BannerAdState = BannerAdState.LOADING
    internal val endCardShown = AtomicBoolean(false)
    internal val omidActive = AtomicBoolean(false)
    /**
     * enforceRenderTimeout reports a slow render only while this is still false.
     */
    internal val finished = AtomicBoolean(false)
    internal var offsetTime = 5
    internal var iconStaticUrl: String = ""
    private var clickUrl: String = ""
    private var iconClickUrl: String = ""
    internal var localVideoUrl = ""
    internal var localIconUrl = ""
    /**
     * The last volume reported to OMID, as a fraction of the music stream's maximum in the range 0
     * to 1, and 0 while muted.
     */
    private var volume: Float = 0f
    /**
     * Starts true, so progress ticks report volume 0 until trackStart or unMuteAudio says
     * otherwise.
     */
    private val muted = AtomicBoolean(true)
    private val ended = AtomicBoolean(false)
    /**
     * -1 means the page has not reported an end card; pause and resume use a value of 0 or more to
     * tell the MRAID bridge about visibility.
     */
    private var endCardIndex = -1


    /**
     * startTime, renderedTime and finishTime are wall-clock milliseconds; the timeout message
     * gives the other two as offsets from startTime.
     */
    private var startTime: Long = 0L
    internal var renderedTime: Long = 0L
    private var finishTime: Long = 0L


    /**
     * Volatile because the JavaScript thread, background asset reads and the main thread all
     * append to it; the whole log goes into the timeout error.
     */
    @Volatile
    @JvmField
    internal var debugLog: String = ""

    /**
     * Back presses are swallowed without calling super, so the back key never closes the ad.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            startTime = System.currentTimeMillis()
            // Scheduled first, so the timeout is armed even if later setup throws; after
            // AssetCacheConfig.videoCloseTimeMs it runs enforceRenderTimeout on the main thread.
            ThreadManager.runOnMainThreadWithDelayed({
                enforceRenderTimeout()
            }, AssetCacheConfig.videoCloseTimeMs.get())
            val orientation = intent.getIntExtra("ORIENTATION", 0)
            // 1 gives portrait and 2 gives sensor landscape; a missing extra (0) or any other
            // number falls back to portrait.
            requestedOrientation = when (orientation) {
                1 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            val videoUrl = intent.getStringExtra("videoUrl") ?: ""
            val videoFormat = intent.getStringExtra("videoType") ?: ""
            offsetTime = intent.getIntExtra("offsetTime", 5)
            clickUrl = intent.getStringExtra("clickUrl") ?: ""

            iconStaticUrl = intent.getStringExtra("iconStaticResourceUrl") ?: ""
            iconClickUrl = intent.getStringExtra("iconClickUrl") ?: ""
            val vendorKeyList = intent.getStringArrayListExtra("vendorList") ?: arrayListOf()
            val vendorJsList = intent.getStringArrayListExtra("jsResourceList") ?: arrayListOf()
            val vendorParamsList = intent.getStringArrayListExtra("paramsList") ?: arrayListOf()
            localVideoUrl = intent.getStringExtra("localVideoUrl") ?: ""
            localIconUrl = intent.getStringExtra("localIconUrl") ?: ""
            // The layout must be set before findViewById; if the view is not found, webView is
            // null and every later safe call on it does nothing.
            setContentView(R.layout.layout_full_screen_activity)
            webView = findViewById(R.id.webView)
            setupWebView(videoUrl, videoFormat)
            applyImmersiveMode()
            // With no icon click URL from the Intent, the privacy icon opens a default opt-out
            // address with AssetCacheConfig.encryptedQuery appended.
            if (iconClickUrl.isEmpty()) {
                iconClickUrl = "https://adsdk.example/ad-opt-out/" + AssetCacheConfig.encryptedQuery
            }
            try {
                // A partner is created only while the OMID library is active; without one, the
                // measurement script is not loaded.
                if (Omid.isActive()) {
                    partner = Partner.createPartner("examplepartner", "1.5.2")
                }
                if (partner != null) {
                    // EmptyStateBinding receives the measurement script text along with the vendor
                    // keys, script URLs, parameters and video URL.
                    loadAsset(EmptyStateBinding(this@ShowFullScreenVideo, vendorJsList, vendorKeyList, vendorParamsList, videoUrl), "omsdk-v1_5_2.js")
                }
            } catch (e: Throwable) {
                // OMID failures are only logged and the session objects are cleared, so the ad
                // still plays without measurement.
                debugLog += "\nOMID setup failed - ${e.message}\n${e.stackTrace.joinToString("\n")} "
                adSessionConfiguration = null
                adSessionContext = null
            }
        } catch (e: Throwable) {
            // Any other setup failure is reported as error 900 with its stack trace, and the
            // activity closes.
            callback?.onError(900, "${e.message}\n${e.stackTrace.joinToString("\n")}")
            finish()
        }
    }

    override fun onDestroy() {
        // Posted to the main thread, so the ad session finishes after this method has returned.
        ThreadManager.runOnMainThread {
            finishAdSession()
        }
        try {
            // The WebView is detached from its parent, then stopped, cleared and destroyed in that
            // order, and the cached local file paths are reset.
            val parent = webView?.parent
            if (parent is ViewGroup) {
                parent.removeView(webView)
            }
            webView?.stopLoading()
            webView?.onPause()
            webView?.clearHistory()
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
            localVideoUrl = ""
            localIconUrl = ""
            super.onDestroy()
        } catch (_: Throwable) {
        }
    }

    override fun onPause() {
        try {
            super.onPause()
            webView?.onPause()
            paused.set(true)
            // While the video is playing, the pause goes to the callback and OMID; after playback,
            // once an end card has been reported, the MRAID bridge is told the ad is not visible.
            if (videoStarted.get() && !videoCompleted.get()) {
                callback?.onPause()
                ThreadManager.runOnMainThread {
                    try {
                        mediaEvents?.pause()
                    } catch (_: Throwable) {
                    }
                }
            } else if (endCardIndex >= 0) {
                try {
                    mraidBridge?.handleCommand("fireMraidViewabilityChangeEvent?isVisibleState=false")
                } catch (_: Throwable) {
                }
            }
            // Sets the page's countdownPaused global so its countdown stops while the activity is
            // in the background.
            webView?.evaluateJavascript("countdownPaused = true;", null)
        } catch (_: Throwable) {
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            webView?.onResume()
            paused.set(false)
            // Mirrors onPause: playback resumes are reported, or the end card is marked visible
            // again.
            if (videoStarted.get() && !videoCompleted.get()) {
                callback?.onResume()
                ThreadManager.runOnMainThread {
                    try {
                        mediaEvents?.resume()
                    } catch (_: Throwable) {
                    }
                }
            } else if (endCardIndex >= 0) {
                try {
                    mraidBridge?.handleCommand("fireMraidViewabilityChangeEvent?isVisibleState=true")
                } catch (_: Throwable) {
                }
            }
            webView?.evaluateJavascript("countdownPaused = false;", null)
        } catch (_: Throwable) {
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        try {
            super.onWindowFocusChanged(hasFocus)
            // Losing focus, for example to a dialog over the activity, pauses once if the activity
            // is not already paused, and regaining focus resumes.
            if (!hasFocus) {
                if (!paused.get()) {
                    onPause()
                }
            } else {
                if (paused.get()) this@ShowFullScreenVideo.onResume()
            }
            // Reapplied on every focus change because system bars can reappear when focus returns.
            applyImmersiveMode()
        } catch (_: Throwable) {
        }
    }

    /**
     * JavascriptInterface methods run on the WebView's JavaScript thread, not the main thread,
     * which is why each OMID call is posted to the main thread.
     */
    @JavascriptInterface
    fun trackCompleteVideo() {
        try {
            // Set before the callback so that later mute, unmute and skip calls see playback as
            // complete.
            videoCompleted.set(true)
            callback?.onCompleteVideo()
            ThreadManager.runOnMainThread {
                try {
                    mediaEvents?.complete()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackFirstQuartile() {
        try {
            callback?.onFirstQuartile()
            ThreadManager.runOnMainThread {
                try {
                    mediaEvents?.firstQuartile()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackImpression() {
        try {
            callback?.onAdImpression()
            ThreadManager.runOnMainThread {
                try {
                    adEvents?.impressionOccurred()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackJsIssues(msg: String) {
        try {
            // Only recorded in debugLog, which is reported if the render timeout fires.
            debugLog += "\nJs Info Received - Issue is $msg "
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackMidPoint() {
        try {
            callback?.onMidpoint()
            ThreadManager.runOnMainThread {
                try {
                    mediaEvents?.midpoint()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackStart(dur: Double, pWidth: String, pHeight: String, iconVis: String, videoMuted: Boolean) {
        try {
            callback?.onStart(pWidth, pHeight, iconVis, videoMuted)
            videoStarted.set(true)
            muted.set(videoMuted)
            volume = if (!videoMuted) {
                val audio = getSystemService(AUDIO_SERVICE) as AudioManager
                audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble().toFloat()
            } else 0F
            ThreadManager.runOnMainThread {
                try {
                    mediaEvents?.start(dur.toFloat(), volume)
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
        // In its own try, so the viewability poller starts even if reporting the start failed; it
        // polls the WebView every 2000 ms with a ViewabilityListener.
        try {
            ThreadManager.runOnMainThread {
                try {
                    val poller = webView?.let {
                        JsPoller(it, ViewabilityListener(), 2000L)
                    }
                    poller?.start()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackThirdQuartile() {
        try {
            callback?.onThirdQuartile()
            ThreadManager.runOnMainThread {
                try {
                    mediaEvents?.thirdQuartile()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackVideoProgress(dur: Int) {
        try {
            callback?.onProgress(dur)
            val change = if (!muted.get()) {
                val audio = getSystemService(AUDIO_SERVICE) as AudioManager
                audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble().toFloat()
            } else 0F
            if (volume != change) {
                volume = change
                ThreadManager.runOnMainThread {
                    try {
                        mediaEvents?.volumeChange(volume)
                    } catch (_: Throwable) {
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * From API 30 (R) on, system bars are hidden through WindowInsetsController; older versions
     * use the deprecated sticky-immersive UI flags. In both cases a swipe shows the bars briefly.
     */
    private fun applyImmersiveMode() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
                window.insetsController?.apply {
                    hide(WindowInsets.Type.systemBars())
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION") window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        } catch (_: Throwable) {
        }
    }

    @Suppress("DEPRECATION")
    @JavascriptInterface
    fun unMuteAudio() {
        if (!videoCompleted.get()) {
            try {
                callback?.onUnmute()
                muted.set(false)
                val audio = getSystemService(AUDIO_SERVICE) as AudioManager
                // Unmuting reports the current stream volume as a fraction of the maximum, for
                // example 3 of 15 gives 0.2.
                volume = (audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()).toFloat()
                ThreadManager.runOnMainThread {
                    try {
                        mediaEvents?.volumeChange(volume)
                    } catch (_: Throwable) {
                    }
                }
            } catch (_: Throwable) {
            }
        }
    }

    @Suppress("DEPRECATION")
    @JavascriptInterface
    fun muteAudio() {
        if (!videoCompleted.get()) {
            try {
                callback?.onMute()
                muted.set(true)
                // While muted, volume is reported to OMID as 0.
                volume = 0F
                ThreadManager.runOnMainThread {
                    try {
                        mediaEvents?.volumeChange(volume)
                    } catch (_: Throwable) {
                    }
                }
            } catch (_: Throwable) {
            }
        }
    }

    @JavascriptInterface
    fun closeAd(msg: String) {
        try {
            // The callback is told before finish, so it still receives the page's message if
            // finishing fails.
            callback?.onClose(msg)
            finish()
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun onEndCardChanged(index: Int) {
        try {
            endCardIndex = index
            callback?.onEndCardChanged(index)
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun handleClickSkip() {
        try {
            skipped.set(true)
            callback?.onSkipClick()
            if (!videoCompleted.get()) {
                try {
                    callback?.onSkipped()
                    ThreadManager.runOnMainThread {
                        try {
                            mediaEvents?.skipped()
                        } catch (_: Throwable) {
                        }
                    }
                } catch (_: Throwable) {
                }
            }
            loadEndCard()
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun handleClickVideo(posX: Int, posY: Int) {
        try {
            if (videoStarted.get() && clickUrl.isNotEmpty()) {
                callback?.onClick(endCardIndex, posX, posY)
                openExternalUrl(clickUrl)
                ThreadManager.runOnMainThread {
                    try {
                        mediaEvents?.adUserInteraction(InteractionType.CLICK)
                    } catch (_: Throwable) {
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun handleClickPrivacyIcon() {
        try {
            if ((videoStarted.get() || endCardShown.get()) && iconClickUrl.isNotEmpty()) {
                callback?.onPrivacyIconClick()
                openExternalUrl(iconClickUrl)
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun handleClickEndCard(posX: Int, posY: Int, clickUrl: String) {
        try {
            if (clickUrl != "") {
                callback?.onClick(endCardIndex, posX, posY)
                openExternalUrl(clickUrl)
                mraidBridge?.handleCommand("open")
                ThreadManager.runOnMainThread {
                    try {
                        mediaEvents?.adUserInteraction(InteractionType.CLICK)
                    } catch (_: Throwable) {
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    private fun openExternalUrl(externalUrl: String) {
        try {
            // Marking the activity as paused first keeps the focus loss from the browser launch
            // from calling onPause, and the return of focus then calls onResume.
            paused.set(true)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(externalUrl)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With component and selector cleared, the intent resolves only through its action,
            // BROWSABLE category and URI; if no app can handle it, the failure is ignored.
            intent.component = null
            intent.selector = null
            startActivity(intent)
        } catch (_: Throwable) {
        }
    }

    private fun loadEndCard() {
        try {
            // The end card needs both non-empty adData and OMID support in the WebView; otherwise,
            // or on any error, the callback gets onClose("") and the activity closes.
            omidActive.set(WebViewHelper.checkOmidSupport(this))
            if (adData != "" && omidActive.get()) {
                mraidBridge = webView?.let { MraidBridge(it) }
                loadAsset(GlideRequestUtils(this), "video_fs_ec.html")
            } else {
                callback?.onClose("")
                finish()
            }
        } catch (e: Throwable) {
            callback?.onClose("")
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setupWebView(videoUrl: String, videoFormat: String) {
        try {
            val webSettings = webView?.settings
            webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Exposes this activity to page scripts as window.android, which is how the track and
            // handle methods are reached.
            webView?.addJavascriptInterface(this, "android")
            webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings?.javaScriptEnabled = true
            // Lets the player page autoplay without a user tap.
            webSettings?.mediaPlaybackRequiresUserGesture = false
            webSettings?.setSupportZoom(false)
            webSettings?.builtInZoomControls = false
            webSettings?.displayZoomControls = false
            webSettings?.domStorageEnabled = true
            webSettings?.loadsImagesAutomatically = true
            webSettings?.setSupportMultipleWindows(false)
            webSettings?.loadWithOverviewMode = true
            webSettings?.useWideViewPort = true
            webSettings?.javaScriptCanOpenWindowsAutomatically = true
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webSettings?.allowFileAccess = true
            webSettings?.allowContentAccess = true
            webView?.webChromeClient = ConsoleLogChromeClient(this)
            webView?.webViewClient = VideoWebViewClient(this)
            try {
                // MIME types are matched exactly; HLS is accepted in two spellings, DASH has its
                // own page and the other listed types share video_fs.html. For example,
                // "video/webm" maps to video_fs.html, and "VIDEO/MP4" gives error 200.
                val configName = when (videoFormat) {
                    "video/3gpp" -> "video_fs.html"
                    "application/x-mpegURL" -> "video_fs_hls.html"
                    "application/x-mpegurl" -> "video_fs_hls.html"
                    "video/mp4" -> "video_fs.html"
                    "video/x-quicktime" -> "video_fs.html"
                    "video/webm" -> "video_fs.html"
                    "application/dash+xml" -> "video_fs_dash.html"
                    else -> {
                        callback?.onError(200, "Invalid Ad Format Error for format: $videoFormat")
                        finish()
                        // Returns without loading a page, since the activity is already closing.
                        return
                    }
                }
                omidActive.set(WebViewHelper.checkOmidSupport(this))
                loadAsset(VideoPageLoader(configName, this@ShowFullScreenVideo, videoFormat, videoUrl), configName)
            } catch (e: Throwable) {
                callback?.onError(900, "${e.message}\n${e.stackTrace.joinToString("\n")}")
                finish()
            }
        } catch (_: Throwable) {
        }
    }

    private fun loadAsset(rendererCallback: (String?) -> Unit, fileName: String) {
        try {
            // On a cache hit the callback runs at once on the calling thread; on a miss the asset
            // is read on a background thread.
            val cached = AssetCacheConfig.assetCache[fileName]
            if (cached != null) rendererCallback(cached)
            else ThreadManager.runBackgroundTask {
                loadAssetText(fileName, rendererCallback)
            }
        } catch (e: Throwable) {
            debugLog += "\nAsset read direct failed for $fileName - ${e.message} "
        }
    }

    private fun loadAssetText(fileName: String, rendererCallback: (String?) -> Unit) {
        var text: String? = null
        try {
            // A read failure leaves text null; null is not cached, so a later load tries the asset
            // again, and the callback still receives null.
            assets.open(fileName).bufferedReader().use {
                text = it.readText()
            }
        } catch (e: Throwable) {
            debugLog += "\nAsset read failed for $fileName - ${e.message} "
        }
        if (text != null) {
            AssetCacheConfig.assetCache[fileName] = text
        }
        val finalText = text
        // Renderers are always called back on the main thread, which WebView calls require.
        ThreadManager.runOnMainThread {
            rendererCallback(finalText)
        }
    }
    private fun enforceRenderTimeout() {
        if (!finished.get()) {
            finishTime = System.currentTimeMillis()
            // Reports render time and finish time as offsets from startTime; if renderedTime was
            // never set, the first offset is negative. Example: startTime 1000 and renderedTime 0
            // give -1000.
            val logs = "SLOW_ACTIVITY_RENDER_ERR process Time is ${renderedTime - startTime} and finish time is ${finishTime - startTime}and info logs are \n$debugLog "

            callback?.onError(402, logs)

            finish()
        }
    }

    private fun finishAdSession() {
        try {
            // Setting the session to null after finishing means a second call has nothing to
            // finish.
            adSession?.finish()
            adSession = null
        } catch (_: Throwable) {
        }
    }
}
