/*
 * Holds one album's id, name, photos and favorite flag; every field has a default value.
 */
package gallery.model

data class AlbumModel(
    val albumId: Long = 0L,
    val albumName: String = "",
    val photos: List<GalleryModel> = emptyList(),
    val isAlbumFavorite: Boolean = false
) {
    /**
     * Builds an empty, unfavorited album with id 0.
     */
    constructor(name: String) : this(albumName = name)

    override fun toString(): String =
        "AlbumModel(id=$albumId, name=$albumName, photos=$photos, isAlbumFavorite=$isAlbumFavorite)"
}
