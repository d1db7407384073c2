/*
 * Invoking it with an AdsError calls CrackleAppOpenAd.adController.loadSspList with the arguments
 * captured at construction, so a failed app-open load can start a new SSP pass.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

class AppOpenErrorHandler(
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
        // The error given to invoke is passed on with the flag true, and the rest come from the
        // fields in declaration order, with retryCount last.
        CrackleAppOpenAd.adController.loadSspList(context, config, adUnitId, isTest, price, isRetry, onLoaded, maxRetries, requestCode, adMetadata, true, error, retryCount)
    }
}
