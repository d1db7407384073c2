/*
 * Holds one theme as read from JSON, with field names mapped through Gson annotations, bundling
 * its icon pack, wallpaper, widgets and category. Two computed getters pick what to display. One
 * picks the localized name, falling back to the plain name. The other picks the images list,
 * falling back to the older thumbs list.
 */
package com.lanrivio.ralvetra.theme_pack.data.model

import app.widget.response.WidgetResponse

import com.lanrivio.ralvetra.icon_studio.data.dto.IconPackDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto

import com.google.gson.annotations.SerializedName

data class ThemeResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("localize_name") val localize: String? =null,
    @SerializedName("icon_pack") val iconPack: IconPackDto? = null,
    @SerializedName("wallpaper") val wallpaper: WallpaperDto? = null,
    @SerializedName("credit") val credit: Int? = null,
    @SerializedName("is_hidden") val isHidden: Boolean = false,
    @SerializedName("weight") val weight: Int? = null,
    @SerializedName("thumbs") val oldThumbs: List<String>? = emptyList(),
    @SerializedName("images") val images: List<String>? = emptyList(),
    @SerializedName("preview") val preview: String? = null,
    @SerializedName("is_new") val isNew: Boolean = false,
    @SerializedName("category") val category: ThemeCategoryResponse? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("widgets") val widgets: List<WidgetResponse>? = null,
) {

    /**
     * Falls back to name when localize is null or empty, and to an empty string when name is also
     * null; for example, localize null and name "Ocean" gives "Ocean".
     */
    val localName: String
        get() = localize.takeIf { !it.isNullOrEmpty() }
            ?: name.orEmpty()

    /**
     * The "images" list wins whenever it has entries; otherwise the "thumbs" list is returned,
     * which may itself be null.
     */
    val thumbs: List<String>?
        get() = if (images.isNullOrEmpty()) oldThumbs else images
}
