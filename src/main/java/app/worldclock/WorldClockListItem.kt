/*
 * Sealed list rows: three fixed rows with constant keys, and a clock row keyed by its timezone id.
 * hasSameContent is plain equality, which for clocks compares the wrapped ItemData.
 */
package app.worldclock

import model.ItemData

/**
 * Rows of the world-clock list.
 */
sealed class WorldClockListItem {
    abstract val key: String

    fun hasSameContent(other: WorldClockListItem): Boolean = this == other

    object AddClockItem : WorldClockListItem() {
        override val key = "add"
    }

    object EmptyItem : WorldClockListItem() {
        override val key = "empty"
    }

    object LoadingItem : WorldClockListItem() {
        override val key = "loading"
    }

    data class ClockItem(val worldClock: ItemData) : WorldClockListItem() {
        override val key: String get() = worldClock.timezoneId
        val data: ItemData get() = worldClock
    }
}
