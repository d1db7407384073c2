package model

import androidx.annotation.DrawableRes

/**
 * A wallpaper of the start page: a bundled placeholder drawable or an image URL, the theme path
 * that applying it inserts, and the background colour handed on to the next screen.
 */
data class WallpaperItem(
    val id: Int,
    @DrawableRes val placeholder: Int,
    val imageUrl: String?,
    val restricted: Boolean,
    val isRalveTra: Boolean = false,
    val isVip: Boolean = false,
    val path: String? = null,
    val backgroundColor: Int? = null,
)
