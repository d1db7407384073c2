package app.alarm2

import alarm.Alarm

/**
 * Rows of the alarm list; only AlarmItem rows carry an alarm, the others have fixed negative ids.
 */
sealed class AlarmListItem {
    abstract val id: Int

    val itemId: Int get() = id

    fun isSameContent(other: AlarmListItem): Boolean = this == other

    object AddItem : AlarmListItem() {
        override val id = -1
    }

    object FooterItem : AlarmListItem() {
        override val id = -2
    }

    class HeaderItem : AlarmListItem() {
        override val id = -3
        override fun equals(other: Any?) = other is HeaderItem
        override fun hashCode() = id
    }

    object SpacerItem : AlarmListItem() {
        override val id = -4
    }

    data class AlarmItem(val alarm: Alarm) : AlarmListItem() {
        override val id: Int get() = alarm.id
    }
}
