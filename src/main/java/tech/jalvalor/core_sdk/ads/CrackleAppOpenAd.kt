/*
 * Wraps one app-open ad slot. It holds the chosen ad unit config, the floor and bid prices and the
 * current cached ad, and hands loading and showing to AdCache through helper action objects bound
 * to this instance. loadAd first refreshes the held ad: a live ad is reported as loaded on the
 * main thread, otherwise a full-screen load starts with a floor that may come from bidPrice.
 * loadAdForUnit is the path that reaches the shared appOpenAdLoader. sendBidPrice must come before
 * loadAd to affect the floor, and a loss notice ends with releaseInstance.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import android.content.Context
import app.ads4.AppOpenAdLoader
import app.ads4.AppOpenCacheLoader
import app.ads4.AppOpenCacheSetter
import app.ads4.AppOpenLoadAction
import app.ads4.AppOpenLoadFunction
import app.ads4.AppOpenShowAction
import app.ads4.AppOpenShowAction2
import ads.cache.AdCache
import ads.cache.AdCacheManager
import ads.cache.AdRefresher
import ads.cache.AdRequestTracker
import ads.cache.AdReturnedTracker
import ads.cache.AdStatsTracker
import ads.cache.AndroidVersionCheck
import ads.cache.BidNotifier
import ads.cache.CachedAd
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class CrackleAppOpenAd {
    @JvmField
    val context: Context
    @JvmField
    var adListener: CrackleAdListener? = null
    @JvmField
    var newAdListener: CrackleNewAdListener? = null
    @JvmField
    var currentAd: CachedAd? = null
    /**
     * Floor passed to loads, shows and the win notice; set directly by sfp, replaced in loadAd
     * when bidPrice is nonzero, and reset to 0.0 by releaseInstance.
     */
    @JvmField
    var bidFloor = 0.0
    /**
     * Used only when nonzero; loadAd then derives bidFloor from it with AdCacheManager.applyMargin
     * and the unit's co value.
     */
    @JvmField
    var bidPrice = 0.0
    /**
     * Read on each loadAdForUnit call; nothing in this class clears it once enableTestAd sets it.
     */
    @JvmField
    val testAdEnabled = AtomicBoolean(false)
    @JvmField
    var adUnitId: String?
    @JvmField
    var adConfig: AdUnitInfo

    constructor(context: Context, adUnitId: String?) {
        this.context = context
        // The SDK is initialized with an empty completion before the unit is chosen; a null unit
        // id is looked up as an empty string.
        CrackleSdk.initialize(context) { noOp() }
        this.adUnitId = adUnitId
        adConfig = AdCacheManager.findBestAdUnit(AdFormat.AO, adUnitId.orEmpty())
    }

    constructor(context: Context) : this(context, null)

    /**
     * The overloads fill in LostToHigherBid and a winning price of 0.0 when those are not given.
     */
    fun sendLossNotice() {
        sendLossNotice(BidLossReason.LostToHigherBid, 0.0)
    }

    fun setListener(listener: CrackleAdListener) {
        adListener = listener
    }

    fun sendLossNotice(winBidPrice: Double) {
        sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    fun setListener(listener: CrackleNewAdListener) {
        newAdListener = listener
    }

    fun sendLossNotice(bidLossReason: BidLossReason) {
        sendLossNotice(bidLossReason, 0.0)
    }

    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        // The ad is refreshed so the notice carries the current one; releaseInstance then nulls
        // the unit id, so later notices and loads use an empty key.
        currentAd = AdRefresher.refresh(currentAd)
        BidNotifier.sendLossNotice(AdFormat.AO, adUnitId.orEmpty(), winBidPrice, currentAd)
        releaseInstance()
    }

    private fun notifyFailedToLoad() {
        adListener?.onAdFailedToLoad(AdsErrors.noFill)
        newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
    }

    private fun notifyAdLoaded(cachedAd: CachedAd) {
        // The eCpm reaches listeners only while AdCacheManager.config.z is true; otherwise they
        // get 0.0.
        adListener?.onAdLoaded(if (AdCacheManager.config.z) cachedAd.crackleAd.eCpm else 0.0)
        newAdListener?.onAdLoaded(if (AdCacheManager.config.z) cachedAd.crackleAd.eCpm else 0.0)
    }

    fun loadAdForUnit(s: String) {
        // When checkAndMarkAdRequested returns true no load starts: if markAdReturned also returns
        // true the call ends silently, otherwise listeners get noFill on the main thread.
        if (AdRequestTracker.checkAndMarkAdRequested(s)) {
            if (AdReturnedTracker.markAdReturned(s)) {
                return
            }
            TaskExecutor.runOnMainThread(
                Runnable { notifyFailedToLoadSafe(this) }
            )
            return
        }
        // AppOpenShowAction2 keeps this instance and the key so the loaded ad can be routed back
        // here.
        appOpenAdLoader.loadAd(context, adConfig, s, testAdEnabled.get(), bidFloor, true, AppOpenShowAction2(this, s))
    }

    fun enableTestAd() {
        testAdEnabled.set(true)
    }

    val isReady: Boolean
        get() {
            // The refreshed ad is stored back, so a later showAd or notice sees the same result.
            currentAd = AdRefresher.refresh(currentAd)
            return AdCache.isAdCached(currentAd, adConfig, bidFloor)
        }

    fun loadAd() {
        // On a blocked Android version no request is made and listeners get noFill.
        if (AndroidVersionCheck.isVersionBlocked()) {
            TaskExecutor.runOnMainThread(
                Runnable { notifyFailedToLoad() }
            )
        } else {
            val cachedAd = AdRefresher.refresh(currentAd)
            currentAd = cachedAd
            if (cachedAd != null) {
                TaskExecutor.runOnMainThread(
                    Runnable { notifyAdLoaded(cachedAd) }
                )
            } else {
                // The unit is chosen again on each cache miss, so the floor and stats below are
                // keyed by the current unit's b value.
                adConfig = AdCacheManager.findBestAdUnit(AdFormat.AO, adUnitId.orEmpty())
                if (bidPrice != 0.0) {
                    bidFloor = AdCacheManager.applyMargin(bidPrice, adConfig.co)
                }
                AdCache.loadFullScreenAd(
                    bidFloor,
                    System.currentTimeMillis().toString(),
                    AppOpenLoadAction(this),
                    AppOpenLoadFunction(this),
                    AppOpenCacheSetter(this),
                    adConfig,
                    adListener,
                    newAdListener
                )
                AdCacheManager.setAdUnitFloor(adConfig.b, bidFloor)
                AdStatsTracker.recordLaunchTime(adConfig.b)
            }
        }
    }

    /**
     * bidPrice, adConfig and testAdEnabled survive a release.
     */
    fun releaseInstance() {
        adListener = null
        newAdListener = null
        adUnitId = null
        currentAd = null
        bidFloor = 0.0
    }

    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    fun sendWinNotice() {
        // The win notice reports bidFloor as the price.
        BidNotifier.sendWinNotice(AdFormat.AO, adUnitId.orEmpty(), bidFloor, currentAd)
    }

    fun sfp(floorPrice: Double) {
        bidFloor = floorPrice
    }

    fun showAd(activity: Activity) {
        // Refreshed before showing so AdCache decides on the current ad.
        currentAd = AdRefresher.refresh(currentAd)
        AdCache.showFullScreenAd(
            activity,
            currentAd,
            adConfig,
            bidFloor,
            adListener,
            newAdListener,
            AppOpenCacheLoader(this),
            AppOpenShowAction(activity, this)
        )
    }

    /** Loads an ad for [key] and hands it to this instance (the cache miss of AdCache.loadFullScreenAd). */
    internal fun loadAndReturnAd(key: String) = loadAdForUnit(key)

    companion object {
        // One loader shared by every instance and by preloadAd.
        @JvmField
        val appOpenAdLoader = AppOpenAdLoader()

        /**
         * Loads one ad of this unit into the SDK cache, as the SDK's pre-caching does for every unit
         * (ads.cache.loadAdByFormat); it reaches no listener.
         */
        fun preloadAd(context: Context, adUnitInfo: AdUnitInfo, floorPrice: Double) {
            appOpenAdLoader.loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), false, floorPrice)
        }
        @JvmField
        val initialized = AtomicBoolean(false)

        private fun noOp() {
            // Intentionally empty
        }

        private fun notifyFailedToLoadSafe(appOpenAd: CrackleAppOpenAd) {
            appOpenAd.adListener?.onAdFailedToLoad(AdsErrors.noFill)
            appOpenAd.newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }
    }
}
