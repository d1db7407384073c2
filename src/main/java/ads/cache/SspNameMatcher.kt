package ads.cache

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

/** Matches bids for the ad unit whose SSP name is contained in the SSP name of one of the floor prices. */
internal class SspNameMatcher(
    private val adUnitInfo: AdUnitInfo,
    private val bids: List<SspFloorPrice>
) : (InAppBid) -> Boolean {
    override fun invoke(bid: InAppBid): Boolean {
        return if (bid.adUnitId == adUnitInfo.adUnitId) {
            // This is a substring test, so a bid SSP name that is part of a longer floor SSP name
            // also matches.
            bids.any { floor ->
                floor.ssp.getName().contains(bid.sspName)
            }
        } else {
            false
        }
    }
}
