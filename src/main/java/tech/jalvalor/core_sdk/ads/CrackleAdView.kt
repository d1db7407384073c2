/*
 * Provides a FrameLayout banner slot that fills itself from the SDK ad cache or from a fresh load
 * through a shared AdLoader2, shows the banner, and can refresh it on a timer. Callers set sizes
 * with setAdSizes and a unit with setAdUnit, then call loadAd. loadAd picks the unit config, may
 * insert an adaptive format at the front of adFormats, and hands off to requestAd, which either
 * shows a cached ad on the main thread or starts a network load. A shown ad moves from
 * AdCacheManager.cachedAds into pendingAds, and destroyUsedAdView puts an unexpired pending ad
 * back into the cache instead of destroying it. startAutoRefresh schedules reloadAd, which loads
 * and then reschedules itself; destroy stops this and clears the state, and after that loadAd does
 * nothing.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import res.R.string as ErrorStringIds

import app.ads4.AdCacheComparator
import app.ads4.AdLoader2
import app.ads4.AdViewRetryAction
import app.ads4.CachePriorityComparator
import app.ads4.NoOpAction

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import ads.cache.ActivityAdViewRegistry
import ads.cache.containsAdView
import ads.cache.AdAttribution
import ads.cache.AdCacheManager
import ads.cache.AdRequestTracker
import ads.cache.AdReturnedListener
import ads.cache.AdReturnedTracker
import ads.cache.AdStatsTracker
import ads.cache.AndroidVersionCheck
import ads.cache.AuctionPricing
import ads.cache.BidNotifier
import ads.cache.CachedAd
import ads.cache.ErrorReporter
import ads.cache.FrequencyCap
import ads.cache.getBannerAdFromCacheList

import kotlin.math.max

import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdUnitState
import tech.jalvalor.core_sdk.core.b
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * Each instance keeps its own formats, floor and current ad, while the ad cache, the pending list
 * and the loader are shared through AdCacheManager and the companion.
 */
class CrackleAdView : FrameLayout {
    companion object {
        /**
         * One loader serves preloadAd and every instance's requests, so loads from all banners go
         * through the same object.
         */
        @JvmField
        val adLoader = AdLoader2()

        /**
         * Loads one ad of this unit into the SDK cache, as the SDK's pre-caching does for every unit
         * (ads.cache.loadAdByFormat); it reaches no listener.
         */
        fun preloadAd(context: Context, adFormats: List<AdFormat>, adUnitInfo: AdUnitInfo, floorPrice: Double) {
            adLoader.loadAd(context, adFormats, adUnitInfo, System.currentTimeMillis().toString(), false, floorPrice)
        }

        @JvmField
        val sharedFlag = AtomicBoolean(false)
    }

    /**
     * Either listener or both may be set. Both receive failures and loads, but addAdViewFinish
     * registers only newAdListener when it is set.
     */
    private var listener: CrackleAdViewAdListener? = null
    private var newAdListener: CrackleNewAdViewAdListener? = null
    /**
     * The ad now on screen. showCachedAd sets it and destroyUsedAdView clears it.
     */
    internal var ad: CachedAd? = null
    /**
     * Floor used for the cache lookup and for loads. sfp sets it, loadAd replaces it when bidPrice
     * is nonzero, and destroy resets it to 0. A value of 0 also enables the historical-bid floor
     * and the zero-floor retry in requestAd.
     */
    private var bidderFloorPrice = 0.0
    private var bidPrice = 0.0
    /**
     * Requested formats in priority order; index 0 drives the unit lookup and cache matching.
     * reloadAd reads it on the scheduler thread and destroy clears it on the main thread; the
     * copy-on-write list lets both proceed without locking.
     */
    internal val adFormats: CopyOnWriteArrayList<AdFormat> = CopyOnWriteArrayList()
    internal var adUnitId: String = ""
    private var autoRefreshFuture: ScheduledFuture<*>? = null
    /**
     * Set once by destroy. loadAd and requestAd return early afterwards.
     */
    private val isAdDestroyed = AtomicBoolean(false)
    private val useTestAd: AtomicBoolean = AtomicBoolean(false)
    /**
     * True until the first cached ad is shown. showCachedAd flips it, and requestAd passes the
     * same object to the loader.
     */
    private val isFirstLoad = AtomicBoolean(true)
    /**
     * The adaptive format that loadAd inserted at index 0 last time. It is removed at the start of
     * the next loadAd so inserted formats do not pile up.
     */
    private var adaptiveFormat: AdFormat? = null

