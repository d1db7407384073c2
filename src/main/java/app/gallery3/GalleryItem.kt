/*
 * Models each row of the gallery list as one subtype of a sealed class, carrying a view-type id
 * and a timestamp taken from a media id, a time, a year, a resource id or a count. Each subtype's
 * areContentsSame first checks with `is` or `==` that the other row is its own kind, then compares
 * the fields it displays. So rows of different kinds never match, whatever their timestamps. The
 * companion maps other row names onto these subtypes by returning a singleton or calling a
 * constructor.
 */
package app.gallery3

import app.gallery3.AlbumKind
import gallery.model.AlbumModel
import gallery.model.GalleryModel

//待展示的item数据，对应不同typeId的itemView
sealed class GalleryItem(val typeId: Int, val timestamp: Long) {
    /**
     * While typeId stays between 0 and 19 (the ids used here run from 1 to 18), each pair of
     * typeId and timestamp gives its own key; for example, typeId 2 with timestamp 5 gives 2 + 100
     * = 102.
     */
    private val sortKey = typeId + timestamp * 20

    /**
     * Each override returns true only when the argument is the same subtype and every field it
     * compares matches, so a false result also covers rows of different kinds.
     */
    abstract fun areContentsSame(item: GalleryItem): Boolean

    //照片
    data class PhotoItem(val model: GalleryModel) : GalleryItem(1, model.mediaId) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is PhotoItem && model == item.model
        }

        override fun toString() = "Photo(model=$model)"
    }

    //视频
    data class VideoItem(val model: GalleryModel) : GalleryItem(2, model.mediaId) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is VideoItem && model == item.model
        }

        override fun toString() = "Video(model=$model)"
    }

    //收藏
    data class FavoriteItem(val model: GalleryModel) :
        GalleryItem(14, model.mediaId) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is FavoriteItem && item.model == model
        }

        override fun toString() = "Favorite(model=$model)"

        companion object
    }

    //月份
    data class MonthItem(val uri: String, val time: Long) :
        GalleryItem(3, time) {
        /**
         * Both uri and time are compared, so a row with a new time but the same uri counts as
         * changed.
         */
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is MonthItem && uri == item.uri && time == item.time
        }

        override fun toString() = "Month(uri=$uri, time=$time)"
    }

    //年
    data class YearItem(val uri: String, val year: Int) :
        GalleryItem(4, year.toLong()) {
        /**
         * The year doubles as the timestamp, so two YearItems with the same year have equal keys
         * even when their uris differ.
         */
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is YearItem && uri == item.uri && year == item.year
        }

        override fun toString() = "Year(uri=$uri, year=$year)"
    }

    //相簿
    data class AlbumsItem(val albums: List<AlbumModel>) : GalleryItem(5, 0L) {
        /**
         * List equality compares the albums element by element in order, so a reordered list
         * counts as changed content.
         */
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is AlbumsItem && albums == item.albums
        }

        override fun toString() = "Albums(albums=$albums)"

        companion object
    }

    //empty
    object EmptyItem : GalleryItem(6, 0L) {
        /**
         * EmptyItem is a singleton, so this only matches the one shared instance that Spacer also
         * returns.
         */
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item == EmptyItem
        }
    }

    //dateItem
    class PeriodItem(
        val rowIndex: Int,
        val columnIndex: Int,
        startTime: Long
    ) : GalleryItem(7, startTime) {
        /**
         * PeriodItem is not a data class, so its equals is identity; this comparison uses only
         * rowIndex and columnIndex and ignores the startTime passed to the base class.
         */
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is PeriodItem && rowIndex == item.rowIndex && columnIndex == item.columnIndex
        }
    }

    //day view大
    data class DayBigItem(
        val model: GalleryModel,
        val showTitle: Boolean, val extraCount: Int
    ) : GalleryItem(8, model.mediaId) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is DayBigItem && model == item.model && showTitle == item.showTitle && extraCount == item.extraCount
        }

        override fun toString() = "DayBig(model=$model, showTitle=$showTitle, extraCount=$extraCount)"
    }

    //day view中
    data class DayMediumItem(val model: GalleryModel, val isBigger: Boolean) :
        GalleryItem(10, model.mediaId) {
        /**
         * DayMediumItem uses typeId 10 and DaySmallItem uses 9, so the ids do not follow the big,
         * medium, small order of the classes.
         */
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is DayMediumItem && model == item.model && isBigger == item.isBigger
        }

        override fun toString() = "DayMedium(model=$model, isBigger=$isBigger)"
    }

    //day view小
    data class DaySmallItem(val model: GalleryModel, val extraCount: Int) :
        GalleryItem(9, model.mediaId) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is DaySmallItem && model == item.model && extraCount == item.extraCount
        }

        override fun toString() = "DaySmall(model=$model, extraCount=$extraCount)"
    }

    //相册分组
    data class GalleryGroupItem(
        val titleRes: Int,
        val iconRes: Int,
        val items: List<GalleryModel>,
        val showDivider: Boolean = true,
        val groupType: Int? = null
    ) :
        GalleryItem(12, titleRes.toLong()) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            // The children, titleRes, iconRes, groupType and the divider flag are compared.
            return item is GalleryGroupItem && items == item.items && titleRes == item.titleRes &&
                    iconRes == item.iconRes && groupType == item.groupType && showDivider == item.showDivider
        }

        override fun toString() =
            "GalleryGroup(titleRes=$titleRes, iconRes=$iconRes, items=$items, showDivider=$showDivider, groupType=$groupType)"

        companion object
    }

    //相册分组标题
    data class TitleHeaderItem(
        val titleRes: Int,
        val showSeeAll: Boolean,
        val isBigHeader: Boolean = false,
        val colorTitle: Int,
        val titleTextSize: Int
    ) : GalleryItem(11, titleRes.toLong()) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is TitleHeaderItem && titleRes == item.titleRes && showSeeAll == item.showSeeAll && isBigHeader == item.isBigHeader &&
                    colorTitle == item.colorTitle && titleTextSize == item.titleTextSize
        }

        override fun toString() =
            "TitleHeader(titleRes=$titleRes, showSeeAll=$showSeeAll, isBigHeader=$isBigHeader, colorTitle=$colorTitle, titleTextSize=$titleTextSize)"

        companion object
    }

    //分割线
    data class DividerItem(val marginStart: Boolean = false, val marginEnd: Boolean = false) :
        GalleryItem(13, 0L) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is DividerItem && marginEnd == item.marginEnd && marginStart == item.marginStart
        }

        override fun toString() = "Divider(marginStart=$marginStart, marginEnd=$marginEnd)"

        companion object
    }

    //end
    object EndItem : GalleryItem(16, 0L) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item == EndItem
        }
    }

    //占位
    object PlaceholderItem : GalleryItem(17, 0L) {
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item == PlaceholderItem
        }
    }

    //照片和视频数量，timestamp由两者合成
    data class ItemCountItem(val photoCount: Int, val videoCount: Int) :
        GalleryItem(18, videoCount * 1000000L + photoCount) {
        /**
         * The timestamp packs both counts, for example 3 videos and 42 photos give 3 * 1000000 +
         * 42 = 3000042; it stays distinct per pair only while photoCount is below 1000000.
         */
        override fun areContentsSame(item: GalleryItem): Boolean {
            return item is ItemCountItem && photoCount == item.photoCount && videoCount == item.videoCount
        }

        override fun toString() = "ItemCount(photoCount=$photoCount, videoCount=$videoCount)"

        companion object
    }

    /** The list rows under the names the view model builds them with. */
    companion object {
        /**
         * These getters return the existing singletons, so NativeAd, Spacer and NoFavorites are
         * the same objects as PlaceholderItem, EmptyItem and EndItem, with typeIds 17, 6 and 16.
         */
        val NativeAd: GalleryItem get() = PlaceholderItem
        val Spacer: GalleryItem get() = EmptyItem
        val NoFavorites: GalleryItem get() = EndItem

        fun DayCover(model: GalleryModel, showTitle: Boolean, extraCount: Int) = DayBigItem(model, showTitle, extraCount)
        fun DayHalf(model: GalleryModel, isBigger: Boolean) = DayMediumItem(model, isBigger)
        fun DayThumb(model: GalleryModel, extraCount: Int) = DaySmallItem(model, extraCount)
        /**
         * The result is a MonthItem with typeId 3, so week and month rows built this way cannot be
         * told apart by type.
         */
        fun WeekItem(uri: String, time: Long) = MonthItem(uri, time)
        /**
         * Month goes to rowIndex, year to columnIndex and key to the timestamp; MonthHeader(3, 7,
         * 9) gives rowIndex 3, columnIndex 7 and timestamp 9, and a change of key alone does not
         * change its content.
         */
        fun MonthHeader(month: Int, year: Int, key: Int) = PeriodItem(month, year, key.toLong())
        fun CountHeader(photoCount: Int, videoCount: Int) = ItemCountItem(photoCount, videoCount)
        fun AlbumRow(albums: List<AlbumModel>) = AlbumsItem(albums)
        fun Divider(marginStart: Boolean = false, marginEnd: Boolean = false) = DividerItem(marginStart, marginEnd)

        /**
         * showMore becomes showSeeAll, and the colour and text-size resource ids are stored as
         * colorTitle and titleTextSize, all of which areContentsSame compares.
         */
        fun SectionTitle(titleRes: Int, showMore: Boolean, isBigHeader: Boolean = false, colorRes: Int, textSizeRes: Int) =
            TitleHeaderItem(titleRes, showMore, isBigHeader, colorRes, textSizeRes)

        /**
         * The position argument is stored as groupType, so a change of position counts as changed
         * content, and the default null matches only another null.
         */
        fun MediaTypeEntry(titleRes: Int, iconRes: Int, items: List<GalleryModel>, showDivider: Boolean = true, position: Int? = null) =
            GalleryGroupItem(titleRes, iconRes, items, showDivider, position)
    }
}

/** The favourite's media under the name the view model reads. */
val GalleryItem.FavoriteItem.media: GalleryModel get() = model
