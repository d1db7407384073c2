/*
 * Shows one world clock as a swipe-to-delete row: its name, the current time in the clock's time
 * zone, and its day and hour offset from the device's time zone. bindItem takes a new item and
 * resolves its zone. bind starts a coroutine on the main thread that refreshes the time label
 * every 30 seconds. cancelAnimation stops that refresh by cancelling the scope's children.
 */
package app.timeline

import androidx.recyclerview.widget.RecyclerView
import app.clock.util.formatTime
import app.list.SwipeDeleteViewHolder
import com.pritebex.fastlauncher.R.string as StringResources
import app.ui.binding3.ImageRowBinding
import app.ui.context as itemContext
import model.ItemData
import app.worldclock.WorldClockListItem
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class TimelineViewHolder(
    private val binding: ImageRowBinding,
    private val onDeleteClick: (WorldClockListItem) -> Unit,
    private val onStartRearrange: (RecyclerView.ViewHolder) -> Unit,
    onDeletePositionUpdate: (Int, Boolean) -> Unit, onSetEnableScroll: (Boolean) -> Unit
) : SwipeDeleteViewHolder(
    binding.root,
    binding.deleteText,
    binding.deleteSwipe,
    listOf(binding.subtitleText, binding.titleText),
    binding.footerText,
    binding.divider,
    binding.menuButton,
    binding.image,
    onDeletePositionUpdate,
    onSetEnableScroll,
    true
) {
    /**
     * This starts as an item with default ItemData, so the first real ClockItem triggers an update
     * unless its data equals that default.
     */
    private var currentItem = WorldClockListItem.ClockItem(ItemData())
    private var timeZone = TimeZone.getDefault()
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onDelete() = onDeleteClick(currentItem)

    override fun onTouchDown() {
        onStartRearrange(this)
    }

    private fun updateTitle() {

        updateTimeLabel()
        // An empty name falls back to the default clock name string.
        binding.titleText.text = currentItem.data.name.ifEmpty { itemContext.getString(StringResources.default_clock_name) }

    }

    private fun updateTimeLabel() {
        val currentTrackingCalendar = Calendar.getInstance()
        currentTrackingCalendar.timeZone = timeZone
        binding.footerText.text = currentTrackingCalendar.formatTime()
        val nowCalendar = Calendar.getInstance()
        nowCalendar.timeZone = TimeZone.getDefault()
        val yesterdayCalendar = Calendar.getInstance()
        yesterdayCalendar.timeZone = TimeZone.getDefault()
        yesterdayCalendar.add(Calendar.DATE, -1)
        val otherCalendar = Calendar.getInstance()
        otherCalendar.timeZone = timeZone

        val hours = itemContext.getString(StringResources.hours_suffix)
        binding.subtitleText.text = when {
            // The day of month in the clock's zone is compared with the device's today and
            // yesterday, and any other day is labelled tomorrow.
            nowCalendar.get(Calendar.DAY_OF_MONTH) == otherCalendar.get(Calendar.DAY_OF_MONTH) -> {
                // A local time of 10:00 and a clock time of 13:00 on the same day give +3.
                val diff = otherCalendar.get(Calendar.HOUR_OF_DAY) - nowCalendar.get(Calendar.HOUR_OF_DAY)
                "${itemContext.getText(StringResources.today)}, ${if (diff >= 0) "+" else ""}${diff}${hours}"
            }

            yesterdayCalendar.get(Calendar.DAY_OF_MONTH) == otherCalendar.get(Calendar.DAY_OF_MONTH) -> {
                // A clock time of 22:00 yesterday against a local time of 01:00 gives 22 - 1 - 24
                // = -3.
                val diff = otherCalendar.get(Calendar.HOUR_OF_DAY) - nowCalendar.get(Calendar.HOUR_OF_DAY) - 24
                "${itemContext.getText(StringResources.yesterday)}, ${if (diff >= 0) "+" else ""}${diff}${hours}"
            }
            else -> {
                // A clock time of 02:00 tomorrow against a local time of 23:00 gives 2 - 23 + 24 =
                // +3.
                val diff = otherCalendar.get(Calendar.HOUR_OF_DAY) - nowCalendar.get(Calendar.HOUR_OF_DAY) + 24
                "${itemContext.getText(StringResources.tomorrow)}, ${if (diff >= 0) "+" else ""}${diff}${hours}"
            }
        }
    }

    override fun bind(selectionEnabled: Boolean, position: Int) {
        super.bind(selectionEnabled, position)
        // First refresh at the start of the next minute, then every 30 seconds
        val now = System.currentTimeMillis()
        // This rounds up to the next whole minute: at now = 125000 ms, (125000 / 60000 + 1) *
        // 60000 = 180000, so the first refresh waits 55000 ms.
        val initialDelay = 60_000 * ((now / 60_000) + 1) - now
        scope.launch {
            delay(initialDelay)
            while (true) {
                // The loop runs until the scope's children are cancelled, and yield lets it stop
                // at a cancellation before it touches the views.
                yield()
                updateTimeLabel()
                delay(30_000)
            }
        }
    }

    override fun cancelAnimation() {
        super.cancelAnimation()
        scope.coroutineContext.cancelChildren()
    }

    override fun onSwipeOpen() {
    }

    fun bindItem(selectionEnabled: Boolean, position: Int, item: WorldClockListItem) {
        if(item is WorldClockListItem.ClockItem) {
            // The title and zone are recomputed only when the data changes, while bindState runs
            // on every call.
            if(item.data != currentItem.data) {
                currentItem = item
                timeZone = item.data.timezoneId.let {
                    // An empty id or the value "Now" selects the device's default zone.
                    if (it.isEmpty() || it == "Now") {
                        TimeZone.getDefault()
                    } else {
                        TimeZone.getTimeZone(it)
                    }
                }
                updateTitle()
            }
        }
        bindState(selectionEnabled, position)
    }
}
