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

    val i: String get() = sspName
}
