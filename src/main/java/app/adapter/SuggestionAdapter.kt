/*
 * Feeds a RecyclerView with launcher icons: setItems replaces the list and redraws all rows, each
 * row is a BubbleTextView one cell tall wired to the launcher's click and long-click handlers, and
 * binding fills it from the item.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.AppInfo
import com.android.launcher3.BubbleTextView
import com.android.launcher3.ItemInfo
import com.android.launcher3.Launcher
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.touch.ItemLongClickListener

/** A row of suggested apps: one launcher icon each, a tap opens the app. */
class SuggestionAdapter(private val launcher: Launcher) : RecyclerView.Adapter<SuggestionAdapter.IconHolder>() {

    private var items: List<ItemInfo> = emptyList()

    fun setItems(list: List<ItemInfo>) {
        items = list
        // The whole list is rebound, with no diff.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IconHolder(BubbleTextView(launcher).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, launcher.deviceProfile.cellHeight)
        setOnClickListener(ItemClickHandler.INSTANCE)
        setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS)
    })

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        // Cleared first because holders are recycled; an item that is not an AppInfo is left as a
        // blank icon.
        holder.icon.resetIcon()
        (items[position] as? AppInfo)?.let(holder.icon::applyFromApp)
    }

    class IconHolder(val icon: BubbleTextView) : RecyclerView.ViewHolder(icon)
}
