package gallery.model

/**
 * isFavorite is the only var and takes part in equals and hashCode, so changing it on an instance
 * already used as a HashSet element or map key breaks lookups.
 */
data class GalleryModel(
    val mediaId:      Long      = 0L,
    val fileName:     String    = "",
    val albumName:    String    = "",
    val uri:          String    = "",
    val modifiedTime: Long      = 0L,
    val createdTime: Long      = 0L,
    var isFavorite:   Boolean   = false,
    val isDownload:   Boolean   = false,
    val isTrash:      Boolean   = false,
    val mediaType:    MediaType = MediaType.PHOTO,
    val duration:     Int       = 0,
    val albumId: Long = 0,
    val mimeType: String = ""
) {
    val id: Long get() = mediaId
    val isTrashed: Boolean get() = isTrash
    val type: MediaType get() = mediaType
    val timestamp: Long get() = createdTime

    override fun toString(): String =
        "GalleryModel(id=$mediaId, name=$fileName, album=$albumName, uri=$uri, " +
                "modifiedTime=$modifiedTime, createdTime=$createdTime, isFavorite=$isFavorite, " +
                "isDownload=$isDownload, isTrash=$isTrash, type=$mediaType, duration=$duration, albumId=$albumId, mineType=$mimeType)"
}

/** A file outside the media store (a downloaded wallpaper) is a downloaded item. */
fun GalleryModel(fileName: String, albumName: String, uri: String, createdTime: Long, modifiedTime: Long, isFile: Boolean) =
    GalleryModel(fileName = fileName, albumName = albumName, uri = uri, createdTime = createdTime, modifiedTime = modifiedTime, isDownload = isFile)

/** Items moved to the app's trash are the marked ones. */
val GalleryModel.isMarked: Boolean get() = isTrash
