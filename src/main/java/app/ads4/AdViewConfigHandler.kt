/*
 * Bid callback that resumes banner loading across a list of SSPs after an earlier error. It gives
 * loadAdFromSspList the captured request, the shared loadedFlag, both result callbacks and the
 * received bid.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

class AdViewConfigHandler(
    private val context: Context,
    private val adFormats: List<AdFormat>,
    private val adRequest: AdUnitInfo,
    private val placement: String,
    private val isFirstLoad: Boolean,
    private val price: Double,
    private val rewardEnabled: Boolean,
    private val loadedFlag: AtomicBoolean,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val width: Int,
    private val height: Int,
    private val error: AdsError,
    private val retryCount: Int
) : Function1<InAppBid, Unit> {
    override fun invoke(it: InAppBid) {
        // true is passed on every call, and error and retryCount go through unchanged, so any
        // retry limit is applied inside loadAdFromSspList.
        CrackleAdView.adLoader.loadAdFromSspList(
            context, adFormats, adRequest, placement, isFirstLoad, price,
            rewardEnabled, loadedFlag, onSuccess, onFailure,
            width, height, it, true, error, retryCount
        )
    }
}
