/*
 * Wraps CrackleAdLoader.dispatchSspsWithoutFormatAfterError as a () -> Unit, so a retry can run
 * later with the captured ad unit, test flag, price and counter.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ads.CrackleAdLoader

/**
 * Lambda capturing context, adConfig, isTest, price, and counter.
 */
internal class AdLoaderRetryAction(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val isTest: Boolean,
    private val price: Double,
    private val counter: Int,
) : () -> Unit {
    override fun invoke() {
        val loader = CrackleAdLoader
        // A new time string is built on each call; false follows price, NoOpCallback fills the
        // callback slot, and the same fixed 0, 0, new InAppBid, false and AdsErrors.internalError
        // come before counter.
        loader.dispatchSspsWithoutFormatAfterError(
            context, adConfig, System.currentTimeMillis().toString(),
            isTest, price, false, NoOpCallback,
            0, 0, InAppBid(), false, AdsErrors.internalError, counter
        )
    }
}
