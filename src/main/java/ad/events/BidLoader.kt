/*
 * Fetches bids for a banner, decodes them and configures the banner from the first bid. load
 * resets banner.response and asks AdLogger.fetchBids for one bid using the banner's ad unit, floor
 * price, sizes and config params. It then decodes the returned string as a JSON list of
 * BidResponse. A first bid with markup sets logging, the markup, the view mode, the tracker and
 * the partner, and is passed to onBidReceived; a first bid without markup reports NO_FILL. Opt and
 * VAST params are applied in both cases, extra bids go back to the banner, and errors reach the
 * listener as INTERNAL_ERROR.
 */
package ad.events

import ads.assets.AdErrorCode
import ads.assets.AssetCacheConfig
import logging.AdLogger
import kotlinx.serialization.builtins.ListSerializer
import parsing.BidResponseSerializers
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.network.DataState

class BidLoader(
    private val banner: CrackleRtbBannerView,
    private val onBidReceived: (BidResponse) -> Unit,
) {
    suspend fun load() {
        try {
            // Resetting first means a throwing fetch leaves an empty DataState rather than the
            // previous result.
            banner.response = DataState()
            banner.response = AdLogger.fetchBids(
                context = banner.getContext(),
                adUnit = banner.adUnit,
                floorPrice = banner.floorPrice,
                bidRequestCount = 1,
                adSizes = banner.adSizes,
                requireConfigParams = banner.requireConfigParams,
            )
            val rawData = banner.response.data
            if (rawData == null) {
                // A missing payload is reported as no fill, not as an internal error.
                banner.listener?.onAdLoadFailed(AdErrorCode.NO_FILL, null)
                return
            }
            try {
                val bidResponseList = BidResponseSerializers.json.decodeFromString(ListSerializer(BidResponse.serializer()), rawData)
                // An empty list makes get(0) throw, which the inner catch reports as
                // INTERNAL_ERROR.
                val mainBid = bidResponseList.get(0)
                if (mainBid.adm != null) {
                    AdLogger.logEnabled.set(mainBid.logEnabled == 1)
                    banner.adMarkup = mainBid.adm
                    // An explicit creativeType decides: any value other than VAST selects the
                    // banner view. Without one, the markup prefix decides, so a null type with
                    // markup "<VAST version=..." gives false.
                    if (mainBid.creativeType != null) {
                        banner.useBannerView.set(mainBid.creativeType != "VAST")
                    } else {
                        banner.useBannerView.set(!banner.adMarkup.startsWith("<VAST"))
                    }
                    // The callback runs before impressionTracker and demandPartner are updated, so
                    // it sees their earlier values.
                    onBidReceived(mainBid)
                    val tracker = mainBid.impressionTracker
                    // Without a tracker, toString on null stores the literal text "null".
                    banner.impressionTracker = (if (tracker != null) AssetCacheConfig.extractImpressionId(tracker) else null).toString()
                    banner.demandPartner = mainBid.demandPartner.toString()
                } else {
                    banner.listener?.onAdLoadFailed(AdErrorCode.NO_FILL, mainBid.coreConfigParams)
                }
                // Applied even when the bid had no markup and NO_FILL was already reported.
                val optParams = mainBid.optParams
                if (optParams != null) {
                    AssetCacheConfig.applyOptParams(banner.getContext(), optParams, 1)
                }
                val vastParams = mainBid.vastParams
                if (vastParams != null) {
                    AssetCacheConfig.applyVastParams(banner.getContext(), vastParams)
                }
                // Bids beyond the first are handed back to the banner
                if (bidResponseList.size > 1) {
                    CrackleRtbBannerView.processAdditionalBids(banner, bidResponseList)
                }
            } catch (e: Throwable) {
                banner.listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, null)
            }
        } catch (e: Throwable) {
            // The outer catch covers failures from fetchBids itself or from the listener call in
            // the no-data branch.
            banner.listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, null)
        }
    }
}
