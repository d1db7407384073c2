/*
 * Builds an analytics event from a name and key-value pairs, storing whole numbers as longs and
 * every other value as a string.
 */
package app.config2

import app.analytics4.BaseEvent

internal class EventBundle(eventName: String, vararg pairs: Pair<String, Any?>) : BaseEvent() {
    init {
        this@EventBundle.eventName = eventName
        pairs.forEach { (key, value) ->
            when (value) {
                // Integer values are stored widened to long
                is Int -> params.putLong(key, value.toLong())
                is Long -> params.putLong(key, value)
                else -> {
                    // Null and empty values both become the literal text "null", so every pair
                    // still adds its key.
                    val strValue = value?.toString()?.ifEmpty { null } ?: "null"
                    params.putString(key, strValue)
                }
            }
        }
    }
}
