/*
 * Loads one native ad through the Google Mobile Ads AdLoader, caches it, and later inflates a
 * full-screen layout into a host ViewGroup, binds the ad's assets and adds a close control that
 * unlocks after a countdown. Loading runs from the public loadAd to the private loadAd and then
 * onAdLoaded, which stores the ad and starts an expiry job and a background-image job;
 * showInternal uses the cached ad inside an activity-scoped coroutine. Mutable flags (loading,
 * showing, showPending, touchOutside, adClickable) are shared by these paths and keep loads and
 * shows from overlapping. Closing goes through closeAd, which destroys the ad, may preload the
 * next one and removes the container. Analytics and revenue events are sent at the load,
 * impression, click and paid steps.
 */
package ads

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ads.AdRevenueLogger
import app.ads.AdsExtension
import app.ads.CrackleAdsManager
import app.ads.Side
import app.ads.callback.AdCallback
import app.ads.callback.AdCallback2
import app.ads2.FullScreenAdPresenter
import app.analytics4.EventFactory
import ads.core.AdEventLogger
import ads.core.AdType
import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.hk.draberex.ads.provider.common.DisplayUtils
import res.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.math.min

/**
 * Full-screen native ad controller for full-screen placements.
 * Loads, binds, and manages full-screen native ads with edge-to-edge and navigation-aware layout and
 * close-button regions.
 */
class NativeFullScreenAd(screen: String, context: Context, private val listener: NativeAdListener?) : FullScreenAdPresenter {
    /**
     * Forms the "native_full_$screenName" ad place sent with every analytics event; setScreenName
     * can change it between loads.
     */
    private var screenName = screen
    /**
     * The one cached ad. onAdLoaded sets it; releaseNativeAd, forgetAd, the expiry job and closeAd
     * (only when it still holds the closed instance) clear it. While it is non-null, the private
     * loadAd makes no request.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Activity class names recorded in onResume; applyFullScreenInsets applies status-bar and
     * navigation-bar margins for an activity listed here. Entries are never removed.
     */
    private val clickedActivities = HashSet<String>()
    /**
     * Activity class names recorded in onPause; applyFullScreenInsets returns without changing
     * margins for any activity listed here. Entries are never removed.
     */
    private val closedActivities = HashSet<String>()
    private var edgeToEdgeApplied = false
    /**
     * The inflated full-screen layout that is attached or being attached. prepareAd, removeAdView
     * and closeAd detach it and reset this to null.
     */
    private var adContainer: FrameLayout? = null
    /**
     * Comes from init or setAdId, and is replaced in loadAd(AdCallback2) by a non-empty
     * remote-config value.
     */
    private var adUnitId: String? = null
    private val appContext: Context
    /**
     * True from the moment the ad layout is added in showInternal until closeAd or prepareAd
     * clears it; closeAd does nothing while it is false.
     */
    private var showing = false
    /**
     * Set while an AdLoader request is in flight. Both the success path and the failure path clear
     * it before calling onLoaded.
     */
    private var loading = false
    /**
     * Set when a show coroutine starts and cleared in its completion handler, so a second
     * showInternal call during inflation is refused.
     */
    private var showPending = false
    /**
     * Set at impression time; it is returned by delayMillis and subtracted from the click time. It
     * stays 0 until the first impression.
     */
    private var impressionAtMillis: Long = 0
    private var remoteKey = ""
    /**
     * onAdClicked sets this to false, and an outside-touch close sets it back to true; together
     * with touchOutside it tells whether a touch outside the close zone opened the ad.
     */
    private var adClickable = true
    /**
     * Cancelled and replaced on every successful load, so only the newest ad's four-hour expiry
     * runs.
     */
    private var expireJob: Job? = null
    private var blurJob: Job? = null
    /**
     * Filled by blurJob after a load and read by bindAdView; a new load does not clear it before
     * it is replaced.
     */
    private var blurBitmap: Bitmap? = null
    /**
     * Set on ACTION_DOWN outside the close zone and run from onAdOpened, which closes the ad once
     * a click has been seen.
     */
    private var pendingClickAction: (() -> Unit)? = null
    /**
     * Set when a gesture starts outside the close zone; while true, checkCloseZone treats every
     * point as inside the zone.
     */
    private var touchOutside = false

