package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/** One night-mode choice of the appearance screen: its [label], its AppCompat [mode], whether it is the saved one. */
data class AppearanceItem(val label: String, val mode: Int, var selected: Boolean)

/** The appearance choices as single-choice rows; a tap reports the row's mode and position. */
class AppearanceAdapter(
    private val items: List<AppearanceItem>,
    private val onSelect: (mode: Int, position: Int) -> Unit,
) : RecyclerView.Adapter<AppearanceAdapter.ItemHolder>() {

    class ItemHolder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.view.text = item.label
        holder.view.isChecked = item.selected
        holder.view.setOnClickListener { onSelect(item.mode, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size

    /** Only the row at [position] stays checked. */
    fun updateSelection(position: Int) {
        items.forEachIndexed { index, item ->
            if (item.selected != (index == position)) {
                item.selected = index == position
                notifyItemChanged(index)
            }
        }
    }
}
