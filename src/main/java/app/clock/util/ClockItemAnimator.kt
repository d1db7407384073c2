/*
 * Turns off change animations in a RecyclerView. Every updated holder is reused in place, and each
 * change is reported finished at once, so rebound rows update without a cross-fade. Add, remove
 * and move animations still come from DefaultItemAnimator.
 */
package app.clock.util

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class ClockItemAnimator : DefaultItemAnimator() {
    /**
     * Returning true makes RecyclerView rebind the same holder instead of creating a second one,
     * so oldHolder and newHolder are the same object.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean = true

    override fun canReuseUpdatedViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ): Boolean = true

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
    ): Boolean {
        // Dispatching the finish lets RecyclerView release the holder; returning false says no
        // animation is pending.
        dispatchChangeFinished(oldHolder, false)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int,
    ): Boolean {
        dispatchChangeFinished(oldHolder, false)
        return false
    }
}
