package ads.cache

import tech.jalvalor.core_sdk.core.InAppBid

/**
 * Matches a bid whose expiry time is already past, or whose ad unit id is empty.
 */
object ExpiredEntryPredicate : (InAppBid) -> Boolean {
    override fun invoke(bid: InAppBid) =
        bid.expiryTime < System.currentTimeMillis() || bid.adUnitId.isEmpty()
}
