/*
 * Lists clock entries in rows that can be reordered by dragging a handle. Each new order is
 * reported through onUpdateData, and row taps go to onItemClick with the row position.
 * ItemTouchHelper's onMove rearranges the adapter's own list in place. Only the last row hides its
 * divider, so a move that touches the last position refreshes both rows involved.
 */
package app.clock

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.clock.ClockItem

class ClockItemAdapter(
    private val onUpdateData: (List<ClockItem>) -> Unit,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Four default entries fill the list until setItems replaces it.
     */
    private var items: MutableList<ClockItem> = mutableListOf(ClockItem(), ClockItem(), ClockItem(), ClockItem())

    /**
     * Drag directions are up and down and swipe directions are 0, so rows can be moved but never
     * swiped away.
     */
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.absoluteAdapterPosition
            val to = target.absoluteAdapterPosition

            // Remove then insert shifts the rows in between: moving from 0 to 2 in [A, B, C, D]
            // gives [B, C, A, D].
            val moved = items.removeAt(from)
            items.add(to, moved)
            notifyItemMoved(from, to) // chỉ update vị trí

            // Cần xóa divider ở vị trí cuối
            if (from == items.size - 1 || to == items.size - 1) {
                // Both rows are refreshed because notifyItemMoved does not rebind, so a row that
                // becomes or stops being last would otherwise keep its old divider.
                if (viewHolder is ClockItemHolder && target is ClockItemHolder) {
                    viewHolder.updateDividerVisibility()
                    target.updateDividerVisibility()
                }
            }
            // Runs on each onMove call, so a drag across several rows reports several times.
            onUpdateData(items)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // không hỗ trợ vuốt
        }
    })

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun getItemCount() = items.size

    fun setItems(newItems: List<ClockItem>) {
        // A fresh mutable copy, so drags never edit the caller's list.
        items = newItems.toMutableList()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ClockItemHolder) {
            holder.bind(items[position])
            holder.updateDividerVisibility()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only one view type exists, so every holder is a ClockItemHolder.
        return ClockItemHolder(parent)
    }

    private inner class ClockItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_item_clock_setting, parent, false)
    ) {
        private val titleView: TextView = itemView.findViewById(R.id.titleView)!!
        private val dragHandle: View = itemView.findViewById(R.id.dragHandle)!!
        private val divider = itemView.findViewById<View>(R.id.divider)!!

        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: ClockItem) {
            // Shows "city, country" when a city is set, otherwise the country alone.
            titleView.text = if (item.cityName.isNotEmpty()) "${item.cityName}, ${item.countryName}" else item.countryName

            titleView.setOnClickListener {
                // The position is read at click time, so it stays correct after the row has been
                // moved.
                onItemClick(absoluteAdapterPosition)
            }

            // Drag handling
            dragHandle.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // The first touch on the handle starts the drag and is consumed; later events
                    // return false.
                    touchHelper.startDrag(this)
                    true
                } else false
            }
        }

        fun updateDividerVisibility() {
            val lastIndex = items.size - 1
            // INVISIBLE hides the divider on the last row while keeping its space in the layout.
            divider.visibility = if (absoluteAdapterPosition == lastIndex) View.INVISIBLE else View.VISIBLE
        }
    }
}
