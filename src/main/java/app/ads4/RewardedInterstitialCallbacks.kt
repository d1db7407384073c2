package app.ads4

import ads.cache.AdCache
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * RewardedInterstitialLoader's callbacks under the names it calls them by.
 */

/** The bid round failed: the waterfall goes on with the bid it had. */
class RewardedInterstitialBidsLoaded(
    val context: Context, val adUnitInfo: AdUnitInfo, val adRequestId: String, val autoReload: Boolean,
    val price: Double, val notifyOnError: Boolean, val onAdLoadCompleted: () -> Unit, val attempt: Int,
    val maxAttempts: Int, val inAppBid: InAppBid, val requestCode: Int
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) = CrackleRewardedInterstitialAd.loader.loadAds(
        context, adUnitInfo, adRequestId, autoReload, price, notifyOnError, onAdLoadCompleted,
        attempt, maxAttempts, inAppBid, true, error, requestCode
    )
}
/** The bid round won: the waterfall goes on with the winning bid. */
internal typealias RewardedInterstitialBidsFailed = RewardedInterstitialFailureAction
internal typealias RewardListenerWrapper = UserRewardForwarder

val CrackleRewardedInterstitialAd.newListener get() = newAdListener

/** A batch SSP's own bid won: the SSP loads the bid's ad unit at the bid's price. */
fun SspLoadAction(
    sspList: Pair<List<String>, List<String>>, adUnitInfo: AdUnitInfo, ssp: SSP, context: Context,
    adRequestId: String, price: Double, notifyOnError: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int,
    maxAttempts: Int, totalRedirects: Int, isFinal: Boolean, sspName: String, requestCode: Int,
    inHouseBid: InHouseBidItem?, autoReload: Boolean
): (InAppBid) -> Unit = { bid ->
    RewardedInterstitialLoader.loadWithSsp(
        adUnitInfo, ssp, context, adRequestId, price, notifyOnError, onAdLoadCompleted, attempt, maxAttempts,
        totalRedirects, isFinal, sspName, requestCode, inHouseBid, autoReload, bid.adUnitId, bid.price, bid,
        sspList.second, false
    )
}

/** The end of a bid-triggered load: the ad returns what was cached for its trigger key. */
class RewardedInterstitialLoadAction2(val ad: CrackleRewardedInterstitialAd, val triggeredBy: String) : () -> Unit {
    override fun invoke() = AdCache.loadFullScreenAd(
        ad.floorPrice, triggeredBy, RewardedInterstitialLoadFunction(ad), RewardedInterstitialLoadRef(ad),
        RewardedInterstitialResultSetter(ad), ad.adUnit, ad.adListener, ad.newAdListener
    )
}
