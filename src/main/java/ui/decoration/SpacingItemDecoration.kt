package ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.config2.dpToPxInt

class SpacingItemDecoration(context: Context, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    /**
     * Sizes are converted once, at construction. Each item gets 6dp on each side, so items side by
     * side are 12dp apart.
     */
    private val verticalSpacing = dpToPxInt(16, context)
    private val horizontalSpacing = dpToPxInt(6, context)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views for which getChildAdapterPosition returns NO_POSITION keep outRect unchanged and get no spacing.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return
        }
        outRect.right = horizontalSpacing
        outRect.left = horizontalSpacing
        // Half above and half below, so neighbouring items are a full spacing apart.
        outRect.top = verticalSpacing / 2
        outRect.bottom = verticalSpacing / 2
    }
}
