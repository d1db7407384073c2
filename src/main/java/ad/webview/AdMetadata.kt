package ad.webview

/**
 * Metadata about the ad received from a JavaScript ad response.
 */
internal data class AdMetadata(
    /** Unique identifier for this impression */
    val impressionId: String,
    /** ID representing the ad size */
    val sizeId: Int,
    /** Cost-per-mille value of the ad */
    val cpm: Double,
    /** Deal ID if this is a deal impression */
    val deal: String?,
    /** Type of creative */
    val type: String,
    /** ID of the ad */
    val adId: String?,
    /** ID of the selected creative */
    val creativeId: String?,
    /** Width of the creative */
    val width: Int,
    /** Height of the creative */
    val height: Int
)
