/*
 * When invoked, records an impression with AdStatsTracker, using the cache entry's ad unit id,
 * in-house info and SSP together with the ad's context.
 */
package app.ads4

import ads.cache.AdStatsTracker
import ads.cache.CachedAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd

class RewardedInterstitialCacheAction(
    val ad: CrackleRewardedAd,
    val cacheEntry: CachedAd
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(cacheEntry.adUnitInfo.adUnitId, cacheEntry.inHouseInfo, ad.context, cacheEntry.ssp)
    }
}
