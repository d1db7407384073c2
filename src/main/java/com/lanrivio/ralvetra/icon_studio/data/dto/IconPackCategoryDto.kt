/*
 * Holds a category read from JSON and converts it to an IconCategory, showing the localized name
 * while keeping the raw name as originalName.
 */
package com.lanrivio.ralvetra.icon_studio.data.dto

import com.google.gson.annotations.SerializedName
import app.icon.category.IconCategory

data class IconPackCategoryDto(
    @SerializedName("id") val id: Int? = -1,
    @SerializedName("name") val name: String? = "",
    @SerializedName("localize_name") val localizeName: String?,
    @SerializedName("is_new") val isNew: Boolean? = false,
    @SerializedName("weight") val weight: Int? = 0
) {
    fun toIconCategory(): IconCategory {
        // A null or empty localizeName falls back to name, so "" with name "Nature" gives
        // "Nature".
        return IconCategory(
            id = id,
            name = localizeName.takeIf { !it.isNullOrEmpty() } ?: name,
            isNew = isNew,
            weight = weight,
            originalName = name
        )
    }
}
