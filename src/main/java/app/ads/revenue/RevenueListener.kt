package app.ads.revenue

/**
 * Takes each ad revenue report and sends it to its sinks (data bucket, Firebase) under [eventName].
 */
interface RevenueListener {
    var eventName: String?

    fun onRevenue(revenue: AdRevenue)

    fun logDataBucket(revenue: AdRevenue)

    fun logFirebase(revenue: AdRevenue)
}
