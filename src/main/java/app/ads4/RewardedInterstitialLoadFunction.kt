/*
 * Starts a rewarded interstitial load with RewardedInterstitialLoader.loadAd, using the receiver's
 * context, ad unit and floor price.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd

/**
 * Bound () -> Unit reference to CrackleRewardedInterstitialAd.loadAndCacheAd.
 */
internal class RewardedInterstitialLoadFunction(private val receiver: CrackleRewardedInterstitialAd) : Function0<Unit> {
    override fun invoke() {
        // All values come from receiver at call time; testMode.get() is read anew each time,
        // together with a fresh epoch-millisecond string.
        val ctx = receiver.context
        RewardedInterstitialLoader.loadAd(
            ctx, receiver.adUnit, System.currentTimeMillis().toString(),
            receiver.testMode.get(), receiver.floorPrice
        )
    }
}
