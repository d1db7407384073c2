/*
 * Bid callback that resumes SSP dispatch after an error. It hands every captured request value,
 * plus the received bid, to adLoadHelper.dispatchSspsAfterError.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

class AdLoaderConfigHandler(
    private val context: Context,
    private val adFormats: List<AdFormat>,
    private val adRequest: AdUnitInfo,
    private val placement: String,
    private val isFirstLoad: Boolean,
    private val price: Double,
    private val rewardEnabled: Boolean,
    private val onComplete: () -> Unit,
    private val width: Int,
    private val height: Int,
    private val error: AdsError,
    private val retryCount: Int
) : Function1<InAppBid, Unit> {
    override fun invoke(it: InAppBid) {
        // The flag after the bid is always true, and error and retryCount pass through unchanged,
        // so this handler adds no retry counting of its own.
        CrackleAdLoader.adLoadHelper.dispatchSspsAfterError(
            context, adFormats, adRequest, placement,
            isFirstLoad, price, rewardEnabled, onComplete,
            width, height, it, true, error, retryCount
        )
    }
}
