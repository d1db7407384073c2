package app.media

/**
 * One labelled image; uri is the key used by the search cache.
 */
data class ImageLabelResult(
	val uri: String,
	val labels: List<ScoredText>,
	val timestamp: Long,
	val location: String?,
	val locationName: String?,
	val albumName: String?,
	val textContent: String?,
	val isFavorited: Boolean
)