    constructor(context: Context) : super(context) {
        initSdk()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initSdk()
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initSdk()
    }

    /**
     * Only stored here. loadAd turns it into bidderFloorPrice through applyMargin on its next
     * call.
     */
    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    fun sendLossNotice() {
        sendLossNotice(BidLossReason.LostToHigherBid)
    }

    fun sendLossNotice(bidLossReason: BidLossReason) {
        sendLossNotice(bidLossReason, 0.0)
    }

    fun sendLossNotice(winBidPrice: Double) {
        sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    /**
     * If there is no current ad or it has expired, it is discarded first, so the notice then
     * carries a null ad. With no formats nothing is sent and the view is not destroyed. Otherwise
     * the notice goes out for the first format and the view is destroyed, which ends auto refresh
     * and clears its state.
     */
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {

        val currentAd = ad
        if (currentAd == null || currentAd.expiryTime <= System.currentTimeMillis()) {
            destroyUsedAdView()
            ad = null
        }

        if (adFormats.isEmpty()) return

        BidNotifier.sendLossNotice(adFormats[0], adUnitId, winBidPrice, ad)
        ad = null
        destroy()
    }

    /**
     * Reads adFormats[0], so setAdSizes must have been called and destroy must not have cleared
     * the list yet.
     */
    fun sendWinNotice() {
        BidNotifier.sendWinNotice(adFormats[0], adUnitId, bidderFloorPrice, ad)
    }

    fun setListener(crackleAdViewAdListener: CrackleAdViewAdListener) {
        this.listener = crackleAdViewAdListener
    }

    fun setListener(crackleNewAdViewAdListener: CrackleNewAdViewAdListener) {
        this.newAdListener = crackleNewAdViewAdListener
    }

    /**
     * Appends to adFormats rather than replacing it, so a second call adds more formats. The
     * mapped formats are sorted with CachePriorityComparator, given the a values of LeB, AB and
     * CB.
     */
    fun setAdSizes(vararg adSizes: AdSize) {
        val mediatedBeforeSSPPriority =
            listOf(
                AdFormat.LeB.a,
                AdFormat.AB(0, "").a,
                AdFormat.CB(0, 0).a,
            )
        fun AdSize.toAdFormat(): AdFormat =
            when (this) {
                AdSize.BANNER -> AdFormat.B()
                is AdSize.BANNER.CollapsibleBanner -> AdFormat.B(this.position)
                AdSize.LARGE -> AdFormat.LB()
                is AdSize.LARGE.CollapsibleLargeBanner -> AdFormat.LB(this.position)
                AdSize.RECTANGLE -> AdFormat.RB
                AdSize.LEADERBOARD -> AdFormat.LeB
                is AdSize.InlineAdaptive -> AdFormat.AB(this.width, "inline")
                is AdSize.AnchoredAdaptive -> AdFormat.AB(this.width, "anchored")

                is AdSize.AnchoredAdaptive.CollapsibleAdaptive ->
                    AdFormat.AB(this.width, "anchored", this.position)

                is AdSize.LargeAnchoredAdaptive -> AdFormat.AB(
                    this.width, "large_anchored"
                )

                is AdSize.LargeAnchoredAdaptive.CollapsibleAdaptive ->
                    AdFormat.AB(this.width, "large_anchored", this.position)

                is AdSize.CUSTOM -> {
                    // A custom size that matches a standard size maps to that format. For example,
                    // 320x100 becomes LB and 300x250 becomes RB, while 468x60 falls through to
                    // CB(468, 60).
                    if (this.width == 320 && this.height == 50) AdFormat.B()
                    else if (this.width == 320 && (this.height == 90 || this.height == 100)) AdFormat.LB()
                    else if (this.width == 300 && this.height == 250) AdFormat.RB
                    else if (this.width == 728 && this.height == 90) AdFormat.LeB
                    else AdFormat.CB(this.width, this.height)
                }
            }
        adFormats.addAll(adSizes.map { it.toAdFormat() }
            .sortedWith(CachePriorityComparator(mediatedBeforeSSPPriority)))
    }

    fun setAdUnit(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun sfp(floorPrice: Double) {
        this.bidderFloorPrice = floorPrice
    }

    /**
     * Runs on the main thread. getAndSet lets only the first call do the work, and later calls
     * return at once.
     */
    fun destroy() {
        TaskExecutor.runOnMainThread {
            if (isAdDestroyed.getAndSet(true)) return@runOnMainThread
            pauseAutoRefresh()
            ActivityAdViewRegistry.removeAdView(this)
            // Called after the view leaves the registry; an unexpired pending ad goes back to the
            // cache here.
            destroyUsedAdView()
            listener = null
            newAdListener = null
            autoRefreshFuture = null
            adFormats.clear()
            adUnitId = ""
            bidderFloorPrice = 0.0
        }
    }

    fun enableTestAd() {
        useTestAd.set(true)
    }

    /**
     * Each constructor calls this with an empty completion callback, so nothing in this class runs
     * when initialization completes.
     */
    private fun initSdk() {
        CrackleSdk.initialize(context) {
        }
    }

    // Returns a still valid ad to the cache, otherwise destroys the banner it holds.
    internal fun destroyUsedAdView() {
        try {
            // An ad is recycled only when au is neither 0 nor 1, it has a request id, it is not
            // expired, and it is still in pendingAds. It is then moved to cachedAds, which is
            // re-sorted with AdCacheComparator, and its banner is detached but not destroyed.
            ad?.let { usedAd ->
                if (usedAd.adUnitInfo.au != 0 &&
                    usedAd.adUnitInfo.au != 1 &&
                    usedAd.adRequestId.isNotEmpty() &&
                    usedAd.expiryTime > System.currentTimeMillis()
                ) {
                    val pendingAd = AdCacheManager.pendingAds.find {
                        it.adRequestId == usedAd.adRequestId
                    }

                    if (pendingAd != null) {
                        AdCacheManager.pendingAds.remove(pendingAd)
                        val cachedAds = AdCacheManager.cachedAds
                        cachedAds.add(pendingAd)
                        if (cachedAds.size > 1) {
                            cachedAds.sortWith(AdCacheComparator())
                        }
                        ad = null
                        removeAllViews()
                        return
                    }
                }
                // Otherwise the first element of the ad list is treated as the banner and handed
                // to the SSP found under the ad's ssp key. An unknown key skips the destroy call
                // but still removes attribution.
                val sspAdSdk = AdCacheManager.sspsByKey[usedAd.ssp]
                val bannerAd = (usedAd.ad as? List<*>)?.firstOrNull()
                if (bannerAd != null) {
                    sspAdSdk?.destroyBannerAd(bannerAd)
                    AdAttribution.removeAdAttribution(this)
                }
            }
            ad = null
            removeAllViews()
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "DESTROY_AD_VIEW_EXCEPTION"
            )
        }
    }

    /**
     * Does nothing when there are no formats, while the registry holds this view, or when the
     * unit's k is 0. The delay is k seconds, so k = 30 gives 30000 ms. Any previous timer is
     * cancelled first, so this method leaves at most one refresh pending.
     */
    fun startAutoRefresh() {
        try {
            // This returns early while ActivityAdViewRegistry marks this view's activity paused.
            if (adFormats.isEmpty() || ActivityAdViewRegistry.containsAdView(this)) return
            val adUnitInfo = AdCacheManager.findBestAdUnit(adFormats[0], adUnitId)
            if (adUnitInfo.k == 0) return
            pauseAutoRefresh()

            autoRefreshFuture = TaskExecutor.scheduler.schedule(
                Runnable { reloadAd() }, adUnitInfo.k * 1000L,
                TimeUnit.MILLISECONDS
            )
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "AD_VIEW_REFRESH_AD_EXCEPTION"
            )
        }
    }

