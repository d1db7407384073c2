/*
 * Exposes rewarded ads through the same cycle as the other full-screen formats. The constructor
 * triggers SDK setup and resolves a unit for format R. loadAd reuses or requests a cached ad,
 * isReady and showAd work on loadedAd, and the bid notices report the auction outcome and then
 * reset the instance. loadedAd is refreshed through AdRefresher at every entry point before use.
 * Besides the two load listeners, a user-reward listener is held, and releaseInstance clears it
 * with the rest.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import android.content.Context
import app.ads4.LoadAndCacheRewardedAd
import app.ads4.RewardedAdLoadBinding
import app.ads4.RewardedAdLoadAction2
import app.ads4.RewardedAdLoadFunction
import app.ads4.RewardedAdLoader
import app.ads4.RewardedCacheSetter
import app.ads4.RewardedShowAction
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
 * Passing no unit id leads to a lookup with "" and to bid notices with an empty id.
 */
class CrackleRewardedAd(
    val context: Context, adUnitId: String?
) {

    /** Loads an ad for [key] and hands it to this instance (the cache miss of AdCache.loadFullScreenAd). */
    internal fun loadAndReturnAd(key: String) = loadBidAd(key)

    companion object {
        val loader = RewardedAdLoader

        /**
         * Loads one ad of this unit into the SDK cache, as the SDK's pre-caching does for every unit
         * (ads.cache.loadAdByFormat); it reaches no listener.
         */
        fun preloadAd(context: Context, adUnitInfo: AdUnitInfo, floorPrice: Double) {
            // The preload key is the current time in milliseconds as text; test mode is off and
            // the given floor is the price.
            loader.loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), false, floorPrice)
        }
        val initialized = AtomicBoolean(false)

        private fun onSdkInitialized() {}

        private fun notifyNoFill(ad: CrackleRewardedAd) {
            ad.adListener?.onAdFailedToLoad(AdsErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        // Reports the same noFill error as notifyNoFill. loadAd uses it only when the Android
        // version is blocked.
        private fun notifyLoadFailed(ad: CrackleRewardedAd) {
            ad.adListener?.onAdFailedToLoad(AdsErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
        }

        // The eCpm passed to both listeners comes from the cached ad when eCpmEnabled is set, and
        // is 0.0 otherwise.
        private fun notifyLoaded(ad: CrackleRewardedAd, cached: CachedAd) {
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
     * Set by setRewardedListener; releaseInstance sets it back to null.
     */
    var rewardListener: CrackleUserRewardListener? = null
    var adUnitId: String? = null
    var loadedAd: CachedAd? = null
    var floorPrice: Double = 0.0
    /**
     * Always holds a unit after init. loadAd replaces it before each new cache load, and isReady
     * and showAd judge the ad against it.
     */
    var adUnit: AdUnitInfo
    var bidPrice: Double = 0.0
    /**
     * Within this class, only loadBidAd reads this flag and forwards it to the loader;
     * enableTestAd sets it and nothing here clears it.
     */
    val testMode = AtomicBoolean(false)

    // Initialize SDK on construction
    init {
        // SDK setup is requested before the unit lookup; its completion callback does nothing.
        CrackleSdk.initialize(context, ::onSdkInitialized)
        this.adUnitId = adUnitId
        adUnit = AdCacheManager.findBestAdUnit(AdFormat.R, adUnitId.orEmpty())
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
     * The order matters: refresh, then notify with the winning price, then release. Releasing
     * first would send a null ad and an empty id.
     */
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        loadedAd = AdRefresher.refreshAd(loadedAd)
        BidNotifier.sendLossNotice(AdFormat.R, adUnitId ?: "", winBidPrice, loadedAd)
        releaseInstance()
    }

    fun loadBidAd(triggeredBy: String) {
        // A second call with a key already requested never reaches the loader. If the returned
        // tracker already reports the key, nothing further happens; otherwise a noFill is posted
        // to the listeners.
        val alreadyRequested = AdRequestTracker.checkAndMarkAdRequested(triggeredBy)

        if (alreadyRequested) {
            val adAlreadyReturned = AdReturnedTracker.markAdReturned(triggeredBy)

            // If an ad has already been returned for this key, return immediately.
            if (adAlreadyReturned) return

            // Otherwise, run the notifyNoFill on the main thread.
            TaskExecutor.runOnMainThread { notifyNoFill(this@CrackleRewardedAd) }

            return
        }

        RewardedAdLoader.loadAd(
            context = context,
            adUnit = adUnit,
            adUnitId = triggeredBy,
            testMode = testMode.get(),
            bidPrice = floorPrice,
            isBidProvider = true,
            action = RewardedAdLoadAction2(this@CrackleRewardedAd, triggeredBy)
        )
    }

    fun isReady(): Boolean {
        // The answer depends on the current adUnit and floorPrice as well as the ad, so raising
        // the floor with sfp can make a cached ad count as not ready.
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
        // Both listeners, a load helper and a show action tied to this instance and the activity
        // are handed to AdCache, which decides what happens when no ad is cached.
        AdCache.showFullScreenAd(
            activity,
            loadedAd,
            adUnit,
            floorPrice,
            adListener,
            newAdListener,
            LoadAndCacheRewardedAd(this),
            RewardedShowAction(activity, this)
        )
    }

    fun loadAd() {
        // On a blocked Android version, listeners get a posted noFill and no request is made.
        if (AndroidVersionCheck.isVersionBlocked()) {
            TaskExecutor.runOnMainThread { notifyLoadFailed(this) }
            return
        }

        val refreshed = AdRefresher.refreshAd(loadedAd)
        loadedAd = refreshed

        // A still-valid cached ad short-circuits the load and is reported with its eCpm through
        // notifyLoaded.
        if (refreshed != null) {
            TaskExecutor.runOnMainThread { notifyLoaded(this, refreshed) }
            return
        }

        adUnit = AdCacheManager.findBestAdUnit(AdFormat.R, adUnitId.orEmpty())
        // If bidPrice is 0, rely on the floorPrice that was set via sfp()
        if (bidPrice != 0.0) {
            // With bidPrice 0.0, the floor from sfp is used unchanged; any other bid becomes the
            // floor after applyMargin with the unit's coefficient.
            floorPrice = AdCacheManager.applyMargin(bidPrice, adUnit.coefficient)
        }

        // The key is a millisecond timestamp, bumped past the last one so each load gets its own key.
        val cacheKey = AdCache.nextAdRequestId()

        // The price, the unique key and the three rewarded helpers bound to this instance go to
        // AdCache, which chooses between a cached ad and a fresh load.
        AdCache.loadFullScreenAd(
            price = floorPrice,
            cacheKey = cacheKey,
            loadFunction = RewardedAdLoadFunction(this),
            action = RewardedAdLoadBinding(this),
            setAd = RewardedCacheSetter(this),
            adUnit = adUnit,
            adListener = adListener,
            newAdListener = newAdListener
        )

        // These calls run after the load call returns, whatever its result, and store the floor
        // and launch time under the unit's id.
        AdCacheManager.setAdUnitFloor(adUnit.adUnitId, floorPrice)
        AdStatsTracker.recordLaunchTime(adUnit.adUnitId)
    }

    /**
     * Leaves adUnit, bidPrice and testMode in place, so a reused instance keeps its bid and test
     * setting.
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
     * Takes effect only at the next loadAd, which turns it into floorPrice.
     */
    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    /**
     * The price reported is floorPrice; an empty id is sent when adUnitId has been cleared.
     */
    fun sendWinNotice() {
        BidNotifier.sendWinNotice(AdFormat.R, adUnitId ?: "", floorPrice, loadedAd)
    }

    fun setRewardedListener(listener: CrackleUserRewardListener) {
        this.rewardListener = listener
    }

    // Sets the floor price directly
    fun sfp(floorPrice: Double) {
        // This floor is used as given only while bidPrice is 0.0.
        this.floorPrice = floorPrice
    }
}
