/*
 * Marks an ad result that could not be used, identified only by adId, which alone drives equality
 * and hashing (null hashes to 0).
 */
package vast

class InvalidAd(val adId: String?) : VastResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidAd) return false

        if (adId != other.adId) return false

        return true
    }

    override fun hashCode(): Int {
        return adId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "InvalidAd(adId=$adId)"
    }
}