    private var adType = "native"


    init {
        // Only the application context is kept, so loads and events started here hold no Activity
        // reference.
        appContext = context.getApplicationContext()

    }

    /**
     * Releases the cached ad only; any attached ad layout stays in its container.
     */
    override fun destroy() {
        if (nativeAd != null) {
            releaseNativeAd()
            Log.d("NativeFullScreenAd", "NativeAd clear.")
        }
    }

    /**
     * Detaches the layout only if it is still a child of appContainer. The removal is posted to
     * the UI thread, but showing is cleared at once.
     */
    override fun prepareAd(activity: Activity, appContainer: ViewGroup) {
        val container = adContainer
        if (container != null && appContainer.indexOfChild(container) != -1) {
            activity.runOnUiThread { removeAdView(container, appContainer) }
            showing = false
        }
        Log.d("NativeFullScreenAd", "destroy: destroyed")
    }

    override fun init(context: Context, adId: String, remoteKey: String) {
        this.adUnitId = adId
        this.remoteKey = remoteKey
    }

    override val delayMillis: Long
        get() = impressionAtMillis

    /**
     * A non-empty remoteKey takes precedence: its config string replaces adUnitId when non-empty,
     * otherwise the earlier id stays. Example: remoteKey "" and adUnitId "x" loads "x"; a remote
     * key whose config value is empty also keeps "x". onComplete runs once, after success or
     * failure, or at once when there is no id.
     */
    override fun loadAd(onLoadDone: AdCallback2) {
        var newAdId: String? = null

        if (remoteKey.isNotEmpty()) {
            newAdId = AppConfig.getInstance().getString(remoteKey)
        } else {
            newAdId = adUnitId
        }

        if (newAdId != null && !newAdId.isEmpty()) {
            adUnitId = newAdId
        }

        Log.d("NativeFullScreenAd","load: remote key $newAdId $adUnitId")
        if (adUnitId != null) {
            loadAd(adUnitId!!) {
                onLoadDone.onComplete()
            }
        } else {
            onLoadDone.onComplete()
        }
    }

    override fun setScreenName(screenName: String) {
        this.screenName = screenName
    }

    override fun onAdClosed() {
        releaseNativeAd()
    }

    /**
     * Destroys the cached [NativeAd] instance, if present, and clears the reference.
     */
    fun releaseNativeAd() {
        // Like destroy(), this also calls NativeAd.destroy and unregisters the ad from
        // CrackleAdsManager.
        nativeAd?.let {
            it.destroy()
            CrackleAdsManager.destroyNativeAd(it)
            nativeAd = null
            Log.d("NativeFullScreenAd", "NativeAd destroyed.")
        }
    }

    /**
     * Passes isOnClose = false, so showInternal removes every child of the container and sets the
     * container's visibility itself.
     */
    override fun showAd(activity: Activity, container: ViewGroup, onAdsClose: AdCallback, keepContainerVisible: Boolean, isNavigationFullScreen: Boolean) {
        showInternal(activity, container, onAdsClose, keepContainerVisible, isNavigationFullScreen, false)
    }

    override fun getAd(): NativeAd? {
        return this.nativeAd
    }

    /**
     * Drops the reference without destroying the ad; whoever took it through getAd is then
     * responsible for it.
     */
    override fun forgetAd() {
        nativeAd = null
    }

    override fun isAdAvailable(): Boolean = nativeAd == null

    override fun setAdId(adId: String?) {
        adUnitId = adId
    }

    override fun onResume(activity: Activity) {
        clickedActivities.add(activity.javaClass.name)
    }

    override fun onPause(activity: Activity) {
        closedActivities.add(activity.javaClass.name)
    }

    override fun isShowing(): Boolean {
        return showing
    }

