/*
 * Predicate matching map entries whose Long key is at or below expiryThreshold.
 */
package ads.cache

class ExpiredKeyFilter(
    private val expiryThreshold: Long
) : (MutableMap.MutableEntry<Long, *>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<Long, *>): Boolean =
        entry.key <= expiryThreshold
}
