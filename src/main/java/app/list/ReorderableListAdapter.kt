/*
 * Adapter for a RecyclerView list with drag reordering and a selection mode holding one selected
 * index. A drag does not move adapter items itself: onMove builds a reordered copy of currentList
 * and passes it to the listener. The shared state selectionEnabled and selectedIndex reaches rows
 * in two ways. Rows near the visible range are updated at once through forEachVisibleHolder, and
 * rows that attach later read it in onViewAttachedToWindow. recyclerView is set on attach and
 * cleared on detach, and while it is null forEachVisibleHolder and scrollToggle do nothing.
 */
package app.list

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.timeline.TimelineViewHolder
import com.lanrivio.clockios.lib.common.view.CustomLinearLayoutManager

abstract class ReorderableListAdapter<T>(
    private val listener: AlarmListener<T>,
    callback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, RecyclerView.ViewHolder>(callback) {

    private var recyclerView: RecyclerView? = null
    private var selectionEnabled = false
    // -1 when nothing is selected
    private var selectedIndex = -1

    protected val selectedPosition: Int
        get() = selectedIndex
    /**
     * Drags run only up or down, with no swipe directions, and long-press drag is off, so a drag
     * starts only when a subclass calls startDrag on this helper.
     */
    protected val touchHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun isLongPressDragEnabled() = false
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ): Boolean {
            // Moves are accepted only between two TimelineViewHolder rows.
            if (viewHolder !is TimelineViewHolder || target !is TimelineViewHolder) return false
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (from == to) return false
            // Example: [A,B,C] moved from 0 to 2 gives removeAt(0)=A, then [B,C], then add(2,A)
            // gives [B,C,A]; currentList itself is left unchanged.
            val items = currentList.toMutableList()
            items.add(to, items.removeAt(from))
            // Selection is cleared before the new order is reported because the move shifts
            // positions.
            if (selectedIndex != -1) setSelectedPosition(-1)
            listener.onItemsReordered(items)
            return true
        }
    })

    /**
     * With commit true, rows near the visible range are animated to the new index; with false,
     * only the index is stored.
     */
    protected val selectionCallback: (selectedPos: Int, commit: Boolean) -> Unit = { pos, commit ->
        if (commit) setSelectedPosition(pos) else setSelectedPositionQuietly(pos)
    }

    /**
     * Has effect only when the layout manager is a CustomLinearLayoutManager.
     */
    protected val scrollToggle: (Boolean) -> Unit = { enabled -> (recyclerView?.layoutManager as? CustomLinearLayoutManager)?.setScrollEnabled(enabled) }

    protected fun setSelectedPositionQuietly(position: Int) {
        selectedIndex = position
    }

    private inline fun forEachVisibleHolder(action: (SwipeDeleteViewHolder) -> Unit) {
        val lm = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        // Also covers one position beyond each end of the visible range
        val first = (lm.findFirstVisibleItemPosition() - 1).coerceAtLeast(0)
        val last = (lm.findLastVisibleItemPosition() + 1).coerceAtMost(itemCount - 1)
        for (i in first..last) {
            // Rows for which the subclass reports not selectable are skipped.
            if (!isSelectable(getItem(i))) continue
            val holder = recyclerView?.findViewHolderForAdapterPosition(i) as? SwipeDeleteViewHolder
            // A position with no holder is rebound later through notifyItemChanged, posted when this
            // runs inside a layout (a layout that recycles the row under a swipe cancels it there).
            if (holder != null) action(holder)
            else if (recyclerView?.isComputingLayout == true) recyclerView?.post { notifyItemChanged(i) }
            else notifyItemChanged(i)
        }
    }

    fun setSelectionEnabled(enabled: Boolean) {
        // Setting the same value again does nothing; a real change also clears the selected index.
        val changed = selectionEnabled != enabled
        selectionEnabled = enabled
        if (!changed) return
        selectedIndex = -1
        forEachVisibleHolder { it.setChecked(enabled) }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
        touchHelper.attachToRecyclerView(null)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Rows entering view pick up the current mode and index here, since forEachVisibleHolder
        // reaches only rows near the visible range.
        if (holder is SwipeDeleteViewHolder) holder.bind(selectionEnabled, selectedIndex)
        if (holder is RotatingViewHolder) holder.start()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops what onViewAttachedToWindow started, so detached rows keep no running animation.
        if (holder is SwipeDeleteViewHolder) holder.cancelAnimation()
        if (holder is RotatingViewHolder) holder.stop()
    }

    fun setSelectedPosition(position: Int) {
        // The index is always stored, including -1 to clear it, but rows are animated only when it
        // differs from the previous one.
        val changed = selectedIndex != position
        selectedIndex = position
        if (!changed) return
        forEachVisibleHolder { it.animateToPosition(position, isSelectionEnabled()) }
    }

    fun isSelectionEnabled() = selectionEnabled
    abstract fun isSelectable(item: T): Boolean
}
