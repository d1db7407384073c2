/*
 * Bid callback that ignores every response, for loaders needing no notification.
 */
package ad.events

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

object NoOpBidCallback : Function1<BidResponse, Unit> {
    override fun invoke(response: BidResponse) {
        // no-op
    }
}
