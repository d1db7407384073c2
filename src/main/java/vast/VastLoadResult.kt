/*
 * Bundles the resolved ads with the errors collected during loading, and compares instances by
 * value over both lists.
 */
package vast

class VastLoadResult(
        val ads: List<ResolvedVastAd>,
        errors: ArrayList<*>
) {

    /**
     * The incoming ArrayList is exposed as a read-only List that is the same object, so later
     * changes made through the ArrayList still show here.
     */
    val errors: List<*> = errors

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is VastLoadResult) false else {
            if (ads != other.ads) return false
            if (errors != other.errors) return false
            true
        }
    }

    override fun hashCode(): Int {
        var result = ads.hashCode()
        result = 31 * result + errors.hashCode()
        return result
    }

    override fun toString(): String = "VastLoadResult(ads=$ads, errors=$errors)"
}
