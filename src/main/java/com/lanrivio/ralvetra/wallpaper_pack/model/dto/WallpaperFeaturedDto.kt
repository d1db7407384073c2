/*
 * Holds a featured wallpaper group as Gson maps it from JSON, with most of the same fields as
 * WallpaperCollectionDto. toCollection copies it onto that type field by field. gradientColors and
 * localName follow the same rules as in that class.
 */
package com.lanrivio.ralvetra.wallpaper_pack.model.dto

import com.google.gson.annotations.SerializedName

data class WallpaperFeaturedDto(
    @SerializedName("id") val id: Int? = -1,
    @SerializedName("name") val name: String? = "",
    @SerializedName("localize_name") val localizedName: String? = "",
    @SerializedName("wallpapers") val wallpapers: List<WallpaperDto>? = listOf(),
    @SerializedName("weight") val weight: Int? = 100,
    @SerializedName("gradient_colors") val colors: String? = "",
    @SerializedName("preview_image") val previewImage: String? = "",
    @SerializedName("landscape_image") val landscapeImage: String? = ""
) {
    /**
     * collectionIcon is set to null rather than "". wallpaperCount is not passed, so it stays 0
     * whatever the size of the wallpapers list.
     */
    fun toCollection(): WallpaperCollectionDto {
        return WallpaperCollectionDto(
            id = this.id,
            name = this.name,
            localizeName = this.localizedName,
            collectionIcon = null,
            wallpapers = this.wallpapers,
            weight = this.weight,
            colors = this.colors,
            previewImage = this.previewImage,
            landscapeImage = this.landscapeImage
        )
    }

    /**
     * Splits colors on commas on first read only, and any spaces around each entry are kept.
     */
    val gradientColors: List<String> by lazy {
        try {
            (colors?.split(",")) ?: listOf()
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * Falls back to name, then to "", when localizedName is null or empty.
     */
    val localName: String get() {
        return if (localizedName.isNullOrEmpty()) name ?: "" else localizedName.toString()
    }
}
