/*
 * Shows an HTML ad full screen in a WebView inside a portrait-locked activity, with a configurable
 * close button and an optional opt-out icon. onCreate reads the markup and a JSON config from the
 * launching intent, starts a render deadline, inflates the layout and hands off to
 * configureWebView, which loads the markup and attaches the bridge and clients. The page calls
 * back through the methods exposed to JavaScript as "android" to allow Back or to reveal the close
 * button. Results reach the host only through the shared static listener. Lifecycle and focus
 * changes pause or resume the page countdown and report visibility through the MRAID bridge.
 */
package tech.jalvalor.cracklertbsdk

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import callback.AdEventCallback
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import ads.assets.AssetCacheConfig as AdConfig
import app.config.AdConfig as DefaultConfig
import mraid.bridge.MraidBridge
import state.BannerAdState
import ui.AdWebChromeClient
import ui.AdWebViewClient
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

class ShowFullScreenStatic : AppCompatActivity() {

    /**
     * Set from the layout in onCreate and null before then, so every use goes through a safe call.
     */
    var webView: WebView? = null
    var adSession: AdSession? = null
    var adEvents: AdEvents? = null
    var mraidBridge: MraidBridge? = null
    var iconDisplay = false
    /**
     * Stamped when onCreate starts; loadEndTime is stamped just before the markup is handed to the
     * WebView. Their difference goes into the timeout error, e.g. 1000 and 1250 give "time to load
     * 250".
     */
    var loadStartTime: Long = 0
    var loadEndTime: Long = 0
    /**
     * Written by onPause and onResume and read by onWindowFocusChanged, so a focus change does not
     * pause or resume twice.
     */
    val paused = AtomicBoolean(false)
    var markup = ""
    /**
     * Read by onRenderTimeout: if it is still false when the deadline fires, the ad is reported as
     * failed and closed.
     */
    val rendered = AtomicBoolean(false)
    val loadState = BannerAdState.LOADING
    /**
     * Holds the intent's JSON, or the default config when the extra is absent; its "close" object
     * becomes closeConfig.
     */
    var configParams: String = ""
    var closeConfig: JSONObject = JSONObject()
    /**
     * Stays false until the page calls enableBackPress, and until then onBackPressed ignores Back.
     */
    val backPressEnabled = AtomicBoolean(false)
    val finishRequested = AtomicBoolean(false)

    /**
     * Volatile, so the timeout check on the main thread sees writes made from other threads; its
     * text is appended to the timeout error.
     */
    @Volatile
    var debugInfo = ""

