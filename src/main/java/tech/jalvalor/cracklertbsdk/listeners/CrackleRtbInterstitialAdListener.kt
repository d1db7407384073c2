package tech.jalvalor.cracklertbsdk.listeners

import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen

/**
 * Events of an RTB interstitial; brJson carries the bid response's config params when known.
 */
interface CrackleRtbInterstitialAdListener {
    fun onAdClicked()
    fun onAdDismissed()
    fun onAdDisplayed()
    fun onAdFailedToDisplay(errMsg: String)
    fun onAdImpression()
    fun onAdLoadFailed(error: AdError, brJson: JsonObject?)
    fun onAdLoadSucceeded(adData: AdDataFullScreen)
}
