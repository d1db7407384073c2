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
    /** A fixed tab of the app's own (no localized name): [isIconRes] is its weight, [isPremium] its "new" mark. */
    constructor(id: Int, name: String?, posterUrl: String?, isIconRes: Int, isPremium: Boolean) :
        this(id = id, name = name, localize = posterUrl, weight = isIconRes, isNew = isPremium)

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
