package migration

/**
 * One row of the cross-promotion table `ads` (CrossAdsDatabase, schema version 2).
 */
data class AdEntity(
    val id: Long,
    val adId: String,
    val titleText: String,
    val bodyText: String,
    val ctaText: String,
    val clickUrl: String,
    val impressionUrl: String,
    val iconUrl: String,
    val mediaUrl: String,
    val version: String,
    val createdAt: Long,
    val updatedAt: Long,
    val weight: Int = 0,
    val clickCount: Int
)
