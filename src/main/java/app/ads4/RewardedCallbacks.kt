package app.ads4

import android.app.Activity
import android.content.Context
import ads.cache.AdStatsTracker
import ads.cache.CachedAd
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem

/*
 * RewardedAdLoader's callbacks under the names it and CrackleRewardedAd call them by.
 */

/** The shared rewarded loader, under the names the lambdas reach it by. */
val CrackleRewardedAd.Companion.rewardedAdLoader get() = RewardedAdLoader
val CrackleRewardedAd.Companion.rewardedLoader get() = RewardedAdLoader
val CrackleRewardedAd.adInfo: AdUnitInfo get() = adUnit

typealias WaterfallBidCallback = RewardedErrorRetryAction
typealias SspBidFallbackCallback = RewardedAdRetry
typealias RewardedCachedAdCallback = RewardedLoadAction
typealias AdSortComparator = SspFloorPriceComparator
typealias SspRevenue = BidPriceReporter

/** An SSP's impression recorder (SspCacheAction) under the rewarded loader's name. */
fun SspLoadAction(context: Context, adUnitInfo: AdUnitInfo, ssp: tech.jalvalor.core_sdk.ssp.SSP, adStatus: InHouseBidItem?) =
    SspCacheAction(context, adUnitInfo, ssp, adStatus)

/** The bid round won: the waterfall goes on with the winning bid. */
class WaterfallBidErrorCallback(
    val context: Context, val adUnitInfo: AdUnitInfo, val adRequestId: String, val isBidding: Boolean,
    val adsFloorPrice: Double, val useCache: Boolean, val adCacheListener: () -> Unit, val totalAdRequests: Int,
    val totalAdRequestFailures: Int, val lastError: AdsError, val totalRequestCount: Int
) : (InAppBid) -> Unit {
    override fun invoke(bid: InAppBid) = RewardedAdLoader.loadWaterfall(
        context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache, adCacheListener,
        totalAdRequests, totalAdRequestFailures, bid, true, lastError, totalRequestCount
    )
}

/** A fresh load under the frequency cap: the waterfall from position 0 with no bid yet. */
class RewardedLoadCallback(
    val context: Context, val adUnitInfo: AdUnitInfo, val adRequestId: String, val isBidding: Boolean,
    val adsFloorPrice: Double, val useCache: Boolean, val adCacheListener: () -> Unit, val retryCount: Int
) : () -> Unit {
    override fun invoke() = RewardedAdLoader.loadWaterfall(
        context, adUnitInfo, adRequestId, isBidding, adsFloorPrice, useCache, adCacheListener,
        0, 0, InAppBid(), false, AdsErrors.internalError, retryCount
    )
}

/** A batch SSP's own bid won: the SSP loads the bid's ad unit at the bid's price. */
class SspBidLoadCallback(
    val sspList: Pair<List<String>, List<String>>, val adUnitInfo: AdUnitInfo, val ssp: tech.jalvalor.core_sdk.ssp.SSP,
    val context: Context, val adRequestId: String, val adsFloorPrice: Double, val useCache: Boolean,
    val adCacheListener: () -> Unit, val totalAdRequests: Int, val totalAdRequestFailures: Int,
    val totalAdRequestCount: Int, val isPrecacheRequest: Boolean, val loadPath: String, val retryCount: Int,
    val adStatus: InHouseBidItem?, val isBidding: Boolean
) : (InAppBid) -> Unit {
    override fun invoke(bid: InAppBid) = RewardedAdLoader.loadFromSsp(
        adUnitInfo, ssp, context, adRequestId, adsFloorPrice, useCache, adCacheListener, totalAdRequests,
        totalAdRequestFailures, totalAdRequestCount, isPrecacheRequest, loadPath, retryCount, adStatus, isBidding,
        bid.adUnitId, bid.price, bid, sspList.second, false
    )
}

/** The ad's cache hooks: return what was cached for a key, keep the delivered ad. */
class RewardedAdLoadBinding(val ad: CrackleRewardedAd) : (String) -> Unit {
    override fun invoke(key: String) = ad.loadAndReturnAd(key)
}

class RewardedCacheSetter(val ad: CrackleRewardedAd) : (CachedAd) -> Unit {
    override fun invoke(cachedAd: CachedAd) {
        ad.loadedAd = cachedAd
    }
}

/** Shows a cached rewarded ad through its SSP and clears the loaded ad. */
class RewardedShowAction(val activity: Activity, val ad: CrackleRewardedAd) : (tech.jalvalor.core_sdk.ssp.SSP, CachedAd) -> Unit {
    override fun invoke(ssp: tech.jalvalor.core_sdk.ssp.SSP, cached: CachedAd) {
        ssp.showRewardedAd(
            activity, cached.ad, ad.adListener,
            RewardedAdLoader.createAd(
                cached.ssp, activity, cached.adUnitInfo, System.currentTimeMillis().toString(), ad.adListener,
                ad.floorPrice, true, NoOpAction, 0, 0, 0, InAppBid(), false, cached.ssp, 0,
                System.currentTimeMillis(), cached.inHouseInfo, false, ad.newAdListener, ad.testMode.get()
            ),
            UserRewardForwarder(ad.rewardListener),
            { AdStatsTracker.recordImpression(cached.adUnitInfo.b, cached.inHouseInfo, ad.context, cached.ssp) },
            TierPriceReporter(cached), ad.adUnit.at
        )
        ad.loadedAd = null
    }
}

val CrackleRewardedAd.Companion.adCache get() = initialized
