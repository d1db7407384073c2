/*
 * Computes the left, right and bottom offsets for each item in a grid RecyclerView that has
 * leading headers, an optional full-span item and a list of native positions that span the full
 * width. Each normal item is re-indexed by removing the headers, the native positions before it
 * and the full-span item, and its column (the index modulo spanCount) picks its insets from a
 * table for 2, 3, 4 or 5 columns. For native items, a non-Default BalanceNativePadding evens out a
 * top margin that is larger than the bottom one. In Fixed mode it does this by rewriting the
 * view's top margin, keeping the first original value in savedTopMargin so recycled views can get
 * it back later.
 */
package app.decoration2

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config2.dpToPxFloat
import app.config2.dpToPxInt
import app.ui.isLargeScreen

/**
 * fullSpanPosition and nativePositions are data positions, counted after the headers, while
 * targetPosition is compared with the raw adapter position; -1 turns the single-position options
 * off. For a spanCount other than 2 to 5, normal items keep the zero offsets set by super.
 */
class GridSpacingItemDecoration(
    context: Context,
    private val spanCount: Int,
    private val headerCount: Int,
    private val fullSpanPosition: Int = -1,
    private val nativePositions: List<Int> = emptyList(),
    private val balanceNativePadding: BalanceNativePadding = BalanceNativePadding.Default,
    private val edgeSpacing: Int = dpToPxInt(12, context),
    private val targetPosition: Int = -1,
) : RecyclerView.ItemDecoration() {

    /**
     * On screens that are not large, innerSpacingSmall, innerSpacingMedium and outerSpacingTiny
     * are zero, so those gaps come only from the other side's inset.
     */
    private val outerSpacing = if (context.isLargeScreen()) dpToPxFloat(2.4f, context) else dpToPxInt(4, context)
    private val innerSpacing = if (context.isLargeScreen()) dpToPxFloat(9.6f, context) else dpToPxInt(8, context)
    private val innerSpacingSmall = if (context.isLargeScreen()) dpToPxFloat(4.8f, context) else 0
    private val innerSpacingMedium = if (context.isLargeScreen()) dpToPxFloat(7.2f, context) else 0
    private val tinySpacing = dpToPxInt(1, context)
    private val outerSpacingSmall = if (context.isLargeScreen()) dpToPxInt(11, context) else dpToPxInt(8, context)
    private val outerSpacingTiny = if (context.isLargeScreen()) dpToPxInt(6, context) else 0
    /**
     * -1 means no margin has been saved yet. It is set only once, from the first Fixed adjustment,
     * and never cleared, so every later restore uses that first value.
     */
    private var savedTopMargin: Int = -1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        
        // If this is NO_POSITION, the header check is skipped and dataPosition goes negative. The
        // remainder is then negative too, which matches no branch for 2, 4 or 5 columns and falls
        // to the middle branch for 3.
        val position = parent.getChildViewHolder(view).absoluteAdapterPosition

        // Puts the saved top margin back on the view at targetPosition. A recycled view may still
        // carry a margin that was shrunk for a native slot. This runs before the header check, so
        // it also applies if targetPosition is a header.
        if (targetPosition != -1 && position == targetPosition && balanceNativePadding is BalanceNativePadding.Fixed && savedTopMargin != -1) {
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
            if (layoutParams != null && layoutParams.topMargin != savedTopMargin) {
                layoutParams.topMargin = savedTopMargin
                // Reassigning layoutParams makes the view request a new layout, so the margin
                // change takes effect.
                view.layoutParams = layoutParams
            }
        }
        
        // Header items get no horizontal spacing
        if (position < headerCount && position != RecyclerView.NO_POSITION) {
            outRect.left = 0
            outRect.right = 0
            return
        }
        
        // Convert adapter position to our data position (without header)
        val dataPosition = position - headerCount
        
        val isFullSpanItem = fullSpanPosition != -1 && dataPosition == fullSpanPosition
        val isNativeSpanItem = nativePositions.contains(dataPosition)

        if (isFullSpanItem || isNativeSpanItem) {
            outRect.left = 0
            outRect.right = 0

            if (isNativeSpanItem && balanceNativePadding != BalanceNativePadding.Default) {
                // Balance excessive top margin on native items
                val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
                if (layoutParams != null) {
                    val topMargin = layoutParams.topMargin
                    val bottomMargin = layoutParams.bottomMargin

                    // Example with top 24, bottom 8 and value() 4: Proportional sets
                    // outRect.bottom to 24 - 8 + 4 = 20, adding that much space below the item.
                    // Fixed instead sets the top margin to 8 + 4 = 12 and leaves the bottom offset
                    // at zero.
                    if (topMargin > bottomMargin) {
                        when (balanceNativePadding) {
                            is BalanceNativePadding.Proportional -> {
                                outRect.bottom = topMargin - bottomMargin + balanceNativePadding.value()
                            }
                            is BalanceNativePadding.Fixed -> {
                                outRect.bottom = 0
                                val nBottom = bottomMargin + balanceNativePadding.value()
                                if (nBottom != layoutParams.topMargin) {
                                    // Only the first original margin is remembered. A later native
                                    // item whose margin was already rewritten must not overwrite
                                    // it with the shrunk value.
                                    if (savedTopMargin == -1) {
                                        savedTopMargin = layoutParams.topMargin
                                        Log.d(TAG, "getItemOffsets: top $savedTopMargin")
                                    }
                                    layoutParams.topMargin = nBottom
                                    view.layoutParams = layoutParams
                                }
                            }
                            else -> {
                                outRect.bottom = 0
                            }
                        }
                    } else {
                        outRect.bottom = 0
                    }
                } else {
                    outRect.bottom = 0
                }
            } else {
                // Covers the full-span item and native items under Default; these restore a margin
                // the view may have picked up while bound to a native slot.
                if (balanceNativePadding is BalanceNativePadding.Fixed && savedTopMargin != -1) {
                    val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
                    if (layoutParams != null && layoutParams.topMargin != savedTopMargin) {
                        layoutParams.topMargin = savedTopMargin
                        view.layoutParams = layoutParams
                    }
                }

                outRect.bottom = 0
            }

            return
        }

        // Skip native items before this one to get the index among normal items
        var normalItemIndex = dataPosition
        // Example: with headerCount 1, nativePositions [2, 5] and fullSpanPosition 7, adapter
        // position 10 gives dataPosition 9. Two native items come before it, giving 7, and it
        // comes after the full-span item, giving 6. With 3 columns, 6 % 3 is 0, so it is a
        // left-edge item.
        var nativeItemsBeforeCount = 0
        for (nativePos in nativePositions) {
            if (nativePos < dataPosition) {
                nativeItemsBeforeCount++
            }
        }
        normalItemIndex -= nativeItemsBeforeCount
        
        // Adjust based on full span item
        var adjustedNormalItemIndex = normalItemIndex
        if (fullSpanPosition != -1 && dataPosition > fullSpanPosition) {
            adjustedNormalItemIndex -= 1
        }
        
        // GridLayoutManager spacing calculation
        when (spanCount) {
            // With edgeSpacing 12dp, each outer edge gets 12dp and each side of the centre gets 12
            // / 4 = 3dp, an integer division, so the gap between the two columns is 6dp.
            2 -> {
                // For 2-column layout
                val spanIndex = adjustedNormalItemIndex % spanCount
                when (spanIndex) {
                    0 -> {
                        // Left item in the pair - needs left and right spacing
                        outRect.left = edgeSpacing
                        outRect.right = edgeSpacing / 4
                    }
                    1 -> {
                        // Right item in the pair - symmetric with the left item
                        outRect.right = edgeSpacing
                        outRect.left = edgeSpacing / 4
                    }
                }
            }
            3 -> {
                // For 3-column layout
                val spanIndex = adjustedNormalItemIndex % spanCount
                when (spanIndex) {
                    0 -> {
                        // First item in the group - edge spacing on the left
                        outRect.left = edgeSpacing
                        // The outer column keeps only outerSpacing toward the middle, while the
                        // middle column takes innerSpacing on both sides.
                        outRect.right = outerSpacing

                    }
                    spanCount - 1 -> {
                        // Last item in the group - edge spacing on the right
                        outRect.right = edgeSpacing
                        outRect.left = outerSpacing
                    }
                    else -> {
                        // Middle items - need spacing on both sides
                        outRect.right = innerSpacing
                        outRect.left = innerSpacing
                    }
                }
            }
            4 -> {
                // For 4-column layout
                val spanIndex = adjustedNormalItemIndex % spanCount
                when (spanIndex) {
                    0 -> {
                        // Leftmost item - edge spacing on the left, minimal right spacing
                        outRect.left = edgeSpacing
                        // Columns 1 and 2 get outerSpacingSmall on their outer side and
                        // outerSpacingTiny toward each other; outerSpacingTiny is zero on screens
                        // that are not large, so they sit flush there.
                        outRect.right = tinySpacing
                    }
                    1 -> {
                        // Second item - minimal spacing on both sides
                        outRect.left = outerSpacingSmall
                        outRect.right = outerSpacingTiny
                    }
                    2 -> {
                        // Third item - minimal spacing on both sides
                        outRect.left = outerSpacingTiny
                        outRect.right = outerSpacingSmall
                    }
                    3 -> {
                        // Rightmost item - minimal left spacing, edge spacing on the right
                        outRect.left = tinySpacing
                        outRect.right = edgeSpacing
                    }
                }
            }
            5 -> {
                // For 5-column layout - with large screen adjustments
                val spanIndex = adjustedNormalItemIndex % spanCount
                // The insets mirror around the centre column: edge/outer, inner/innerSmall,
                // innerMedium on both sides, then innerSmall/inner and outer/edge.
                when (spanIndex) {
                    0 -> {
                        // Leftmost item - needs left and right spacing
                        outRect.left = edgeSpacing
                        outRect.right = outerSpacing

                    }
                    1 -> {
                        // Second item
                        outRect.left = innerSpacing
                        outRect.right = innerSpacingSmall
                    }
                    2 -> {
                        // Middle item - equal spacing on both sides
                        outRect.right = innerSpacingMedium
                        outRect.left = innerSpacingMedium
                    }
                    3 -> {
                        // Fourth item
                        outRect.left = innerSpacingSmall
                        outRect.right = innerSpacing
                    }
                    4 -> {
                        // Rightmost item - needs left and right spacing
                        outRect.right = edgeSpacing
                        outRect.left = outerSpacing
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Tag for the debug log written when a top margin is first saved.
         */
        const val TAG = "GridSpacingItemDecoration"

    }

}
