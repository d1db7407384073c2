/*
 * Wraps the SDK's interstitial format for a host app. Construction starts SDK setup and picks an
 * ad unit. loadAd either reuses a cached ad that is still valid or starts a cache load, and
 * isReady and showAd check and present whatever loadedAd holds. Bidding callers set a bid or a
 * floor first, then report the auction result with sendWinNotice or sendLossNotice. Each public
 * entry point first passes loadedAd through AdRefresher and stores the result, and listener
 * callbacks raised here are posted to the main thread.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import android.content.Context
import app.ads4.InterstitialCacheLoader
import app.ads4.InterstitialCacheSetter
import app.ads4.InterstitialLoadAction
import app.ads4.InterstitialLoadFunction
import app.ads4.InterstitialLoader
import app.ads4.InterstitialShowAction
import app.ads4.InterstitialShowAction2
import ads.cache.AdCache
import ads.cache.loadFullScreenAd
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

/**
 * A null adUnitId becomes an empty string wherever a unit is looked up, and "" wherever a bid
 * notice is sent.
 */
class CrackleInterstitialAd(
    val context: Context, adUnitId: String?
) {

    /** Loads an ad for [key] and hands it to this instance (the cache miss of AdCache.loadFullScreenAd). */
    internal fun loadAndReturnAd(key: String) = loadBidAd(key)

    companion object {
        val loader = InterstitialLoader()

        /**
         * Loads one ad of this unit into the SDK cache, as the SDK's pre-caching does for every unit
         * (ads.cache.loadAdByFormat); it reaches no listener.
         */
        fun preloadAd(context: Context, adUnitInfo: AdUnitInfo, floorPrice: Double) {
            loader.loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), false, floorPrice)
        }
        val initialized = AtomicBoolean(false)

        private fun onSdkInitialized() {}

        private fun notifyNoFill(ad: CrackleInterstitialAd) {
            ad.adListener?.onAdFailedToLoad(AdsErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        private fun notifyLoadFailed(ad: CrackleInterstitialAd) {
            ad.adListener?.onAdFailedToLoad(AdsErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        // Each listener gets the cached ad's eCpm only while the config enables it, and 0.0
        // otherwise; an eCpm of 2.5 reaches listeners as 0.0 when eCpmEnabled is false.
        private fun notifyLoaded(ad: CrackleInterstitialAd, cached: CachedAd) {
            ad.adListener?.onAdLoaded(
                if (AdCacheManager.config.eCpmEnabled) cached.crackleAd.eCpm else 0.0
            )
            ad.newAdListener?.onAdLoaded(
                if (AdCacheManager.config.eCpmEnabled) cached.crackleAd.eCpm else 0.0
            )
        }

    }

    var adListener: CrackleAdListener? = null
    var newAdListener: CrackleNewAdListener? = null
    var adUnitId: String? = null
    var loadedAd: CachedAd? = null
    var floorPrice: Double = 0.0
    var adUnit: AdUnitInfo
    var bidPrice: Double = 0.0
    val testMode = AtomicBoolean(false)

    // Initialize SDK on construction
    init {
        CrackleSdk.initialize(context, ::onSdkInitialized)
        this.adUnitId = adUnitId
        adUnit = AdCacheManager.findBestAdUnit(AdFormat.I, adUnitId.orEmpty())
    }

    constructor(context: Context) : this(context, null)

    fun sendLossNotice() {
        sendLossNotice(BidLossReason.LostToHigherBid, 0.0)
    }

    fun setListener(listener: CrackleAdListener) {
        this.adListener = listener
    }

    fun sendLossNotice(winBidPrice: Double) {
        sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    fun setListener(listener: CrackleNewAdListener) {
        this.newAdListener = listener
    }

    fun sendLossNotice(bidLossReason: BidLossReason) {
        sendLossNotice(bidLossReason, 0.0)
    }

    /**
     * The notice is sent with the refreshed ad before releaseInstance runs, because the release
     * clears the loadedAd and adUnitId the notice needs. Afterwards the instance holds no
     * listeners and no ad until they are set again.
     */
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        loadedAd = AdRefresher.refreshAd(loadedAd)
        BidNotifier.sendLossNotice(AdFormat.I, adUnitId ?: "", winBidPrice, loadedAd)
        releaseInstance()
    }

    fun loadBidAd(triggeredBy: String) {
        // A key is handled once: a repeat request for the same key never starts a second load. It
        // either ends silently when the returned tracker reports true, or ends with a posted
        // noFill.
        val alreadyRequested = AdRequestTracker.checkAndMarkAdRequested(triggeredBy)

        if (alreadyRequested) {
            val adAlreadyReturned = AdReturnedTracker.markAdReturned(triggeredBy)

            // If an ad has already been returned for this key, return immediately.
            if (adAlreadyReturned) return

            // Otherwise, run the notifyNoFill on the main thread.
            TaskExecutor.runOnMainThread { notifyNoFill(this@CrackleInterstitialAd) }

            return
        }

        // The request key is passed as the loader's adUnitId and the current floorPrice as the bid
        // price, and the action is built from this instance and the key.
        InterstitialLoader.loadAd(
            context = context,
            adUnit = adUnit,
            adUnitId = triggeredBy,
            testMode = testMode.get(),
            bidPrice = floorPrice,
            isBidProvider = true,
            action = InterstitialShowAction2(this@CrackleInterstitialAd, triggeredBy)
        )
    }

    fun isReady(): Boolean {
        loadedAd = AdRefresher.refreshAd(loadedAd)
        return AdCache.isAdCached(
            loadedAd, adUnit, floorPrice
        )
    }

    fun enableTestAd() {
        testMode.set(true)
    }

    fun showAd(activity: Activity) {
        loadedAd = AdRefresher.refreshAd(loadedAd)
        AdCache.showFullScreenAd(
            activity,
            loadedAd,
            adUnit,
            floorPrice,
            adListener,
            newAdListener,
            InterstitialCacheLoader(this),
            InterstitialShowAction(activity, this)
        )
    }

    fun loadAd() {
        // A blocked Android version ends the load at once with a posted noFill failure and changes
        // no other state.
        if (AndroidVersionCheck.isVersionBlocked()) {
            TaskExecutor.runOnMainThread { notifyLoadFailed(this) }
            return
        }

        val refreshed = AdRefresher.refreshAd(loadedAd)
        loadedAd = refreshed

        // A cached ad that refreshAd still returns is reported as loaded without a new request, so
        // repeated loadAd calls reuse it.
        if (refreshed != null) {
            TaskExecutor.runOnMainThread { notifyLoaded(this, refreshed) }
            return
        }

        // The unit is looked up again, so each new load uses the current best unit rather than the
        // one chosen at construction.
        adUnit = AdCacheManager.findBestAdUnit(AdFormat.I, adUnitId.orEmpty())
        // If bidPrice is 0, rely on the floorPrice that was set via sfp()
        if (bidPrice != 0.0) {
            // A nonzero bid overrides any floor set through sfp. bidPrice is never reset, not even
            // by releaseInstance, so it keeps applying to later loads.
            floorPrice = AdCacheManager.applyMargin(bidPrice, adUnit.coefficient)
        }

        // The key is a millisecond timestamp, bumped past the last one so each load gets its own key.
        val cacheKey = AdCache.nextAdRequestId()

        AdCache.loadFullScreenAd(
            price = floorPrice,
            cacheKey = cacheKey,
            loadFunction = InterstitialLoadFunction(this),
            action = InterstitialLoadAction(this),
            setAd = InterstitialCacheSetter(this),
            adUnit = adUnit,
            adListener = adListener,
            newAdListener = newAdListener
        )

        // These calls run once the load call returns, whatever its outcome, and record the floor
        // used for this unit.
        AdCacheManager.setAdUnitFloor(adUnit.adUnitId, floorPrice)
        AdStatsTracker.recordLaunchTime(adUnit.adUnitId)
    }

    /**
     * Clears per-auction state but keeps adUnit, bidPrice and testMode. A later loadAd looks the
     * unit up again with an empty id.
     */
    fun releaseInstance() {
        adListener = null
        newAdListener = null
        adUnitId = null
        loadedAd = null
        floorPrice = 0.0
    }

    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    /**
     * Reports floorPrice as the price; this is the margin-adjusted bid when loadAd computed one.
     */
    fun sendWinNotice() {
        BidNotifier.sendWinNotice(AdFormat.I, adUnitId ?: "", floorPrice, loadedAd)
    }

    // Sets the floor price directly
    fun sfp(floorPrice: Double) {
        // A value set here is replaced on the next loadAd whenever bidPrice is nonzero.
        this.floorPrice = floorPrice
    }
}
