package ads.cache

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid

internal class BlockedNetworkFilter(
    private val adConfig: AdUnitInfo,
    private val blockedNetworks: MutableList<SspFloorPrice>
) : (InAppBid) -> Boolean {
    /**
     * True only for bids on the ad config's network whose name is a substring of some blocked SSP
     * name.
     */
    override fun invoke(inAppBid: InAppBid): Boolean {
        return inAppBid.network == adConfig.network && blockedNetworks.any { ssp ->
            ssp.ssp.name.contains(inAppBid.name)
        }
    }
}
