package ad.webview

import org.json.JSONObject

/** rp_inventory: deal targeting of a Magnite request. */
internal data class DealTargeting(val deals: String?, val category: String?, val pos: String?) {
    fun toJson(): String = JSONObject().apply {
        deals?.let { put("deals", it) }
        category?.let { put("category", it) }
        pos?.let { put("pos", it) }
    }.toString()
}

/** rp_visitor: user targeting of a Magnite request. */
internal data class UserTargeting(val gender: String?, val age: String?, val custom: Map<String, String>) {
    fun toJson(): String = JSONObject().apply {
        gender?.let { put("gender", it) }
        age?.let { put("age", it) }
        custom.forEach { (key, value) -> put(key, value) }
    }.toString()
}

/** dp to px for the web view's layout size. */
internal object DimensionUtils {
    fun toPx(dp: Int, context: android.content.Context): Int = (dp * context.resources.displayMetrics.density).toInt()
}
