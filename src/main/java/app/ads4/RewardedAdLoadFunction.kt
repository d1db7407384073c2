/*
 * Deferred rewarded load. Each invoke reads the receiver's current context, unit info, test flag
 * and floor price, plus the current time in milliseconds as a string.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleRewardedAd

class RewardedAdLoadFunction(
    private val receiver: CrackleRewardedAd
) : () -> Unit {
    override fun invoke() {
        RewardedAdLoader.loadAd(
            receiver.context,
            receiver.adInfo,
            System.currentTimeMillis().toString(),
            receiver.testMode.get(),
            receiver.floorPrice
        )
    }
}
