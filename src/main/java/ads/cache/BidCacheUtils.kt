/*
 * Helpers on InAppBid: a valid bid has an SSP name and an unexpired expiry. Queueing skips the
 * named SSP and non-cacheable bids and reports errors. A matching SSP gets a fresh InAppBid.
 */
package ads.cache

import tech.jalvalor.core_sdk.core.InAppBid

internal fun InAppBid.isBidValid(): Boolean {
    return sspName.isNotEmpty() && expiryTime > System.currentTimeMillis()
}

internal fun InAppBid.addBidToCache(sspName: String) {
    try {
        if (this.sspName != sspName && isCacheable) BidManager.bidQueue.add(this)
    } catch (e: Throwable) {
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "ADD_BID_TO_CACHE_EXCEPTION")
    }
}

internal fun InAppBid.resetBidIfSspMatches(
    sspName: String
): InAppBid {
    if (this.sspName == sspName) return InAppBid()
    return this
}
