/*
 * Defers a retry through CrackleAdLoader.dispatchSspsAfterError: the constructor fixes the load
 * state, and invoke replays it later as a plain () -> Unit.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.ads.CrackleAdLoader

/**
 * Lambda capturing context, adapters list, adConfig, placement, isTest, price, isCached, onFailure, and counter.
 */
internal class AdLoaderAction(
    private val context: Context,
    private val adapters: List<AdFormat>,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val isTest: Boolean,
    private val price: Double,
    private val isCached: Boolean,
    private val onFailure: () -> Unit,
    private val counter: Int,
) : () -> Unit {
    override fun invoke() {
        // Only the captured values differ between instances; the trailing slots are always 0, 0, a
        // new InAppBid, false and AdsErrors.internalError, with counter passed last.
        CrackleAdLoader.dispatchSspsAfterError(
            context, adapters, adConfig, placement, isTest, price, isCached, onFailure, 0, 0, InAppBid(), false, AdsErrors.internalError, counter
        )
    }
}
