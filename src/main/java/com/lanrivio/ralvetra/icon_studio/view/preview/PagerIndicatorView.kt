/*
 * Shows one dot image per pager item in a horizontal row, with a spacer view between neighbouring
 * dots. setItemCount rebuilds the row only when the count changes, and setSelectedPosition swaps
 * dot drawables so that at most one dot shows as active.
 */
package com.lanrivio.ralvetra.icon_studio.view.preview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds

class PagerIndicatorView(context: Context, attributeSet: AttributeSet): LinearLayout(context, attributeSet) {
    private var itemCount = 0
    private val indicatorViews = arrayListOf<ImageView>()

    init {
        orientation = HORIZONTAL
    }

    fun setItemCount(itemCount: Int) {
        // Skipping an unchanged count keeps the existing dots and their selected state.
        if (itemCount == this.itemCount) return
        this.itemCount = itemCount
        removeAllViews()

        if (this.itemCount == 0) return
        indicatorViews.clear()
        val indicatorWidth = context.resources.getDimensionPixelSize(DimenIds.indicatorSize)
        val indicatorGap = context.resources.getDimensionPixelSize(DimenIds.indicatorSpacing)

        repeat(this.itemCount) { i ->
            val imageView = ImageView(context)
            val lp = LayoutParams(indicatorWidth, indicatorWidth)
            imageView.layoutParams = lp
            imageView.setImageResource(DrawableIds.dotInactive)
            addView(imageView)
            indicatorViews.add(imageView)

            // Spacers go only between dots, so 3 items give 3 dots and 2 spacers, 5 children in
            // all.
            if (i < this.itemCount - 1) {
                val gapView = View(context)
                // The spacer is 1 px tall because only its width sets the gap.
                val gapParams = LayoutParams(indicatorGap, 1)
                gapView.layoutParams = gapParams
                addView(gapView)
            }
        }
    }

    /**
     * Update the active (selected) position
     */
    fun setSelectedPosition(position: Int) {
        // A position outside the dot list leaves every dot inactive.
        indicatorViews.forEachIndexed { i, view ->
            if (position == i) {
                view.setImageResource(DrawableIds.dotActive)
            } else {
                view.setImageResource(DrawableIds.dotInactive)
            }
        }
    }
}
