package ads.cache

import tech.jalvalor.core_sdk.core.InAppBid

/**
 * Matches a bid whose e time is already past, or whose i is empty.
 */
object ExpiredEntryPredicate : (InAppBid) -> Boolean {
    override fun invoke(bid: InAppBid) =
        bid.e < System.currentTimeMillis() || bid.i.isEmpty()
}
