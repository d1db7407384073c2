/*
 * Shared callback that does nothing, for use wherever a Function0 with no effect is needed.
 */
package app.ads4

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
