package app.ads4

/**
 * No-op () -> Unit callback.
 */
internal object EmptyVoidAction : () -> Unit {
    /**
     * Does nothing; usable wherever a () -> Unit is required but unneeded.
     */
    override fun invoke() {}
}
