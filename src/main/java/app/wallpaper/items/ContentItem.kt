/*
 * Defines the sealed set of rows a wallpaper list can show, each supplying BaseItem's id, view
 * type and identity check. Wallpaper rows match by thumbnail, ad rows by cache key and index, and
 * header rows by string resource. Featured, collection and carousel rows match by kind alone, so
 * any two rows of the same such kind count as the same row across list updates.
 */
package app.wallpaper.items

import app.banner.AdSize2
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto
import com.pritebex.fastlauncher.R.string as AppStrings

sealed interface ContentItem: BaseItem{
    data class WallpaperItem(val wallpaper: WallpaperDto = WallpaperDto()): ContentItem{
        /**
         * Falls back to -1 when the wallpaper has no id.
         */
        override val id: Int
            get() = wallpaper.id ?: -1
        override val type: Int
            get() = 0

        override fun isSame(other: BaseItem): Boolean {
            // Only the thumbnail decides identity; changes to other fields are left to content
            // comparison.
            return other is WallpaperItem && other.wallpaper.thumb == this.wallpaper.thumb
        }
    }

    data class NativeAdItem(
        val cachedKey: String = "",
        val nativeType: AdSize2 = AdSize2.MEDIUM_NO_MEDIA,
        val cacheIndex: Int = 0
    ): ContentItem {
        override val id: Int
            get() = cacheIndex
        override val type: Int
            get() = cacheIndex + 1000

        override fun isSame(other: BaseItem): Boolean {
            return other is NativeAdItem && other.cachedKey == this.cachedKey && this.cacheIndex == other.cacheIndex
        }

        companion object
    }

    data class FeaturedListItem(
        val featuredList: List<Any> = emptyList()
    ): ContentItem{
        override val id: Int
            get() = 0

        override val type: Int
            get() = 1

        override fun isSame(other: BaseItem): Boolean {
            return other is FeaturedListItem
        }
    }

    data class CollectionListItem(
        val collections: List<Any> = emptyList(),
    ): ContentItem {
        override val id: Int
            get() = 0

        override val type: Int
            get() = 2

        override fun isSame(other: BaseItem): Boolean {
            return other is CollectionListItem
        }
    }

    data class HeaderItem(
        val textRes: Int = AppStrings.headerTitle
    ): ContentItem {
        /**
         * The string resource id also serves as the row id.
         */
        override val id: Int
            get() = textRes
        override val type: Int
            get() = 3

        override fun isSame(other: BaseItem): Boolean {
            return other is HeaderItem && other.textRes == this.textRes
        }
    }

    data object CarouselItem : ContentItem {
        override val id: Int
            get() = 0

        override val type: Int
            get() = 5

        /**
         * As a data object, CarouselItem equals only itself.
         */
        override fun isSame(other: BaseItem): Boolean {
            return other == this
        }
    }
}
