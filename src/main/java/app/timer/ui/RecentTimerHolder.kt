/*
 * Binds one recent-timer row. In edit mode the row shows only a delete button; otherwise it shows
 * only a start button. Delete sends a delete intent for the item id. Start sends a start-recent
 * intent and then passes the Timer to the callback supplied by the adapter.
 */
package app.timer.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.formatDuration
import app.clock.util.formatDurationLocalized
import app.clock.util.secondsToMillis
import app.timer.intent.TimerIntents
import app.ui.context
import app.ui.binding3.RecentTimerBinding
import com.lanrivio.clockios.lib.timer.models.Timer

class RecentTimerHolder(
    private val binding: RecentTimerBinding,
    private val onStartTimer: (timer: Timer) -> Unit
) : RecyclerView.ViewHolder(
    binding.root
) {
    private fun handleDeleteClick(holder: RecentTimerHolder, item: TimerListItem.RecentTimerItem, view: View) {
        TimerIntents.deleteTimer(holder.context, item.itemId)
    }

    private fun handleStartClick(holder: RecentTimerHolder, item: TimerListItem.RecentTimerItem, view: View) {
        // The intent is sent before the callback runs.
        TimerIntents.startRecentTimer(holder.context, item.itemId)
        onStartTimer(item.data)
    }

    fun bind(editMode: Boolean, item: TimerListItem.RecentTimerItem) {
        binding.btnDelete.setVisibility(if (editMode) View.VISIBLE else View.GONE)
        binding.btnStart.setVisibility(if (editMode) View.GONE else View.VISIBLE)
        // Listeners are reset on every bind because a recycled holder would otherwise act on the
        // item it showed before.
        binding.btnDelete.setOnClickListener { handleDeleteClick(this, item, it) }
        binding.btnStart.setOnClickListener { handleStartClick(this, item, it) }
        binding.timeText.text = formatDuration(item.data.seconds.secondsToMillis())
        // An empty label falls back to the localized duration text.
        binding.labelText.text =
            item.data.label.ifEmpty { formatDurationLocalized(item.data.seconds.secondsToMillis(), this.context) }
    }
}
