/*
 * Adapts this SDK's banner ads to the MediationBannerAd interface: the host sets sizes, an ad
 * unit, an optional floor or bid price and a listener, then calls loadAd. loadAd looks up the ad
 * unit for the first entry in adFormats, may put an adaptive format in front, and passes on to
 * requestAd. requestAd either serves a cached ad through notifyAdLoaded or asks MediationAdLoader
 * for a new one. getView hands the current ad's view to the host, and releaseCurrentAd either
 * returns a still valid ad to the cache or destroys it. adFormats, currentAd, adView and the
 * atomic flags are shared by all these paths, and setAdSizes must run before loadAd or loadAd
 * throws.
 */
package tech.jalvalor.core_sdk.ads

import com.google.android.gms.ads.mediation.MediationBannerAd
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.cache.AdAttribution
import ads.cache.AdCacheManager
import ads.cache.AdRequestTracker
import ads.cache.AdReturnedListener
import ads.cache.AdReturnedTracker
import ads.cache.AdStatsTracker
import ads.cache.AdUnitLoadTracker
import ads.cache.AuctionPricing
import ads.cache.calculatePublisherEcpm
import ads.cache.BidNotifier
import ads.cache.CachedAd
import ads.cache.CachedAdSelector
import ads.cache.ActivityAdViewRegistry
import ads.cache.containsAdView
import ads.cache.ErrorReporter
import ads.cache.AndroidVersionCheck
import res.R.string as ErrorStringIds
import app.ads4.AdapterNameComparator
import ads.loader.CachedAdPriorityComparator
import app.ads4.MediationAdLoader
import app.ads4.MediationViewRefresh
import app.ads4.NoOpHandler
import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class CrackleMediationAdView(private val context: Context) : MediationBannerAd {
    /**
     * Starts true and is cleared by the first notifyAdLoaded; it is also handed to
     * MediationAdLoader on uncached requests.
     */
    private val firstLoad = AtomicBoolean(true)
    private var adUnitId: String = ""
    /**
     * 0.0 means no bid was sent; any other value makes loadAd replace floorPrice with a price
     * derived from it.
     */
    private var bidPrice: Double = 0.0
    /**
     * Entry 0 drives the ad unit lookup, the cache selection and the win and loss notices. A
     * copy-on-write list lets readers iterate while loadAd inserts at the front.
     */
    internal val adFormats = CopyOnWriteArrayList<AdFormat>()
    /**
     * 0.0 has a meaning in requestAd: it turns on the computed session floor and the second,
     * zero-floor cache lookup.
     */
    private var floorPrice: Double = 0.0
    private var adViewListener: CrackleAdViewAdListener? = null
    private var newAdViewListener: CrackleNewAdViewAdListener? = null
    private var adView: ViewGroup? = null
    private val testAdEnabled = AtomicBoolean(false)
    /**
     * The ad being shown. notifyAdLoaded sets it, and releaseCurrentAd or a loss notice clears it.
     */
    private var currentAd: CachedAd? = null
    private var refreshFuture: ScheduledFuture<*>? = null
    /**
     * Once set by performDestroy, it is never reset, so loadAd and requestAd return early from
     * then on.
     */
    private val isDestroyed = AtomicBoolean(false)
    /**
     * Holds the adaptive entry that loadAd put at index 0, so the next loadAd can remove it rather
     * than stack another one in front.
     */
    private var adaptiveFormat: AdFormat? = null

    fun setAdSizes(vararg adSizes: AdSize) {
        // The a values of these three format instances, in this order, are the ordering handed to
        // AdapterNameComparator; the width and type arguments only serve to build the instances.
        val mediationSdkPriority = listOf(
            AdFormat.LeB.a,
            AdFormat.AB(0, "").a,
            AdFormat.CB(0, 0).a
        )

        val translatedSizes = adSizes.map { size ->
            when (size) {
                AdSize.BANNER -> AdFormat.B()
                is AdSize.BANNER.CollapsibleBanner -> AdFormat.B(size.position)
                AdSize.LARGE -> AdFormat.LB()
                is AdSize.LARGE.CollapsibleLargeBanner -> AdFormat.LB(size.position)
                AdSize.RECTANGLE -> AdFormat.RB
                AdSize.LEADERBOARD -> AdFormat.LeB
                is AdSize.InlineAdaptive -> AdFormat.AB(size.width, "inline")
                is AdSize.AnchoredAdaptive -> AdFormat.AB(size.width, "anchored")
                is AdSize.AnchoredAdaptive.CollapsibleAdaptive -> AdFormat.AB(size.width, "anchored", size.position)
                is AdSize.LargeAnchoredAdaptive -> AdFormat.AB(size.width, "large_anchored")
                is AdSize.LargeAnchoredAdaptive.CollapsibleAdaptive -> AdFormat.AB(size.width, "large_anchored", size.position)
                is AdSize.CUSTOM -> when {
                    // A custom size that matches a fixed size becomes that format: 320x50 becomes
                    // B(), and both 320x90 and 320x100 become LB(). Anything else, such as 400x60,
                    // becomes CB(400, 60).
                    size.width == 320 && size.height == 50 -> AdFormat.B()
                    size.width == 320 && (size.height == 90 || size.height == 100) -> AdFormat.LB()
                    size.width == 300 && size.height == 250 -> AdFormat.RB
                    size.width == 728 && size.height == 90 -> AdFormat.LeB
                    else -> AdFormat.CB(size.width, size.height)
                }
            }
        }
        // addAll appends, so a second call keeps the earlier formats in front, and only the new
        // batch is sorted.
        adFormats.addAll(translatedSizes.sortedWith(AdapterNameComparator(mediationSdkPriority)))
    }

    fun setAdUnit(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun sfp(floorPrice: Double) {
        this.floorPrice = floorPrice
    }

    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    fun setListener(crackleAdViewAdListener: CrackleAdViewAdListener) {
        adViewListener = crackleAdViewAdListener
    }

    fun setListener(crackleNewAdViewAdListener: CrackleNewAdViewAdListener) {
        newAdViewListener = crackleNewAdViewAdListener
    }

    /**
     * The blocked-version check comes before the destroyed check, so even a destroyed view reports
     * no fill on that path.
     */
    fun loadAd() {
        CrackleSdk.initialize(context) {}
        if (AndroidVersionCheck.isVersionBlocked()) {
            TaskExecutor.runOnMainThread { notifyNoFill(this) }
            return
        }

        if (isDestroyed.get()) return
        // An empty list can only mean setAdSizes was never called, because a destroyed view has
        // already returned on the line above.
        if (adFormats.isEmpty()) throw IllegalArgumentException(context.resources.getString(ErrorStringIds.banner_ad_size_txt))
        // While this view is in the registry, startAutoRefresh returns without scheduling
        // anything.
        ActivityAdViewRegistry.addAdView(this)
        // Drops the adaptive entry from the previous load, so a refresh cycle never leaves two of
        // them at the front.
        adaptiveFormat?.let { adFormats.remove(it) }
        adaptiveFormat = null

        val adUnitInfo = AdCacheManager.findBestAdUnit(adFormats[0], adUnitId)
        // A bid overrides any floor set through sfp. For example, bidPrice 2.0 makes floorPrice
        // whatever applyMargin returns for 2.0 and the unit's co.
        if (bidPrice != 0.0) {
            floorPrice = AdCacheManager.applyMargin(bidPrice, adUnitInfo.co)
        }
        // If building the adaptive format throws, the exception is swallowed and the load goes on
        // with adFormats as it was.
        try {
            val ci = adUnitInfo.ci
            // A ci of -1 adds nothing. An RB first format gives "inline", an LB gives
            // "large_anchored" and every other format gives "anchored".
            if (ci != -1) {
                // The ad unit asks for an adaptive format of the first format's kind in front
                val adaptiveType = when (adFormats[0]) {
                    is AdFormat.RB -> "inline"
                    is AdFormat.LB -> "large_anchored"
                    else -> "anchored"
                }
                // A ci of 0 takes the screen width from AdCacheManager instead; ci = 360 with an
                // RB first format gives AB(360, "inline").
                if (ci != 0) {
                    adFormats.add(0, AdFormat.AB(adUnitInfo.ci, adaptiveType))
                } else {
                    adFormats.add(0, AdFormat.AB(AdCacheManager.getScreenWidth(context), adaptiveType))
                }
                adaptiveFormat = adFormats[0]
            }
        } catch (ignored: Throwable) {
        }

        // The current time in milliseconds becomes the request id, which the request trackers and
        // the refresh callback key on.
        requestAd(adUnitInfo, System.currentTimeMillis().toString())
        // The floor is recorded after requestAd, so it includes any bid-derived value set above.
        AdCacheManager.setAdUnitFloor(adUnitInfo.b, floorPrice)
        AdStatsTracker.recordLaunchTime(adUnitInfo.b)
    }

    /**
     * The first element of currentAd.ad is used as the view when it is a ViewGroup; on any failure
     * the host gets an empty FrameLayout. Each call also queues one returned-listener entry keyed
     * by the ad's request id, and the new-style listener takes priority over the old one.
     */
    override fun getView(): View {
        val loadedAdView: ViewGroup? = try {
            // get the ad view
            val adViews = currentAd?.ad as? List<*>
            // A thrown exception here hits the catch, whose return leaves getView at once with a
            // blank FrameLayout.
            adViews?.firstOrNull() as? ViewGroup
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(type = "ADD_AD_VIEW_EXCEPTION", errorMessage = t.stackTraceToString())
            return FrameLayout(context)
        }

        try {
            // Android lets a view have only one parent, so the ad view is detached from any
            // earlier container before being returned.
            val newAdView: ViewGroup = if (loadedAdView != null) {
                (loadedAdView.parent as? ViewGroup)?.removeView(loadedAdView)
                // Attribution is added only when config.a is on and the ad's SSP reports
                // attribution as enabled.
                if (AdCacheManager.config.a) {
                    val ssp = AdCacheManager.sspsByKey[currentAd?.ssp]
                    if (ssp != null && ssp.isAdAttributionEnabled()) {
                        AdAttribution.addAdAttribution(context, loadedAdView, currentAd?.ssp ?: "")
                    }
                }
                loadedAdView
            } else {
                ErrorReporter.reportErrorLog(
                    type = "GET_VIEW_EXCEPTION",
                    errorMessage = "Returned empty view in mediation. " +
                            "ad = ${currentAd}, " +
                            "ad?.ad = ${currentAd?.ad}, " +
                            "ad?.ssp = ${currentAd?.ssp}, " +
                            "ad?.ad as? List<*> = ${currentAd?.ad as? List<*>}, " +
                            "firstOrNull() = ${(currentAd?.ad as? List<*>)?.firstOrNull()}, " +
                            "firstOrNull() is ViewGroup = ${(currentAd?.ad as? List<*>)?.firstOrNull() is ViewGroup}, " +
                            "isAdDestroyed = ${isDestroyed}, ",
                )
                FrameLayout(context)
            }

            val newListener = newAdViewListener
            if (newListener != null) {
                // Only one listener is queued per call. With no listener set, nothing is queued.
                AdCacheManager.loadingAds.add(AdReturnedListener(requestId = currentAd?.adRequestId ?: "", crackleNewAdViewAdListener = newListener))
            } else {
                adViewListener?.let { listener ->
                    AdCacheManager.loadingAds.add(AdReturnedListener(requestId = currentAd?.adRequestId ?: "", crackleAdViewAdListener = listener))
                }
            }

            // Kept so that releaseCurrentAd can detach, clear and destroy this exact view later.
            adView = newAdView
            return newAdView
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(type = "ADD_AD_VIEW_EXCEPTION", errorMessage = t.stackTraceToString())
            return FrameLayout(context)
        }
    }

    /**
     * Schedules one reload after k seconds (k = 30 gives 30000 ms), and reloadAd calls this method
     * again to chain the next one. It does nothing when there are no formats, when this view is in
     * the registry, or when k is 0. Any pending reload is cancelled first, so at most one is
     * queued.
     */
    fun startAutoRefresh() {
        try {
            if (adFormats.isEmpty()) return
            if (ActivityAdViewRegistry.containsAdView(this)) return
            val adUnitInfo = AdCacheManager.findBestAdUnit(adFormats[0], adUnitId)
            if (adUnitInfo.k == 0) return

            pauseAutoRefresh()
            refreshFuture = TaskExecutor.scheduler.schedule(
                { reloadAd(this) },
                adUnitInfo.k * 1000L,
                TimeUnit.MILLISECONDS
            )
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(type = "AD_VIEW_REFRESH_AD_EXCEPTION", errorMessage = t.stackTraceToString())
        }
    }

    fun pauseAutoRefresh() {
        try {
            // false lets a reload that is already running finish instead of interrupting it.
            refreshFuture?.cancel(false)
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(type = "PAUSE_REFRESH_AD_EXCEPTION", errorMessage = t.stackTraceToString())
        }
    }

    fun enableTestAd() {
        testAdEnabled.set(true)
    }

    /**
     * Uses LostToHigherBid and a winning price of 0.0 by default.
     */
    fun sendLossNotice() {
        sendLossNotice(BidLossReason.LostToHigherBid, 0.0)
    }

    fun sendLossNotice(winBidPrice: Double) {
        sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    fun sendLossNotice(bidLossReason: BidLossReason) {
        sendLossNotice(bidLossReason, 0.0)
    }

    /**
     * A missing or expired ad is released first, so BidNotifier then receives null. Either way the
     * view is destroyed afterwards and cannot be loaded again.
     */
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        if ((currentAd == null) || (currentAd!!.expiryTime <= System.currentTimeMillis())) {
            // Missing or expired ad: release it before notifying
            releaseCurrentAd()
            currentAd = null
        }
        // After destroy, adFormats is empty, so a second loss notice neither notifies nor
        // destroys.
        val format = adFormats.getOrNull(0) ?: return
        BidNotifier.sendLossNotice(format, adUnitId, winBidPrice, currentAd)
        currentAd = null
        destroy()
    }

    /**
     * Reports the current floorPrice as the price, together with whatever ad is current, including
     * null.
     */
    fun sendWinNotice() {
        val format = adFormats[0]
        BidNotifier.sendWinNotice(format, adUnitId, floorPrice, currentAd)
    }

    /**
     * An unexpired ad whose au is neither 0 nor 1 and which has a request id is moved from
     * pendingAds back into cachedAds, and only the references are dropped. Every other case
     * destroys the ad: the view is detached and emptied, and the SSP tears down the banner. Errors
     * are logged, not thrown.
     */
    fun releaseCurrentAd() {
        try {
            currentAd?.let { ad ->
                if (ad.adUnitInfo.au != 0 &&
                    ad.adUnitInfo.au != 1 &&
                    ad.adRequestId.isNotEmpty() &&
                    ad.expiryTime > System.currentTimeMillis()
                ) {
                    // A still valid ad goes back to the cache instead of being destroyed
                    val pendingAd =
                        AdCacheManager.pendingAds.firstOrNull { it.adRequestId == ad.adRequestId }
                    if (pendingAd != null) {
                        AdCacheManager.pendingAds.remove(pendingAd)
                        AdCacheManager.cachedAds.add(pendingAd)
                        // The cache stays in CachedAdPriorityComparator order, so later selections
                        // see the returned ad in its ranked place.
                        if (AdCacheManager.cachedAds.size > 1) AdCacheManager.cachedAds.sortWith(
                            CachedAdPriorityComparator()
                        )
                        // The early return skips the destroy branch, so the SDK view itself stays
                        // alive for reuse from the cache.
                        currentAd = null
                        adView = null
                        return
                    }
                }
                // Destroy the ad
                val ssp = AdCacheManager.sspsByKey[ad.ssp]
                (adView?.parent as? ViewGroup)?.removeView(adView)
                // Clearing children before destroyBannerAd keeps the SSP view out of the host
                // hierarchy while it is torn down.
                adView?.removeAllViews()
                (ad.ad as? List<*>)?.firstOrNull()?.let { view ->
                    ssp?.destroyBannerAd(view)
                    // Attribution is removed only when the ad held a first element and adView is
                    // still set.
                    adView?.let { AdAttribution.removeAdAttribution(it) }
                }
                adView = null
            }
            // Reached when there was no current ad or after destroying one; the cache-return path
            // has already cleared it.
            currentAd = null
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(
                type = "DESTROY_AD_VIEW_EXCEPTION",
                errorMessage = t.stackTraceToString(),
            )
        }
    }

    /**
     * Posted to the main thread, because performDestroy touches views and listener fields.
     */
    fun destroy() {
        TaskExecutor.runOnMainThread { performDestroy() }
    }

    /**
     * Serves from the cache when a cached ad beats the computed floor; otherwise starts a network
     * request unless this request id has already been handled.
     */
    fun requestAd(adUnitInfo: AdUnitInfo, adRequestId: String) {
        if (isDestroyed.get() || adFormats.isEmpty()) return

        try {
            // Fetch calculated floor
            val floor = if (AdCacheManager.config.g && adUnitInfo.bg && floorPrice == 0.0) {
                // Example: session item g = 2.0 and bh = 0.25 give (1 - 0.25) * 2.0 = 1.5. With no
                // matching item the floor is 0.0.
                val unitFloors =
                    AdCacheManager.sessionInfo.b.items.firstOrNull { it.a == adUnitInfo.b }?.g
                ?: 0.0
                (1 - adUnitInfo.bh) * unitFloors
            } else {
                0.0
            }

            // The cache lookup uses the larger of the set floor and the computed floor.
            val highestPriceAd = maxOf(floorPrice, floor)
            val adResponse =
                CachedAdSelector.getAdFromCacheList(adUnitInfo, highestPriceAd, AdFormat.B(), adFormats[0])
                    ?: if (floorPrice == 0.0 && AdRequestTracker.isAdRequested(adRequestId)) {
                        // The zero-floor retry happens only when no floor was set and
                        // AdRequestTracker already knows this request id.
                        CachedAdSelector.getAdFromCacheList(
                            adUnitInfo,
                            0.0,
                            AdFormat.B(),
                            adFormats[0]
                        )
                    } else {
                        null
                    }
            // Check if we have an ad in the cache to render or not
            if (adResponse != null && floor < adResponse.crackleAd.eCpm) {
                // When markAdReturned returns true for this id, nothing is delivered a second
                // time.
                if (AdReturnedTracker.markAdReturned(adRequestId)) return
                TaskExecutor.runOnMainThread { notifyAdLoaded(this, adResponse) }
                // After serving from the cache, a fresh request id starts a background fetch to
                // refill the cache; it carries no refresh callback.
                if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) {
                    MediationAdLoader.requestAd(
                        context = context,
                        adFormats = adFormats.toList(),
                        moduleTag = adUnitInfo,
                        adRequestId = System.currentTimeMillis().toString(),
                        isTestAdAvailable = testAdEnabled.get(),
                        floorPrice = floorPrice,
                    )
                }
            } else {
                // When checkAndMarkAdRequested returns true for this id, no fill is reported
                // instead of sending a second network request.
                if (AdRequestTracker.checkAndMarkAdRequested(adRequestId)) {
                    if (AdReturnedTracker.markAdReturned(adRequestId)) return
                    TaskExecutor.runOnMainThread { notifyNoFillFailure(this) }
                    return
                }
                // MediationViewRefresh carries this view and the same request id, so the loader's
                // result can come back to this instance.
                MediationAdLoader.requestAd(
                    context = context,
                    adFormats = adFormats.toList(),
                    moduleTag = adUnitInfo,
                    adRequestId = adRequestId,
                    isTestAdAvailable = testAdEnabled.get(),
                    floorPrice = floorPrice,
                    isAutoRefresh = true,
                    firstLoad = firstLoad,
                    refreshCallback = MediationViewRefresh(
                        creative = this@CrackleMediationAdView,
                        adUnitInfo = adUnitInfo,
                        adRequestId = adRequestId,
                    ),
                    callback = NoOpHandler,
                )
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(type = "LOAD_AD_VIEW_EXCEPTION", errorMessage = t.stackTraceToString())
        }
    }

    private fun performDestroy() {
        // getAndSet makes the teardown run once even if destroy is posted several times.
        if (isDestroyed.getAndSet(true)) return // Prevent double destroy

        pauseAutoRefresh()
        ActivityAdViewRegistry.removeAdView(this@CrackleMediationAdView)
        releaseCurrentAd()

        // Clear all listener references and collections
        adViewListener = null
        newAdViewListener = null
        refreshFuture = null
        // With the formats cleared, requestAd, startAutoRefresh and sendLossNotice all return
        // early on this instance.
        adFormats.clear()
        adUnitId = ""
        floorPrice = 0.0
    }

    companion object {
        internal val initialized = AtomicBoolean(false)

        /**
         * Releases the previous ad before swapping in the new one, so a still valid old ad can go
         * back to the cache. The new ad moves out of cachedAds and into pendingAds under the same
         * conditions that releaseCurrentAd checks.
         */
        @JvmStatic
        private fun notifyAdLoaded(view: CrackleMediationAdView, ad: CachedAd) {
            view.releaseCurrentAd()
            view.currentAd = ad
            AdCacheManager.cachedAds.remove(ad)
            // Track the shown ad so that it can go back to the cache while still valid
            if (ad.adUnitInfo.au != 0 && ad.adUnitInfo.au != 1 && ad.adRequestId.isNotEmpty()) {
                AdCacheManager.pendingAds.add(ad)
            }
            if (view.adFormats.isNotEmpty()) {
                AdUnitLoadTracker.recordLoad(
                    ad.adUnitInfo.l,
                    ad.adUnitInfo.b
                )
            }

            // Listeners hear only of the first load, unless there is no key
            if (view.firstLoad.getAndSet(false) || AdManager.lastKey.isEmpty()) {
                // getAndSet runs first, so the flag is cleared on the first load whatever
                // AdManager.lastKey holds. Both listeners receive the publisher eCPM only when
                // config.z is on, and 0.0 otherwise.
                view.adViewListener?.onAdLoaded(
                    if (AdCacheManager.config.z) {
                        AuctionPricing.calculatePublisherEcpm(
                            ad = ad,
                            floorPrice = view.floorPrice,
                        )
                    } else {
                        0.0
                    },
                )
                view.newAdViewListener?.onAdLoaded(
                    CrackleAd(
                        if (AdCacheManager.config.z) {
                            AuctionPricing.calculatePublisherEcpm(
                                ad = ad,
                                floorPrice = view.floorPrice,
                            )
                        } else {
                            0.0
                        },
                        ad.crackleAd.width,
                        ad.crackleAd.height,
                    ),
                )
            }
        }

        @JvmStatic
        private fun notifyNoFill(view: CrackleMediationAdView) {
            view.adViewListener?.onAdFailedToLoad(AdsErrors.noFill)
            view.newAdViewListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        @JvmStatic
        private fun notifyNoFillFailure(view: CrackleMediationAdView) {
            view.adViewListener?.onAdFailedToLoad(AdsErrors.noFill)
            view.newAdViewListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        /**
         * Runs on the scheduler thread: it reloads the ad, then arms the next refresh.
         */
        @JvmStatic
        private fun reloadAd(view: CrackleMediationAdView) {
            view.loadAd()
            view.startAutoRefresh()
        }
    }
}