    /**
     * Uses the activity's content view with isOnClose = true: only earlier ad and loading children
     * are removed and the container's visibility is never changed. The non-null assertion throws
     * if the content view is missing.
     */
    override fun showAd(activity: Activity, onAdsClose: AdCallback, keepContainerVisible: Boolean, isNavigationFullScreen: Boolean) {
        val container = activity.findViewById<ViewGroup>(android.R.id.content)!!
        showInternal(activity, container, onAdsClose, keepContainerVisible, isNavigationFullScreen, true)
    }

    /**
     * Fills the headline, body, call-to-action, media and icon views and hides any optional view
     * whose asset is null, then hands the ad to the NativeAdView. The headline, body,
     * call-to-action, media and icon ids must exist in the layout or the assertions throw; price
     * and background may be absent.
     */
    private fun bindAdView(activity: Activity, nativeAd: NativeAd, adView: NativeAdView, blurView: ImageView?) {
        // Set the headline view.
        val fullScreenHeadline = adView.findViewById<TextView>(R.id.ad_general_headline)!!
        fullScreenHeadline.text = nativeAd.headline
        adView.headlineView = fullScreenHeadline
        // Set the body view.
        val fullScreenBody = adView.findViewById<TextView>(R.id.ad_general_description)!!
        if (nativeAd.body != null) {
            fullScreenBody.text = nativeAd.body
            adView.bodyView = fullScreenBody
        } else {
            fullScreenBody.visibility = View.GONE
        }
        val fullScreenPrice = adView.findViewById<TextView>(R.id.ad_general_price)
        if (fullScreenPrice != null) {
            // Register the price view only if the layout has one
            adView.priceView = fullScreenPrice
        }
        val fullScreenCta = adView.findViewById<TextView>(R.id.ad_general_call_to_action)!!
        if (nativeAd.callToAction != null) {
            fullScreenCta.text = nativeAd.callToAction
            adView.callToActionView = fullScreenCta
        } else {
            fullScreenCta.visibility = View.GONE
        }
        val fullScreenMedia = adView.findViewById<MediaView>(R.id.media_general)!!
        adView.mediaView = fullScreenMedia

        val fullScreenBackground = adView.findViewById<View>(R.id.ad_background_general)
        // icon
        if (nativeAd.icon != null) {
            val fullScreenIcon = adView.findViewById<ImageView>(R.id.ad_general_icon)!!
            fullScreenIcon.visibility = View.VISIBLE
            fullScreenBackground?.visibility = View.VISIBLE
            if (nativeAd.icon?.drawable != null) {
                fullScreenIcon.setImageDrawable(nativeAd.icon!!.drawable)
            } else if (nativeAd.icon?.uri != null) {
                // A Glide failure is only logged, and the icon view stays visible but empty.
                try {
                    Glide.with(fullScreenIcon)
                        .load(nativeAd.icon?.uri)
                        .into(fullScreenIcon)
                } catch (e: Exception) {
                    Log.w("NativeFullScreenAd","bindAdView: ", e)
                }
            } else {
                fullScreenIcon.visibility = View.GONE
                fullScreenBackground?.visibility = View.GONE
            }
        } else {
            adView.findViewById<View>(R.id.ad_general_icon)!!.visibility = View.GONE
            fullScreenBackground?.visibility = View.GONE
        }

        // Runs in the activity scope. If no bitmap is ready it waits for blurJob; if that job was
        // cancelled or produced nothing, no image is set. The image is also skipped once the
        // activity is finishing or destroyed.
        blurView?.let {
            AdsExtension.getActivityScope(activity).launch {
                if (blurBitmap == null) {
                    blurJob?.join()
                }
                if (blurBitmap != null && !activity.isDestroyed && !activity.isFinishing) {
                    try {
                        it.setImageBitmap(blurBitmap)
                    } catch (e: Exception) {
                        Log.w("NativeFullScreenAd","bindAdView: set blur", e)
                    }
                }
            }
        }

        // Called after every asset view is registered, so the SDK sees the full set of views for
        // click and impression tracking.
        adView.setNativeAd(nativeAd)
        CrackleAdsManager.bindNativeAd(adView, activity, nativeAd, R.layout.ad_native_full_screen)
    }

