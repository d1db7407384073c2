package vast

/** The ad could not be resolved. */
data class AdResolutionFailed(
    val adId: String?,
    val cause: Throwable,
) : VastResult()
