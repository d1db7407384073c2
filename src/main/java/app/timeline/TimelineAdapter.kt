/*
 * Adapts a list of world-clock items into four kinds of row for a reorderable, selectable list.
 * DiffUtil matches rows by key and compares their contents through hasSameContent. getItemViewType
 * picks a numeric type for each item and onCreateViewHolder builds the holder for that number, so
 * the two mappings must agree. Only clock rows are bound with data and wired to the delete, drag
 * and selection callbacks.
 */
package app.timeline

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ads.provider.AdManagerProvider
import app.clock.util.FeatureFlags
import app.list.AlarmListener
import app.list.CenteredTextViewHolder
import app.list.ReorderableListAdapter
import app.list.RotatingViewHolder
import app.list.TitleViewHolder
import com.pritebex.fastlauncher.R.string as StringResources
import app.ui.binding3.ImageRowBinding
import app.worldclock.WorldClockListItem

class TimelineAdapter(
    private val listener: AlarmListener<WorldClockListItem>
) : ReorderableListAdapter<WorldClockListItem>(
    listener,
    object : DiffUtil.ItemCallback<WorldClockListItem>() {
        override fun areItemsTheSame(old: WorldClockListItem, new: WorldClockListItem) =
            old.key == new.key

        override fun areContentsTheSame(old: WorldClockListItem, new: WorldClockListItem) =
            old.hasSameContent(new)
    }
) {
    fun isClockItem(item: WorldClockListItem) = item is WorldClockListItem.ClockItem

    // Only clock rows can be selected; the add, empty and loading rows cannot.
    override fun isSelectable(item: WorldClockListItem) = isClockItem(item)

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            // The types are 0 for the add row, 3 for the empty row and 2 for the loading row;
            // every clock row falls through to 1.
            item == WorldClockListItem.AddClockItem -> 0
            item == WorldClockListItem.EmptyItem -> 3
            item == WorldClockListItem.LoadingItem -> 2
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Other kinds of holder are left as they were created, and bindItem receives the shared
        // selected position rather than this row's position.
        item?.let {
            (holder as? TimelineViewHolder)?.bindItem(isSelectionEnabled(), selectedPosition, it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        0 -> TitleViewHolder(
            parent,
            StringResources.add_clock
        )

        3 -> CenteredTextViewHolder.create(
            parent,
            StringResources.empty_clock_list,
            FeatureFlags.isEnabled() && AdManagerProvider.getInstance().getActivityNative().isEmpty()
        )

        2 -> RotatingViewHolder.create(parent)
        else -> TimelineViewHolder(
            binding = ImageRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            // onDeleteClick
            {
                listener.onDeleteItem(it)
                // After the listener handles the delete, the selection is reset to -1.
                setSelectedPositionQuietly(-1)
            },
            // onStartRearrange
            {
                // Dragging starts through the adapter's touch helper when the holder reports a
                // touch down.
                touchHelper.startDrag(it)
            },
            selectionCallback,
            scrollToggle
        )
    }
}
