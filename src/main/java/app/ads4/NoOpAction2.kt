/*
 * A single shared () -> Unit that does nothing when invoked.
 */
package app.ads4

object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
