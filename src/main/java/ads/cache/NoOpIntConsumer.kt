/*
 * An (Int) -> Unit function that does nothing with its argument.
 */
package ads.cache

internal object NoOpIntConsumer: (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
