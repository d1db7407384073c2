package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleRewardedAd

class RewardedAdLoadFunction(
    private val receiver: CrackleRewardedAd
) : () -> Unit {
    /**
     * Reloads with the receiver's settings, passing the current time in milliseconds as the third
     * argument.
     */
    override fun invoke() {
        val r = receiver
        RewardedAdLoader.loadAd(
            r.context,
            r.adInfo,
            System.currentTimeMillis().toString(),
            r.testMode.get(),
            r.floorPrice
        )
    }
}
