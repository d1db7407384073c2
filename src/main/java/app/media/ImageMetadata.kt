/*
 * Holds an image's location, album and favorite flag; favorited simply returns isFavorited.
 */
package app.media

data class ImageMetadata(
	val location: String?,
	val locationName: String?,
	val albumName: String?,
	val isFavorited: Boolean
) {
	val favorited: Boolean get() = isFavorited
}
