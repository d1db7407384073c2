package ads.cache

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

internal class BlockedNetworkFilter(
    private val adConfig: AdUnitInfo,
    private val blockedNetworks: MutableList<SspFloorPrice>
) : (InAppBid) -> Boolean {
    /**
     * True only for bids on the ad config's ad unit whose name is a substring of some blocked SSP
     * name.
     */
    override fun invoke(inAppBid: InAppBid): Boolean {
        return inAppBid.adUnitId == adConfig.adUnitId && blockedNetworks.any { ssp ->
            ssp.ssp.getName().contains(inAppBid.sspName)
        }
    }
}
