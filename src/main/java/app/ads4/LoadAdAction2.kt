/*
 * Restarts SSP dispatch after an internal error when there is no real bid. It passes an empty
 * InAppBid, a fresh timestamp string, zero width and height, false for reward and for the flag,
 * EmptyUnitCallback for completion and count as the retry count.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ads.CrackleAdLoader

class LoadAdAction2(
    private val context: Context,
    private val adFormats: List<AdFormat>,
    private val adRequest: AdUnitInfo,
    private val isTest: Boolean,
    private val price: Double,
    private val count: Int
) : Function0<Unit> {
    override fun invoke() {
        CrackleAdLoader.adLoadHelper.dispatchSspsAfterError(
            context, adFormats, adRequest,
            System.currentTimeMillis().toString(),
            isTest, price, false, EmptyUnitCallback, 0, 0,
            InAppBid(), false, AdsErrors.internalError, count
        )
    }
}
