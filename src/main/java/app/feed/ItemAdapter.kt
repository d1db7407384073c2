/*
 * Renders ListItem values through a ListAdapter, whose DIFF callback decides which rows changed
 * when a new list is submitted. Each row is one TextView from city_row. It is styled by view type
 * when created, and gets its text and click handler when bound.
 */
package app.feed

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R
import model.ItemData
import worldclock.list.ListItem

/**
 * The city picker's list: letter headers and city rows; a tap on a city hands it to onPick.
 */
class ItemAdapter(private val onPick: (ItemData) -> Unit) :
    ListAdapter<ListItem, ItemAdapter.RowHolder>(DIFF) {

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemViewType(position: Int): Int = getItem(position).kind

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.city_row, parent, false) as TextView
        // Holders are reused only within their own view type, so making kind-0 rows bold once at
        // creation is enough.
        if (viewType == 0) view.setTypeface(view.typeface, Typeface.BOLD)
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        when (val item = getItem(position)) {
            is ListItem.HeaderWorldClock -> {
                holder.text.text = item.char
                // A reused holder may still carry the click listener of a city it showed before;
                // clearing it keeps header rows inert.
                holder.text.setOnClickListener(null)
            }
            is ListItem.MyWorldClock -> {
                holder.text.text = "${item.worldClock.name}, ${item.worldClock.country}"
                holder.text.setOnClickListener { onPick(item.worldClock) }
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ListItem>() {
            // Cities count as the same row when their worldClock ids match, so a city with changed
            // fields is rebound in place rather than removed and reinserted. Other items need full
            // equality.
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when {
                oldItem is ListItem.MyWorldClock && newItem is ListItem.MyWorldClock ->
                    oldItem.worldClock.id == newItem.worldClock.id
                else -> oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem
        }
    }
}
