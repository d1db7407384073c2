/*
 * A shared function object that does nothing each time it is invoked.
 */
package app.ads4

object NoOpAction3 : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
