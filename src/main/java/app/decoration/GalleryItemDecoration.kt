/*
 * Sets the spacing around each search result in a RecyclerView from the group label that
 * groupProvider gives for each adapter position. Consecutive gallery results form a grid of at
 * most four columns, and computeSpanOffsets builds their side insets column by column. Other items
 * get only vertical gaps, which widen where the label changes.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.search.model.SearchResultItem
import app.search2.SearchResultsAdapter
import com.android.launcher3.Launcher
import com.pritebex.fastlauncher.ext.dipToPx

class GalleryItemDecoration(
    private val launcher: Launcher,
    private val itemSpacing: Int = dipToPx(12, launcher),
    private val rowSpacing: Int = dipToPx(6, launcher),
    private val headerSpacing: Int =
        (launcher.deviceProfile.cellHeight * 0.24f).toInt(),
    private val footerSpacing: Int = 2131099995,
    private val groupProvider: (Int) -> String,
) : RecyclerView.ItemDecoration() {

    /**
     * Must be at least 1, because the gallery widths and the column index divide by it.
     */
    private val spanCount: Int = launcher.deviceProfile.inv.numColumns.coerceAtMost(4)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }

        val itemCount = parent.adapter?.itemCount ?: state.itemCount

        val adapter = parent.adapter as? SearchResultsAdapter
        val item = adapter?.getItemOrNull(position)
        val currentLabel = groupProvider(position)
        val prevLabel = if (position > 0) groupProvider(position - 1) else null
        val nextLabel = if (position < itemCount - 1) groupProvider(position + 1) else null
        // A gallery label on an item that is not a gallery result falls through to the label-based
        // spacing below.
        if (currentLabel == "GalleryResult" && item is SearchResultItem.GalleryResultItem) {
            if (position >= 0) {
                // Compute for gallery items only
                var index = 0
                // index is the item's place in its gallery run: three gallery items directly above
                // give 3.
                var i = position - 1
                while (i >= 0 && adapter?.getItemOrNull(i) is SearchResultItem.GalleryResultItem) {
                    index++
                    i--
                }

                val horizontalMargin = dipToPx(8, launcher)
                val columnWidth =
                    (parent.width - parent.paddingRight - parent.paddingLeft) / spanCount
                val availableWidth =
                    parent.width - parent.paddingRight - parent.paddingLeft - horizontalMargin * 2
                // spacing is each gallery item's final width. With 1000 px of content, 4 columns,
                // margin 20 and rowSpacing 15, columnWidth is 250 and spacing is (960 - 45) / 4 =
                // 228.
                val spacing = (availableWidth - rowSpacing * (spanCount - 1)) / spanCount
                val spanIndex = index % spanCount

                // Left plus right always equals columnWidth - spacing. In that example column 0
                // gets 20 and 2, and column 1 gets 13 and 9.
                val offsets = computeSpanOffsets(
                    horizontalMargin,
                    this,
                    columnWidth,
                    spacing,
                    spanIndex
                )
                outRect.left = offsets[0]
                outRect.right = offsets[1]

                // Count continuous gallery items from this position onward
                var spannedCount = index
                i = position
                while (i < state.itemCount && adapter?.getItemOrNull(i) is SearchResultItem.GalleryResultItem) {
                    spannedCount++
                    i++
                }

                // spannedCount is now the run's full length, so rowIndex is the run's last row and
                // thisRowIndex is this item's row. With 6 items and 4 columns, index 5 lands in
                // row 2, the last row, and index 2 in row 1.
                val rowIndex = (spannedCount - 1) / spanCount + 1

                val thisRowIndex = index / spanCount + 1

                outRect.top = rowSpacing


                // Apply bottom spacing depending on the row of the item
                if (rowIndex == thisRowIndex) {
                    // If the item is in the last row, give it more space below
                    outRect.bottom = itemSpacing
                } else {
                    outRect.bottom = 0
                }
            }

        } else if (currentLabel.isEmpty()) {
            outRect.bottom = rowSpacing
            outRect.top = rowSpacing
        } else {
            outRect.top = when {
                position == 0 -> rowSpacing
                currentLabel != prevLabel -> itemSpacing
                else -> 0
            }
            // The list's final item always gets itemSpacing below, since its nextLabel is null.
            outRect.bottom = when {
                currentLabel != nextLabel -> itemSpacing
                else -> 0
            }
        }
    }

    companion object {
        /**
         * Column 0 starts at startMargin and the last column ends at it. A middle column recurses
         * on the column before it, so the two insets between them add up to rowSpacing.
         */
        private fun computeSpanOffsets(
            startMargin: Int,
            decoration: GalleryItemDecoration,
            totalWidth: Int,
            spanWidth: Int,
            spanIndex: Int,
        ): IntArray {
            return if (spanIndex == 0) {
                intArrayOf(startMargin, remainingSpace(totalWidth, spanWidth, startMargin))
            } else if (spanIndex == (decoration.spanCount - 1)) {
                intArrayOf(remainingSpace(totalWidth, spanWidth, startMargin), startMargin)
            } else {
                val prevOffsets = computeSpanOffsets(
                    startMargin, decoration, totalWidth, spanWidth,
                    spanIndex - 1
                )
                val start = (decoration.rowSpacing - prevOffsets[1])
                intArrayOf(start, remainingSpace(totalWidth, spanWidth, start))
            }
        }

        private fun remainingSpace(
            totalWidth: Int,
            spanWidth: Int,
            startMargin: Int,
        ): Int {
            return totalWidth - spanWidth - startMargin
        }
    }
}