    /**
     * Uses the first matching case: hidden navigation gives a 40 dp top margin only; a
     * layout-fullscreen flag gives 40 dp on top and the navigation-bar height at the bottom; an
     * activity seen in onResume gives status-bar and navigation-bar margins; otherwise nothing
     * changes. The layout params must be MarginLayoutParams or the cast throws.
     */
    private fun applyFullScreenInsets(activity: Activity, nativeAdView: NativeAdView) {
        // Activities recorded by onPause never get these margins, even if a flag below matches.
        if (closedActivities.contains(activity.javaClass.name)) return
        val window = activity.window ?: return
        when {
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0 -> {
                AdLogger.logDebug("NativeFullScreenAd","nativeFullInsets: hide navigation")
                (nativeAdView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = DisplayUtils.dpToPx(40, activity)
                    nativeAdView.layoutParams = this
                }
            }
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0 -> {
                AdLogger.logDebug("NativeFullScreenAd","nativeFullInsets: full screens")
                (nativeAdView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = DisplayUtils.dpToPx(40, activity)
                    bottomMargin = DisplayUtils.getNavigationBarHeight(activity)
                    nativeAdView.layoutParams = this
                }
            }
            clickedActivities.contains(activity.javaClass.name) -> {
                AdLogger.logDebug("NativeFullScreenAd","nativeFullInsets: edge to edge")
                if (edgeToEdgeApplied) return
                (nativeAdView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = DisplayUtils.getStatusBarHeight(activity)
                    bottomMargin = DisplayUtils.getNavigationBarHeight(activity)
                    nativeAdView.setLayoutParams(this)
                }
            }
            else -> {
                AdLogger.logDebug("NativeFullScreenAd","nativeFullInsets: none")
            }
        }
    }

    /**
     * The NativeAdView must exist inside adLayout (the assertion throws otherwise); it is
     * destroyed before the layout leaves the container.
     */
    private fun removeAdView(adLayout: FrameLayout, adsContainer: ViewGroup) {
        // Clear the ad from the ad view.
        adLayout.findViewById<NativeAdView>(R.id.ad_view_full)!!.destroy()
        adsContainer.removeView(adLayout)
        adContainer = null
    }

    /**
     * The config value is capped at 3 seconds: 10 gives 3, 2 gives 2, and 0 or a negative value
     * makes the close button appear at once.
     */
    private val closeButtonSecondsValue: Int
        get() {
            val value = AppConfig.getInstance().getLong("time_close_button_native", 3L);
            return min(value.toInt(), 3);
        }

