/*
 * Matches map entries whose Long key is at or below the cutoff in milliseconds.
 */
package ads.cache

internal class ExpiredKeyPredicate(private val cutoffMillis: Long) : (Map.Entry<Long, Boolean>) -> Boolean {
    override fun invoke(entry: Map.Entry<Long, Boolean>): Boolean {
        val (key) = entry
        return key <= cutoffMillis
    }

}
