package vast

/** VAST document exceeds the maximum wrapper depth. */
data class WrapperDepthExceeded(
    val maxDepth: Int,
    val uri: String,
) : VastResult()