    /**
     * Does nothing unless showing. In the coroutine: notify the listener and callback, destroy the
     * ad, drop the cached reference only if it is the same instance, preload when
     * keepContainerVisible, clear showing, then remove the layout after 500 ms. The adContainer
     * field is cleared before that wait, so a show started meanwhile keeps its own layout.
     */
    private fun closeAd(activity: Activity, onAdsClose: AdCallback, nativeAd: NativeAd, keepContainerVisible: Boolean, adsContainer: ViewGroup, isOnClose: Boolean) {
        if (showing) {
            AdsExtension.getActivityScope(activity).launch {
                listener?.onAdClosed()
                onAdsClose.onResult(true)
                nativeAd.destroy()
                CrackleAdsManager.destroyNativeAd(nativeAd)
                if (this@NativeFullScreenAd.nativeAd == nativeAd) {
                    this@NativeFullScreenAd.nativeAd = null
                }
                // Preload the next ad after closing
                if (!adUnitId.isNullOrEmpty() && keepContainerVisible) {
                    // The private loadAd requests a new ad only if nothing is loading and no ad is
                    // cached; the result is only stored, since the callback is empty.
                    loadAd(adUnitId!!) {
                    }
                }
                showing = false

                val closingAd = adContainer
                adContainer = null
                delay(500)
                closingAd?.findViewById<NativeAdView>(R.id.ad_view_full)?.destroy()
                adsContainer.removeView(closingAd)
                // Only the isOnClose = false path hides the container; with the activity content
                // view it stays visible.
                if (!isOnClose) {
                    adsContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Tests whether the point lies in a strip covering percent of the view along one side.
     * Example: width 1000, percent 20, RIGHT gives x >= 800. With percent 0 only the very edge
     * counts (LEFT needs x <= 0); with 100 the whole view counts. A gesture that began outside the
     * zone always returns true.
     */
    private fun checkCloseZone(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        percent: Int,
        side: Side
    ): Boolean {
        if (touchOutside) return true
        val fraction = percent / 100f
        return when (side) {
            Side.LEFT -> x <= width * fraction
            Side.RIGHT -> x >= width * (1 - fraction)
            Side.TOP -> y <= height * fraction
            Side.BOTTOM -> y >= height * (1 - fraction)
        }
    }

    /**
     * Both ends are inclusive, so a touch exactly on the edge counts as inside.
     */
    private fun checkInsideBounds(x: Float, y: Float, width: Float, height: Float) =
        x in 0f..width && y in 0f..height


    /**
     * If a load is running or an ad is already cached, onLoaded is called at once and no request
     * is made. Otherwise onLoaded runs once, from onAdLoaded on success or from onAdFailedToLoad
     * on failure.
     */
    private fun loadAd(adId: String, onLoaded: () -> Unit) {
        Log.d("NativeFullScreenAd", "loadAd: $loading ${nativeAd != null}")
        if (!loading && nativeAd == null) {
            adUnitId = adId
            loading = true
            EventFactory.adEvent()
                .setAdType(adType)
                .setAdUnitId(adId)
                .setAdPlace("native_full_$screenName")
                .setAdEvent("ad_start_load")
                .send(appContext)

            // Start time for the request latency that AdRevenueLogger receives on success or
            // failure.
            val requestTime = System.currentTimeMillis()
            AdLoader.Builder(appContext, adId)
                .withNativeAdOptions(NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build())
                .forNativeAd { nativeAd -> onAdLoaded(onLoaded, adId, nativeAd) }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        listener?.onAdFailedToLoad(adError)
                        Log.d("NativeFullScreenAd","onAdFailedToLoad: " + adError.message)
                        EventFactory.adEvent()
                            .setAdType(adType)
                            .setAdUnitId(adId)
                            .setAdPlace("native_full_$screenName")
                            .setAdEvent("ad_load_failed")
                            .send(appContext)
                        AdRevenueLogger.logAdRequest(appContext, adType, null, adId, false, System.currentTimeMillis() - requestTime)
                        // loading is cleared before onLoaded, so the callback can start another
                        // load.
                        loading = false
                        onLoaded()
                    }

                    override fun onAdImpression() {
                        listener?.onAdImpression()
                        EventFactory.adEvent().setAdType(adType).setAdUnitId(adId).setAdPlace("native_full_$screenName").setAdEvent("ad_show").send(appContext);
                        // delayMillis returns this impression time, not the time the ad loaded.
                        impressionAtMillis = System.currentTimeMillis()
                    }

                    // nativeAd here is the class field as it is when this callback runs, not the
                    // ad passed to forNativeAd.
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        AdRevenueLogger.logAdRequest(appContext, adType, nativeAd, adId, true, System.currentTimeMillis() - requestTime)
                    }

                    override fun onAdClicked() {
                        listener?.onAdClicked()
                        AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground();
                        Log.d("NativeFullScreenAd","onAdClicked: ad clicked")
                        // Records that a click happened; the outside-touch close and the resume
                        // auto-close both act only while this is false.
                        adClickable = false
                        EventFactory.adEvent()
                            .setAdType(adType)
                            .setAdUnitId(adId)
                            .setAdPlace("native_full_$screenName")
                            .setAdEvent("ad_click")
                            .send(appContext)
                        // Reports the time from impression to click; before any impression the
                        // baseline is 0.
                        AdRevenueLogger.logAdClick(appContext, adType, nativeAd, adId, screenName, System.currentTimeMillis() - impressionAtMillis)
                    }

                    override fun onAdOpened() {
                        Log.d("NativeFullScreenAd","onAdOpened: ")
                        // The pending close runs here only when an outside touch led to a click,
                        // and only when auto-close on resume is off; when it is on, the RESUMED
                        // loop in showInternal closes the ad instead.
                        if (touchOutside && !adClickable) {
                            if (!AppConfig.getInstance().getBoolean("native_full_auto_close_on_resume")) {
                                pendingClickAction?.invoke()
                            }
                        }
                        super.onAdOpened()
                    }
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        } else {
            onLoaded()
        }
    }

    private fun onAdLoaded(onLoaded: () -> Unit, adId: String, nativeAd: NativeAd) {
        // The ad is stored before the listener and onLoaded run, so they can already show it.
        this@NativeFullScreenAd.nativeAd = nativeAd
        listener?.onNativeAdLoaded()

        loading = false
        onLoaded()
        Log.d("NativeFullScreenAd","loadAd: loaded")
        // Drop the cached ad after four hours
        expireJob?.cancel()
        // Runs on its own Main scope rather than the activity's, and only drops the reference
        // after 14,400,000 ms without destroying the ad.
        expireJob = CoroutineScope(Dispatchers.Main).launch {
            delay(14_400_000L)
            if (isActive) this@NativeFullScreenAd.nativeAd = null
        }

        blurJob?.cancel()
        // yield is a cancellation point: if a newer load cancelled this job while the image was
        // loading, blurBitmap is not overwritten.
        blurJob = CoroutineScope(Dispatchers.Main).launch {
            val bitmap = AdsExtension.loadNativeAdImage(nativeAd, appContext)
            yield()
            blurBitmap = bitmap
        }
        // Each paid event from this ad is logged under the ad unit id it was loaded with.
        nativeAd.setOnPaidEventListener { adValue -> onAdPaid(nativeAd, adId, adValue) }

        EventFactory.adEvent()
            .setAdType(adType)
            .setAdUnitId(adId)
            .setAdPlace("native_full_$screenName")
            .setAdEvent("ad_load_success")
            .send(appContext);
    }

    /**
     * valueMicros is passed to the revenue logger as given and sent to analytics as a Double,
     * still in micros.
     */
    private fun onAdPaid(nativeAd: NativeAd, adId: String, adValue: AdValue) {
        val network = AdRevenueLogger.getNetworkName(nativeAd)
        val adapter = AdRevenueLogger.getAdapterClassName(nativeAd.responseInfo)
        AdRevenueLogger.logPaidAdEvent(
            appContext,
            adValue.valueMicros,
            adValue.precisionType,
            adId,
            network,
            adType,
            "native_full_$screenName",
            adapter
        )
        EventFactory.adEvent()
            .setAdType(adType)
            .setAdUnitId(adId)
            .setAdPlace("native_full_$screenName")
            .setAdEvent("ad_paid")
            .setAdRevenue(adValue.valueMicros.toDouble())
            .setCurrency(adValue.currencyCode)
            .send(appContext)
    }

    /**
     * Runs when the show coroutine completes normally, fails or is cancelled, so showPending is
     * always cleared and later shows are not blocked.
     */
    private fun onLoadCancelled(cause: Throwable?) {
        showPending = false
    }

    /**
     * Returning false lets the touch pass to the ad beneath; returning true consumes it. Percent
     * and side are read from config on every event; the default 0 percent on TOP means only
     * touches at y <= 0 fall in the zone.
     */
    private fun handleCloseTouch(
        activity: Activity,
        onAdsClose: AdCallback,
        nativeAd: NativeAd,
        keepContainerVisible: Boolean,
        adsContainer: ViewGroup,
        isOnClose: Boolean,
        onBackCallback: OnBackPressedCallback,
        view: View,
        event: MotionEvent,
    ): Boolean {
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        val clickPercent = AppConfig.getInstance().getLong("close_btn_clickable_percent", 0L).toInt().coerceIn(0, 100);

        AdLogger.logDebug("NativeFullScreenAd", "show: click percent $clickPercent")
        val direction = Side.parse(AppConfig.getInstance().getStringOr("close_btn_clickable_direction", "TOP"))
        // Touches outside the view's bounds are passed on without any state change.
        if (!checkInsideBounds(event.x, event.y, width, height)) return false

        when (event.action) {
            // A DOWN outside the zone sets touchOutside, arms the close action for after the
            // click, and returns false so the ad gets the click. A DOWN inside resets touchOutside
            // and is consumed.
            MotionEvent.ACTION_DOWN -> {
                if (!checkCloseZone(event.x, event.y, width, height, clickPercent, direction)) {
                    // Touch outside the close zone opens the ad; close it once the user comes back
                    touchOutside = true
                    pendingClickAction = {
                        if (!adClickable) {
                            closeAd(activity, onAdsClose, nativeAd, keepContainerVisible, adsContainer, isOnClose)
                            touchOutside = false
                            adClickable = true
                            onBackCallback.remove()
                        }
                    }
                    return false
                } else {
                    touchOutside = false
                }
            }

            // UP closes only if the gesture began inside the zone and also ends inside it.
            MotionEvent.ACTION_UP -> {
                if (touchOutside) return false
                if (!checkCloseZone(event.x, event.y, width, height, clickPercent, direction)) return false
                closeAd(activity, onAdsClose, nativeAd, keepContainerVisible, adsContainer, isOnClose)
                onBackCallback.remove()
                Log.d("NativeFullScreenAd", "show: click closed")
            }

            else -> return false
        }
        return true
    }


    /**
     * With no cached ad, or while a show is pending or already on screen, it reports onAdLoaded to
     * the listener and false to the callback. Otherwise the coroutine clears old children, may
     * show a loading view, inflates and binds the layout, wires back and touch handlers, adds the
     * layout, and starts the close countdown.
     */
    fun showInternal(activity: Activity, adsContainer: ViewGroup, onAdsClose: AdCallback, keepContainerVisible: Boolean, isNavigationFullScreen: Boolean, isOnClose: Boolean) {
        Log.d("NativeFullScreenAd","show: $isOnClose $isNavigationFullScreen $showPending $showing")
        val nativeAd = nativeAd
        if (nativeAd == null) {
            listener?.onAdLoaded();
            onAdsClose.onResult(false);
            Log.e("NativeFullScreenAd" , "NativeAd is null. Make sure to load the ad before showing it.")
            return
        }

        if (!showPending && !showing) {
            showPending = true
            AdsExtension.getActivityScope(activity).launch {
                // isOnClose removes only earlier ad and loading children, so other content in the
                // activity's view stays.
                if (isOnClose) {
                    val toDelete: MutableList<View> = ArrayList()
                    for (i in 0 until adsContainer.childCount) {
                        val child = adsContainer.getChildAt(i)
                        if (child.id == R.id.ad_full_screen_container || child.id == R.id.ad_loading_container) {
                            toDelete.add(child)
                        }
                    }
                    for (delete in toDelete) {
                        adsContainer.removeView(delete)
                    }
                } else {
                    adsContainer.removeAllViews()
                }

                var loadingView: View? = null
                var waitIfLoading: Job? = null
                // The loading view is inflated on Default and added on Main. waitIfLoading is
                // joined before the ad layout is added, so the ad appears no sooner than 800 ms
                // after this point.
                if (isNavigationFullScreen) {
                    loadingView = withContext(Dispatchers.Default) {
                        val adLoadingView = activity.getLayoutInflater().inflate(R.layout.ad_native_full_loading, adsContainer, false)
                        withContext(Dispatchers.Main) {
                            adsContainer.addView(adLoadingView)
                            // Swallow clicks while the loading view is shown
                            adLoadingView.setOnClickListener {
                            }
                        }
                        adLoadingView
                    }

                    waitIfLoading = launch {
                        delay(800)
                    }
                }

                // Inflate the ad view container.
                val adContainer: FrameLayout = if (isNavigationFullScreen) {
                    withContext(Dispatchers.Default) {
                        activity.getLayoutInflater().inflate(R.layout.ad_native_full_screen, adsContainer, false) as FrameLayout
                    }
                } else {
                    activity.getLayoutInflater().inflate(R.layout.ad_native_full_screen, adsContainer, false) as FrameLayout
                }
                val blurView = adContainer.findViewById<ImageView>(R.id.background_ad_full)
                val nativeAdView = adContainer.findViewById<NativeAdView>(R.id.ad_view_full)!!

                bindAdView(activity, nativeAd, nativeAdView, blurView)

                val closeText = adContainer.findViewById<TextView>(R.id.full_screen_native_close_text)!!;
                val closeBtn = adContainer.findViewById<ImageView>(R.id.ad_full_screen_native_close_btn)!!
                val closeTouch = adContainer.findViewById<View>(R.id.ad_full_screen_native_close_touch)!!

                // The callback is enabled from the start, so back presses are consumed during the
                // countdown; only once the close button is visible does a back press close the ad.
                val onBackCallback = object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (closeBtn.visibility == View.VISIBLE) {
                            closeAd(activity, onAdsClose, nativeAd, keepContainerVisible, adsContainer, isOnClose)
                            remove()
                        }
                    }
                }

                closeTouch.setOnTouchListener { view, event ->
                    handleCloseTouch(activity, onAdsClose, nativeAd, keepContainerVisible, adsContainer, isOnClose, onBackCallback, view, event)
                }
                applyFullScreenInsets(activity, nativeAdView)

                if (activity is ComponentActivity) {
                    activity.onBackPressedDispatcher.addCallback(onBackCallback)
                    // When the activity is destroyed, any layout still showing is detached and the
                    // back callback is removed.
                    DisplayUtils.runOnDestroy(activity) {
                        if (showing) {
                            prepareAd(activity, adsContainer)
                        }
                        onBackCallback.remove()
                    }
                    // Each time the activity reaches RESUMED, an ad opened by an outside touch
                    // (and clicked) is closed and the flags are reset.
                    if (AppConfig.getInstance().getBoolean("native_full_auto_close_on_resume")) {
                        activity.lifecycleScope.launch {
                            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                                if (touchOutside && !adClickable) {
                                    closeAd(activity, onAdsClose, nativeAd, keepContainerVisible, adsContainer, isOnClose)
                                    touchOutside = false
                                    adClickable = true
                                    onBackCallback.remove()
                                }
                            }
                        }
                    }
                }

                waitIfLoading?.join()

                // The ad view of any earlier layout is destroyed before the field points to the
                // new one.
                this@NativeFullScreenAd.adContainer?.findViewById<NativeAdView>(R.id.ad_view_full)?.destroy()
                this@NativeFullScreenAd.adContainer = adContainer
                adsContainer.addView(this@NativeFullScreenAd.adContainer)
                loadingView?.let { adsContainer.removeView(it) }

                AdEventLogger.onAdShown(AdType.NativeFullType)
                // Close button countdown
                launch {
                    // Example: with a value of 3 the text shows 3, 2 and 1 for one second each,
                    // then the button appears and the touch area is enabled. The loop stops early
                    // if the activity is destroyed, but the button is still enabled.
                    val countOf = closeButtonSecondsValue
                    if (countOf <= 0) {
                        closeText.visibility = View.GONE
                        closeBtn.visibility = View.VISIBLE
                        closeTouch.isEnabled = true
                    } else {
                        closeBtn.visibility = View.INVISIBLE
                        closeText.visibility = View.VISIBLE
                        closeTouch.isEnabled = false
                        var remain = countOf
                        while (remain > 0 && !activity.isDestroyed) {
                            closeText.text = remain.toString()
                            delay(1000)
                            remain--
                        }
                        closeText.visibility = View.GONE
                        closeBtn.visibility = View.VISIBLE
                        closeTouch.isEnabled = true
                    }
                }
                
                if (!isOnClose) {
                    adsContainer.visibility = View.VISIBLE
                }

                // Set only after the layout is attached; the countdown keeps running in its child
                // coroutine.
                showing = true
                Log.d("NativeFullScreenAd","show: add view");
            }.invokeOnCompletion { 
                onLoadCancelled(it)
            }

        }
        else {
            // A show is already pending or on screen, so this call is refused in the same way as
            // when no ad is cached.
            listener?.onAdLoaded();
            onAdsClose.onResult(false);
        }
    }

    companion object
}
