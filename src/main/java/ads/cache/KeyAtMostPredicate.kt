/*
 * Matches map entries whose numeric key, read as a Long, is at most maxKey.
 */
package ads.cache

class KeyAtMostPredicate(@JvmField val maxKey: Long) : (Map.Entry<*, *>) -> Boolean {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        return (entry.key as Number).toLong() <= maxKey
    }
}
