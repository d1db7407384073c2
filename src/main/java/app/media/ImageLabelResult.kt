/*
 * Holds one indexed image's uri, scored labels, timestamp, location, album, extracted text and
 * favorite flag. The companion invoke takes differently named arguments and passes them through in
 * the same order.
 */
package app.media

data class ImageLabelResult(
	val uri: String,
	val labels: List<ScoredText>,
	val timestamp: Long,
	val location: String?,
	val locationName: String?,
	val albumName: String?,
	val textContent: String?,
	val isFavorited: Boolean
) {
	companion object {
		/** The form the media observer builds a result in. */
		operator fun invoke(
			filePath: String,
			labels: List<ScoredText>,
			indexTimeMillis: Long,
			location: String?,
			locationName: String?,
			album: String?,
			extractedText: String?,
			isFavorite: Boolean
		) = ImageLabelResult(filePath, labels, indexTimeMillis, location, locationName, album, extractedText, isFavorite)
	}
}
