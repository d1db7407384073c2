/*
 * Models the rows of a favourites list as a sealed set of four variants, each giving BaseItem a
 * type number, an id and an isSame test. The type numbers 4, 0, 1 and 2 keep the variants apart.
 * isSame first checks that the other item is the same variant, then compares only a few identity
 * fields rather than the whole value, unlike the generated equals.
 */
package com.lanrivio.ralvetra.theme_pack.data.model

import android.graphics.Bitmap
import app.banner.AdSize2
import app.icon.model.IconModel
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto

sealed interface MyFavoriteItem : BaseItem {
    data class Native(
        val cachedKey: String = "",
        val nativeType: AdSize2 = AdSize2.MEDIUM_NO_MEDIA
    ) : MyFavoriteItem {
        override val type: Int
            get() = 4

        override fun isSame(other: BaseItem): Boolean {
            return other is Native && other.cachedKey == cachedKey
        }

        /**
         * Every Native row reports id 0, so only cachedKey tells two of them apart in isSame.
         */
        override val id: Int
            get() = 0
    }

    data class Wallpaper(
        val wallpaper: WallpaperDto = WallpaperDto()
    ) : MyFavoriteItem {
        override val type: Int
            get() = 0

        override fun isSame(other: BaseItem): Boolean {
            return other is Wallpaper &&
                    other.wallpaper.id == wallpaper.id &&
                    other.wallpaper.url == wallpaper.url
        }

        /**
         * A wallpaper with a null id reports -1.
         */
        override val id: Int
            get() = wallpaper.id ?: -1
    }

    data class Theme(
        val theme: ThemeResponse? = null
    ) : MyFavoriteItem {
        override val type: Int
            get() = 1

        override fun isSame(other: BaseItem): Boolean {
            // Two Themes that both hold no ThemeResponse compare as the same, since both sides of
            // each check are null.
            return other is Theme &&
                    other.theme?.id == theme?.id &&
                    other.theme?.preview == theme?.preview
        }

        override val id: Int
            get() = theme?.id ?: -1
    }

    data class Icon(
        val iconModel: IconModel = IconModel(),
        val iconBitmaps: List<Bitmap> = emptyList()
    ) : MyFavoriteItem {
        override val type: Int
            get() = 2

        override fun isSame(other: BaseItem): Boolean {
            // Only the bitmap count is compared, so two Icons with the same id and the same number
            // of bitmaps count as the same even if the images differ.
            return other is Icon &&
                    other.iconModel.id == iconModel.id &&
                    other.iconBitmaps.size == iconBitmaps.size
        }

        override val id: Int
            get() = iconModel.id
    }
}
