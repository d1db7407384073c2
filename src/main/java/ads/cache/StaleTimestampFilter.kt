/*
 * Predicate true when a numeric value is strictly below now minus ttl; with now 100 and ttl 30, 29
 * matches and 70 does not.
 */
package ads.cache

class StaleTimestampFilter(
    private val now: Long,
    private val ttl: Long
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        return (value as Number).toLong() < now - ttl
    }
}
