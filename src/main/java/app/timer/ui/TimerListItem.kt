/*
 * Models the rows of the timer list. Timer rows take their id from the Timer, while the three
 * singleton rows use fixed negative ids. isSameItem pairs a kind check with equality, so a
 * TimerItem never matches a RecentTimerItem, even when both wrap an equal Timer.
 */
package app.timer.ui

import com.lanrivio.clockios.lib.timer.models.Timer

sealed class TimerListItem(
    val itemId: Int
) {
    /**
     * The adapter uses this for its content check and uses itemId for its identity check.
     */
    abstract fun isSameItem(item: TimerListItem): Boolean
    data class TimerItem(
        val data: Timer
    ) : TimerListItem(data.id) {
        override fun isSameItem(item: TimerListItem): Boolean {
            return item is TimerItem && this.data == item.data
        }
    }

    data class RecentTimerItem(
        val data: Timer
    ) : TimerListItem(data.id) {
        val timer: Timer get() = data

        override fun isSameItem(item: TimerListItem): Boolean {
            return item is RecentTimerItem && this.data == item.data
        }
    }

    data object TimerHeaderItem : TimerListItem(
        -1
    ) {
        override fun isSameItem(item: TimerListItem): Boolean {
            return item == TimerHeaderItem
        }
    }

    data object TimerSetupItem : TimerListItem(
        -2
    ) {
        override fun isSameItem(item: TimerListItem): Boolean {
            return item == TimerSetupItem
        }
    }

    data object RecentTitleItem : TimerListItem(
        -3
    ) {
        override fun isSameItem(item: TimerListItem): Boolean {
            return item == RecentTitleItem
        }
    }
}
