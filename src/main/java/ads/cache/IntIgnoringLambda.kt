/*
 * Provides a shared (Int) -> Unit callback that discards every value it receives.
 */
package ads.cache

internal object IntIgnoringLambda : ((Int) -> Unit) {
    override fun invoke(value: Int) {
        //ignored
    }
}
