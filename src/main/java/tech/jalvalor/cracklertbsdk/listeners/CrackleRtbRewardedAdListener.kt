package tech.jalvalor.cracklertbsdk.listeners

import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward

/**
 * Events of an RTB rewarded ad: those of an interstitial, and the reward.
 */
interface CrackleRtbRewardedAdListener {
    fun onAdClicked()
    fun onAdDismissed()
    fun onAdDisplayed()
    fun onAdFailedToDisplay(errMsg: String)
    fun onAdImpression()
    fun onAdLoadFailed(error: AdError, brJson: JsonObject?)
    fun onAdLoadSucceeded(adData: AdDataFullScreen)
    fun onUserRewarded(brReward: CrackleReward)
}