    companion object {

        /**
         * Shared by every instance. Each report goes to whichever callback was assigned last, and
         * nothing is reported while it is null.
         */
        @JvmField
        var listener: AdEventCallback? = null

        @Suppress("DEPRECATION")
        private fun showCloseButton(close: ImageView, context: ShowFullScreenStatic) {
            try {
                close.visibility = View.VISIBLE
                context.layoutCloseButton()
                close.setOnClickListener { onCloseButtonClicked(context, it) }
            } catch (_: Throwable) {
                context.finish()
            }
        }

        /**
         * Hands the URL to whatever app handles ACTION_VIEW. If no app can handle it, the
         * exception is swallowed and the ad stays open.
         */
        private fun openPrivacyPage(privacyPageUrl: String, context: ShowFullScreenStatic, view: View) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPageUrl))
                context.startActivity(intent)
            } catch (_: Throwable) {
            }
        }

        // Reports a render failure and closes the ad if the page has not rendered in time.
        private fun onRenderTimeout(context: ShowFullScreenStatic) {
            if (!context.rendered.get()) {
                // This spans the time from onCreate to the markup load call, not the time until
                // the page actually renders.
                val time = context.loadEndTime - context.loadStartTime
                val property = context.debugInfo

                listener?.onError(
                    402,
                    "STATIC_SLOW_ACTIVITY_RENDER_ERR" + " and time to load $time" + " and info logs are \n$property" + " "
                )
                context.finish()
            }
        }

        /**
         * The host is told the ad closed before the activity finishes.
         */
        private fun onCloseButtonClicked(context: ShowFullScreenStatic, view: View) {
            listener?.onAdClosed()
            context.finish()
        }
    }

    /**
     * Every key is required: getInt and getString throw on a missing key, which ends in finish().
     * control_size is taken as dp, so 30 at density 2.5 gives 75 px. padding is passed to
     * setMargins unscaled, as raw pixels.
     */
    fun layoutCloseButton() {
        try {
            val close = findViewById<ImageView>(R.id.closeButton)!!
            val controlSize = closeConfig.getInt("control_size")
            val horizontalAlignment = closeConfig.getString("horizontal_alignment")
            val verticalAlignment = closeConfig.getString("vertical_alignment")
            val padding = closeConfig.getInt("padding")
            val foregroundColor = closeConfig.getString("foreground_color")
            val backgroundColor = closeConfig.getString("background_color")

            val layoutParams = close.layoutParams as RelativeLayout.LayoutParams
            val width = controlSize.toFloat()
            layoutParams.width = try {
                val density = resources.displayMetrics.density
                (width * density).toInt()
            } catch (_: Throwable) {
                75
            }

            val height = controlSize.toFloat()
            layoutParams.height = try {
                val density = resources.displayMetrics.density
                (height * density).toInt()
            } catch (_: Throwable) {
                75
            }

            // Clears earlier anchors so that a repeated call does not leave conflicting alignment
            // rules behind.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)

            // Values other than top or bottom add no vertical rule, so the button stays at the
            // parent's top, which is RelativeLayout's default.
            when (verticalAlignment.lowercase(Locale.ROOT)) {
                "top" -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                "bottom" -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            when (horizontalAlignment.lowercase(Locale.ROOT)) {
                "left" -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                "right" -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            }

            // The match ignores case, and the margin lands only on the two anchored edges. For
            // example, top and right with padding 16 give margins 0,16,16,0. Any other pairing,
            // such as a centre value, sets no margins.
            if (verticalAlignment.contains("top", true) && horizontalAlignment.contains("left", true)) {
                layoutParams.setMargins(padding, padding, 0, 0)
            } else if (verticalAlignment.contains("top", true) && horizontalAlignment.contains("right", true)) {
                layoutParams.setMargins(0, padding, padding, 0)
            } else if (verticalAlignment.contains("bottom", true) && horizontalAlignment.contains("left", true)) {
                layoutParams.setMargins(padding, 0, 0, padding)
            } else if (verticalAlignment.contains("bottom", true) && horizontalAlignment.contains("right", true)) {
                layoutParams.setMargins(0, 0, padding, padding)
            }

            close.apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                this.layoutParams = layoutParams
                requestLayout()
                // Color.parseColor throws on an unparseable colour string, and the outer catch
                // then finishes the activity.
                setColorFilter(Color.parseColor(foregroundColor), PorterDuff.Mode.SRC_IN)
                setBackgroundColor(Color.parseColor(backgroundColor))
            }
        } catch (_: Throwable) {
            finish()
        }
    }

    @Suppress("DEPRECATION")
    fun showAdOptOut() {
        try {
            // The config's query string is appended to a fixed base to form the page that the icon
            // opens.
            val privacyPageUrl = "https://adsdk.example/ad-opt-out/" + AdConfig.encryptedQuery
            val optOut = findViewById<ImageView>(R.id.optOutButton)!!
            optOut.visibility = View.VISIBLE
            optOut.setOnClickListener { openPrivacyPage(privacyPageUrl, this, it) }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    @Suppress("DEPRECATION")
    fun enableBackPress() {
        try {
            backPressEnabled.set(true)
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun enableCloseActivity() {
        // JavaScript interface calls arrive on a WebView background thread, so the view change is
        // posted to the main thread.
        val close = findViewById<ImageView>(R.id.closeButton)!!
        ThreadManager.runOnMainThread {
            showCloseButton(
                close,
                this
            )
        }
    }

    override fun onBackPressed() {
        try {
            // When Back is disabled, the press is dropped entirely. When it is enabled, the
            // default handling runs, the host is told the ad closed, and the activity finishes.
            if (backPressEnabled.get()) {
                @Suppress("DEPRECATION")
                super.onBackPressed()
                listener?.onAdClosed()
                finish()
            }
        } catch (_: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any throw during setup reports code 900 with the stack trace and closes the ad,
        // including a config that has no "close" object.
        try {
            super.onCreate(savedInstanceState)
            loadStartTime = System.currentTimeMillis()
            // The deadline is armed first, so slow setup also counts against it.
            ThreadManager.runOnMainThreadWithDelayed(
                { onRenderTimeout(this) },
                AdConfig.STATIC_START_DELAY_TIME.get()
            )

            // A missing extra leaves the markup empty, and the WebView then loads an empty page.
            markup = intent.getStringExtra("ad_markup") ?: ""
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            configParams =
                intent.getStringExtra("config_params") ?: DefaultConfig.FULL_SCREEN_CONFIG_JSON
            val jsonObject = JSONObject(configParams)
            closeConfig = jsonObject.getJSONObject("close")

            setContentView(R.layout.layout_full_screen_activity)

            webView = findViewById(R.id.webView)
            // The bridge exists only when the layout supplied a WebView.
            mraidBridge = webView?.let { MraidBridge(it) }

            iconDisplay = intent.getBooleanExtra("icon_display", false)

            // This needs markup, webView and iconDisplay to be set already.
            configureWebView()

            hideSystemBars()
        } catch (e: Throwable) {
            val errorInfo = e.stackTrace.joinToString(separator = "\n")
            listener?.onError(
                900,
                "${e.message}\n$errorInfo"
            )
            finish()
        }
    }

    @Suppress("DEPRECATION")
    override fun onDestroy() {
        // The measurement session is finished before teardown. The WebView is detached from its
        // parent before it is cleared and destroyed.
        try {
            adSession?.finish()
            adSession = null
            super.onDestroy()
            (webView?.parent as? ViewGroup)?.removeView(webView)
            webView?.apply {
                stopLoading()
                onPause()
                clearHistory()
                clearCache(true)
                removeAllViews()
                destroy()
            }
        } catch (_: Throwable) {
        }
    }

    override fun onPause() {
        try {
            // The WebView is paused, the page's countdownPaused global is set, and the bridge
            // reports the ad as not visible. onResume reverses each of these steps.
            super.onPause()
            webView?.onPause()
            paused.set(true)
            webView?.evaluateJavascript("countdownPaused = true;", null)
            mraidBridge?.handleCommand("fireMraidViewabilityChangeEvent?isVisibleState=false")
        } catch (_: Throwable) {
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            webView?.onResume()
            paused.set(false)
            webView?.evaluateJavascript("countdownPaused = false;", null)
            mraidBridge?.handleCommand("fireMraidViewabilityChangeEvent?isVisibleState=true")
        } catch (_: Throwable) {
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        try {
            super.onWindowFocusChanged(hasFocus)
            // Losing focus counts as a pause, for example when a dialog or the notification shade
            // covers the ad; regaining focus resumes only if the ad was paused.
            if (!hasFocus) {
                if (!paused.get()) {
                    onPause()
                }
            } else if (paused.get()) {
                onResume()
            }
            // The system bars can reappear after a focus change, so they are hidden again.
            hideSystemBars()
        } catch (_: Throwable) {
        }
    }

    @Suppress("DEPRECATION")
    fun hideSystemBars() {
        try {
            // On API 30 and above, the insets controller hides the bars, and a swipe shows them
            // only briefly. Older versions use the deprecated immersive-sticky flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
                val controller = window.insetsController
                controller?.apply {
                    hide(WindowInsets.Type.systemBars())
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        } catch (_: Throwable) {
        }
    }

    @Suppress("DEPRECATION")
    fun configureWebView() {
        try {
            val webSettings = webView?.settings
            webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Exposes this activity's @JavascriptInterface methods to page script under the name
            // "android".
            webView?.addJavascriptInterface(this, "android")
            webSettings?.apply {
                // -1 is WebSettings.LOAD_DEFAULT.
                cacheMode = -1
                javaScriptEnabled = true
                mediaPlaybackRequiresUserGesture = false
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
                domStorageEnabled = true
                loadsImagesAutomatically = true
                setSupportMultipleWindows(false)
                loadWithOverviewMode = true
                useWideViewPort = true
                javaScriptCanOpenWindowsAutomatically = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                allowFileAccess = false
                allowContentAccess = false
            }
            webView?.setBackgroundColor(Color.BLACK)
            // Stamped just before loading, so the interval reported on timeout covers setup only.
            loadEndTime = System.currentTimeMillis()
            webView?.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null)
            try {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                cookieManager.setAcceptThirdPartyCookies(webView, true)
            } catch (_: Throwable) {
            }

            // The clients are attached after the load call. Any throw in this method reports code
            // 1003 and finishes the activity.
            webView?.webChromeClient = AdWebChromeClient(this)
            webView?.webViewClient = AdWebViewClient(this)
        } catch (e: Throwable) {
            val errorInfo = e.stackTrace.joinToString(separator = "\n")
            listener?.onError(
                1003,
                "${e.message}\n$errorInfo"
            )
            finish()
        }
    }
}

/** The static screen's render deadline (ms), set from the server config. */
private val AdConfig.STATIC_START_DELAY_TIME get() = staticCloseTimeMs
