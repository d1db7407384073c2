/*
 * Defines the entries a banner list can hold: a wallpaper, a theme, an icon set and a native ad.
 * Each subtype reports an id, a fixed type number and an isSame check. isSame is true only for the
 * same subtype, and then only when that subtype's key fields match.
 */
package com.lanrivio.ralvetra.theme_pack.data.model

import android.graphics.Bitmap
import app.banner.AdSize2
import app.icon.model.IconModel
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto

interface MyBannerItem : BaseItem {
    data class Wallpaper(
        val wallpaper: WallpaperDto = WallpaperDto()
    ) : MyBannerItem {
        /**
         * Every wallpaper without an id reports -1, so such items share one id.
         */
        override val id: Int get() = wallpaper.id ?: -1
        override val type: Int = 0
        override fun isSame(other: BaseItem): Boolean {
            return when {
                other !is Wallpaper -> false
                other.wallpaper.id != wallpaper.id -> false
                // The same id with a different url counts as a different item.
                other.wallpaper.url != wallpaper.url -> false
                else -> true
            }
        }
    }

    data class Theme(
        val theme: ThemeResponse? = null
    ) : MyBannerItem {
        override val id: Int get() = theme?.id ?: -1
        override val type: Int = 1
        override fun isSame(other: BaseItem): Boolean {
            return when {
                other !is Theme -> false
                // Two themes that are both null compare as the same, and both report id -1.
                other.theme?.id != theme?.id -> false
                other.theme?.preview != theme?.preview -> false
                else -> true
            }
        }
    }

    data class Icon(
        val iconModel: IconModel = IconModel(),
        val iconBitmaps: List<Bitmap> = emptyList()
    ) : MyBannerItem {
        override val id: Int get() = iconModel.id
        override val type: Int = 2
        override fun isSame(other: BaseItem): Boolean {
            return when {
                other !is Icon -> false
                other.iconModel.id != iconModel.id -> false
                // Only the number of bitmaps is compared, so swapping images while keeping the
                // count still counts as the same item.
                iconBitmaps.size != other.iconBitmaps.size -> false
                other.iconModel.iconKey != iconModel.iconKey -> false
                else -> true
            }
        }
    }

    data class Native(
        val cachedKey: String = "",
        val nativeType: AdSize2 = AdSize2.MEDIUM_NO_MEDIA,
    ) : MyBannerItem {
        /**
         * Every native entry reports id 0. isSame tells them apart by cachedKey alone and ignores
         * nativeType.
         */
        override val id: Int get() = 0
        override val type: Int = 4
        override fun isSame(other: BaseItem): Boolean {
            return when {
                other !is Native -> false
                other.cachedKey != cachedKey -> false
                else -> true
            }
        }
    }
}
