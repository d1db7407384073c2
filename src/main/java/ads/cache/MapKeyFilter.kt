/*
 * Keeps the map entries whose numeric key is at most threshold.
 */
package ads.cache

class MapKeyFilter(val threshold: Long) : Function1<Map.Entry<*, *>, Boolean> {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        return (entry.key as Number).toLong() <= threshold
    }
}
