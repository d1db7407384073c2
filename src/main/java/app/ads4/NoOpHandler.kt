/*
 * Stateless singleton handler whose invoke does nothing at all.
 */
package app.ads4

object NoOpHandler : Function0<Unit> {
    override fun invoke() {}
}
