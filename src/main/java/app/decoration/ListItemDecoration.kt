/*
 * Spaces the rows of a search section list by the group label that groupProvider returns for each
 * adapter position. Items with an empty or "NativeFrame" label get rowSpacing above and below.
 * Other items get itemSpacing at the edges of each label group and nothing between members of the
 * same group.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.search2.SearchSectionAdapter
import com.android.launcher3.Launcher
import com.pritebex.fastlauncher.ext.dipToPx

class ListItemDecoration(
    private val launcher: Launcher,
    private val itemSpacing: Int = dipToPx(12, launcher),
    private val rowSpacing: Int = dipToPx(8, launcher),
    private val headerSpacing: Int =
        (launcher.deviceProfile.cellHeight * 0.24f).toInt(),
    private val footerSpacing: Int = 2131099995,
    private val groupProvider: (Int) -> String,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)

        // Views without an adapter position get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }

        val itemCount = parent.adapter?.itemCount ?: state.itemCount


        val currentLabel = groupProvider(position)
        val prevLabel = if (position > 0) groupProvider(position - 1) else null
        val nextLabel = if (position < itemCount - 1) groupProvider(position + 1) else null
        val adapter = parent.adapter as? SearchSectionAdapter
        adapter?.getItemOrNull(position)
        if (currentLabel.isEmpty() || currentLabel == "NativeFrame") {
            outRect.bottom = rowSpacing
            outRect.top = rowSpacing
        } else {
            // Position 0 takes rowSpacing rather than itemSpacing, even though it has no previous
            // label. For example, a group of three gets itemSpacing above the first, none between,
            // and itemSpacing below the third.
            outRect.top = if (position == 0) rowSpacing
            else if (currentLabel != prevLabel) itemSpacing
            else 0

            outRect.bottom = when {
                currentLabel != nextLabel -> itemSpacing
                else -> 0
            }
        }
    }

}
