/*
 * Immutable ad revenue record with a Builder for filling it in step by step. The Builder starts
 * from value 0.0, currency "USD", precision 0 and null for every nullable field. Each setter
 * returns the same Builder for chaining. build copies the current fields into a new AdRevenue, so
 * one Builder can produce several records.
 */
package app.ads.revenue

public data class AdRevenue(
    val value: Double,
    val currency: String,
    val precision: Int,
    val adUnitId: String?,
    val adType: String?,
    val adPlatformType: String?,
    val requestId: String?,
    val blockId: String?,
    val adPlace: String?,
    val network: AdNetworkInfo?,
) {
    public class Builder {
        private var value: Double = 0.0
        private var currency: String = "USD"
        private var precision: Int = 0
        private var adUnitId: String? = null
        private var adType: String? = null
        private var adPlatformType: String? = null
        private var requestId: String? = null
        private var blockId: String? = null
        private var adPlace: String? = null
        private var network: AdNetworkInfo? = null

        /**
         * requestId and blockId have no setter here, so build always passes their null initial
         * values.
         */
        public fun build(): AdRevenue = AdRevenue(
            value = value,
            currency = currency,
            precision = precision,
            adUnitId = adUnitId,
            adType = adType,
            adPlatformType = adPlatformType,
            requestId = requestId,
            blockId = blockId,
            adPlace = adPlace,
            network = network
        )

        public fun setAdPlace(adPlace: String?): Builder = apply { this.adPlace = adPlace }

        public fun setAdPlatformType(adPlatformType: String?): Builder = apply { this.adPlatformType = adPlatformType }

        public fun setAdType(adType: String?): Builder = apply { this.adType = adType }

        public fun setAdUnitId(adUnitId: String?): Builder = apply { this.adUnitId = adUnitId }

        public fun setCurrency(currency: String): Builder = apply { this.currency = currency }

        public fun setNetwork(network: AdNetworkInfo?): Builder = apply { this.network = network }

        public fun setPrecision(precision: Int): Builder = apply { this.precision = precision }

        /**
         * The label points at the Builder's property, since the parameter of the same name shadows
         * it.
         */
        public fun setValue(value: Double): Builder = apply { this@Builder.value = value }
    }
}
