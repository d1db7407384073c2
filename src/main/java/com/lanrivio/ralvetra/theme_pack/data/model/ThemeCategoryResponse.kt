package com.lanrivio.ralvetra.theme_pack.data.model

import android.content.Context
import app.icon.category.IconCategory
import com.google.gson.annotations.SerializedName

data class ThemeCategoryResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("localize_name") val localize: String?,
    @SerializedName("weight") val weight: Int?,
    @SerializedName("is_new") val isNew: Boolean = false
) {
    // Falls back to the plain name when no localized name is set
    val localName: String
        get() = if (localize?.isEmpty() == true) name.orEmpty() else localize
            ?: name.orEmpty()

    /**
     * Passes localName, which is never null, second and the raw, possibly null, name last.
     */
    fun toThemeCategory(context: Context) = IconCategory(
        id,
        localName,
        isNew,
        weight,
        name
    )

}
