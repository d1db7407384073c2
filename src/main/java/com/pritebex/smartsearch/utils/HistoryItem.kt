/*
 * Holds one search-history entry, either a flattened component name or a keyword, identified by
 * its type and value only.
 */
package com.pritebex.smartsearch.utils

import android.content.ComponentName

data class HistoryItem(
    val type: HistoryType,
    val valueHistory: String,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Ignores the timestamp, so an entry re-added later still equals the older one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoryItem) return false
        return other.type == type && other.valueHistory == valueHistory
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + valueHistory.hashCode()
        return result
    }

    fun isComponent() = type == HistoryType.COMPONENT
    fun isKeyword() = type == HistoryType.KEYWORD
    fun isUnknown() = type == HistoryType.UNKNOWN

    /**
     * Returns null for non-component entries and for strings that cannot be parsed as a component
     * name.
     */
    fun toComponentName(): ComponentName? =
        if (type == HistoryType.COMPONENT) ComponentName.unflattenFromString(valueHistory) else null
}
