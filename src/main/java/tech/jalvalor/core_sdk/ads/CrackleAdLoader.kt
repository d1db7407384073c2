/*
 * Loads ads for one ad unit, serving them from the SDK's shared ad cache when one meets the floor
 * and otherwise requesting them from the network, then hands the result to the caller's callbacks
 * and listeners on the main thread. A caller builds the loader with Builder, may set a bid price
 * or floor, and calls loadAd. That call passes an ad-unit handler back into loadNativeAd or
 * loadUnifiedAd. The loader keeps one current ad and its view; releaseCurrentAd hands that ad back
 * to the cache or destroys it. Win and loss notices report that ad, and a loss notice also ends
 * the loader for good.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context

import res.R.string as ErrorStringIds

import app.ads4.AdCacheSorter
import app.ads4.AdLoadCompleteHandler
import app.ads4.AdLoadHelper
import app.ads4.AdLoaderCallback
import app.ads4.AdLoaderCallbackAction
import app.ads4.AdPriorityComparator
import app.ads4.LoadAdWithCallbacksAction

import java.util.concurrent.atomic.AtomicBoolean

import ads.cache.getAdFromCacheList
import ads.cache.getBannerAdFromCacheList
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

import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class CrackleAdLoader(
    internal val context: Context,
    internal val adSizes: MutableList<AdFormat>,
    private val adUnitId: String,
    private val nativeCallback: ((CrackleNativeAd) -> Unit)?,
    private val adViewCallback: ((CrackleAdView) -> Unit)?,
    private val adViewListener: CrackleAdViewAdListener?,
    private val newAdViewListener: CrackleNewAdViewAdListener?,
) {

    /**
     * Minimum price for taking an ad from the cache. It is set by sfp or derived from bidPrice in
     * loadAd, and destroy resets it to 0.0. A value of 0.0 lets the server-side floor apply and
     * allows the fallback cache lookup.
     */
    private var floorPrice: Double = 0.0
    /**
     * Bid supplied through sendBidPrice. A value of 0.0 means loadAd leaves floorPrice unchanged,
     * and destroy does not reset it.
     */
    private var bidPrice: Double = 0.0
    /**
     * The ad most recently delivered by this loader. Win and loss notices report it, and
     * releaseCurrentAd returns it to the cache or destroys it before a new ad replaces it.
     */
    private var currentAd: CachedAd? = null
    /**
     * View built for currentAd when it is not native; it is only set in deliverAdView so it can be
     * destroyed later.
     */
    private var currentAdView: CrackleAdView? = null
    private val testAdEnabled = AtomicBoolean(false)
    /**
     * Once true it stays true; loadAd, loadNativeAd and loadUnifiedAd then return without doing
     * anything.
     */
    private val destroyed = AtomicBoolean(false)

    fun sendLossNotice() = sendLossNotice(BidLossReason.LostToHigherBid, 0.0)

    fun sendLossNotice(winBidPrice: Double) = sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)

    fun sendLossNotice(bidLossReason: BidLossReason) = sendLossNotice(bidLossReason, 0.0)

    /**
     * If the held ad has reached its expiry time (expiryTime <= now), it is released and null is
     * reported in its place. The format reported is adSizes[0], or AdFormat.N for a loader with no
     * sizes. Because currentAd is cleared before destroy(), that call finds no ad to release. The
     * loader can load nothing afterwards.
     */
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        var adToUse = currentAd
        if (adToUse == null || adToUse.expiryTime <= System.currentTimeMillis()) {
            releaseCurrentAd()
            currentAd = null
            adToUse = null
        }
        BidNotifier.sendLossNotice(if (adSizes.isEmpty()) AdFormat.N else adSizes[0], adUnitId, winBidPrice, adToUse)
        currentAd = null
        destroy()
    }

    /**
     * Failures are caught and logged rather than rethrown. If something throws midway, currentAd
     * and currentAdView may keep their old values.
     */
    private fun releaseCurrentAd() {
        try {
            currentAd?.let { ad ->
                // A still valid ad that is not from a prebid auction goes back to the cache
                if (ad.adUnitInfo.au != 0 &&
                    ad.adUnitInfo.au != 1 &&
                    ad.adRequestId.isNotEmpty() &&
                    ad.expiryTime > System.currentTimeMillis()
                ) {
                    // The ad goes back to the cache only if it is found again in pendingAds by
                    // request id; otherwise it falls through and is destroyed below.
                    val pending = AdCacheManager.pendingAds.find { it.adRequestId == ad.adRequestId }
                    if (pending != null) {
                        AdCacheManager.pendingAds.remove(pending)
                        AdCacheManager.cachedAds.add(pending)
                        // Re-sorting keeps cachedAds in AdCacheSorter order after the append, so
                        // later cache lookups see the returned ad in its ranked place.
                        if (AdCacheManager.cachedAds.size > 1) {
                            AdCacheManager.cachedAds.sortWith(AdCacheSorter())
                        }
                        currentAd = null
                        currentAdView = null
                        return
                    }
                }

                // Native ads are destroyed through the SSP registered under the ad's ssp key. Any
                // other ad is destroyed through the view built for it, if one was built.
                if (ad.ad is CrackleNativeAd) {
                    AdCacheManager.sspsByKey[ad.ssp]?.destroyNativeAd(ad.ad)
                } else {
                    currentAdView?.destroyUsedAdView()
                }
            }
            currentAd = null
            currentAdView = null
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "DESTROY_AD_LOADER_EXCEPTION")
        }
    }

    fun destroy() {
        // getAndSet makes destroy run at most once, even when it is called from several threads or
        // again after sendLossNotice.
        if (destroyed.getAndSet(true)) return

        releaseCurrentAd()
        floorPrice = 0.0
    }

    fun enableTestAd() {
        testAdEnabled.set(true)
    }

    fun loadAd() {
        // The version check comes before the destroyed check, so a blocked device reports no-fill
        // to the listeners even on a destroyed loader.
        if (AndroidVersionCheck.isVersionBlocked()) {
            TaskExecutor.runOnMainThread { failLoadOnMainThread(this) }
            return
        }

        if (destroyed.get()) return

        try {
            // A loader without a native callback does nothing here. Builder.build refuses to
            // create one, so this branch always runs for loaders made through it.
            if (nativeCallback != null) {
                // A non-null adViewCallback means forCrackleAdView ran, which guarantees adSizes
                // is non-empty, so adSizes[0] is safe here.
                if (adViewCallback != null) {
                    val onAdUnitSelected = AdLoadCompleteHandler(this, nativeCallback, adViewCallback)
                    val adUnitInfo = AdCacheManager.getAdUnitInfo(adSizes[0], adUnitId)
                    // The floor is recomputed from the bid before the handler is invoked, so
                    // anything the handler reaches through this loader reads the new floorPrice.
                    if (bidPrice != 0.0) {
                        floorPrice = AdCacheManager.calculateFloorPrice(bidPrice, adUnitInfo.co)
                    }
                    onAdUnitSelected.invoke(adUnitInfo)
                    // The floor and the request stat are recorded only after the handler returns,
                    // keyed by the unit's b value.
                    AdCacheManager.updateFloorPrice(adUnitInfo.b, floorPrice)
                    AdStatsTracker.trackAdRequest(adUnitInfo.b)
                    return
                }
                val onAdUnitSelected = AdLoaderCallbackAction(this, nativeCallback)
                val adUnitInfo = AdCacheManager.getAdUnitInfo(AdFormat.N, adUnitId)
                if (bidPrice != 0.0) {
                    floorPrice = AdCacheManager.calculateFloorPrice(bidPrice, adUnitInfo.co)
                }
                onAdUnitSelected.invoke(adUnitInfo)
                AdCacheManager.updateFloorPrice(adUnitInfo.b, floorPrice)
                AdStatsTracker.trackAdRequest(adUnitInfo.b)
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "LOAD_AD_LOADER_EXCEPTION")
        }
    }

    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    fun sendWinNotice() {
        BidNotifier.sendWinNotice(if (adSizes.isEmpty()) AdFormat.N else adSizes[0], adUnitId, floorPrice, currentAd)
    }

    /**
     * Sets the cache floor directly. A later loadAd with a non-zero bidPrice overwrites it.
     */
    fun sfp(floorPrice: Double) {
        this.floorPrice = floorPrice
    }

    /**
     * Native-only path. It serves a cached ad when one meets the floor; otherwise it starts at
     * most one high-priority network request per requestId and reports no-fill for repeats.
     */
    internal fun loadNativeAd(
        nativeCallback: (CrackleNativeAd) -> Unit,
        adUnitInfo: AdUnitInfo,
        requestId: String
    ) {
        if (destroyed.get()) return

        try {
            // Server-side floor, only used when no floor price was set
            val s2sFloor = if (AdCacheManager.configValue.g && adUnitInfo.bg && floorPrice == 0.0) {
                val floorEntry = AdCacheManager.serverConfig.b.find { it.a == adUnitInfo.b }
                (1 - adUnitInfo.bh) * (floorEntry?.g ?: 0.0)
            } else {
                0.0
            }
            val effectiveFloor = maxOf(floorPrice, s2sFloor)

            var localAd = getAdFromCacheList(
                adUnitInfo,
                effectiveFloor,
                AdFormat.N
            )

            // When no explicit floor was set and this requestId has already been requested, the
            // server floor is dropped and any cached native ad is accepted.
            if (floorPrice == 0.0 && localAd == null && AdRequestTracker.isAdRequested(requestId)) {
                localAd = getAdFromCacheList(
                    adUnitInfo,
                    0.0,
                    AdFormat.N
                )
            }

            if (localAd != null) {
                // A true result for this requestId ends the call before currentAd changes, so the
                // cached ad is neither taken nor delivered.
                if (AdReturnedTracker.markAdReturned(requestId)) return
                releaseCurrentAd()
                currentAd = localAd
                // The ad leaves the shared cache before delivery so no other loader can take it.
                // Units whose au is neither 0 nor 1 also park it in pendingAds, where
                // releaseCurrentAd can find it and return it.
                AdCacheManager.cachedAds.remove(localAd)

                if (localAd.adUnitInfo.au != 0 &&
                    localAd.adUnitInfo.au != 1 &&
                    localAd.adRequestId.isNotEmpty()) {
                    AdCacheManager.pendingAds.add(localAd)
                }

                FrequencyCap.updateFrequencyCap(localAd.adUnitInfo.l, localAd.adUnitInfo.b)

                TaskExecutor.runOnMainThread { deliverNativeAd(this, localAd, nativeCallback) }

                // After serving from the cache, the cache may be refilled. The refill uses a fresh
                // timestamp request id, no callback and normal priority, so its result goes only
                // to the cache.
                if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) {
                    AdLoadHelper.requestAdWithoutFormat(
                        context,
                        adUnitInfo,
                        System.currentTimeMillis().toString(),
                        testAdEnabled.get(),
                        floorPrice
                    )
                }
            } else {
                // Only the first load for a requestId sends a network request. It uses high
                // priority and a callback bound to this loader; later loads with the same id fall
                // through to the no-fill branch.
                if (!AdRequestTracker.checkAndMarkAdRequested(requestId)) {
                    AdLoadHelper.requestAdWithoutFormat(
                        context,
                        adUnitInfo,
                        requestId,
                        testAdEnabled.get(),
                        floorPrice,
                        isHighPriority = true,
                        AdLoaderCallback(this, nativeCallback, adUnitInfo, requestId)
                    )
                } else {
                    if (AdReturnedTracker.markAdReturned(requestId)) return
                    TaskExecutor.runOnMainThread { failNativeLoadOnMainThread(this) }
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "LOAD_NATIVE_AD_EXCEPTION")
        }
    }

    /**
     * Mirrors loadNativeAd but searches the cache by AdFormat.U() and the loader's first size. It
     * can deliver either a native ad or a built ad view, and refill requests ask for every size in
     * adSizes.
     */
    internal fun loadUnifiedAd(
        nativeCallback: (CrackleNativeAd) -> Unit,
        adViewCallback: (CrackleAdView) -> Unit,
        adUnitInfo: AdUnitInfo,
        requestId: String
    ) {
        if (destroyed.get()) return
        // Without sizes there is no adSizes[0] for the cache lookup, so the call quietly does
        // nothing.
        if (adSizes.isEmpty()) return

        try {
            // Server-side floor, only used when no floor price was set
            val s2sFloor = if (AdCacheManager.configValue.g && adUnitInfo.bg && floorPrice == 0.0) {
                val floorEntry = AdCacheManager.serverConfig.b.find { it.a == adUnitInfo.b }
                (1 - adUnitInfo.bh) * (floorEntry?.g ?: 0.0)
            } else {
                0.0
            }
            val effectiveFloor = maxOf(floorPrice, s2sFloor)

            var localAd = getBannerAdFromCacheList(
                adUnitInfo,
                effectiveFloor,
                AdFormat.U(),
                adSizes[0]
            )

            // Same fallback as in loadNativeAd: once this requestId has been requested and no
            // floor was set, any cached ad of the first size is accepted.
            if (floorPrice == 0.0 && localAd == null && AdRequestTracker.isAdRequested(requestId)) {
                localAd = getBannerAdFromCacheList(
                    adUnitInfo,
                    0.0,
                    AdFormat.U(),
                    adSizes[0]
                )
            }

            if (localAd != null) {
                if (AdReturnedTracker.markAdReturned(requestId)) return
                releaseCurrentAd()
                currentAd = localAd
                AdCacheManager.cachedAds.remove(localAd)

                if (localAd.adUnitInfo.au != 0 &&
                    localAd.adUnitInfo.au != 1 &&
                    localAd.adRequestId.isNotEmpty()) {
                    AdCacheManager.pendingAds.add(localAd)
                }

                FrequencyCap.updateFrequencyCap(localAd.adUnitInfo.l, localAd.adUnitInfo.b)

                TaskExecutor.runOnMainThread { deliverAdView(this, localAd, nativeCallback, adViewCallback) }

                if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) {
                    AdLoadHelper.requestAd(
                        context,
                        adSizes,
                        adUnitInfo,
                        System.currentTimeMillis().toString(),
                        testAdEnabled.get(),
                        floorPrice
                    )
                }
            } else {
                if (!AdRequestTracker.checkAndMarkAdRequested(requestId)) {
                    AdLoadHelper.requestAd(
                        context,
                        adSizes,
                        adUnitInfo,
                        requestId,
                        testAdEnabled.get(),
                        floorPrice,
                        isHighPriority = true,
                        LoadAdWithCallbacksAction(this, nativeCallback, adViewCallback, adUnitInfo, requestId)
                    )
                } else {
                    if (AdReturnedTracker.markAdReturned(requestId)) return
                    TaskExecutor.runOnMainThread { failUnifiedLoadOnMainThread(this) }
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(t.stackTraceToString(), "LOAD_UNIFIED_AD_EXCEPTION")
        }
    }

    companion object {
        private val sdkInitStarted = AtomicBoolean(false)
        private val sdkReady = AtomicBoolean(false)

        /**
         * Loads one ad of this unit into the SDK cache, as the SDK's pre-caching does for every unit
         * (ads.cache.loadAdByFormat); it reaches no listener.
         */
        fun preloadAd(context: Context, adFormats: List<AdFormat>, adUnitInfo: AdUnitInfo, floorPrice: Double) {
            AdLoadHelper.requestAd(context, adFormats, adUnitInfo, System.currentTimeMillis().toString(), false, floorPrice)
        }

        fun preloadNativeAd(context: Context, adUnitInfo: AdUnitInfo, floorPrice: Double) {
            AdLoadHelper.requestAdWithoutFormat(context, adUnitInfo, System.currentTimeMillis().toString(), false, floorPrice)
        }

        /**
         * Maps public sizes to internal formats, checking branches top to bottom. Custom sizes
         * that match a standard slot reuse that format: 320×100 becomes LU() and 300×250 becomes
         * RU, while 468×60 becomes CU(468, 60).
         */
        private fun convertAdSizeToFormat(size: AdSize): AdFormat = when {
            size == AdSize.BANNER -> AdFormat.U()
            size is AdSize.BANNER.CollapsibleBanner -> AdFormat.U(size.position)
            size == AdSize.LARGE -> AdFormat.LU()
            size is AdSize.LARGE.CollapsibleLargeBanner -> AdFormat.LU(size.position)
            size == AdSize.RECTANGLE -> AdFormat.RU
            size == AdSize.LEADERBOARD -> AdFormat.LeU
            size is AdSize.InlineAdaptive -> AdFormat.AU(size.width, "inline")
            size is AdSize.AnchoredAdaptive -> AdFormat.AU(size.width, "anchored")
            size is AdSize.AnchoredAdaptive.CollapsibleAdaptive -> AdFormat.AU(size.width, "anchored", size.position)
            size is AdSize.LargeAnchoredAdaptive -> AdFormat.AU(size.width, "large_anchored")
            size is AdSize.LargeAnchoredAdaptive.CollapsibleAdaptive ->
                AdFormat.AU(size.width, "large_anchored", size.position)
            size is AdSize.CUSTOM -> when {
                size.width == 320 && size.height == 50 -> AdFormat.U()
                size.width == 320 && (size.height == 90 || size.height == 100) -> AdFormat.LU()
                size.width == 300 && size.height == 250 -> AdFormat.RU
                size.width == 728 && size.height == 90 -> AdFormat.LeU
                else -> AdFormat.CU(size.width, size.height)
            }
            else -> throw NoWhenBranchMatchedException()
        }

        /**
         * Fails the load with AdsErrors.noFill on every listener set on the loader. It is posted
         * to the main thread by loadAd.
         */
        private fun failLoadOnMainThread(loader: CrackleAdLoader) {
            loader.adViewListener?.onAdFailedToLoad(AdsErrors.noFill)
            loader.newAdViewListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        /**
         * Runs on the main thread. The eCPM reported to the listeners is computed only when
         * configValue.z is set and is 0.0 otherwise. The ad is registered in loadingAds with the
         * new-style listener when present, else the old one, before the callback receives it.
         */
        private fun deliverNativeAd(loader: CrackleAdLoader, ad: CachedAd, callback: (CrackleNativeAd) -> Unit) {
            loader.adViewListener?.onAdLoaded(
                if (AdCacheManager.configValue.z) AuctionPricing.calculatePublisherEcpm(ad, loader.floorPrice) else 0.0
            )
            loader.newAdViewListener?.onAdLoaded(
                CrackleAd(
                    if (AdCacheManager.configValue.z) AuctionPricing.calculatePublisherEcpm(ad, loader.floorPrice) else 0.0,
                    ad.crackleAd.width, ad.crackleAd.height)
            )

            if (loader.newAdViewListener != null) {
                AdCacheManager.loadingAds.add(AdReturnedListener(ad.adRequestId, null, loader.newAdViewListener))
            } else if (loader.adViewListener != null) {
                AdCacheManager.loadingAds.add(AdReturnedListener(ad.adRequestId, loader.adViewListener, null))
            }
            // The cast assumes the native path's cache lookup used AdFormat.N.
            callback(ad.ad as CrackleNativeAd)
        }

        private fun failNativeLoadOnMainThread(loader: CrackleAdLoader) {
            loader.adViewListener?.onAdFailedToLoad(AdsErrors.noFill)
            loader.newAdViewListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        /**
         * The cached item can be native even on the unified path, so it goes to nativeCallback;
         * any other ad is wrapped in a fresh CrackleAdView.
         */
        private fun deliverAdView(
            loader: CrackleAdLoader,
            ad: CachedAd,
            nativeCallback: (CrackleNativeAd) -> Unit,
            adViewCallback: (CrackleAdView) -> Unit
        ) {
            loader.adViewListener?.onAdLoaded(
                if (AdCacheManager.configValue.z) AuctionPricing.calculatePublisherEcpm(ad, loader.floorPrice) else 0.0
            )
            loader.newAdViewListener?.onAdLoaded(
                CrackleAd(
                    if (AdCacheManager.configValue.z) AuctionPricing.calculatePublisherEcpm(ad, loader.floorPrice) else 0.0,
                    ad.crackleAd.width, ad.crackleAd.height)
            )

            if (loader.newAdViewListener != null) {
                AdCacheManager.loadingAds.add(AdReturnedListener(ad.adRequestId, null, loader.newAdViewListener))
            } else if (loader.adViewListener != null) {
                AdCacheManager.loadingAds.add(AdReturnedListener(ad.adRequestId, loader.adViewListener, null))
            }

            val crackleAd = ad.ad
            if (crackleAd is CrackleNativeAd) {
                nativeCallback(crackleAd)
            } else {
                val adView = CrackleAdView(loader.context).apply {
                    this.ad = ad
                    addAdView(ad)
                }
                adViewCallback(adView)
                // Keeping the view lets releaseCurrentAd destroy it when this ad is replaced or
                // the loader is destroyed.
                loader.currentAdView = adView
            }
        }

        private fun failUnifiedLoadOnMainThread(loader: CrackleAdLoader) {
            loader.adViewListener?.onAdFailedToLoad(AdsErrors.noFill)
            loader.newAdViewListener?.onAdFailedToLoad(AdsErrors.noFill)
        }
    }

    /**
     * Collects callbacks, listeners and formats. build refuses to return a loader without a native
     * callback, so forNativeAd is required and forCrackleAdView is optional.
     */
    class Builder(internal val context: Context, private val adUnitId: String) {

        internal val adSizes = ArrayList<AdFormat>()
        private var nativeCallback: ((CrackleNativeAd) -> Unit)? = null
        private var adViewCallback: ((CrackleAdView) -> Unit)? = null
        private var adViewListener: CrackleAdViewAdListener? = null
        private var newAdViewListener: CrackleNewAdViewAdListener? = null

        fun forNativeAd(callback: (CrackleNativeAd) -> Unit): Builder {
            this.nativeCallback = callback
            return this
        }

        fun forCrackleAdView(callback: (CrackleAdView) -> Unit, vararg adSizes: AdSize): Builder {
            // Calling with no sizes throws with a localized message; repeated calls append to
            // adSizes rather than replacing it.
            if (adSizes.isEmpty()) throw IllegalArgumentException(context.resources.getString(ErrorStringIds.banner_ad_size_txt))
            this.adViewCallback = callback

            // The priority order is built from the a value of sample LeU, AU and CU formats. The
            // sort decides which format lands at adSizes[0], the one the unified cache lookup
            // uses.
            val order = listOf(AdFormat.LeU.a, AdFormat.AU(0, "").a, AdFormat.CU(0, 0).a)

            this.adSizes.addAll(adSizes.map { size ->
                convertAdSizeToFormat(size)
            }.sortedWith(AdPriorityComparator(order)))
            return this
        }

        fun withCrackleListener(crackleAdViewAdListener: CrackleAdViewAdListener): Builder {
            this.adViewListener = crackleAdViewAdListener
            return this
        }

        fun withCrackleListener(crackleNewAdViewAdListener: CrackleNewAdViewAdListener): Builder {
            this.newAdViewListener = crackleNewAdViewAdListener
            return this
        }

        /**
         * Builds a loader with an empty ad unit id.
         */
        constructor(context: Context) : this(context, "")

        fun build(): CrackleAdLoader {
            // SDK initialization is started before validation, so it runs even when build then
            // throws for a missing native callback.
            CrackleSdk.initialize(context) {}
            if (nativeCallback == null) throw IllegalArgumentException(context.resources.getString(ErrorStringIds.native_ad_error_txt))
            return CrackleAdLoader(context, adSizes, adUnitId, nativeCallback, adViewCallback, adViewListener, newAdViewListener)
        }
    }
}
