/*
 * Keeps a small pool of preloaded native ads and hands them out to FrameLayouts. A shared
 * NativeAdModel loads ads into a priority queue, and each view gets a NativeAdBinder kept in
 * viewAdMap. show creates that binder, then takes an ad from the queue or loads one on demand.
 * Each impression reported by the loader, and each call to load, tops the queue back up to
 * queueSize. Loads go one at a time through isLoading and loadJob, so a concurrent caller waits on
 * the running load instead of starting another, and long runs of empty loads trigger a five-minute
 * back-off.
 */
package com.hk.draberex.ads.admob.nativead

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import app.banner.BannerCallback
import app.banner.BannerConfig
import app.banner.Orientation
import app.banner.Side
import app.ads.callback.AdCallback2
import com.hk.draberex.ads.provider.common.RemoteIdCache
import java.util.PriorityQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import ads.provider.AdLogger
import ads.provider.AppConfig

internal class QueueCachedNativeAdManager(
    private val appContext: Context,
    private val mScreen: String,
    mConfigKey: String,
    adUnitId: String,
) : RemoteIdCache(), BannerCallback {
    private var isLoading = false
    private var loadJob: Job? = null
    private var cancelLoadNext = false
    private var lastLoadFailed = false
    private var isPendingLoadAds = false
    /**
     * Counts consecutive loads that returned no ad; any load that yields at least one ad resets it
     * to 0.
     */
    private var failedCount = 0 // Used for back-off when load fails
    /**
     * Refills ask for queueSize minus the current size, e.g. 3 with 1 queued requests 2 ads.
     */
    private var queueSize = 3 // Maximum number of ads in queue
    private var loadCount = 1
    /**
     * Back-off needs failedCount to exceed this, so with 1000 it starts only after the 1001st
     * consecutive empty load.
     */
    private var maxFailedCount = 1000 // Failed loads allowed before back-off starts
    /**
     * One loader serves every view; its ids are replaced before each load and its screen before
     * each bind.
     */
    private val nativeAdLoader: NativeAdModel = NativeAdModel(appContext, mScreen, listOf(adUnitId))

    /**
     * poll and peek return the head as ordered by CachedNativeAd.comparator, not the order of
     * arrival.
     */
    private val adsQueue: PriorityQueue<CachedNativeAd> = PriorityQueue(CachedNativeAd.comparator)

    // Map to store binders by view
    private val viewAdMap = LinkedHashMap<FrameLayout, NativeAdBinder>()

    /**
     * SupervisorJob keeps one failing refill coroutine from cancelling the others launched here;
     * the scope is built on first use.
     */
    private val coroutineScope by lazy {
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    /** start of the current failure window, -1 if the last load did not fail */
    private var lastFailTime = -1L

    /** set of views pending load ads when initial load */
    private val pendingViews = HashSet<FrameLayout>()

    /**
     * Passed with mediaType to each loadNative call.
     */
    private var adPosition = Side.LEFT

    private var mediaType = Orientation.ALL

    init {
        // An impression means a queued ad has been used, so the queue is refilled.
        nativeAdLoader.impressionCallback = AdCallback2 {
            onNextAction()
        }
        // Hands the config key and ad unit id to the RemoteIdCache base; each load then takes its
        // ids from loadIds.
        setConfig(mConfigKey, listOf(adUnitId))
    }

    private fun onNextAction() {
        Log.d(
            TAG,
            "onNextAction: nativeQueueSize $queueSize nativeAdsQueue ${adsQueue.size}"
        )
        // This size check is unlocked and only decides whether to try; loadNativeByCount itself
        // stops overlapping loads.
        if (adsQueue.size < queueSize) {
            coroutineScope.launch {
                loadNativeByCount(queueSize - adsQueue.size)
            }
        }
    }

    private fun applyNativeAd(
        binder: NativeAdBinder,
        nativeAdsData: CachedNativeAd,
    ) {
        try {
            val view = binder.getView() ?: return
            AdLogger.logDebug(
                TAG,
                "applyNativeAds:  ${view.tag} ${view.hashCode()} native ${nativeAdsData.hashCode()} ${nativeAdsData.isDestroyed()}"
            )
            // A non-empty view tag becomes the loader's screen name, so with several views the tag
            // of the most recently bound one applies.
            val tag = view.tag?.toString()
            if (!tag.isNullOrEmpty()) {
                nativeAdLoader.screen = tag
            }
            binder.bind(nativeAdsData)
            binder.setState(LoadState.SHOW)
        } catch (e: Exception) {
            AdLogger.logError(TAG, e.message)
        }
    }

    private fun recycleNativeAd(binder: NativeAdBinder) {
        try {
            val nativeAdsData = binder.getNativeAdsData()
            // Order matters: an unshown ad goes back into the queue, an impressed one is dropped
            // from it unless it is the last entry, and whatever is left outside the queue is
            // destroyed. E.g. an impressed ad not in the queue is destroyed, while an impressed ad
            // that is the only queued entry stays.
            nativeAdsData?.let { synchronized(adsQueue) {
                if (!it.isImpressed && !adsQueue.contains(it)) {
                    adsQueue.add(it)
                }
                if (adsQueue.contains(it) && it.isImpressed && adsQueue.size > 1) {
                    adsQueue.remove(it)
                }
                if (!adsQueue.contains(it)) {
                    // Another binder may show the same ad, and destroying it would break that
                    // view.
                    val isStillInUse =
                        viewAdMap.values.any { nativeHolder -> nativeHolder != binder && nativeHolder.getNativeAdsData() == it }
                    if (!isStillInUse) {
                        it.destroy()
                    }
                }
            } }
            // The binder is released whether or not its ad was kept or destroyed.
            binder.release()
        } catch (e: Exception) {
            AdLogger.logError(TAG, e.message)
        }
    }

    private fun onAdLoadFailed(
        callback: AdCallback2?,
        throwable: Throwable?,
    ) {
        // Runs when the load job ends, whatever its outcome, so the caller always gets onComplete.
        callback?.onComplete()
    }

    private suspend fun loadNativeByCount(count: Int = 1) {
        AdLogger.logDebug(
            TAG,
            "loadNativeByCount: isLoading $isLoading cancelLoadNext $cancelLoadNext isPendingLoadAds $isPendingLoadAds"
        )
        if (cancelLoadNext) {
            return
        }
        if (isPendingLoadAds) {
            return
        }
        // A load is running: wait for it and return, so the caller sees its results instead of
        // starting a second one.
        if (isLoading) {
            loadJob?.join()
            return
        }
        // E.g. with maxFailedCount 1000, failedCount 1001 and the failure window opened at T, a
        // call at T+4 min is skipped and one at T+6 min may load.
        val backOff =
            lastLoadFailed && failedCount > maxFailedCount && System.currentTimeMillis() - lastFailTime < 5 * 60 * 1000

        Log.d(
            TAG,
            "loadNativeByCount: $failedCount ${System.currentTimeMillis() - lastFailTime} $maxFailedCount"
        )

        if (backOff) return

        // Test-and-set under the lock; the unlocked isLoading check above can race, and this one
        // decides which caller loads.
        val alreadyLoading = synchronized(this) { isLoading.also { isLoading = true } }
        if (alreadyLoading) {
            loadJob?.join()
            return
        }

        // The job is stored in loadJob so other callers can join it rather than load again.
        val job = CoroutineScope(Dispatchers.Default).launch {
            try {
                nativeAdLoader.ids = loadIds()
                val listLoadNative =
                    if (count == 1) {
                        listOfNotNull(nativeAdLoader.loadNative(mediaType, adPosition))
                    } else {
                        coroutineScope {
                            (1..count).map {
                                async {
                                    nativeAdLoader.loadNative(mediaType, adPosition)
                                }
                            }.awaitAll().filterNotNull()
                        }
                    }

                Log.d(
                    TAG, "loadNative: loaded $count list size ${listLoadNative.size}"
                )

                // Any non-empty result counts as success and clears all failure state.
                if (listLoadNative.isNotEmpty()) {
                    synchronized(adsQueue) { adsQueue.addAll(listLoadNative) }
                    lastLoadFailed = false
                    lastFailTime = -1L
                    failedCount = 0
                }
                // Handle failure case
                else {
                    Log.d(
                        TAG,
                        "loadNativeByCount: failed count $failedCount $lastLoadFailed $lastFailTime"
                    )
                    // A new window starts only on the first failure of a streak or once the old
                    // window is over 5 minutes old, so each back-off lasts at most 5 minutes
                    // before one retry.
                    if (!lastLoadFailed || System.currentTimeMillis() - lastFailTime > 5 * 60 * 1000) {
                        lastFailTime = System.currentTimeMillis()
                    }
                    lastLoadFailed = true
                    failedCount++
                }
            } finally {
                // Cleared in finally so an exception or cancellation cannot leave isLoading stuck
                // true, which would make every later load just join and return.
                synchronized(this@QueueCachedNativeAdManager) { isLoading = false }
                loadJob = null
            }
        }
        loadJob = job
        job.join()
    }

    /**
     * Recycles the view's binder and forgets the view, so the next show for it builds a fresh
     * binder.
     */
    override fun attach(frameLayout: FrameLayout) {
        try {
            viewAdMap[frameLayout]?.let { binder ->
                recycleNativeAd(binder)
            }
            viewAdMap.remove(frameLayout)
            pendingViews.remove(frameLayout)
            AdLogger.logDebug(TAG, "destroy view success")
        } catch (e: Exception) {
            AdLogger.logError(TAG, e.message)
        }
    }

    override fun load(
        mediaType: Orientation,
        callback: AdCallback2,
    ) {
        // Already full: complete at once without loading.
        if (adsQueue.size < queueSize) {
            coroutineScope.launch {
                loadNativeByCount(queueSize - adsQueue.size)
            }.invokeOnCompletion { throwable ->
                onAdLoadFailed(callback, throwable)
            }
        } else {
            callback?.onComplete()
        }
    }

    override fun destroy() {
        val keyConfig = "queue_native_size_$mScreen"
        val queueSizeConfig = AppConfig.getInstance().getLong(keyConfig, 3).toInt()
        Log.d(TAG, "updateConfig: keyConfig $keyConfig queueSizeConfig $queueSizeConfig")
        // A non-positive config becomes 1, e.g. 0 gives 1 and 4 stays 4.
        queueSize = if (queueSizeConfig <= 0) 1 else queueSizeConfig
        loadCount =
            AppConfig.getInstance().getLong("queue_native_load_count_$mScreen", 1).toInt().coerceAtLeast(1)
        // This limit uses one global key, unlike the per-screen keys above.
        maxFailedCount = AppConfig.getInstance().getLong("queue_native_max_failed_count", 1000).toInt()
    }

    fun loadFirstNative(frameLayout: FrameLayout) {
        AdLogger.logDebug(
            TAG,
            "loadFirstNative: queue ${adsQueue.size} frame ${frameLayout.hashCode()}"
        )
        // Without a binder nothing happens; show creates it before calling here.
        val binder = viewAdMap[frameLayout] ?: return

        // Check if queue has ad
        if (adsQueue.isNotEmpty()) {
            AdLogger.logDebug(TAG, "loadFirstNative: apply nativeAdsQueue.poll ")
            // Polled under the lock; null means another thread emptied the queue after the check,
            // so only a refill is started and the view is left as is.
            val nativeAdsData = synchronized(adsQueue) { adsQueue.poll() }
            if (nativeAdsData != null) {
                applyNativeAd(binder, nativeAdsData)
            } else {
                coroutineScope.launch {
                    loadNativeByCount(queueSize - adsQueue.size)
                }
            }
        } else {
            // The view shows a loading state with no ad while one ad is fetched.
            binder.setState(LoadState.LOADING)
            binder.bind(null)
            // Runs on Main so the binder updates the view on the main thread; the load itself runs
            // in the load job.
            coroutineScope.launch(Dispatchers.Main) {
                loadNativeByCount()
                Log.d(TAG, "loadFirstNative: load done")
                if(adsQueue.isNotEmpty()) {
                    AdLogger.logDebug(TAG, "loadFirstNative: apply nativeAdsQueue.poll")
                    val nativeAdsData = synchronized(adsQueue) { adsQueue.poll() }
                    if (nativeAdsData != null) {
                        applyNativeAd(binder, nativeAdsData)
                    } else {
                        binder.setState(LoadState.HIDE)
                        binder.bind(null)
                    }
                } else {
                    // Nothing was queued (load failed, was backed off, or another caller took the
                    // ad), so the view is hidden.
                    binder.setState(LoadState.HIDE)
                    binder.bind(null)
                }
            }
        }
    }


    /**
     * Show native at specified FrameLayout
     *
     * @param frameLayout The FrameLayout view to show ad
     * @param nativeConfig Configuration for ad display
     */
    override fun show(
        frameLayout: FrameLayout,
        nativeConfig: BannerConfig,
    ) {
        // Create binder if not exists
        if (!viewAdMap.containsKey(frameLayout)) {
            // One binder per view, reused by later shows until attach removes it.
            viewAdMap[frameLayout] = NativeAdBinder(frameLayout, nativeConfig, appContext)
        }
        loadFirstNative(frameLayout)
        // while an initial load is pending, remember the view
        if (isPendingLoadAds) {
            pendingViews.add(frameLayout)
        }

    }

    companion object {
        private const val TAG = "QueueCachedNativeAdManager"
    }
}
