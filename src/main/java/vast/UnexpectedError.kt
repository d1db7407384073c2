package vast

/**
 * A VastResult that carries the source string and the Throwable behind it.
 */
data class UnexpectedError(override val source: String, override val cause: Throwable) :
    VastResult()
