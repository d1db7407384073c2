/*
 * Describes one gallery file by its id, name, size, MIME type and creation time.
 */
package gallery.model

data class GalleryInfo(
    val itemId: Long,
    val displayName: String,
    val size: Float,
    val mimeType: String,
    val createdTime: Long
) {
    override fun toString(): String = "GalleryInfo(id=$itemId, name=$displayName, size=$size, mimeType=$mimeType, createdTime=$createdTime)"
}
