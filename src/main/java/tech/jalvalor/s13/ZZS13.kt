/*
 * Adapts one ad source to the SDK's SSP interface. Banner and full-screen loads read a descriptor
 * list d whose element 3 picks how the ad is built: an image, HTML in a WebView, a video MREC, an
 * RTB ad or an external banner loader. A ready ad goes into AdManager's queue and the caller's
 * listener hears of the load or the failure. Each load makes an isFinished flag and a failCounter
 * starting at 1, shared by an optional timeout task and the chosen path, so that in the paths of
 * this class only the first of success, failure or timeout reaches the listener. WebView ads are
 * confirmed by reading the page back through JavaScript until expected fragments appear. init must
 * run first for video MREC loads, since it stores a shared interface found by reflection.
 */
package tech.jalvalor.s13

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import loader.BannerLoader
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.CrackleInAppListener
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.sspadapter.BannerLoadListener
import tech.jalvalor.sspadapter.ClickWebViewClient
import tech.jalvalor.sspadapter.VideoMrecSSPInterface
import tech.jalvalor.sspadapter.VideoMrecSspListener
import tech.jalvalor.sspadapter.BannerPreDrawListener
import tech.jalvalor.sspadapter.loadFullScreenRtb
import tech.jalvalor.sspadapter.loadVideoMrec
import tech.jalvalor.sspadapter.runSuspend
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward as BrReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import tech.jalvalor.core_sdk.CrackleReward

/**
 * One shared instance is handed out by getInstance; per-load state travels as local flags passed
 * down the call chain, so loads share only the companion's MREC interface and IO scope.
 */
