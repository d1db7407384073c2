/*
 * Holds a wallpaper collection as Gson maps it from JSON, with every field nullable and given a
 * default. gradientColors and localName work out a colour list and a display name from the raw
 * fields.
 */
package com.lanrivio.ralvetra.wallpaper_pack.model.dto

import com.google.gson.annotations.SerializedName

data class WallpaperCollectionDto(
    @SerializedName("name") val name: String? = "",
    @SerializedName("id") val id: Int? = -1,
    @SerializedName("localize_name") val localizeName: String? = "",
    @SerializedName("preview_image") val previewImage: String? = "",
    @SerializedName("collection_icon") val collectionIcon: String? = "",
    @SerializedName("weight") val weight: Int? = 100,
    @SerializedName("wallpapers") val wallpapers: List<WallpaperDto>? = listOf(),
    @SerializedName("gradient_colors") val colors: String? = "",
    @SerializedName("landscape_image") val landscapeImage: String? = "",
    @SerializedName("count") val wallpaperCount: Int? = 0
) {
    /**
     * Worked out on first read and then cached. For example, "#111,#222" gives ["#111", "#222"],
     * "" gives one empty entry, and null gives an empty list.
     */
    val gradientColors: List<String> by lazy {
        try {
            (colors?.split(",")) ?: listOf()
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * A null or empty localizeName falls back to name, and a null name falls back to "".
     */
    val localName: String get() {
        return if (localizeName.isNullOrEmpty()) name ?: "" else localizeName.toString()
    }

}
