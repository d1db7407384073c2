/*
 * Answers whether a given Long is strictly below the stored value.
 */
package ads.cache

internal class ThresholdPredicate(private val value: Long) : Function1<Long, Boolean> {
    override fun invoke(config: Long): Boolean = config < value
}
