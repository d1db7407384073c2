/*
 * A GridLayoutManager whose layout pass catches any Exception from the standard layout and writes
 * it to the log instead of rethrowing it.
 */
package com.lanrivio.common.viewlib.view

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * GridLayoutManager that logs layout failures instead of letting them crash.
 */
open class SafeGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // A failure ends this pass early, and only the log records it.
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            Log.e("SafeGridLayoutManager", "onLayoutChildren: ", e)
        }
    }
}
