/*
 * Does nothing when invoked; usable wherever a () -> Unit is required.
 */
package app.ads4

object NoOpAction4 : Function0<Unit> {
    override fun invoke() {}
}
