/*
 * One Gson instance serves all four functions: lists become JSON arrays and are read back with
 * their element type.
 */
package converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The list columns of widget_component, stored as JSON arrays; null stays null.
 */
class WidgetComponentConverters {
    private val gson = Gson()

    fun serializeStrings(list: List<String>?): String? = list?.let { gson.toJson(it) }

    fun deserializeStrings(json: String?): List<String>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<String>>() {}.type) }

    fun serializePositions(list: List<Float>?): String? = list?.let { gson.toJson(it) }

    /**
     * The TypeToken makes Gson read the numbers as Float, so "[0.5,1]" gives [0.5f, 1.0f].
     */
    fun deserializePositions(json: String?): List<Float>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<Float>>() {}.type) }
}
