/*
 * Holds one wallpaper entry as Gson maps it from JSON. Its ids default to -1, and url, thumb and
 * localizeName stay null when their constructor defaults apply. Both collection types hold lists
 * of it.
 */
package com.lanrivio.ralvetra.wallpaper_pack.model.dto

import com.google.gson.annotations.SerializedName

data class WallpaperDto(
    @SerializedName("name") val name: String? = "",
    @SerializedName("id") val id: Int? = -1,
    @SerializedName("localize_name") val localizeName: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("thumb") val thumb: String? = null,
    @SerializedName("collection_id") val collectionId: Int? = -1,
    @SerializedName("weight") val weight: Int? = 100,
    @SerializedName("credit") val credit: Int? = 0,
    @SerializedName("is_hidden") val isHidden: Boolean? = false
)
