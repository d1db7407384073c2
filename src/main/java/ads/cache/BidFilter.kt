package ads.cache

import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.SettingsHolder

/**
 * Adds the settings' bids that have a payload to the bid queue as cacheable in-app bids.
 */
internal fun SettingsHolder.addValidBids() {
    // Settings with an empty payload are dropped. Each remaining bid is queued with isCacheable
    // set to true.
    BidManager.bidQueue.addAll(this.settings.filter { it.payload.isNotEmpty() }.map { InAppBid(it.score, it.timestamp, it.source, it.region, it.label, true, it.payload) })
}
