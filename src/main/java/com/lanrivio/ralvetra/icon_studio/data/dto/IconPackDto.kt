package com.lanrivio.ralvetra.icon_studio.data.dto

import com.google.gson.annotations.SerializedName
import app.icon.model.IconModel
import org.json.JSONObject
import app.config2.parseThemeObject

data class IconPackDto(
    @SerializedName("name") val name: String? = "",
    @SerializedName("id") val id: Int? = -1,
    @SerializedName("config") val config: String? = null,
    @SerializedName("credit") val credit: Int? = 0,
    @SerializedName("is_hidden") val isHidden: Boolean? = false,
    @SerializedName("is_new") val isNew: Boolean? = false,
    @SerializedName("category") val category: IconPackCategoryDto? = null,
    @SerializedName("localize_name") val localizeName: String?,
    @SerializedName("weight") val weight: Int? = 0,
    @SerializedName("thumb") val thumb: String? = null,
) {
    fun toIconModel(): IconModel {
        val parseThemeWithDefaults = config?.let {
            // A config that is not valid JSON makes JSONObject throw JSONException, which is not
            // caught here.
            val jsonObject = JSONObject(config)
            // Server fields override whatever the config held; serverId mirrors id, and a null id
            // becomes -1 in both.
            jsonObject.parseThemeObject()?.copy(
                id = id ?: -1,
                name = name ?: "",
                thumbUrl = thumb,
                serverId = id ?: -1,
                type = IconModel.ThemeType.SERVER
            )
        }
        // Without a config, or when it yields no theme, fall back to a bare server model
        return parseThemeWithDefaults ?: IconModel(
            id = id ?: -1,
            name = name ?: "",
            thumbUrl = thumb,
            serverId = id ?: -1,
            type = IconModel.ThemeType.SERVER
        )
    }
}
