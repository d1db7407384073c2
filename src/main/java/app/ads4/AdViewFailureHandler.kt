/*
 * Turns the SDK's failure callback into another load attempt. Whatever the error, it asks the
 * shared CrackleAdView loader to try again with the request state captured at construction.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Holds one request's full state, including the shared loaded flag and both the loaded and done
 * callbacks, so it can be passed wherever an (AdsError) -> Unit is expected.
 */
class AdViewFailureHandler(
    private val context: Context,
    private val adList: List<tech.jalvalor.core_sdk.core.AdFormat>,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val testMode: Boolean,
    private val bidPrice: Double,
    private val autoReload: Boolean,
    private val loaded: AtomicBoolean,
    private val onLoaded: () -> Unit,
    private val onDone: () -> Unit,
    private val sspIndex: Int,
    private val adIndex: Int,
    private val maxRetries: Int,
    private val inAppBid: InAppBid,
    private val retryFlag: Boolean,
    private val requestId: String,
    private val requestIndex: Int,
    private val inHouseBid: InHouseBidItem?
) : ((AdsError) -> Unit) {
    /**
     * The error value is dropped here, and tryLoadIfReady alone decides whether a new load starts.
     */
    override fun invoke(adsError: AdsError) {
        CrackleAdView.adLoader.tryLoadIfReady(
            context, adList, adConfig, placement, testMode, bidPrice, autoReload, loaded,
            onLoaded, onDone, sspIndex, adIndex, maxRetries, inAppBid, retryFlag, requestId,
            requestIndex, inHouseBid
        )
    }
}
