package ads.cache

import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.InAppBid

/** The bid-cache extensions of BidCacheUtils.kt, under the object name their callers use. */
internal object BidCacheUtils {
    fun isBidValid(bid: InAppBid): Boolean = bid.isBidValid()

    fun addBidToCache(bid: InAppBid, sspName: String) = bid.addBidToCache(sspName)

    fun resetBidIfSspMatches(bid: InAppBid, sspName: String): InAppBid = bid.resetBidIfSspMatches(sspName)
}

/** The formats an SSP's own ad unit (RuleConfig.adUnitId) serves; BidManager bids them as native. */
internal object Status {
    val supportedFormats: List<AdFormat> = listOf(AdFormat.N, AdFormat.FSN)
}
