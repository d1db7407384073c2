/*
 * Turns a bid listener's two callbacks into calls to BidManager.handleBidResult. Both callbacks
 * pass along the same captured ref, success and failure lambdas, ad unit and SSP list; they differ
 * only in the error they hand over.
 */
package ads.cache

import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.CrackleInAppListener
import tech.jalvalor.core_sdk.core.InAppBid

class AdLoadCallback2(
    private val ref: Ref.IntRef,
    private val onSuccess: (InAppBid) -> Unit,
    private val onFailure: (AdsError) -> Unit,
    private val adUnitInfo: AdUnitInfo,
    private val sspList: List<SspFloorPrice>
) : CrackleInAppListener {
    override fun zzbf(adsError: AdsError) {
        BidManager.handleBidResult(
            ref,
            onSuccess,
            onFailure,
            adUnitInfo,
            sspList,
            adsError
        )
    }

    /**
     * Receives no error of its own, so it always reports AdsErrors.internalError along with the
     * same captured state that zzbf uses.
     */
    override fun zzbv() {
        BidManager.handleBidResult(
            ref,
            onSuccess,
            onFailure,
            adUnitInfo,
            sspList,
            AdsErrors.internalError
        )
    }
}
