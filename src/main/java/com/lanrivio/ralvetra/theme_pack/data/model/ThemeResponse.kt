package com.lanrivio.ralvetra.theme_pack.data.model

import app.widget.response.WidgetResponse

import com.lanrivio.ralvetra.icon_studio.data.dto.IconPackDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto

import ec.c_2

data class ThemeResponse(
    @c_2("id") val id: Int,
    @c_2("name") val name: String?,
    @c_2("localize_name") val localize: String? =null,
    @c_2("icon_pack") val iconPack: IconPackDto? = null,
    @c_2("wallpaper") val wallpaper: WallpaperDto? = null,
    @c_2("credit") val credit: Int? = null,
    @c_2("is_hidden") val isHidden: Boolean = false,
    @c_2("weight") val weight: Int? = null,
    @c_2("thumbs") val oldThumbs: List<String>? = emptyList(),
    @c_2("images") val images: List<String>? = emptyList(),
    @c_2("preview") val preview: String? = null,
    @c_2("is_new") val isNew: Boolean = false,
    @c_2("category") val category: ThemeCategoryResponse? = null,
    @c_2("description") val description: String? = null,
    @c_2("widgets") val widgets: List<WidgetResponse>? = null,
) {

    /**
     * Uses localize unless it is null or empty, then name; yields an empty string when both are
     * missing.
     */
    val localName: String
        get() = localize.takeIf { !it.isNullOrEmpty() }
            ?: name.orEmpty()

    /**
     * Prefers images when it has entries; otherwise falls back to oldThumbs, which may itself be
     * null or empty.
     */
    val thumbs: List<String>?
        get() = if (images.isNullOrEmpty()) oldThumbs else images
}
