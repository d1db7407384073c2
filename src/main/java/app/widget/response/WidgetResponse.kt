/*
 * Maps a widget entry that Gson fills by the SerializedName keys, then turns it into app models.
 * The display name prefers the localized name, and the JSON config string is parsed into a
 * WidgetComponent off the main thread. The size label becomes a WidgetItem, and toModel gathers
 * these into WidgetParams, with defaults for missing values.
 */
package app.widget.response

import app.widget.WidgetItem
import app.widget.WidgetSize
import app.widget5.WidgetComponent
import app.widget5.WidgetParams
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class WidgetResponse(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("name")
    private var originalName: String? = null,

    @SerializedName("is_hidden")
    private var isHidden: Boolean? = null,

    @SerializedName("is_new")
    private var isNew: Boolean? = null,

    @SerializedName("category")
    var category: List<ThemeCategoryResponse>? = null,

    @SerializedName("localize_name")
    private var localizeName: String? = null,

    @SerializedName("weight")
    private var weight: Int? = null,

    @SerializedName("thumb")
    var thumb: String? = null,

    @SerializedName("widget_type")
    private var widgetType: String? = null,

    @SerializedName("widget_size")
    private var widgetSize: String? = null,

    @SerializedName("config")
    var config: String? = null,

    @SerializedName("is_blur")
    private var isBlur: Boolean? = null,

    @SerializedName("corner_radius")
    private var cornerRadius: Float? = null,
) {
    /**
     * Falls back to originalName only when localizeName is null or empty, and to an empty string
     * when both are missing, so it never returns null.
     */
    val displayName: String
        get() {
            val localName = localizeName
            return if (!localName.isNullOrEmpty()) {
                localName
            } else {
                originalName ?: ""
            }
        }

    /**
     * Returns null both when config is null and when Gson throws on malformed JSON, because
     * runCatching swallows the error. The work runs on Dispatchers.IO, so callers must be inside a
     * coroutine.
     */
    suspend fun parseConfig(): WidgetComponent? {
        return withContext(Dispatchers.IO) {
            kotlin.runCatching {
                config?.let {
                    Gson().fromJson(it, WidgetComponent::class.java)
                }
            }.getOrNull()
        }
    }

    fun resolveWidgetSize(): WidgetItem {
        // A missing size label is treated as "2x2".
        val sizeLabel = widgetSize ?: "2x2"
        val size = WidgetSize.findByLabel(sizeLabel)
        return WidgetItem(this, size.code)
    }

    /**
     * Calls parseConfig, hence suspend. A missing id becomes 0, a missing blur flag false and a
     * missing radius 0f.
     */
    suspend fun toModel() = WidgetParams(
        serverId = id ?: 0,
        widgetType = widgetType,
        widgetSize = widgetSize,
        components = parseConfig(),
        isBlur = isBlur == true,
        cornerRadius = cornerRadius ?: 0f
    )
}