class ZZS13 : SSP {
    companion object {
        /**
         * Always returns the same instance, created eagerly with the companion.
         */
        fun getInstance(): ZZS13 {
            return instance
        }
        /**
         * Set only by init, when the s8 adapter class is found and implements the video MREC
         * interface; while it stays null, every load in loadBannerAdMrec fails.
         */
        private var mrecSSPInterface: VideoMrecSSPInterface? = null
        private val instance: ZZS13 = ZZS13()
        internal const val MREC_VIDEO_CONFIG_PARAMS: String =
            ""
        /**
         * Background scope for video MREC loads, RTB full-screen loads and pings; the
         * SupervisorJob keeps one failing coroutine from cancelling the others.
         */
        private val sdkIoScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        /**
         * Must run on the main thread because it creates a WebView. Builds the page from adUnitId,
         * which on this path holds the ad markup, uses d[4] as the base URL, and after 500 ms
         * starts the content polling through checkFullScreenWebViewContent. The return after
         * scheduling skips the failure report, which is reached only when setup throws.
         */
        private fun loadFullScreenWebView(
            s8Adapter: ZZS13,
            activity: Context,
            d: Any,
            listener: CrackleNewAdListener,
            adUnitId: String,
            isFinished: AtomicBoolean,
            failCounter: AtomicInteger,
            adFormat: AdFormat,
            onImpression: (() -> Unit),
            onAdRevenuePaid: ((Double) -> Unit),
            microRevenue: Double,
            delay: Int,
            hash: String
        ) {
            try {
                val webView = s8Adapter.initializeWebView(activity, d as List<Any>, null,listener)
                // A missing or blank d[4] becomes a null base URL, which the WebView treats as
                // about:blank.
                val baseUrl = (d as List<Any>).getOrNull(4)?.toString() ?: ""
                webView.loadDataWithBaseURL(
                    baseUrl.ifEmpty { null },
                    s8Adapter.scriptToHtml(adUnitId), "text/html", "UTF-8", null
                )
                // The first check waits 500 ms so the page can render; later checks are scheduled
                // by checkWebViewContentLoaded with the same spacing.
                TaskExecutor.runOnMainThreadWithDelayed(
                    {
                        s8Adapter.checkFullScreenWebViewContent(
                            activity,
                            webView,
                            adFormat,
                            adUnitId,
                            listener,
                            onImpression,
                            onAdRevenuePaid,
                            microRevenue,
                            d,
                            delay,
                            hash,
                            failCounter,
                            isFinished
                        )
                    },
                    500
                )
                return
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s13&core=1.2.7&sv=${s8Adapter.getSdkVersion()}&av=1.2.7.0"
                )
            }
            // Reached only after an exception. Decrementing from 1 to 0 reports the failure once,
            // and the isFinished check keeps it silent if the timeout has already fired.
            if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                listener.onAdFailedToLoad(s8Adapter.internalErrorMsg)
            }
        }

        /**
         * Banner version of loadFullScreenWebView: the banner listener is set, the full-screen
         * listener is null, and polling starts with retryCount 1 after 500 ms.
         */
        private fun loadWebViewBanner(
            s8Adapter: ZZS13,
            activity: Context,
            d: Any,
            listener: CrackleNewAdViewAdListener,
            adUnitId: String,
            isFinished: AtomicBoolean,
            failCounter: AtomicInteger,
            adFormat: AdFormat,
            onImpression: (() -> Unit),
            onAdRevenuePaid: ((Double) -> Unit),
            microRevenue: Double,
            delay: Int,
            hash: String
        ) {
            try {
                val webView = s8Adapter.initializeWebView(activity, d as List<Any>,listener,null)
                val baseUrl = (d as List<Any>).getOrNull(4)?.toString() ?: ""
                webView.loadDataWithBaseURL(
                    baseUrl.ifEmpty { null },
                    s8Adapter.scriptToHtml(adUnitId), "text/html", "UTF-8", null
                )
                TaskExecutor.runOnMainThreadWithDelayed(
                    {
                        s8Adapter.checkWebViewContent(
                            activity,
                            webView,
                            adFormat,
                            adUnitId,
                            listener,
                            null,
                            onImpression,
                            onAdRevenuePaid,
                            microRevenue,
                            d,
                            delay,
                            hash,
                            1,
                            failCounter,
                            isFinished
                        )
                    },
                    500
                )
                return
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s13&core=1.2.7&sv=${s8Adapter.getSdkVersion()}&av=1.2.7.0"
                )
            }
            if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                listener.onAdFailedToLoad(s8Adapter.internalErrorMsg)
            }
        }

        /**
         * Runs on a background thread because it downloads. The url argument is the ad unit id,
         * read as an image address; the stream is decoded into a bitmap and shown in a new
         * ImageView. A null bitmap, meaning the data could not be decoded, falls through to the
         * failure report just as an exception does.
         */
        private fun loadImageBanner(
            activity: Context,
            url: String,
            s8Adapter: ZZS13,
            isFinished: AtomicBoolean,
            failCounter: AtomicInteger,
            listener: CrackleNewAdViewAdListener,
            adFormat: AdFormat,
            onImpression: (() -> Unit),
            onAdRevenuePaid: ((Double) -> Unit),
            microRevenue: Double,
            d: Any,
            delay: Int,
            hash: String
        ) {
            try {
                val img = ImageView(activity)
                // use closes the stream even when decoding throws.
                val bitmap = URL(url).openStream().use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
                if (bitmap != null) {
                    // Only setting the bitmap is posted to the main thread; onAdSucceeded is
                    // called right away without waiting for it.
                    TaskExecutor.runOnMainThread {
                        img.setImageBitmap(bitmap)
                    }
                    s8Adapter.onAdSucceeded(
                        activity,
                        img,
                        adFormat,
                        listener,
                        null,
                        onImpression,
                        onAdRevenuePaid,
                        microRevenue,
                        d as List<Any>,
                        delay,
                        hash,
                        failCounter,
                        isFinished
                    )
                    return
                }
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s13&core=1.2.7&sv=${s8Adapter.getSdkVersion()}&av=1.2.7.0"
                )
            }
            if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                listener.onAdFailedToLoad(s8Adapter.internalErrorMsg)
            }
        }
    }

    /**
     * Capability flags read by the SDK core. Init is required; caching, native ads, bidding,
     * add-on ad unit ids, programmatic floors and test ads are off; app open, interstitial,
     * rewarded, rewarded interstitial and every banner format are accepted.
     */
    override fun isInitRequired(): Boolean {
        return true
    }

    override fun isCachingSupported(): Boolean {
        return false
    }

    override fun isCompatibleWithPublisher(): Boolean {
        return true
    }

    override fun canPassKeyValueInReporting(): Int {
        return 0
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    override fun isInterstitialSupported(): Boolean {
        return true
    }

    override fun isRewardedSupported(): Boolean {
        return true
    }

    override fun isRewardedInterstitialSupported(): Boolean {
        return true
    }

    override fun isBannerAdSupported(adFormat: AdFormat): Boolean {
        return true
    }

    override fun getAdapterVersion(): String {
        return "1.2.7.0"
    }

    /**
     * Used as the network name when ads are queued with AdManager and when full-screen WebView ads
     * are shown.
     */
    override fun getName(): String {
        return "13"
    }

    /**
     * Sent as sv in every exception report this adapter files.
     */
    override fun getSdkVersion(): String {
        return "0.0.0"
    }

    override fun isNativeAdSupported(): Boolean {
        return false
    }

    override fun isAdAttributionEnabled(): Boolean {
        return true
    }

    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean {
        return false;
    }

    override fun isBidSupported(): Boolean {
        return false
    }

    override fun canSetFloorPriceProgrammatically(): Boolean {
        return false
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return false
    }

    /**
     * Looks up the s8 adapter by reflection, first through a getInstance method and then through a
     * no-argument constructor. Any failure, including an absent class, is swallowed so that init
     * still finishes.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        onFinish: (() -> Unit)
    ) {
        // Video MREC support comes from the s8 adapter when it is present
        try {
            val zzs8 = Class.forName("tech.jalvalor.s8.ZZS8")
            val instanceHost = try {
                zzs8.getMethod("getInstance").invoke(null)
            } catch (e: Throwable) {
                zzs8.getDeclaredConstructor().newInstance()
            }
            // The object is kept only if it implements the video MREC interface, and it is then
            // initialised with the same onFinish callback.
            if (instanceHost is VideoMrecSSPInterface) {
                mrecSSPInterface = instanceHost
                instanceHost.init(context, onFinish)
            }
        } catch (_: Throwable) {
        }
        // onFinish runs here whether or not the lookup succeeded, so callers are not left waiting
        // on the reflection path.
        onFinish()
    }

    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        crackleAdSize: Double,
        metaData: Map<AdFormat, Pair<String, Double>>,
        biddingTimeOut: Long,
        location: Boolean,
        crackleId: String,
        crackleInAppListener: CrackleInAppListener
    ) {
    }

    /**
     * Maps the SDK banner call onto the private loader. When location is true a fresh AdFormat.B
     * is used; otherwise the first requested format is used, so an empty adFormat list with
     * location false throws.
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        creationTime: Map<AdFormat, Pair<String, Double>>,
        aliveTime: Long,
        bidTimeOutDuration: Long,
        metaData: Bundle,
        delay: Int,
        bidTimeOut: Long,
        location: Boolean,
        hash: String,
        splashAdSize: String,
        collapsible: Boolean,
        rewardedInterstitial: Boolean
    ) {
        loadBannerAd(
            context,
            adUnitId,
            if (location) {
                AdFormat.B()
            } else {
                adFormat[0]
            },
            crackleNewAdViewAdListener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d,
            delay,
            bidTimeOut,
            hash,
            splashAdSize
        )
    }

    /**
     * Creates this load's shared state and dispatches on d[3]: "0" image, "1" HTML WebView, "2"
     * video MREC coroutine, "3" MREC through the s8 interface, "4" external BannerLoader. d must
     * be a list of at least six items. A non-list, a shorter list or an unknown mode is reported
     * as an internal error at once.
     */
    private fun loadBannerAd(
        activity: Context,
        adUnitId: String,
        adFormat: AdFormat,
        listener: CrackleNewAdViewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        delay: Int,
        bidTimeOut: Long,
        hash: String,
        splashAdSize: String
    ) {
        // isFinished is set by whichever of success or timeout wins the compareAndSet. failCounter
        // reaches 0 on failure, after which neither the timeout nor a late success reports
        // anything.
        val isFinished = AtomicBoolean(false)
        val failCounter = AtomicInteger(1)
        // A bidTimeOut of 0 disables the timeout. Example: with bidTimeOut 3000 and a WebView
        // still polling, the task fires after that delay, flips isFinished and reports
        // internalErrorMsg; a later success then finds isFinished set and stays silent.
        if (bidTimeOut != 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && failCounter.get() > 0) {
                    listener.onAdFailedToLoad(internalErrorMsg)
                }
            }, bidTimeOut)
        }
        // d[3] selects how the banner is rendered
        if (d is List<*>) {
            if (d.size >= 6) {
                if (d[3] == "0") {
                    // Image loading does network IO, so it is kept off the main thread.
                    TaskExecutor.runBackgroundTask {
                        loadImageBanner(
                            activity,
                            adUnitId,
                            this,
                            isFinished,
                            failCounter,
                            listener,
                            adFormat,
                            onImpression,
                            onAdRevenuePaid,
                            microRevenue,
                            d,
                            delay,
                            hash
                        )
                    }
                } else if (d[3] == "1") {
                    // WebViews have to be created and used on the main thread.
                    TaskExecutor.runOnMainThread {
                        loadWebViewBanner(
                            this,
                            activity,
                            d,
                            listener,
                            adUnitId,
                            isFinished,
                            failCounter,
                            adFormat,
                            onImpression,
                            onAdRevenuePaid,
                            microRevenue,
                            delay,
                            hash
                        )
                    }
                } else if (d[3] == "2") {
                    // Runs in the companion's IO coroutine scope rather than through the task
                    // executor.
                    sdkIoScope.launch {
                        loadVideoMrec(
                            splashAdSize,
                            adUnitId,
                            activity,
                            this@ZZS13,
                            listener,
                            onImpression,
                            isFinished,
                            failCounter,
                            microRevenue,
                            delay,
                            hash,
                            onAdRevenuePaid,
                        )
                    }
                } else if (d[3] == "3") {
                    TaskExecutor.runBackgroundTask {
                        // The format check and the interface call happen inside loadBannerAdMrec,
                        // on a background task.
                        loadBannerAdMrec(
                            adFormat,
                            splashAdSize,
                            activity,
                            adUnitId,
                            isFinished,
                            failCounter,
                            listener,
                            microRevenue,
                            delay,
                            hash,
                            onImpression,
                            onAdRevenuePaid
                        )
                    }
                } else if (d[3] == "4") {
                    // Mode "4" needs a non-empty ad unit id and a non-null d[1]; d[0] and d[1] are
                    // passed to BannerLoader as strings.
                    if (adUnitId.isNotEmpty() && d[1] != null) {
                        TaskExecutor.runOnMainThread {
                            try {
                                BannerLoader(activity).load(
                                    adUnitId,
                                    BannerLoadListener(
                                        this,
                                        adFormat,
                                        microRevenue,
                                        activity,
                                        delay,
                                        hash,
                                        onAdRevenuePaid,
                                        isFinished,
                                        failCounter,
                                        listener
                                    ),
                                    d[0].toString(),
                                    d[1].toString()
                                )
                            } catch (t: Throwable) {
                                AdManager.reportSspException(
                                    t.stackTraceToString(),
                                    "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                                )
                                // Runs only when BannerLoader construction or load throws
                                // synchronously; later failures are left to BannerLoadListener.
                                if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                                    listener.onAdFailedToLoad(internalErrorMsg)
                                }
                            }
                        }
                    } else {
                        // The report carries the ad unit id and the whole descriptor, so the bad
                        // input can be seen.
                        AdManager.reportSspException(
                            "banner ad unit Id = $adUnitId, d = $d",
                            "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                        )
                        if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                            listener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                } else if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                    listener.onAdFailedToLoad(internalErrorMsg)
                }
                // Returns so the malformed-descriptor failure below runs only for a non-list or
                // for a list shorter than six.
                return
            }
        }
        if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
            listener.onAdFailedToLoad(internalErrorMsg)
        }
    }

    /**
     * Loads a video MREC through the interface stored by init. Only the RB and RU formats qualify;
     * any other format, or a missing interface, falls through to the failure report. The screen
     * string reaches the listener wrapped in a Ref.ObjectRef.
     */
    private fun loadBannerAdMrec(
        adFormat: AdFormat,
        screen: String,
        activity: Context,
        adUnitId: String,
        isFinished: AtomicBoolean,
        failCounter: AtomicInteger,
        listener: CrackleNewAdViewAdListener,
        microRevenue: Double,
        delay: Int,
        hash: String,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit)
    ) {
        try {
            if (
                listOf(
                    AdFormat.RB,
                    AdFormat.RU
                ).contains(adFormat)
            ) {
                if (mrecSSPInterface != null) {
                    val internalListener = VideoMrecSspListener(
                        Ref.ObjectRef<String>().apply {
                            element = screen
                        },
                        microRevenue,
                        activity,
                        this,
                        adFormat,
                        delay,
                        hash,
                        onAdRevenuePaid,
                        isFinished,
                        failCounter,
                        listener,
                        onImpression
                    )
                    mrecSSPInterface?.loadVideo(
                        activity,
                        adUnitId,
                        adFormat,
                        internalListener
                    )
                    // Success and failure are now up to VideoMrecSspListener, which holds this
                    // load's flags.
                    return
                }
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
        if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
            listener.onAdFailedToLoad(internalErrorMsg)
        }
    }

    /**
     * Reads the page's full outer HTML through JavaScript and passes it to
     * checkWebViewContentLoaded, which chooses between success, another poll and failure. Banners
     * call it with listener set and full-screen ads with aDSuiteNewAdViewAdListener set; in the
     * calls shown, exactly one of the two is non-null.
     */
    private fun checkWebViewContent(
        activity: Context,
        webView: WebView,
        adFormat: AdFormat,
        adUnitId: String,
        listener: CrackleNewAdViewAdListener?,
        aDSuiteNewAdViewAdListener: CrackleNewAdListener?,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: List<Any>,
        delay: Int,
        hash: String,
        retryCount: Int,
        failCounter: AtomicInteger,
        isFinished: AtomicBoolean
    ) {
        try {
            // The script's value reaches the callback as a JSON string literal, so quotes, slashes
            // and angle brackets come back escaped.
            val html = "(function() { return document.documentElement.outerHTML; })();"
            webView.evaluateJavascript(html) { result ->
                checkWebViewContentLoaded(
                    d,
                    activity,
                    webView,
                    adFormat,
                    listener,
                    aDSuiteNewAdViewAdListener,
                    onImpression,
                    onAdRevenuePaid,
                    microRevenue,
                    delay,
                    hash,
                    failCounter,
                    isFinished,
                    retryCount,
                    adUnitId,
                    result
                )
            }
        } catch (t: Throwable) {
            // If the script cannot be started, the exception is reported and no further check is
            // scheduled from here.
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    // The ad counts as loaded once every "~~~"-separated fragment of d[5] is in the page;
    // otherwise the page is checked again every 500 ms until the retry limit is passed.
    private fun checkWebViewContentLoaded(
        d: List<Any>,
        activity: Context,
        webView: WebView,
        adFormat: AdFormat,
        listener: CrackleNewAdViewAdListener?,
        aDSuiteNewAdViewAdListener: CrackleNewAdListener?,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        delay: Int,
        hash: String,
        failCounter: AtomicInteger,
        isFinished: AtomicBoolean,
        retryCount: Int,
        adUnitId: String,
        initialHTML: String?
    ) {
        // Undoes the JSON escaping from evaluateJavascript so that markup fragments compare as
        // plain text; a null result is treated as an empty page.
        val webViewHTML = (initialHTML ?: "")
            .replace("\\u003C", "<")
            .replace("\\u003E", ">")
            .replace("\\/", "/")
            .replace("\\\"", "\"")
        // d[5] must be a String. It is unescaped the same way so both sides are in one form, then
        // split into fragments that must all be present.
        val expectedValue = (d[5] as String).replace("\\u003C", "<")
            .replace("\\u003E", ">")
            .replace("\\/", "/")
            .replace("\\\"", "\"").split("~~~")
        if (expectedValue.isNotEmpty()) {
            for (value in expectedValue) {
                // The first missing fragment decides this round; the rest are not checked.
                if (!webViewHTML.contains(value)) {
                    // retryCount starts at 1, so checks run with counts 1 through 9. Counts 1 to 8
                    // schedule another check 500 ms later, and a miss at count 9 ends the load.
                    // With the first check 500 ms after loading, the last one comes about 4.5 s
                    // in, plus script time.
                    if (retryCount <= 8) {
                        TaskExecutor.runOnMainThreadWithDelayed(
                            {
                                checkWebViewContent(
                                    activity,
                                    webView,
                                    adFormat,
                                    adUnitId,
                                    listener,
                                    aDSuiteNewAdViewAdListener,
                                    onImpression,
                                    onAdRevenuePaid,
                                    microRevenue,
                                    d,
                                    delay,
                                    hash,
                                    retryCount + 1,
                                    failCounter,
                                    isFinished
                                )
                            },
                            500
                        )
                    } else {
                        // The WebView will not be queued, so it is destroyed before the failure is
                        // reported. The failure is reported as no fill rather than an internal
                        // error, since the page loaded but lacked the expected content.
                        webView.destroy()
                        if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                            listener?.onAdFailedToLoad(AdsErrors.noFill)
                            aDSuiteNewAdViewAdListener?.onAdFailedToLoad(AdsErrors.noFill)
                        }
                    }
                    return
                }
            }
        }
        // Reached once every fragment has been found.
        onAdSucceeded(
            activity,
            webView,
            adFormat,
            listener,
            aDSuiteNewAdViewAdListener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d,
            delay,
            hash,
            failCounter,
            isFinished
        )
    }

    /**
     * Full-screen entry into the same polling used by banners, with the banner listener null and
     * the count starting at 1.
     */
    private fun checkFullScreenWebViewContent(
        activity: Context,
        webView: WebView,
        adFormat: AdFormat,
        adUnitId: String,
        listener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        delay: Int,
        hash: String,
        failCounter: AtomicInteger,
        isFinished: AtomicBoolean
    ) {
        checkWebViewContent(
            activity,
            webView,
            adFormat,
            adUnitId,
            null,
            listener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d as List<Any>,
            delay,
            hash,
            1,
            failCounter,
            isFinished
        )
    }

    /**
     * Queues a ready ad with AdManager and tells the listener. Banner formats get a FrameLayout
     * sized to the format's dp size; full-screen formats are queued as the view plus the d[3]
     * mode; any other format is treated as no fill. Revenue is reported before onAdLoaded, and
     * only the compareAndSet winner, with the counter still positive, notifies the listener.
     */
    private fun onAdSucceeded(
        activity: Context,
        view: View,
        adFormat: AdFormat,
        listener: CrackleNewAdViewAdListener?,
        aDSuiteNewAdViewAdListener: CrackleNewAdListener?,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: List<Any>,
        delay: Int,
        hash: String,
        failCounter: AtomicInteger,
        isFinished: AtomicBoolean
    ) {
        try {
            if (adFormat is AdFormat.B ||
                adFormat is AdFormat.U ||
                adFormat is AdFormat.AB ||
                adFormat is AdFormat.AU ||
                adFormat is AdFormat.CB ||
                adFormat is AdFormat.CU ||
                adFormat is AdFormat.LB ||
                adFormat is AdFormat.LU ||
                adFormat is AdFormat.RB ||
                adFormat is AdFormat.RU ||
                adFormat is AdFormat.LeB ||
                adFormat is AdFormat.LeU
            ) {
                // Example: AdFormat.RB gives 300x250 dp, so on a density 2.0 screen the wrapper
                // becomes 600x500 px.
                val dimensions = getBannerSize(adFormat)
                val width = dimensions.first
                val height = dimensions.second
                val scaledWidth = dpToPx(activity, (width).toFloat())
                val scaledHeight = dpToPx(activity, (height).toFloat())
                val scalableWrapper = FrameLayout(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.CENTER)
                    removeAllViews()
                    addView(view)
                }
                val finalView = scalableWrapper as View
                // The pre-draw listener is given the inner view, the wrapper, d and onImpression,
                // so impression handling is tied to drawing rather than run here.
                finalView.viewTreeObserver?.addOnPreDrawListener(
                    BannerPreDrawListener(
                        view,
                        scalableWrapper,
                        onImpression,
                        d,
                        this,
                        listener,
                        activity
                    )
                )
                // Width and height are in dp, as returned by getBannerSize.
                val ad = CrackleAd(microRevenue, width, height)
                // A non-positive delay is replaced by 55 for banners. The queued list holds only
                // the wrapper, whose first child destroyBannerAd later looks for when tearing
                // down.
                AdManager.addAdToQueue(
                    activity.applicationContext,
                    getName(),
                    adFormat,
                    listOf(finalView),
                    if (delay > 0) delay else 55,
                    hash,
                    ad,
                    "",
                    false
                )
                // microRevenue is divided by 1000 before it is reported; 2500.0 becomes 2.5.
                onAdRevenuePaid(microRevenue / 1000f)
                if (isFinished.compareAndSet(false, true) && failCounter.get() > 0) {
                    listener?.onAdLoaded(ad)
                }
            } else if (adFormat is AdFormat.I ||
                adFormat is AdFormat.R ||
                adFormat is AdFormat.RI ||
                adFormat is AdFormat.AO
            ) {
                // The queued list is [view, d[3]], the shape showFullScreenAd checks, with mode
                // "1" for a WebView; a non-positive delay becomes 230.
                AdManager.addAdToQueue(
                    activity.applicationContext,
                    getName(),
                    adFormat,
                    listOf(view, (d)[3]),
                    if (delay > 0) delay else 230,
                    hash,
                    CrackleAd(microRevenue, 0, 0),
                    "",
                    false
                )
                onAdRevenuePaid(microRevenue / 1000f)
                if (isFinished.compareAndSet(false, true) && failCounter.get() > 0) {
                    // Full-screen listeners receive the revenue value rather than an ad object.
                    aDSuiteNewAdViewAdListener?.onAdLoaded(microRevenue)
                }
            } else if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                listener?.onAdFailedToLoad(AdsErrors.noFill)
                aDSuiteNewAdViewAdListener?.onAdFailedToLoad(AdsErrors.noFill)
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Returns width and height in dp; any unlisted format falls back to 320x50.
     */
    internal fun getBannerSize(adFormat: AdFormat): Pair<Int, Int> {
        return when {
            adFormat is AdFormat.B || adFormat is AdFormat.U || adFormat is AdFormat.AB || adFormat is AdFormat.AU -> Pair(320, 50)
            adFormat is AdFormat.LB || adFormat is AdFormat.LU -> Pair(320, 100)
            adFormat == AdFormat.RB || adFormat == AdFormat.RU -> Pair(300, 250)
            adFormat == AdFormat.LeB || adFormat == AdFormat.LeU -> Pair(728, 90)
            else -> Pair(320, 50)
        }
    }

    /**
     * A new error with code -1 is built on each read; the RTB show listeners reuse its code with
     * the SDK's own message.
     */
    internal val internalErrorMsg: AdsError
        get() = AdsError(-1, "Internal Error")

    /**
     * Launches the request on the IO scope and returns at once; the call is not awaited.
     */
    internal fun firePings(url: String) {
        sdkIoScope.launch {
            runSuspend(url)
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 50 dp at density 2.75 gives
     * 137.5, plus 0.5 is 138.
     */
    internal fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Sets up the same timeout and counters as the banner path, then loads through
     * loadFullScreenAd with format I.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        creationTime: Map<AdFormat, Pair<String, Double>>,
        aliveTime: Long,
        bidTimeOutDuration: Long,
        metaData: Bundle,
        delay: Int,
        bidTimeOut: Long,
        hash: String,
        location: Boolean,
        rewardedInterstitial: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val failCounter = AtomicInteger(1)
        // With bidTimeOut 0 there is no timeout task, and only the load path can end the request.
        if (bidTimeOut != 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && failCounter.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, bidTimeOut)
        }
        loadFullScreenAd(
            context,
            adUnitId,
            crackleNewAdListener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d,
            delay,
            hash,
            AdFormat.I,
            failCounter,
            isFinished
        )
    }

    /**
     * Dispatches full-screen loads on d[3]: "1" builds an HTML WebView on the main thread, and "2"
     * loads an RTB ad in the IO scope. Any other value, a list shorter than six or a non-list
     * fails with internalErrorMsg.
     */
    private fun loadFullScreenAd(
        activity: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        delay: Int,
        hash: String,
        adFormat: AdFormat,
        failCounter: AtomicInteger,
        isFinished: AtomicBoolean
    ) {
        if (d is List<*>) {
            if (d.size >= 6) {
                // Mode "0" and the MREC and BannerLoader modes are not offered here, so image or
                // banner descriptors fail for full-screen formats.
                if (d[3] == "1") {
                    TaskExecutor.runOnMainThread {
                        loadFullScreenWebView(
                            this,
                            activity,
                            d,
                            crackleNewAdListener,
                            adUnitId,
                            isFinished,
                            failCounter,
                            adFormat,
                            onImpression,
                            onAdRevenuePaid,
                            microRevenue,
                            delay,
                            hash
                        )
                    }
                } else if (d[3] == "2") {
                    sdkIoScope.launch {
                        loadFullScreenRtb(
                            adUnitId,
                            this@ZZS13,
                            isFinished,
                            failCounter,
                            crackleNewAdListener,
                            adFormat,
                            activity,
                            microRevenue,
                            d,
                            delay,
                            hash,
                            onAdRevenuePaid,
                        )
                    }
                } else if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
                return
            }
        }
        if (!isFinished.get() && failCounter.decrementAndGet() == 0) {
            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
        }
    }

    /**
     * Same flow as loadInterstitialAd, with format AO.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        creationTime: Map<AdFormat, Pair<String, Double>>,
        aliveTime: Long,
        bidTimeOutDuration: Long,
        metaData: Bundle,
        delay: Int,
        bidTimeOut: Long,
        hash: String,
        splashAdSize: Boolean,
        orientation: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val failCounter = AtomicInteger(1)
        if (bidTimeOut != 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && failCounter.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, bidTimeOut)
        }
        loadFullScreenAd(
            context,
            adUnitId,
            crackleNewAdListener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d,
            delay,
            hash,
            AdFormat.AO,
            failCounter,
            isFinished
        )
    }

    /**
     * Same flow as loadInterstitialAd, with format R.
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        creationTime: Map<AdFormat, Pair<String, Double>>,
        aliveTime: Long,
        bidTimeOutDuration: Long,
        metaData: Bundle,
        delay: Int,
        bidTimeOut: Long,
        hash: String,
        location: Boolean,
        orientation: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val failCounter = AtomicInteger(1)
        if (bidTimeOut != 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && failCounter.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, bidTimeOut)
        }
        loadFullScreenAd(
            context,
            adUnitId,
            crackleNewAdListener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d,
            delay,
            hash,
            AdFormat.R,
            failCounter,
            isFinished
        )
    }

    /**
     * Same flow as loadInterstitialAd, with format RI.
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        creationTime: Map<AdFormat, Pair<String, Double>>,
        aliveTime: Long,
        bidTimeOutDuration: Long,
        metaData: Bundle,
        delay: Int,
        bidTimeOut: Long,
        hash: String,
        location: Boolean,
        orientation: Boolean
    ) {
        val isFinished = AtomicBoolean(false)
        val failCounter = AtomicInteger(1)
        if (bidTimeOut != 0L) {
            TaskExecutor.runBackgroundTaskWithDelay({
                if (isFinished.compareAndSet(false, true) && failCounter.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, bidTimeOut)
        }
        loadFullScreenAd(
            context,
            adUnitId,
            crackleNewAdListener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d,
            delay,
            hash,
            AdFormat.RI,
            failCounter,
            isFinished
        )
    }

    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        creationTime: Long,
        aliveTime: Long,
        metaData: Bundle,
        delay: Int,
        bidTimeOut: Long,
        hash: String,
        splashAdSize: String,
        isTemplate: Boolean,
        rewardedInterstitial: Boolean
    ) {
    }

    /**
     * Unified requests go through the banner loader; location true forces a fresh AdFormat.U,
     * otherwise the first requested format is used.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        microRevenue: Double,
        d: Any,
        creationTime: Map<AdFormat, Pair<String, Double>>,
        aliveTime: Long,
        bidTimeOutDuration: Long,
        metaData: Bundle,
        delay: Int,
        bidTimeOut: Long,
        location: Boolean,
        hash: String,
        m: String,
        splashAdSize: String,
        collapsible: Boolean,
        rewardedInterstitial: Boolean
    ) {
        loadBannerAd(
            context,
            adUnitId,
            if (location) {
                AdFormat.U()
            } else {
                adFormat[0]
            },
            crackleNewAdViewAdListener,
            onImpression,
            onAdRevenuePaid,
            microRevenue,
            d,
            delay,
            bidTimeOut,
            hash,
            splashAdSize
        )
    }

    /**
     * Returns a new empty container; isNativeAdSupported reports native ads as off.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        return FrameLayout(context)
    }

    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        return FrameLayout(context)
    }

    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        index : Int,
    ) {
        // App-open and interstitial shows pass no reward listener, so a rewarded RTB ad shown this
        // way grants no reward callback.
        showFullScreenAd(activity, ad, crackleAdListener, crackleNewAdListener, null, onImpression, index)
    }

    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        index: Int,
    ) {
        showFullScreenAd(activity, ad, crackleAdListener, crackleNewAdListener, null, onImpression, index)
    }

    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        index: Int,
    ) {
        // Rewarded shows pass the reward listener on to RewardedListener.
        showFullScreenAd(activity, ad, crackleAdListener, crackleNewAdListener, crackleUserRewardListener, onImpression, index)
    }

    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onImpression: (() -> Unit),
        onAdRevenuePaid: ((Double) -> Unit),
        index: Int,
    ) {
        showFullScreenAd(activity, ad, crackleAdListener, crackleNewAdListener, crackleUserRewardListener, onImpression, index)
    }

    override fun destroyInterstitialAd(ad: Any) {
    }

    override fun destroyAppOpenAd(ad: Any) {
    }

    override fun destroyRewardedAd(ad: Any) {
    }

    override fun destroyNativeAd(ad: CrackleNativeAd) {
    }

    /**
     * Runs on the main thread since it destroys views. The video MREC interface is offered every
     * object first. An RTB MREC video is then destroyed directly. A ViewGroup, such as the
     * FrameLayout wrapper from onAdSucceeded, has its first child destroyed when that child is a
     * WebView, and is then emptied.
     */
    override fun destroyBannerAd(any: Any) {
        TaskExecutor.runOnMainThread {
            try {
                mrecSSPInterface?.destroyVideo(any)
                if (any is CrackleRtbMrecVideo) {
                    any.destroy()
                } else if (any is ViewGroup) {
                    val webView = any.getChildAt(0)
                    if (webView is WebView) {
                        webView.destroy()
                    }
                    any.removeAllViews()
                }
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    override fun destroyRewardedInterstitialAd(ad: Any) {
    }

    /**
     * Builds the ad WebView with JavaScript and DOM storage on, no cache, and no zoom or
     * scrolling, plus a click client that gets both listeners. If a setting throws, the error is
     * reported and the WebView is still returned, partly set up.
     */
    private fun initializeWebView(
        activity: Context,
        d: List<Any>,
        listener: CrackleNewAdViewAdListener?,
        aDSuiteNewAdViewAdListener: CrackleNewAdListener?
    ): WebView {
        val webView = WebView(activity)
        try {
            webView.apply {
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    // LOAD_NO_CACHE makes each load fetch from the network rather than reuse
                    // cached resources.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    allowContentAccess = false
                    setSupportZoom(false)
                    builtInZoomControls = false
                    displayZoomControls = false
                }
                isScrollContainer = false
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                // The click client gets the descriptor, the context and the adapter, as well as
                // whichever listener is non-null.
                webViewClient = ClickWebViewClient(listener, d, activity, aDSuiteNewAdViewAdListener, this@ZZS13)
                webChromeClient = WebChromeClient()
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(
                t.stackTraceToString(),
                "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
        return webView
    }

    /**
     * Wraps the markup passed as adUnitId in a minimal page with zero margin and padding, so the
     * creative sits flush with the WebView's edges. The markup is inserted unchanged between head
     * and the closing html tag.
     */
    private fun scriptToHtml(adUnitId: String): String {
        return """
            <!DOCTYPE html>
            <html>
                <head>
                    <style>
                        html, body {
                            margin: 0;
                            padding: 0;
                        }
                    </style>
                </head>
              $adUnitId
            </html>
        """.trimIndent()
    }

    /**
     * Expects ad as a list whose element 1 is the mode. "1" shows a WebView through AdManager; "2"
     * shows an RTB interstitial or rewarded ad with a fresh listener wrapper. Every other shape,
     * and any exception, ends in onAdFailedToShow with internalErrorMsg.
     */
    private fun showFullScreenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        listener: CrackleNewAdListener,
        onRewardedListener: CrackleUserRewardListener?,
        onImpression: (() -> Unit),
        index: Int
    ) {
        if (ad is List<*> && ad.size >= 2) {
            try {
                if (ad[1] == "1") {
                    if (ad[0] is WebView) {
                        // A WebView is a ViewGroup, so the cast holds; the same object is also
                        // passed as the ad itself.
                        AdManager.showFullScreenAd(
                            activity,
                            getName(),
                            ad[0] as ViewGroup,
                            null,
                            crackleAdListener,
                            listener,
                            index,
                            ad[0],
                            onRewardedListener
                        )
                    } else {
                        listener.onAdFailedToShow(internalErrorMsg)
                    }
                } else if (ad[1] == "2") {
                    if (ad[0] is CrackleRtbInterstitialAd) {
                        val interstitialAd = (ad[0] as CrackleRtbInterstitialAd)
                        // The wrapper is attached before show so the show-time callbacks reach
                        // this request's listener.
                        interstitialAd.setListener(InterstitialListener(listener, this, onImpression))
                        // An ad that is not ready fails at once rather than being waited for.
                        if (interstitialAd.isReady()) {
                            interstitialAd.show(activity)
                        } else {
                            listener.onAdFailedToShow(internalErrorMsg)
                        }
                    } else if (ad[0] is CrackleRtbRewardedAd) {
                        val rewardedAd = (ad[0] as CrackleRtbRewardedAd)
                        // The reward listener may be null; RewardedListener then drops rewards.
                        rewardedAd.setListener(RewardedListener(listener, this, onImpression, onRewardedListener))
                        if (rewardedAd.isReady()) {
                            rewardedAd.show(activity)
                        } else {
                            listener.onAdFailedToShow(internalErrorMsg)
                        }
                    } else {
                        listener.onAdFailedToShow(internalErrorMsg)
                    }
                } else {
                    listener.onAdFailedToShow(internalErrorMsg)
                }
            } catch (t: Throwable) {
                AdManager.reportSspException(
                    t.stackTraceToString(),
                    "ssp=s13&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                )
                listener.onAdFailedToShow(internalErrorMsg)
            }
        } else {
            listener.onAdFailedToShow(internalErrorMsg)
        }
    }

    override fun setAppVolume(context: Context, volume: Double) {
    }

    override fun registerWebView(webView: WebView) {
    }

    /**
     * Show-time events of an RTB interstitial shown by this adapter, forwarded to the publisher's
     * listener; onImpression runs before the listener hears of the impression.
     */
    private class InterstitialListener(
        private val listener: CrackleNewAdListener,
        private val adapter: ZZS13,
        private val onImpression: () -> Unit
    ) : CrackleRtbInterstitialAdListener {
        override fun onAdClicked() = listener.onAdClicked()
        override fun onAdDismissed() = listener.onAdDismissed()
        override fun onAdDisplayed() = listener.onAdDisplayed()
        /**
         * Keeps the SDK's message but uses the adapter's internal error code, -1.
         */
        override fun onAdFailedToDisplay(errMsg: String) =
            listener.onAdFailedToShow(AdsError(adapter.internalErrorMsg.code, errMsg))
        override fun onAdImpression() {
            onImpression()
            listener.onAdImpression()
        }
        /**
         * Load results are ignored; these wrappers are attached only at show time.
         */
        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {}
        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {}
    }

    /**
     * As InterstitialListener, for an RTB rewarded ad; its reward goes to rewardListener, which is
     * null when the ad is shown as an interstitial or app open.
     */
    private class RewardedListener(
        private val listener: CrackleNewAdListener,
        private val adapter: ZZS13,
        private val onImpression: () -> Unit,
        private val rewardListener: CrackleUserRewardListener?
    ) : CrackleRtbRewardedAdListener {
        override fun onAdClicked() = listener.onAdClicked()
        override fun onAdDismissed() = listener.onAdDismissed()
        override fun onAdDisplayed() = listener.onAdDisplayed()
        /**
         * Same mapping as the interstitial wrapper: internal error code with the SDK's message.
         */
        override fun onAdFailedToDisplay(errMsg: String) =
            listener.onAdFailedToShow(AdsError(adapter.internalErrorMsg.code, errMsg))
        override fun onAdImpression() {
            onImpression()
            listener.onAdImpression()
        }
        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {}
        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {}
        /**
         * Converts the RTB reward into the SDK reward with the same amount and label; nothing
         * happens when no reward listener was given.
         */
        override fun onUserRewarded(brReward: BrReward) {
            rewardListener?.onUserRewarded(CrackleReward(brReward.amount, brReward.label))
        }
    }
}
