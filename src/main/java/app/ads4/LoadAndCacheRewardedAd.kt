/*
 * Deferred action that starts a rewarded load through RewardedAdLoader. It reads the ad's context,
 * unit, test flag and floor when invoked, not when constructed.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleRewardedAd

class LoadAndCacheRewardedAd(private val receiver: CrackleRewardedAd) : Function0<Unit> {

    override fun invoke() {
        RewardedAdLoader.loadAd(receiver.context, receiver.adUnit, System.currentTimeMillis().toString(), receiver.testMode.get(), receiver.floorPrice)
    }
}
