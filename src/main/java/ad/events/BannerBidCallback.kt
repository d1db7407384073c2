/*
 * Wraps a banner view as a function that passes each delivered bid response to its handleBid.
 */
package ad.events

import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

internal class BannerBidCallback(
    private val banner: CrackleRtbBannerView
) : (BidResponse) -> Unit {
    override fun invoke(response: BidResponse) {
        banner.handleBid(response)
    }
}
