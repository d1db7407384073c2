package vast

/**
 * A VastResult recording a uri, a depth and an optional cause.
 */
data class WrapperResolutionFailed(
    val uri: String,
    val depth: Int,
    val cause: Throwable?
) : VastResult()
