package gallery.model

/** Groups the items by album name into one [AlbumModel] per album. */
fun List<GalleryModel>.groupByAlbum(): List<AlbumModel> =
    groupBy { it.albumName }.map { (name, list) -> AlbumModel(albumName = name, photos = list) }

fun groupIntoAlbums(items: List<GalleryModel>): List<AlbumModel> = items.groupByAlbum()
