/*
 * Binds one timer row whose appearance follows the timer's state. Clicking the row passes the
 * Timer to the adapter's callback, and delete sends a delete intent. The play/pause button sends a
 * stop intent for a running timer and a start intent otherwise. State is read only at bind time,
 * so the icon and time text change only when the adapter rebinds the row with a new item.
 */
package app.timer.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.formatDuration
import app.clock.util.formatDurationLocalized
import app.clock.util.secondsToMillis
import app.timer.intent.TimerIntents
import app.ui.context
import app.ui.binding3.EmptyStateBinding
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import com.pritebex.fastlauncher.R.drawable as NotificationIcons

class TimerItemHolder(
    private val binding: EmptyStateBinding,
    private val onItemClick: (timer: Timer) -> Unit
) : RecyclerView.ViewHolder(
    binding.root
) {
    private fun handleItemClick(holder: TimerItemHolder, item: TimerListItem.TimerItem, view: View) {
        onItemClick(item.data)
    }

    private fun handleDeleteClick(holder: TimerItemHolder, item: TimerListItem.TimerItem, view: View) {
        TimerIntents.deleteTimer(holder.context, item.itemId)
    }

    private fun handlePlayPauseClick(item: TimerListItem.TimerItem, holder: TimerItemHolder, view: View) {
        // Only Running counts as running here; Paused, Idle and Finished all send a start intent.
        if (item.data.state is TimerState.Running) {
            TimerIntents.stopTimer(holder.context, item.itemId)
        } else {
            TimerIntents.startTimer(holder.context, item.itemId)
        }
    }

    fun bind(editMode: Boolean, item: TimerListItem.TimerItem) {
        // The listener is set on the root, so it handles taps that land outside the two buttons.
        binding.root.setOnClickListener { handleItemClick(this, item, it) }
        binding.btnDelete.setVisibility(if (editMode) View.VISIBLE else View.GONE)
        binding.btnPlayPause.setVisibility(if (editMode) View.GONE else View.VISIBLE)
        binding.btnDelete.setOnClickListener { handleDeleteClick(this, item, it) }
        // Time and label text are enabled only while running, so paused, idle and finished timers
        // render in the disabled style.
        if (item.data.state is TimerState.Running) {
            binding.btnPlayPause.setImageResource(NotificationIcons.pauseIcon)
            binding.btnPlayPause.setBackgroundResource(NotificationIcons.pauseBackground)
            binding.timeText.setEnabled(true)
            binding.labelText.setEnabled(true)
        } else {
            binding.btnPlayPause.setBackgroundResource(NotificationIcons.playBackground)
            binding.btnPlayPause.setImageResource(NotificationIcons.playIcon)
            binding.timeText.setEnabled(false)
            binding.labelText.setEnabled(false)
        }
        binding.btnPlayPause.setOnClickListener { handlePlayPauseClick(item, this, it) }
        // Finished shows zero and Idle shows the full configured length, so 90 seconds becomes
        // formatDuration(90000). Paused and Running show the state's tick, passed straight through
        // as milliseconds.
        binding.timeText.text = when (val state = item.data.state) {
            is TimerState.Finished -> {
                formatDuration(0L)
            }

            is TimerState.Idle -> {
                formatDuration(item.data.seconds.secondsToMillis())
            }

            is TimerState.Paused -> {
                formatDuration(state.tick)
            }

            is TimerState.Running -> {
                formatDuration(state.tick)
            }

            else -> {
                ""
            }
        }
        binding.labelText.text =
            item.data.label.ifEmpty { formatDurationLocalized(item.data.seconds.secondsToMillis(), this.context) }
    }
}
