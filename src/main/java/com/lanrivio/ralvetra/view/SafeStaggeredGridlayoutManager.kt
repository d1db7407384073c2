/*
 * A staggered grid layout manager that catches exceptions thrown by the base class during
 * scroll-state changes and vertical scrolling. It logs them instead of letting them propagate. It
 * also asks its RecyclerView for a fresh layout each time it is attached to a window. Both
 * constructors pass straight through to the base class.
 */
package com.lanrivio.ralvetra.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SafeStaggeredGridlayoutManager : StaggeredGridLayoutManager {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    constructor(spanCount: Int, orientation: Int) : super(spanCount, orientation)

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // The layout request runs after the base attach, so the grid is laid out again as soon as
        // it is in a window.
        view?.requestLayout()
    }

    override fun onScrollStateChanged(state: Int) {
        try {
            // A failure here is only logged, so the scroll-state change is not retried.
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            Log.e("SafeStaggeredGridlayoutManager", "onScrollStateChanged: ", e)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return try {
            super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            Log.e("SafeStaggeredGridlayoutManager", "scrollVerticallyBy: ", e)
            // Returning 0 reports that none of dy was consumed for this scroll step.
            0
        }
    }

}
