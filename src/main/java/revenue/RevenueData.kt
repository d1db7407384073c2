package revenue

/**
 * One paid ad event: its value in [currency], the network that served it, the mediation in
 * between, and where it showed.
 */
data class RevenueData(
    val revenue: Double,
    val currency: String,
    val monetizationNetwork: String,
    val mediationNetwork: AdNetwork,
    val adUnitId: String?,
    val adPlace: String?,
    val adType: String?,
)
