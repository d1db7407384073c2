package tech.jalvalor.core_sdk.core

/**
 * A bid won by an SSP for an ad unit (in-app bidding or a stored in-house bid): its price, when
 * it expires (epoch ms), the ad unit id to load it from, the SSP, the bid's id, whether it may go
 * back into the bid queue for another SSP, and its ad markup. The default bid is empty and
 * expired.
 */
data class InAppBid(
    val price: Double = 0.0,
    val expiryTime: Long = 0L,
    val adUnitId: String = "",
    val sspName: String = "",
    val bidId: String = "",
    val isCacheable: Boolean = false,
    val payload: String = "",
) {
    val networkName: String get() = sspName

    val e: Long get() = expiryTime

    /** The bid's own ad unit: a bid without one is dropped with the expired ones. */
    val i: String get() = adUnitId

    val n: String get() = sspName

    val p: Double get() = price

    val bidSspName: String get() = sspName

    val bidPrice: Double get() = price

    val floor: Double get() = price

    val adUnitName: String get() = adUnitId

    /** The bid's payload (ad markup), which the adapters take as their payload argument. */
    val o: String get() = payload

    val fallbackTag: String get() = payload
}
