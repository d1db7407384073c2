/*
 * Empty callback: invoking it has no effect and returns Unit.
 */
package app.ads4

object NoOpCallback : Function0<Unit> {
    override fun invoke() {}
}
