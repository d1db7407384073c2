/*
 * Shared () -> Unit object whose invoke does nothing, one instance for all callers.
 */
package app.ads4

object EmptyUnitCallback : () -> Unit {
    override fun invoke() {}
}
