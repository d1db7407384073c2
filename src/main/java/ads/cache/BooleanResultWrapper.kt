package ads.cache

/** Wraps a function that returns Boolean. */
internal class BooleanResultWrapper(
    private val function: () -> Boolean
) : () -> Boolean {
    /**
     * Forwards to the wrapped function with no caching or error handling.
     */
    override fun invoke(): Boolean {
        return function()
    }
}
