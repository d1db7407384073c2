/*
 * Holds the optional network name, adapter and ad unit for an ad revenue record.
 */
package app.ads.revenue

data class AdNetworkInfo(
    val networkName: String?,
    val networkAdapter: String?,
    val adUnitNetwork: String?,
)
