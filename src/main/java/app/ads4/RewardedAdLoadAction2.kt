package app.ads4

import ads.cache.AdCache
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd

/**
 * Loads a full-screen rewarded ad for the given ad unit id through [AdCache].
 */
internal class RewardedAdLoadAction2(
    private val rewardedAd: CrackleRewardedAd,
    private val adUnitId: String,
) : () -> Unit {
    /**
     * Every call builds new callbacks from rewardedAd and reads its floor price and listeners at
     * invoke time, not at construction.
     */
    override fun invoke() {
        val adUnit = rewardedAd.adUnit
        AdCache.loadFullScreenAd(
            rewardedAd.floorPrice, adUnitId,
            RewardedAdLoadFunction(rewardedAd),
            RewardedAdLoadBinding(rewardedAd),
            RewardedCacheSetter(rewardedAd),
            adUnit,
            rewardedAd.adListener,
            rewardedAd.newAdListener,
        )
    }
}
