/*
 * Callback that stores a delivered cached ad on the given ad by assigning loadedAd, replacing any
 * earlier value.
 */
package app.ads4

import ads.cache.CachedAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd

class RewardedInterstitialResultSetter(
    val ad: CrackleRewardedInterstitialAd
) : (CachedAd) -> Unit {
    override fun invoke(cachedAd: CachedAd) {
        ad.loadedAd = cachedAd
    }
}
