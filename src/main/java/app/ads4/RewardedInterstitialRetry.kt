/*
 * Invoking it with an AdsError runs RewardedInterstitialLoader.checkSspSequence again, so this
 * object can be handed to any code that expects an error callback for a rewarded interstitial
 * load.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem

class RewardedInterstitialRetry(
    val context: Context,
    val config: AdUnitInfo,
    val adUnitId: String,
    val showOnLoad: Boolean,
    val price: Double,
    val isRetry: Boolean,
    val onLoaded: () -> Unit,
    val maxRetries: Int,
    val delayMs: Int,
    val timeoutMs: Int,
    val adMetadata: InAppBid,
    val isFinal: Boolean,
    val placement: String,
    val requestCode: Int,
    val listener: InHouseBidItem?
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        // All fifteen constructor values are passed in declaration order, with the nullable
        // listener passed unchanged, so the arguments depend only on what was captured at
        // construction.
        RewardedInterstitialLoader.checkSspSequence(context, config, adUnitId, showOnLoad, price, isRetry, onLoaded, maxRetries, delayMs, timeoutMs, adMetadata, isFinal, placement, requestCode, listener)
    }
}
