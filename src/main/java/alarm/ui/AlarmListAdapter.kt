/*
 * Feeds a reorderable alarm list from AlarmListItem entries and maps each kind of entry to its own
 * view type and holder. DiffUtil treats rows as the same when their ids match, and as unchanged
 * when isSameContent holds. Only alarm rows are selectable, and only they are bound per position;
 * every other holder gets fixed content when it is created. A delete passes from an alarm row's
 * holder to the listener, and the selection is then cleared.
 */
package alarm.ui

import ads.provider.AdManagerProvider
import alarm.Alarm
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.alarm2.AlarmListItem
import app.clock.util.FeatureFlags
import app.list.AlarmListener
import app.list.CenteredTextViewHolder
import app.list.ReorderableListAdapter
import app.list.RotatingViewHolder
import app.list.TitleViewHolder
import app.ui.binding3.OptionSwitchBinding
import com.pritebex.fastlauncher.R.string as StringResources

class AlarmListAdapter(
    private val listener: AlarmListener<AlarmListItem>,
    private val onToggle: (Int, Boolean) -> Boolean,
    private val onItemClick: (Alarm) -> Unit,
    private val onSetChecked: (Int, Boolean) -> Boolean,
) : ReorderableListAdapter<AlarmListItem>(
    listener, object : DiffUtil.ItemCallback<AlarmListItem>() {
        override fun areItemsTheSame(oldItem: AlarmListItem, newItem: AlarmListItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: AlarmListItem, newItem: AlarmListItem): Boolean {
            return oldItem.isSameContent(newItem)
        }
    }
    ) {
    override fun isSelectable(item: AlarmListItem): Boolean {
        return item is AlarmListItem.AlarmItem
    }

    // AddItem, FooterItem and SpacerItem are matched by equality and HeaderItem by type. Any other
    // entry, such as an alarm, falls to type 0, which onCreateViewHolder turns into an
    // AlarmViewHolder.
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item == AlarmListItem.AddItem -> 1
            item == AlarmListItem.FooterItem -> 2
            item is AlarmListItem.HeaderItem -> 3
            item == AlarmListItem.SpacerItem -> 4
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Holders of the other types are never rebound, so they keep whatever content
        // onCreateViewHolder gave them.
        if (item != null && holder is AlarmViewHolder) {
            if (item is AlarmListItem.AlarmItem) {
                holder.bind(isSelectionEnabled(), selectedPosition, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> TitleViewHolder(
                parent, StringResources.alarm_list_title
            )

            2 -> RotatingViewHolder.create(parent)
            // The third argument is true only when ads are enabled and the user is not subscribed.
            3 -> CenteredTextViewHolder.create(
                parent,
                StringResources.alarm_list_note,
                FeatureFlags.showAds && !AdManagerProvider.getInstance().consentChecker.isSubscribed()
            )

            4 -> AddAlarmViewHolder(parent)
            else -> AlarmViewHolder(
                OptionSwitchBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                { listener.onDeleteItem(it); setSelectedPositionQuietly(-1) },
                onItemClick,
                onSetChecked,
                selectionCallback,
                scrollToggle,
                onToggle,
            )
        }
    }
}
