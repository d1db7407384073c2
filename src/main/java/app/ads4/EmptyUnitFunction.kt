/*
 * Singleton () -> Unit that does nothing when invoked, for callers needing a no-op.
 */
package app.ads4

object EmptyUnitFunction : () -> Unit {
    override fun invoke() {}
}
