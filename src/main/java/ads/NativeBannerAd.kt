/*
 * Keeps a queue of loaded native ads (oldest at the front) and shows the front one in every banner
 * view registered under a caller key. loadAdUnit starts one load, or two with the second as a
 * child job, and appends results to the queue on the main thread; showAd either shows the front ad
 * or makes the view wait on the running jobs. release and recordShowTime rotate to the next queued
 * ad and drop the old one. The loading and pendingLoad flags, with loadJob and pendingJob, stop
 * overlapping loads, and any caller arriving during a load is answered only after both jobs
 * finish.
 */
package ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import app.ads.AdRevenueLogger
import app.ads.AdsExtension
import app.ads.CrackleAdsManager
import app.ads.callback.AdCallback2
import app.ads2.AdShowable
import app.analytics4.EventFactory
import app.banner.AdSize2
import app.banner.BannerConfig
import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.ValueHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.util.HashMap
import java.util.LinkedList
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * With singleAdMode set, loadAdUnit stops once one ad is queued, and the follow-up loads after an
 * impression, a rotation or a view removal are skipped.
 */
class NativeBannerAd(
    private val context: Context,
    private val layoutGravity: String,
    private val singleAdMode: Boolean
) : AdShowable {

    /**
     * loadAdUnit overwrites this with the id it was given, so after a load it holds the resolved
     * id rather than the one from init.
     */
    private var adUnitId: String = ""
    private var adNextSmallId: String = ""
    private var configKey: String = ""
    private var placementId: String = ""
    /**
     * Starts true; setEnabled and collapseOnBack change it, and showAd reads it when choosing the
     * argument for setLoading.
     */
    private var collapsed: Boolean = true

    /**
     * True from the start of a load until its job completes; because the second load is a child,
     * that also covers the second ad.
     */
    private var loading = false
    /**
     * True only while the optional second load runs; together with loading it blocks a new load
     * from starting.
     */
    private var pendingLoad = false
    private var loadJob: Job? = null
    private var pendingJob: Job? = null
    private var lastShowTime = 0L

    /**
     * Ads are appended only on the main thread. The front entry is the one every view shows, and
     * later entries wait for rotation.
     */
    private val adQueue = LinkedList<NativeBannerData?>()
    /**
     * Keyed by the caller's key, so a second showAd with the same key reuses the controller
     * instead of creating another.
     */
    private val bannerViews: MutableMap<Long, AdController> = HashMap()

    // Returns a job that waits for the running loads, or null when nothing is loading.
    private fun launchPreload(): Job? {
        if (loadJob != null || pendingJob != null) {
            return CoroutineScope(Dispatchers.Main).launch {
                loadJob?.join()
                pendingJob?.join()
            }
        }
        return null
    }

    /**
     * Only stores the ids; nothing is loaded until loadAd is called.
     */
    override fun init(context: Context, adId: String, configKey: String) {
        this.adUnitId = adId
        this.configKey = configKey
    }

    override fun setAdId(adId: String?) {
        this.adUnitId = adId ?: ""
    }

    override fun setScreenName(screenName: String) {
        this.placementId = screenName
    }

    override fun setEnabled(enabled: Boolean) {
        collapsed = enabled
    }

    // Destroys the view registered under the key and moves the remaining views to the next ad.
    override fun recordShowTime(key: Long) {
        val removedView = bannerViews[key]
        removedView?.destroy(true)
        bannerViews.remove(key)
        Log.d(
            "NativeBannerAd",
            "destroy: " + key + " " + bannerViews.size + " " + (removedView?.hashCode() ?: 0)
        )
        // When no views remain there is nothing to move, so the queue is left as it is. In single
        // mode the front ad is kept for the next show.
        if (bannerViews.isEmpty() || singleAdMode) return

        // Drops the front ad, since the removed view was showing it.
        if (adQueue.isNotEmpty()) {
            adQueue.removeFirst()!!.destroy()
        }

        if (adQueue.isEmpty()) {
            // Only starts a load when none is running. For example, with one ad queued, removing a
            // view empties the queue, a load starts, and each remaining view waits on it.
            if (!loading && !pendingLoad) {
                Log.d("NativeBannerAd", "destroy: start load when destroy")
                loadAd(object : AdCallback2 {
                    override fun onComplete() {
                    }
                })
            }
            for (banner in bannerViews.values) {
                banner.destroy()
                collapseOnBack(banner)
                // The waiter job covers the load just started, and firstAd lets the view pick up
                // whatever is at the front once that job ends.
                banner.load(launchPreload()) { firstAd() }
            }
        } else {
            val next = adQueue.firstOrNull()
            if (next != null) {
                for (value in bannerViews.values) {
                    value.destroy()
                    collapseOnBack(value)
                    value.show(next)
                }
            }
        }
    }

    /**
     * An empty resolved id reports done at once. The config flag decides whether a second ad is
     * fetched right after the first.
     */
    override fun loadAd(onLoadDone: AdCallback2) {
        val loadAdUnitId = resolveAdUnitId()
        if (loadAdUnitId.isEmpty()) {
            onLoadDone.onDone()
            return
        }
        loadAdUnit(
            loadAdUnitId,
            AppConfig.getInstance().getBoolean("load_next_native_banner"),
            Runnable { onLoadDone.onDone() }
        )
    }

    fun setAdIdsWithNextSmallId(context: Context, adId: String, adNextSmallId: String, configKey: String) {
        this.adNextSmallId = adNextSmallId
        init(context, adId, configKey)
    }

    /**
     * Returns through onNativeLoaded in each case: at once when the id is empty, the queue is
     * already full or single mode holds an ad, and otherwise after the first ad has loaded or
     * failed.
     */
    fun loadAdUnit(adUnitId: String, loadNext: Boolean, onNativeLoaded: Runnable) {
        if (TextUtils.isEmpty(adUnitId)) {
            onNativeLoaded.run()
            return
        }
        Log.d("NativeBannerAd", "loadAd: start load " + loading + " " + adQueue.size + " " + singleAdMode)
        // A caller arriving during a load is answered on an IO thread after both jobs end, and no
        // extra load is started.
        if (loading || pendingLoad) {
            CoroutineScope(Dispatchers.IO).launch {
                loadJob?.join()
                pendingJob?.join()
                onNativeLoaded.run()
            }
            return
        }

        // Expired ads are pruned from the front. For example, with three ads where the oldest is
        // five hours old and the next one hour old, only the oldest is removed. The views are
        // destroyed once, two ads remain, and no load starts.
        if (adQueue.size >= 2) {
            var clearedBanners = false
            while (adQueue.isNotEmpty()) {
                val first = adQueue.first
                Log.d("NativeBannerAd", "loadAd: time " + (System.currentTimeMillis() - (first?.loadedTime ?: 0L)))
                // A null entry counts as expired and is removed.
                if (first != null && System.currentTimeMillis() - first.loadedTime <= NATIVE_EXPIRE_TIME) break
                if (!clearedBanners) {
                    for (controller in bannerViews.values) {
                        controller.destroy(true)
                    }
                    clearedBanners = true
                }
                adQueue.removeFirst()
                first?.nativeAd?.let {
                    it.destroy()
                    CrackleAdsManager.destroyNativeAd(it)
                }
                Log.d("NativeBannerAd", "loadAd: destroy " + first?.nativeAd?.hashCode())
            }
            // Two or more fresh ads are enough, so no load is started.
            if (adQueue.size >= 2) {
                onNativeLoaded.run()
                return
            }
        }

        if (singleAdMode && adQueue.isNotEmpty()) {
            onNativeLoaded.run()
            return
        }

        // The holder is cleared after use, so the completion runs once even though it is read
        // inside the job.
        val completionRef = ValueHolder<Runnable?>(onNativeLoaded)
        this.adUnitId = adUnitId
        loading = true
        EventFactory.adEvent()
            .setAdType("native")
            .setAdUnitId(adUnitId)
            .setAdPlace("native_banner_$placementId")
            .setAdEvent("ad_start_load")
            .send(context)
        // The network load runs on IO, but the queue is only touched inside withContext on Main.
        val firstLoad = CoroutineScope(Dispatchers.IO).launch {
            AdLogger.logDebug("NativeBannerAd", "loadAd: start load $loadNext")
            val first = loadNativeAd(adUnitId)
            AdLogger.logDebug("NativeBannerAd", "loadAd: load done first " + (first != null))
            if (first != null) withContext(Dispatchers.Main) { adQueue.addLast(first) }
            if (loadNext) {
                pendingLoad = true
                // Launched inside the first job's scope, so firstLoad does not complete until this
                // child finishes. The caller's completion below does not wait for it.
                val secondLoad = launch {
                    val second = loadNativeAd(adUnitId)
                    if (second != null) withContext(Dispatchers.Main) { adQueue.addLast(second) }
                    AdLogger.logDebug("NativeBannerAd", "loadAd: load done second")
                }
                secondLoad.invokeOnCompletion {
                    pendingLoad = false
                    pendingJob = null
                }
                pendingJob = secondLoad
            }
            // Runs after the first ad, so a caller can show it while the second is still loading.
            completionRef.value?.run()
            completionRef.clear()
        }
        loadJob = firstLoad
        // Resets loading only when both loads are over, because the child keeps this job active.
        firstLoad.invokeOnCompletion {
            loading = false
            pendingJob = null
        }
    }

    /**
     * Suspends until one of the two listeners resumes the shared continuation: with the wrapped ad
     * on success, or with null on failure.
     */
    private suspend fun loadNativeAd(adUnitId: String): NativeBannerData? {
        return suspendCoroutine { continuation ->
            val loadedRef = ValueHolder<NativeBannerData?>(null)
            val startTime = System.currentTimeMillis()
            val adLoader = AdLoader.Builder(context, adUnitId)
                .withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(1).build())
                .forNativeAd(NativeLoadedListener(loadedRef, continuation, adUnitId))
                .withAdListener(
                    NativeAdListener(
                        continuation,
                        adUnitId,
                        startTime,
                        loadedRef
                    )
                )
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Returns false only when nothing is queued and no load runs, or when the queue empties while
     * pruning an expired front ad; otherwise the view is shown or made to wait.
     */
    override fun showAd(
        key: Long,
        activity: Activity,
        appContainer: ViewGroup,
        config: BannerConfig?,
        anchorViews: List<View>
    ): Boolean {
        if (adQueue.isEmpty()) {
            // With no ad and no running load there is nothing to wait for, so the caller is told
            // nothing was shown.
            if (!loading && !pendingLoad) return false
            var controller: AdController? = bannerViews[key]
            if (controller == null) {
                val adSize = config?.adSize
                // Uses the banner view when config is missing, the size is a collapsible one, or
                // the container is not a FrameLayout. Otherwise the normal view goes into the
                // FrameLayout.
                controller = if (config == null || adSize === AdSize2.COLLAPSIBLE || adSize ===
                    AdSize2.COLLAPSIBLE_COLLAPSED || appContainer !is FrameLayout) {
                    Log.d("NativeBannerAd", "show: banner view")
                    NativeBannerView(activity, appContainer, layoutGravity, config, anchorViews)
                } else {
                    Log.d("NativeBannerAd", "show: normal view")
                    NativeNormalView(activity, appContainer, config, anchorViews)
                }
                bannerViews[key] = controller
                Log.d("NativeBannerAd", "show: put " + key + " " + controller.hashCode())
            }
            controller.setLoading(collapsed && config?.adSize !== AdSize2.COLLAPSIBLE_COLLAPSED)
            // The view waits on the running jobs, then reads the front ad through firstAd.
            controller.load(launchPreload()) { firstAd() }
            return true
        } else {
            Log.d("NativeBannerAd", "show: size-impressed " + adQueue.size + " " + adQueue.first!!.adsImpressed)
            // An ad already impressed is rotated out only when a successor is queued.
            if (adQueue.size >= 2 && adQueue.first!!.adsImpressed) {
                release()
            }
            var first = adQueue.first
            // release removes the front only when two or more ads are queued, so the queue is
            // checked again afterwards.
            if (first == null || System.currentTimeMillis() - first.loadedTime > NATIVE_EXPIRE_TIME) {
                release()
                if (adQueue.isEmpty()) return false
                first = adQueue.first
                if (first == null) {
                    Log.e("NativeBannerAd", "NativeAd is null. Load the ad before showing.")
                    return false
                }
            }
            val nativeAd = first.nativeAd
            var controller: AdController? = bannerViews[key]
            if (controller == null) {
                val adSize = config?.adSize
                controller = if (config == null || adSize === AdSize2.COLLAPSIBLE || adSize ===
                    AdSize2.COLLAPSIBLE_COLLAPSED || appContainer !is FrameLayout) {
                    Log.d("NativeBannerAd", "show: banner view")
                    NativeBannerView(activity, appContainer, layoutGravity, config, anchorViews)
                } else {
                    Log.d("NativeBannerAd", "show: normal view")
                    NativeNormalView(activity, appContainer, config, anchorViews)
                }
                bannerViews[key] = controller
                Log.d("NativeBannerAd", "show: put " + key + " " + controller.hashCode())
            }
            // Unlike the waiting branch, this also requires the ad to have media content.
            controller.setLoading(
                nativeAd!!.mediaContent != null &&
                    collapsed &&
                    config?.adSize !== AdSize2.COLLAPSIBLE_COLLAPSED
            )
            controller.show(first)
            return true
        }
    }

    override fun release() {
        // Rotates only when a successor exists. For example, with ads A and B queued, A is
        // removed, every view is cleared and shows B, and then A is destroyed.
        Log.d("NativeBannerAd", "pollNextNative: " + adQueue.size + " " + bannerViews.values.map { it.hashCode() })
        if (adQueue.size >= 2) {
            val previous = adQueue.removeFirst()!!
            if (adQueue.isNotEmpty()) {
                val next = adQueue.first
                if (next != null) {
                    for (value in bannerViews.values) {
                        value.destroy()
                        value.show(next)
                    }
                }
                previous.destroy()
            }
        } else if (AppConfig.getInstance().getBoolean("native_banner_load_next_if_not_poll") && !singleAdMode) {
            loadAd(object : AdCallback2 {
                override fun onComplete() {
                }
            })
        }
    }

    /**
     * Does nothing unless the config flag is set. Otherwise it sets collapsed back to true and
     * puts the controller into its loading state before it shows the next ad.
     */
    private fun collapseOnBack(controller: AdController) {
        if (!AppConfig.getInstance().getBoolean("native_collapse_on_back")) return
        collapsed = true
        controller.setLoading(true)
        controller.release()
    }

    /**
     * Passed to the controllers as a supplier, so they read the queue front when their wait ends
     * rather than when load is called.
     */
    private fun firstAd(): NativeBannerData? {
        return adQueue.firstOrNull()
    }

    /**
     * In debug mode the stored id is used as is. Otherwise the remote value under configKey wins,
     * and an empty value falls back to the stored id.
     */
    private fun resolveAdUnitId(): String {
        return if (AdManagerProvider.getInstance().isDebugMode()) {
            adUnitId
        } else {
            val fallback = AppConfig.getInstance().getStringOr(configKey, adUnitId)
            fallback.ifEmpty { adUnitId }
        }
    }

    /**
     * Wraps each ad with its load time, which the expiry checks use. It stores the ad in
     * loadedRef, which the NativeAdListener of the same request shares for impression, click and
     * request logging.
     */
    inner class NativeLoadedListener(
        private val loadedRef: ValueHolder<NativeBannerData?>,
        private val continuation: Continuation<NativeBannerData?>,
        private val adUnitId: String,
    ) : NativeAd.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            val data = NativeBannerData(nativeAd, System.currentTimeMillis())
            loadedRef.value = data
            // Loads the ad image on IO and stores it on the data. yield lets a cancelled job end
            // before the bitmap is stored.
            data.blurJob = CoroutineScope(Dispatchers.IO).launch {
                val bitmap = AdsExtension.loadNativeAdImage(nativeAd, context)
                yield()
                data.blurBitmap = bitmap
            }
            // Resumes loadNativeAd before the paid listener and the success event are attached, so
            // the caller may already be appending the ad.
            DisplayUtils.safeResume(continuation, data)
            nativeAd.setOnPaidEventListener(PaidEventListener(nativeAd, adUnitId))
            Log.d("NativeBannerAd", "loadAd: load success " + nativeAd.hashCode())
            EventFactory.adEvent()
                .setAdType("native")
                .setAdUnitId(adUnitId)
                .setAdPlace("native_banner_$placementId")
                .setAdEvent("ad_load_success")
                .send(context)
        }

        /**
         * Each paid event is reported twice: as an analytics event carrying the raw micros as the
         * revenue, and to AdRevenueLogger with the precision type and the adapter class from the
         * response info.
         */
        inner class PaidEventListener(
            private val nativeAd: NativeAd,
            private val adUnitId: String,
        ) : OnPaidEventListener {
            override fun onPaidEvent(adValue: AdValue) {
                val networkName = AdRevenueLogger.getNetworkName(nativeAd)
                val responseInfo = nativeAd.responseInfo
                EventFactory.adEvent()
                    .setAdType("native")
                    .setAdUnitId(adUnitId)
                    .setAdPlace("native_banner_$placementId")
                    .setAdEvent("ad_paid")
                    .setAdRevenue(adValue.valueMicros.toDouble())
                    .setCurrency(adValue.currencyCode)
                    .send(context)
                AdRevenueLogger.logPaidAdEvent(
                    context, adValue.valueMicros, adValue.precisionType, adUnitId, networkName,
                    "native", "native_banner_$placementId",
                    AdRevenueLogger.getAdapterClassName(responseInfo)
                )
            }
        }
    }

    /**
     * One instance per request, sharing loadedRef and the continuation with the
     * NativeLoadedListener created alongside it.
     */
    inner class NativeAdListener(
        private val continuation: Continuation<NativeBannerData?>,
        private val adUnitId: String,
        private val startTime: Long,
        private val loadedRef: ValueHolder<NativeBannerData?>,
    ) : AdListener() {
        /**
         * Keeps the ad after onAdImpression clears loadedRef, so later clicks can still name it.
         */
        private var impressedAd: NativeAd? = null

        override fun onAdClosed() {
        }

        /**
         * Resumes with null, so loadAdUnit appends nothing, and the request is logged as failed
         * with its elapsed time.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d("NativeBannerAd", "onAdFailedToLoad: " + adError.message)
            DisplayUtils.safeResume(continuation, null)
            EventFactory.adEvent()
                .setAdType("native")
                .setAdUnitId(adUnitId)
                .setAdPlace("native_banner_$placementId")
                .setAdEvent("ad_load_failed")
                .send(context)
            AdRevenueLogger.logAdRequest(
                context.applicationContext,
                "native",
                null,
                adUnitId,
                false,
                System.currentTimeMillis() - startTime
            )
        }

        /**
         * Marks the ad impressed, which lets showAd rotate it out once a successor is queued, and
         * records lastShowTime for click timing.
         */
        override fun onAdImpression() {
            Log.d("NativeBannerAd", "onAdImpression: impressed " + loadedRef.value?.nativeAd?.hashCode())
            val data = loadedRef.value
            data?.adsImpressed = true
            impressedAd = data?.nativeAd
            loadedRef.clear()
            lastShowTime = System.currentTimeMillis()
            if (AppConfig.getInstance().getBoolean("native_banner_load_next_when_show") && !singleAdMode) {
                loadAd(object : AdCallback2 {
                    override fun onComplete() {
                    }
                })
            }
        }

        override fun onAdLoaded() {
            Log.d("NativeBannerAd", "Ad loaded successfully.")
            // Reads loadedRef, so it depends on NativeLoadedListener having stored the ad for this
            // request first.
            AdRevenueLogger.logAdRequest(
                context.applicationContext,
                "native",
                loadedRef.value!!.nativeAd,
                adUnitId,
                true,
                System.currentTimeMillis() - startTime
            )
        }

        /**
         * Marks the next foreground to be skipped, since a click usually leaves the app. The
         * logged delay is measured from the last impression of any ad in this instance.
         */
        override fun onAdClicked() {
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
            EventFactory.adEvent()
                .setAdType("native")
                .setAdUnitId(adUnitId)
                .setAdPlace("native_banner_$placementId")
                .setAdEvent("ad_click")
                .send(context)
            AdRevenueLogger.logAdClick(
                context,
                "native",
                loadedRef.value?.nativeAd ?: impressedAd,
                adUnitId,
                "native_banner_$placementId",
                System.currentTimeMillis() - lastShowTime
            )
        }

        override fun onAdOpened() {
        }
    }

    companion object {
        // Loaded native ads are treated as expired after four hours.
        private const val NATIVE_EXPIRE_TIME = 14_400_000L
    }
}
