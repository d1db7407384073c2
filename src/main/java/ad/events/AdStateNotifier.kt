/*
 * Hands the rewarded ad's fsConfig and the stored placement id to the given sink's i method.
 */
package ad.events

import P1.a_2
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd

class AdStateNotifier(
    private val ad: CrackleRtbRewardedAd,
    private val placementId: String,
) {
    suspend fun notifyState(sink: a_2) {
        sink.i(ad.fsConfig, placementId)
    }
}
