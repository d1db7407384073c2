/*
 * Defines the callbacks through which an RTB banner reports its load result, display outcome,
 * impression and clicks to the app.
 */
package tech.jalvalor.cracklertbsdk.listeners

import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdData

/**
 * Events of an RTB banner view.
 */
interface CrackleRtbBannerViewListener {
    fun onAdClicked()
    fun onAdDisplayed()
    fun onAdFailedToDisplay()
    fun onAdImpression()
    /**
     * brJson is nullable, so handlers must accept a failure that comes with no JSON object.
     */
    fun onAdLoadFailed(error: AdError, brJson: JsonObject?)
    fun onAdLoadSucceeded(adData: AdData)
}