    fun pauseAutoRefresh() {
        try {
            // cancel(false) stops a pending refresh but lets one that is already running finish,
            // and that run then calls startAutoRefresh again.
            autoRefreshFuture?.cancel(false)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "PAUSE_REFRESH_AD_EXCEPTION"
            )
        }
    }

    /**
     * Runs on TaskExecutor.scheduler, not the main thread. Rescheduling after loadAd keeps the
     * chain going until startAutoRefresh returns early, for example after destroy clears
     * adFormats.
     */
    private fun reloadAd() {
        loadAd()
        startAutoRefresh()
    }

    /**
     * Reports noFill on a blocked Android version and returns silently once destroyed. It throws
     * IllegalArgumentException with the size message when no sizes are set.
     */
    fun loadAd() {
        if (AndroidVersionCheck.isVersionBlocked()) {
            TaskExecutor.runOnMainThread {
                listener?.onAdFailedToLoad(AdsErrors.noFill)
                newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
            }
            return
        }
        if (isAdDestroyed.get()) return
        require(adFormats.isNotEmpty()) {
            context.resources.getString(ErrorStringIds.banner_ad_size_txt)
        }
        ActivityAdViewRegistry.addAdView(this)
        // The previous adaptive format is removed before the unit lookup, so findBestAdUnit sees
        // the caller's own first format.
        adaptiveFormat?.let { adFormats.remove(it) }
        adaptiveFormat = null
        val adUnitInfo = AdCacheManager.findBestAdUnit(adFormats[0], adUnitId)

        // A nonzero bidPrice overrides any floor set by sfp, because applyMargin(bidPrice, co)
        // replaces bidderFloorPrice on every load.
        if (bidPrice != 0.0) {
            bidderFloorPrice = AdCacheManager.applyMargin(bidPrice, adUnitInfo.co)
        }

        try {
            // -1 keeps the requested sizes, 0 uses the screen width, anything else is a fixed adaptive width
            when (adUnitInfo.ci) {
                -1 -> {}

                // Each loadAd call, including each auto refresh, replaces the adaptive format
                // at index 0.
                0 -> {
                    // adFormats[0] in the argument is read before the insert, so the style follows
                    // the caller's first format: RB gives inline, LB gives large_anchored, and
                    // anything else gives anchored. For example, a 411 dp screen with LB first
                    // yields AB(411, "large_anchored").
                    adFormats.add(
                        0,
                        AdFormat.AB(
                            AdCacheManager.getScreenWidthDp(context), when (adFormats[0]) {
                                is AdFormat.RB -> "inline"
                                is AdFormat.LB -> "large_anchored"
                                else -> "anchored"
                            }
                        )
                    )
                }

                else -> {
                    adFormats.add(
                        0,
                        AdFormat.AB(
                            adUnitInfo.ci, when (adFormats[0]) {
                                is AdFormat.RB -> "inline"
                                is AdFormat.LB -> "large_anchored"
                                else -> "anchored"
                            }
                        )
                    )
                }
            }
            // Recorded only when a format was inserted, so the next loadAd removes exactly that
            // one. Any error in this block is swallowed and the load goes on with the sizes as
            // they are.
            if (adUnitInfo.ci != -1) adaptiveFormat = adFormats[0]
        } catch (_: Throwable) {
        }
        val adRequestID = System.currentTimeMillis().toString()
        requestAd(adUnitInfo, adRequestID)
        // These run after requestAd returns, which may be before the main-thread display or the
        // network load has finished.
        AdCacheManager.setAdUnitFloor(adUnitInfo.b, bidderFloorPrice)
        AdStatsTracker.recordLaunchTime(adUnitInfo.b)
    }

    /**
     * Tries the cache first, then a network load. It reports noFill when the id is already marked
     * as requested and no ad was returned for it.
     */
    internal fun requestAd(adUnitInfo: AdUnitInfo, adRequestID: String) {
        if (isAdDestroyed.get() || adFormats.isEmpty()) return
        try {
            var avgHistoricalBid = 0.0
            // The historical floor applies only when there is no bidder floor. With bh = 0.2 and a
            // stored g of 1.5, avgHistoricalBid is 0.8 * 1.5 = 1.2, and the cache lookup uses
            // max(0.0, 1.2) = 1.2.
            if (
                AdCacheManager.config.g &&
                adUnitInfo.bg &&
                this.bidderFloorPrice == 0.0
            ) {
                val historicalBid = AdCacheManager.sessionInfo.b.find {
                    it.a == adUnitInfo.b
                }?.g ?: 0.0
                avgHistoricalBid = (1 - adUnitInfo.bh) * historicalBid
            }
            var cachedAd = getBannerAdFromCacheList(
                adUnitInfo,
                max(bidderFloorPrice, avgHistoricalBid),
                AdFormat.B(),
                adFormats[0]
            )
            // With no bidder floor, a miss at the historical floor is retried at 0 only if this
            // request id is already marked as requested.
            if (this.bidderFloorPrice == 0.0 && cachedAd == null) {
                if (AdRequestTracker.isAdRequested(adRequestID)) {
                    cachedAd = getBannerAdFromCacheList(
                        adUnitInfo,
                        0.0,
                        AdFormat.B(),
                        adFormats[0]
                    )
                }
            }
            if (cachedAd != null) {
                val adAlreadyReturned = AdReturnedTracker.isAdReturned(adRequestID)
                if (adAlreadyReturned) {
                    return
                }
                // The val copy gives the lambda a non-null value, since the var cachedAd cannot be
                // smart cast inside it.
                val adToShow = cachedAd
                TaskExecutor.runOnMainThread {
                    showCachedAd(adToShow)
                }
                // The refill load uses a fresh id and passes none of the retry arguments used in
                // the branch below.
                if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) {
                    adLoader.loadAd(
                        context,
                        adFormats.toList(),
                        adUnitInfo,
                        System.currentTimeMillis().toString(),
                        useTestAd.get(),
                        this.bidderFloorPrice
                    )
                }
            } else {
                // A false result leads to a full load with AdViewRetryAction and isFirstLoad. A
                // true result means the id was already marked, and unless an ad was returned for
                // it, both listeners get noFill on the main thread.
                val isRequestPending = AdRequestTracker.checkAndMarkAdRequested(adRequestID)
                if (!isRequestPending) {
                    adLoader.loadAd(
                        context,
                        adFormats.toList(),
                        adUnitInfo,
                        adRequestID,
                        useTestAd.get(),
                        this.bidderFloorPrice,
                        true,
                        isFirstLoad,
                        AdViewRetryAction(this, adUnitInfo, adRequestID),
                        NoOpAction
                    )
                } else {
                    val adAlreadyReturned = AdReturnedTracker.isAdReturned(adRequestID)
                    if (adAlreadyReturned) {
                        return
                    }
                    TaskExecutor.runOnMainThread {
                        listener?.onAdFailedToLoad(
                            AdsErrors.noFill
                        )
                        newAdListener?.onAdFailedToLoad(
                            AdsErrors.noFill
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Errors here are only logged, so no listener is told of the failure.
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "LOAD_AD_VIEW_EXCEPTION"
            )
        }
    }

    // Replaces the current ad with the cached one and notifies the listeners on the first load.
    private fun showCachedAd(
        cachedAd: CachedAd
    ) {
        // The previous ad is released first, so an unexpired pending one returns to the cache
        // before the new one is taken out of it.
        destroyUsedAdView()
        this.ad = cachedAd
        AdCacheManager.cachedAds.remove(cachedAd)
        if (cachedAd.adUnitInfo.au != 0 &&
            cachedAd.adUnitInfo.au != 1 &&
            cachedAd.adRequestId.isNotEmpty()
        ) {
            // Tracked in pendingAds so that a later destroyUsedAdView can return it to the cache
            // while it is unexpired. Ads with au 0 or 1 are not tracked and are destroyed on
            // release.
            AdCacheManager.pendingAds.add(cachedAd)
        }
        FrequencyCap.updateFrequencyCap(cachedAd.adUnitInfo.l, cachedAd.adUnitInfo.b)
        addAdView(cachedAd)
        // getAndSet makes the first display always notify, and later refreshes notify only while
        // AdUnitState.b is empty. The price is calculatePublisherEcpm's result when config.z is
        // set, otherwise 0.0.
        if (isFirstLoad.getAndSet(false) || AdUnitState.b.isEmpty()) {
            listener?.onAdLoaded(
                if (AdCacheManager.config.z) {
                    AuctionPricing.calculatePublisherEcpm(cachedAd, bidderFloorPrice)
                } else {
                    0.0
                }
            )
            newAdListener?.onAdLoaded(
                CrackleAd(
                    if (AdCacheManager.config.z) {
                        AuctionPricing.calculatePublisherEcpm(cachedAd, bidderFloorPrice)
                    } else {
                        0.0
                    },
                    cachedAd.crackleAd.width,
                    cachedAd.crackleAd.height
                )
            )
        }
    }

    /**
     * Puts the banner view of the given ad into this view, or an empty view if the ad holds none.
     * @param cachedAd The [CachedAd] which includes the AdView to be added.
     */
    internal fun addAdView(
        cachedAd: CachedAd
    ) {
        try {
            removeAllViews()
            // Only a ViewGroup first element counts; anything else is treated as no view.
            var view: View? = (cachedAd.ad as? List<*>)?.firstOrNull() as? ViewGroup

            // Inside this branch the banner is first detached from any earlier parent, since a
            // View can have only one parent and addView would otherwise throw
            // IllegalStateException.
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)

                // Attribution is added only when config.a is exactly true and the SSP under the
                // ad's key reports it enabled. A missing SSP skips it.
                if (AdCacheManager.config.a == true) {
                    AdCacheManager.sspsByKey[cachedAd.ssp]?.isAdAttributionEnabled()?.let {
                        if (it) {
                            AdAttribution.addAdAttribution(
                                context, this, cachedAd.ssp
                            )
                        }
                    }
                }
                // The existing FrameLayout params of the banner are kept with centered gravity.
                // Otherwise WRAP_CONTENT params are created.
                val params = (view.layoutParams as? FrameLayout.LayoutParams)?.apply {
                    gravity = Gravity.CENTER
                } ?: FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                view.layoutParams = params
            } else {
                // The log reads this.ad, which showCachedAd set to cachedAd just before. An empty
                // FrameLayout is then shown in place of the banner.
                val message = buildString {
                    append("Returned empty view ")
                    append("ad = ${ad}, ")
                    append("ad?.ad = ${ad?.ad}, ")
                    append("ad?.ssp = ${ad?.ssp}, ")
                    append("ad?.ad as? List<*> = ${ad?.ad as? List<*>}, ")
                    append("firstOrNull() = ${(ad?.ad as? List<*>)?.firstOrNull()}, ")
                    append("firstOrNull() is ViewGroup = ${(ad?.ad as? List<*>)?.firstOrNull() is ViewGroup}, ")
                    append("isAdDestroyed = ${isAdDestroyed}, ")
                }

                ErrorReporter.reportErrorLog(
                    message,
                    "GET_VIEW_EXCEPTION"
                )

                view = FrameLayout(context)
            }
            addAdViewFinish(cachedAd, view)
        } catch (e: Throwable) {
            // Errors are logged and not rethrown, so showCachedAd still goes on to notify the
            // listeners.
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(),
                "ADD_AD_VIEW_EXCEPTION",
            )
        }
    }

    /**
     * Registers a tracker entry keyed by the ad's request id, with newAdListener when it is set,
     * otherwise with listener, and none if neither is set. The view is added in every case.
     */
    private fun addAdViewFinish(cachedAd: CachedAd, view: View) {
        val newListener = newAdListener
        if (newListener != null) {
            AdCacheManager.loadingAds.add(
                AdReturnedListener(
                    cachedAd.adRequestId,
                    null,
                    newListener
                )
            )
        } else {
            val adListener = listener
            if (adListener != null) {
                AdCacheManager.loadingAds.add(
                    AdReturnedListener(
                        cachedAd.adRequestId,
                        adListener
                    )
                )
            }
        }
        addView(view)
    }
}
