/*
 * Turns an ad load failure into a new dispatch: invoking it with an AdsError calls the shared
 * requester's dispatchSspsWithoutFormatAfterError with the stored arguments.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

class AdLoadErrorHandler(
    val context: Context,
    val config: AdUnitInfo,
    val adUnitId: String,
    val isTest: Boolean,
    val price: Double,
    val isRetry: Boolean,
    val onLoaded: () -> Unit,
    val maxRetries: Int,
    val requestCode: Int,
    val adMetadata: InAppBid,
    val retryCount: Int
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        // The received error is passed on together with the fixed flag true, while every other
        // argument comes from the constructor fields in declaration order, with retryCount last.
        CrackleAdLoader.requester.dispatchSspsWithoutFormatAfterError(context, config, adUnitId, isTest, price, isRetry, onLoaded, maxRetries, requestCode, adMetadata, true, error, retryCount)
    }
}
