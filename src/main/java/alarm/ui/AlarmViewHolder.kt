/*
 * Shows one alarm as a swipe-to-delete row with a switch. The holder keeps the last bound item in
 * currentItem so that the switch callbacks, delete and swipe-open all act on it; before bind runs,
 * that item is a placeholder built from a default Alarm. Switch changes pass through two hooks.
 * The verify hook may open the alarm or ask onSetChecked, and the set hook calls onToggle and then
 * re-dims the texts.
 */
package alarm.ui

import alarm.Alarm
import android.util.Log
import app.alarm.formatTime
import app.alarm2.AlarmListItem
import app.clock.util.getRepeatLabel
import app.list.SwipeDeleteViewHolder
import app.ui.binding3.OptionSwitchBinding
import app.ui.context as itemContext
import com.pritebex.fastlauncher.R.string as StringResources

class AlarmViewHolder(
    private val binding: OptionSwitchBinding,
    private val onDeleteClick: (AlarmListItem.AlarmItem) -> Unit,
    private val onItemClick: (Alarm) -> Unit,
    private val onSetChecked: (Int, Boolean) -> Boolean,
    onDeletePositionUpdate: (Int, Boolean) -> Unit,
    onSetEnableScroll: (Boolean) -> Unit,
    onToggle: (Int, Boolean) -> Boolean,
) : SwipeDeleteViewHolder(
    root = binding.root,
    deleteText = binding.deleteText,
    deleteSwipe = binding.deleteSwipe,
    contentViews = listOf(binding.subtitleText, binding.valueText),
    extraView = binding.toggleSwitch,
    divider = binding.divider,
    leftActionView = binding.actionButton,
    rightActionView = binding.iconView,
    onDeletePositionUpdate = onDeletePositionUpdate,
    onSetEnableScroll = onSetEnableScroll,
) {
    private var currentItem: AlarmListItem.AlarmItem = AlarmListItem.AlarmItem(Alarm())

    init {
        binding.toggleSwitch.onVerifyChecked = {
            Log.d("AlarmViewHolder", "check change: ${currentItem.alarm.label} ${currentItem.id} ${currentItem.alarm.hashCode()} ${currentItem.alarm.isEnabled} $it")
            // A dimmed switch opens the alarm instead of changing its state
            if (binding.toggleSwitch.alpha < 0.6f) {
                onSwipeOpen()
                false
            } else if (currentItem.id > 0 && currentItem.alarm.isEnabled != it) {
                onSetChecked(currentItem.id, it)
            } else {
                false
            }
        }

        binding.toggleSwitch.onSetChecked = {
            if (currentItem.id > 0 && currentItem.alarm.isEnabled != it) {
                // The texts are re-dimmed only when onToggle reports success. For example, turning
                // on disabled alarm 5 calls onToggle(5, true); if that returns true, both texts go
                // to alpha 1.0.
                if (onToggle(currentItem.id, it)) {
                    updateAlpha(it)
                }
            }
        }
    }

    private fun updateAlpha(isEnabled: Boolean) {
        val alpha = if (isEnabled) 1.0f else 0.5f
        binding.valueText.alpha = alpha
        binding.subtitleText.alpha = alpha
    }

    override fun onDelete() {
        onDeleteClick(currentItem)
    }

    override fun onSwipeOpen() {
        onItemClick(currentItem.alarm)
    }

    fun bind(
        isSelectionEnabled: Boolean,
        selectedPosition: Int,
        item: AlarmListItem.AlarmItem
    ) {
        Log.d("AlarmViewHolder", "bind: ${currentItem.alarm.hashCode()} ${item.alarm.hashCode()}")
        // currentItem is replaced before the switch is updated. If setting the switch invokes
        // onSetChecked, the guard then sees equal states and no toggle fires.
        currentItem = item
        binding.toggleSwitch.setChecked(item.alarm.isEnabled, true, false)
        binding.valueText.text = buildString {
            append(currentItem.alarm.label.ifEmpty { itemContext.getString(StringResources.default_alarm_label) })
            // A days value of 0 adds nothing, so an unlabeled alarm with no repeat shows only the
            // default label. Any positive days value appends a comma and the repeat label.
            val daysLabel = if (currentItem.alarm.days > 0) {
                ", ${itemContext.getRepeatLabel(currentItem.alarm.days)}"
            } else {
                ""
            }
            append(daysLabel)
        }
        binding.subtitleText.text = currentItem.alarm.formatTime()
        updateAlpha(currentItem.alarm.isEnabled)
        // Restores the swipe or selection state for this position after the content has been
        // updated.
        bindState(isSelectionEnabled, selectedPosition)
    }
}
