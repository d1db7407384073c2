/*
 * Feeds the timer screen's RecyclerView from a list of TimerListItem values, which DiffUtil
 * compares. Each item kind maps to a numeric view type, and onCreateViewHolder builds the matching
 * holder and wires the constructor callbacks into it: the new-timer and picker callbacks go to the
 * setup holder, item clicks go to timer rows, and start reports go to recent rows. Only timer rows
 * and recent rows are rebound per position; title, setup and preset holders are configured once at
 * creation. All rebound rows share the editMode flag.
 */
package app.timer.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.AppSearchUtils
import app.clock.util.getDefaultTimerSoundTitle
import app.clock.util.getDefaultTimerSoundUri
import app.clock.util.secondsToHours
import app.clock.util.secondsToMinutes
import app.list.CheckableTextViewHolder
import app.list.TitleViewHolder
import app.ui.binding3.DualTextRowBinding
import app.ui.binding3.EmptyStateBinding
import app.ui.binding3.HeaderBinding
import app.ui.binding3.RecentTimerBinding
import app.ui.binding3.WheelPickerBinding
import com.lanrivio.clockios.lib.timer.models.Timer
import com.pritebex.fastlauncher.R.string as StringResources

class TimerListAdapter(
    private val startNewTimer: (timer: Timer) -> Unit = {},
    private val onItemClick: (timer: Timer) -> Unit = {},
    private val onTimerStarted: (timer: Timer) -> Unit = {},
    private val startPicker: () -> Unit = {},
    private val startPickerEnabled: Boolean = true,
    private val onEnabledStartButton: (Boolean) -> Unit = {}
) : ListAdapter<TimerListItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<TimerListItem>() {
    // Compares via isSameItem, which for TimerItem and RecentTimerItem checks full Timer equality.
    override fun areContentsTheSame(oldItem: TimerListItem, newItem: TimerListItem): Boolean {
        return areSameItems(oldItem, newItem)
    }

    // Compares via itemId, so a TimerItem and a RecentTimerItem wrapping the same Timer share an id here.
    override fun areItemsTheSame(oldItem: TimerListItem, newItem: TimerListItem): Boolean {
        return areSameContents(oldItem, newItem)
    }

    fun areSameItems(oldItem: TimerListItem, newItem: TimerListItem): Boolean {
        return oldItem.isSameItem(newItem)
    }

    fun areSameContents(oldItem: TimerListItem, newItem: TimerListItem): Boolean {
        return oldItem.itemId == newItem.itemId
    }
}) {
    // editMode is not part of any item, so DiffUtil cannot detect a change to it; the setter
    // forces a full rebind so every row shows or hides its delete button.
    var editMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // These numbers must match the cases in onCreateViewHolder. The header, setup item and recent
    // title are singletons matched by equality.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            TimerListItem.TimerHeaderItem -> 0
            TimerListItem.TimerSetupItem -> 1
            is TimerListItem.TimerItem -> 2
            TimerListItem.RecentTitleItem -> 3
            is TimerListItem.RecentTimerItem -> 4
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch checks the item's type again, so a holder paired with a mismatched item is
        // left unbound instead of being cast.
        when (holder) {
            is TimerItemHolder -> {
                val item = getItem(position)
                if (item is TimerListItem.TimerItem) {
                    holder.bind(editMode, item)
                }
            }

            is RecentTimerHolder -> {
                val item = getItem(position)
                if (item is TimerListItem.RecentTimerItem) {
                    holder.bind(editMode, item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                TitleViewHolder(
                    parent,
                    textResId = StringResources.timersTitle
                )
            }

            // The setup row receives the new-timer and picker callbacks, plus the flag that
            // decides whether its buttons show.
            1 -> {
                TimerItemViewHolder(
                    binding = WheelPickerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    startTimer = startNewTimer,
                    startPicker = startPicker,
                    showButtons = startPickerEnabled,
                    onEnableStartButton = onEnabledStartButton
                )
            }

            2 -> {
                TimerItemHolder(
                    binding = EmptyStateBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onItemClick = onItemClick
                )
            }

            // Same holder class as the section title below, which differs only by passing
            // checkable = false.
            3 -> {
                CheckableTextViewHolder(
                    parent,
                    textResId = StringResources.recentTitle
                )
            }

            4 -> {
                RecentTimerHolder(
                    binding = RecentTimerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onStartTimer = onTimerStarted
                )
            }

            5 -> {
                CheckableTextViewHolder(
                    parent,
                    textResId = StringResources.sectionTitle,
                    checkable = false
                )
            }

            // Builds the preset header eagerly: one row per preset from AppSearchUtils is inflated
            // and added when the holder is created, because onBindViewHolder never binds this
            // holder.
            6 -> {
                val binding = HeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                for (preset in AppSearchUtils.getPresetTimers()) {
                    // Inflated with attachToParent set to false so the row gets layout params from
                    // binding.presets; addView below then attaches it explicitly.
                    val presetBinding = DualTextRowBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), binding.presets, false
                    )
                    // Presets under one hour are shown in minutes and the rest in hours: 1800
                    // seconds takes the minutes branch, while 3600 seconds takes the hours branch.
                    if (preset.seconds < 60 * 60) {
                        presetBinding.run {
                            rightText.text = preset.seconds.secondsToMinutes().toString()
                            leftText.text =
                                parent.context.getString(StringResources.minutesUnit)
                        }
                    } else {
                        presetBinding.run {
                            rightText.text = preset.seconds.secondsToHours().toString()
                            leftText.text =
                                parent.context.getString(StringResources.hoursUnit)
                        }
                    }
                    // Starts a new timer from the preset with the default sound
                    presetBinding.row.setOnClickListener {
                        // The copy is made at click time, so createdAt records the tap rather than
                        // when the header was built, and the preset itself stays unchanged.
                        startNewTimer(
                            preset.copy(
                                soundUri = parent.context.getDefaultTimerSoundUri().toString(),
                                soundTitle = parent.context.getDefaultTimerSoundTitle(),
                                createdAt = System.currentTimeMillis()
                            )
                        )
                    }
                    binding.presets.addView(presetBinding.root)
                }
                PresetsHolder(
                    binding = binding
                )
            }

            else -> {
                // Unknown view types fall back to a plain timers title.
                TitleViewHolder(
                    parent,
                    textResId = StringResources.timersTitle
                )
            }
        }
    }
}
