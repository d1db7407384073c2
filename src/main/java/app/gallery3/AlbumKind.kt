package app.gallery3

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
    data class Album(val name: String, val items: List<GalleryItem>, val canModify: Boolean = false, val groupType: Int? = null) : AlbumKind()
}
