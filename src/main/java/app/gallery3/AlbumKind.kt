package app.gallery3

import gallery.model.GalleryModel

/**
 * A `when` over these states is exhaustive; Album defaults to unmodifiable with no groupType.
 */
sealed class AlbumKind {
    /** 未初始化 */
    object Idle : AlbumKind()

    /** 加载中 */
    object Loading : AlbumKind()

    /** 加载失败 */
    object Error : AlbumKind()

    /** 已就绪 */
    sealed class Ready : AlbumKind()

    /** 已加载出的相册及其内容列表 */
    data class Album(val name: String, val items: List<GalleryModel>, val canModify: Boolean = false, val groupType: Int? = null) : AlbumKind() {
        constructor(name: String, items: List<GalleryModel>, isCustom: Boolean) : this(name, items, canModify = isCustom)

        /** A user-made album, which can be renamed, filled and deleted. */
        val isCustom: Boolean get() = canModify
    }

    /** The app's downloaded wallpapers, read from files. */
    object Wallpaper : Ready()

    /** The filters under the names the view model reads: favourites, and the items marked in the trash. */
    companion object {
        val Favorites: AlbumKind get() = Error
        val Marked: AlbumKind get() = Loading
    }
}
