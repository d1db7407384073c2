/*
 * Deferred action that records an impression for a cached rewarded interstitial. It uses the
 * unit's b value, the cached inHouseInfo and ssp, and the ad's context.
 */
package app.ads4

import ads.cache.AdStatsTracker
import ads.cache.CachedAd

import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd

class CachedRewardedInterstitialReporter(
    val ad: CrackleRewardedInterstitialAd,
    val cachedAd: CachedAd
) : Function0<Unit> {
    override fun invoke() {
        AdStatsTracker.recordImpression(cachedAd.adUnitInfo.b, cachedAd.inHouseInfo, ad.context, cachedAd.ssp)
    }
}
