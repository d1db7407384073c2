/*
 * Drives rewarded interstitial ads for the host app through one load, check, show and bid-notice
 * cycle. The constructor starts SDK setup and resolves a unit for format RI. loadAd either reports
 * a still-valid cached ad or asks AdCache to load one under a fresh key, and it records the floor
 * and launch time. isReady and showAd use the refreshed loadedAd, and the win and loss notices
 * report the auction, with a loss also releasing the instance's state. Listener callbacks from
 * this class are posted to the main thread through TaskExecutor.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import android.content.Context
import app.ads4.RewardedInterstitialLoadAction2
import app.ads4.RewardedInterstitialLoadFunction
import app.ads4.RewardedInterstitialLoadRef
import app.ads4.RewardedInterstitialLoader
import app.ads4.RewardedInterstitialResultSetter
import app.ads4.RewardedInterstitialShowCallback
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
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * With a null adUnitId, unit lookups receive "" and bid notices are sent with an empty id.
 */
class CrackleRewardedInterstitialAd(
    val context: Context, adUnitId: String?
) {
    /** Loads an ad for [key] and hands it to this instance (the cache miss of AdCache.loadFullScreenAd). */
    internal fun loadAndReturnAd(key: String) = loadBidAd(key)

    companion object {
        val loader = RewardedInterstitialLoader()

        /**
         * Loads one ad of this unit into the SDK cache, as the SDK's pre-caching does for every unit
         * (ads.cache.loadAdByFormat); it reaches no listener.
         */
        fun preloadAd(context: Context, adUnitInfo: AdUnitInfo, floorPrice: Double) {
            // The preload uses the current millisecond time as its key, with test mode off and the
            // caller's floor as the price.
            RewardedInterstitialLoader.loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), false, floorPrice)
        }
        val initialized = AtomicBoolean(false)

        private fun onSdkInitialized() {}

        private fun notifyNoFill(ad: CrackleRewardedInterstitialAd) {
            ad.adListener?.onAdFailedToLoad(AdsErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        // Sends the same noFill error as notifyNoFill, here for a blocked Android version.
        private fun notifyLoadFailed(ad: CrackleRewardedInterstitialAd) {
            ad.adListener?.onAdFailedToLoad(AdsErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        // Listeners see the cached ad's eCpm only when eCpmEnabled is true; with it false, an ad
        // with eCpm 3.0 is reported as 0.0.
        private fun notifyLoaded(ad: CrackleRewardedInterstitialAd, cached: CachedAd) {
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
    /**
     * Cleared by releaseInstance together with the load listeners.
     */
    var rewardListener: CrackleUserRewardListener? = null
    var loadedAd: CachedAd? = null
    var floorPrice: Double = 0.0
    /**
     * Assigned in init, so it is never null. loadAd looks it up again before every new cache load.
     */
    var adUnit: AdUnitInfo
    var bidPrice: Double = 0.0
    /**
     * Read only by loadBidAd in this class; once enableTestAd sets it, it stays set, and
     * releaseInstance leaves it alone.
     */
    val testMode = AtomicBoolean(false)
    var adUnitId: String? = null

    init {
        // SDK setup is started before the unit lookup, and its callback does nothing on
        // completion.
        CrackleSdk.initialize(context, ::onSdkInitialized)
        this.adUnitId = adUnitId
        // The RI lookup uses the id just stored, or "" when none was given.
        adUnit = AdCacheManager.findBestAdUnit(AdFormat.RI, adUnitId.orEmpty())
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
     * The ad is refreshed and the notice sent before releaseInstance clears loadedAd and adUnitId.
     * The caller must set listeners again before reusing the instance.
     */
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        loadedAd = AdRefresher.refreshAd(loadedAd)
        BidNotifier.sendLossNotice(
            AdFormat.RI, adUnitId ?: "", winBidPrice, loadedAd
        )
        releaseInstance()
    }

    fun loadBidAd(triggeredBy: String) {
        // Each key reaches the loader at most once. A repeat either returns quietly, when the
        // returned tracker says so, or posts a noFill.
        val alreadyRequested = AdRequestTracker.checkAndMarkAdRequested(triggeredBy)

        if (alreadyRequested) {
            val adAlreadyReturned = AdReturnedTracker.markAdReturned(triggeredBy)

            // If an ad has already been returned for this key, return immediately.
            if (adAlreadyReturned) return

            // Otherwise, run the notifyNoFill on the main thread.
            TaskExecutor.runOnMainThread {
                notifyNoFill(
                    this@CrackleRewardedInterstitialAd
                )
            }

            return
        }

        // The request key stands in the loader's adUnitId slot and the current floorPrice is the
        // bid price. The action is built from this instance and the key.
        RewardedInterstitialLoader.loadAd(
            context = context,
            adUnit = adUnit,
            adUnitId = triggeredBy,
            testMode = testMode.get(),
            bidPrice = floorPrice,
            isBidProvider = true,
            action = RewardedInterstitialLoadAction2(
                this@CrackleRewardedInterstitialAd, triggeredBy
            )
        )
    }

    fun isReady(): Boolean {
        // Readiness is checked against the ad together with the current adUnit and floorPrice.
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
        // Hands both listeners, a load function and a show callback bound to this instance and
        // activity to AdCache, which handles the case of no cached ad.
        AdCache.showFullScreenAd(
            activity,
            loadedAd,
            adUnit,
            floorPrice,
            adListener,
            newAdListener,
            RewardedInterstitialLoadFunction(this),
            RewardedInterstitialShowCallback(activity, this)
        )
    }

    fun loadAd() {
        // A blocked Android version gets a posted noFill and no further work.
        if (AndroidVersionCheck.isVersionBlocked()) {
            TaskExecutor.runOnMainThread { notifyLoadFailed(this) }
            return
        }

        val refreshed = AdRefresher.refreshAd(loadedAd)
        loadedAd = refreshed

        // If the refreshed ad is non-null, it is reported as loaded and no new request starts.
        if (refreshed != null) {
            TaskExecutor.runOnMainThread { notifyLoaded(this, refreshed) }
            return
        }

        // A fresh lookup lets the load pick up the current best unit for this id.
        adUnit = AdCacheManager.findBestAdUnit(AdFormat.RI, adUnitId.orEmpty())
        // If bidPrice is 0, rely on the floorPrice that was set via sfp()
        if (bidPrice != 0.0) {
            // A nonzero bid replaces the sfp floor with the margin-adjusted bid from the unit's
            // coefficient; with bidPrice 0.0 the floor stays as set.
            floorPrice = AdCacheManager.applyMargin(bidPrice, adUnit.coefficient)
        }

        // The key is a millisecond timestamp, bumped past the last one so each load gets its own key.
        val cacheKey = AdCache.nextAdRequestId()

        // AdCache gets the floor, a unique key and the three rewarded-interstitial helpers tied to
        // this instance. It either serves a cached ad or falls back to loadAndReturnAd.
        AdCache.loadFullScreenAd(
            price = floorPrice,
            cacheKey = cacheKey,
            loadFunction = RewardedInterstitialLoadFunction(this),
            action = RewardedInterstitialLoadRef(this),
            setAd = RewardedInterstitialResultSetter(this),
            adUnit = adUnit,
            adListener = adListener,
            newAdListener = newAdListener
        )

        // These calls run after loadFullScreenAd returns, whatever its result, and record the
        // floor used and the launch time for the unit.
        AdCacheManager.setAdUnitFloor(adUnit.adUnitId, floorPrice)
        AdStatsTracker.recordLaunchTime(adUnit.adUnitId)
    }

    /**
     * adUnit, bidPrice and testMode survive the reset, so a later loadAd still applies the old
     * bid, and it looks the unit up with "".
     */
    fun releaseInstance() {
        adListener = null
        rewardListener = null
        newAdListener = null
        adUnitId = null
        loadedAd = null
        floorPrice = 0.0
    }

    /**
     * Stored only; the next loadAd converts it into floorPrice.
     */
    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    /**
     * The win is reported at floorPrice, with "" as the id if the instance was released.
     */
    fun sendWinNotice() {
        BidNotifier.sendWinNotice(
            AdFormat.RI, adUnitId ?: "", floorPrice, loadedAd
        )
    }

    fun setRewardedListener(listener: CrackleUserRewardListener) {
        this.rewardListener = listener
    }

    // Sets the floor price directly
    fun sfp(floorPrice: Double) {
        // Overridden by the next loadAd whenever bidPrice is nonzero.
        this.floorPrice = floorPrice
    }
}
