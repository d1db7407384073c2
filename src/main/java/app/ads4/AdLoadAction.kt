/*
 * Wraps one call to the shared requester's dispatchSspsWithoutFormatAfterError as a zero-argument
 * function, so that dispatch can run later with the arguments captured at construction.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid

class AdLoadAction(
    val context: Context,
    val config: AdUnitInfo,
    val adUnitId: String,
    val isTest: Boolean,
    val price: Double,
    val isRetry: Boolean,
    val onLoaded: () -> Unit,
    val requestCode: Int
) : () -> Unit {
    override fun invoke() {
        // No error is received here, so the call passes two zeros, a newly constructed InAppBid,
        // false and AdsErrors.internalError, with requestCode as the last argument.
        CrackleAdLoader.requester.dispatchSspsWithoutFormatAfterError(context, config, adUnitId, isTest, price, isRetry, onLoaded, 0, 0, InAppBid(), false, AdsErrors.internalError, requestCode)
    }
}
