/*
 * Shows search-history entries as a wrapping flow of icon-and-caption chips, capped at two rows.
 * setHistoryItems copies the entries into items and posts rebuildChildren. That method inflates
 * one chip per entry: an app entry gets its installed title and a circular icon from
 * createCircularIcon, and any other entry gets a history glyph. onMeasure and onLayout then place
 * the chips left to right, start a new row when the next chip would pass the width, and stop once
 * maxRows is exceeded. Clicks go to the listener set through setOnHistoryItemClickListener, and
 * any width change posts another rebuild.
 */
package com.android.launcher3.appsearch.smart_search.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.ComponentKey
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.compat.UserManagerCompat
import com.android.launcher3.touch.ItemLongClickListener
import com.pritebex.smartsearch.utils.HistoryItem
import com.pritebex.smartsearch.utils.HistoryType
import app.ui.binding.IconTextItemBinding
import com.android.launcher3.IconCache
import kotlin.math.max
import kotlin.math.roundToInt
import app.search.model.HistoryEntry
import app.config2.dpToPxInt

class HistoryManagerLayout : ViewGroup {
    private val logTag = "HistoryFlowLayout"

    private val inflater = LayoutInflater.from(context)

    /**
     * The layout keeps its own copy of the entries, and rebuildChildren reads only this copy, so
     * later edits to the caller's list do not show until setHistoryItems is called again.
     */
    private val items = mutableListOf<HistoryItem>()

    private val launcher = Launcher.getLauncher(context)

    private var clickListener: HistoryItemClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setHistoryItems(newItems: List<HistoryItem>) {
        Log.d(logTag, "setHistoryItems: $newItems")
        items.clear()
        items.addAll(newItems)
        requestRebuild()
    }

    /**
     * This works at once rather than through a posted rebuild; a rebuild still pending afterwards
     * finds the list empty and adds no chips.
     */
    fun clearItems() {
        items.clear()
        removeAllViews()
        requestLayout()
    }

    fun requestRebuild() {
        // Posting moves the work to the main thread's message queue, outside any measure or layout
        // pass now running; each call queues its own full rebuild.
        post { rebuildChildren() }
    }

    private fun rebuildChildren() {
        // Every rebuild throws away all chips and inflates fresh ones, so no per-chip view state
        // survives a rebuild.
        removeAllViews()
        items.forEach { item ->
            item ?: return@forEach // bỏ qua item null
            val itemBinding =
                IconTextItemBinding.inflate(inflater, this@HistoryManagerLayout, false)
            val itemView = itemBinding.root
            val captionText = itemBinding.captionText
            val iconImage = itemBinding.iconImage
            if (item.type == HistoryType.COMPONENT) {
                val cn = item.toComponentName()
                try {
                    val roles = UserManagerCompat.getInstance(launcher.applicationContext).userProfiles
                    // Every user profile is checked, and each hit overwrites the caption and icon,
                    // so the last matching profile wins; if no profile resolves, the chip keeps
                    // the inflated default text and icon.
                    for (user in roles) {
                        val appInfo = launcher.getAppsStore().getApp(ComponentKey(cn, user))
                        if (appInfo != null) {
                            captionText.text = appInfo.title

                            // Icon
                            var iconS = appInfo.icon
                            // The circular icon is built once and stored back on the app info so
                            // later rebuilds reuse it; when createCircularIcon returns null the
                            // icon stays null and is tried again on the next rebuild.
                            if (iconS == null) {
                                iconS = createCircularIcon((IconCache.getInstance(context).getIcon(appInfo)), launcher.resources.getDimensionPixelSize(2131165458))
                                appInfo.icon = iconS
                            }
                            iconImage.setImageDrawable(iconS)
                            iconImage.visibility = View.VISIBLE
                        }
                    }
                } catch (ex: Exception) {
                    // Any failure while resolving the app falls back to the same text-and-glyph
                    // chip used for non-app entries.
                    Log.e(logTag, "rebuildChildren:", ex)
                    captionText.text = item.valueHistory
                    iconImage.setImageResource(R.drawable.ic_row_search_history)
                    val pad = dpToPxInt(4, context)
                    iconImage.setPadding(pad, pad, pad, pad)
                }
            } else {
                captionText.text = item.valueHistory
                iconImage.setImageResource(R.drawable.ic_row_search_history)
                val pad = dpToPxInt(4, context)
                iconImage.setPadding(pad, pad, pad, pad)
            }
            itemView.tag = HistoryEntry(item)
            // The listener is read when the click happens, so a listener set after the rebuild
            // still receives clicks.
            itemView.setOnClickListener { v -> clickListener?.onItemClick(item) }
            itemView.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS)
            addView(itemView)
        }
        requestLayout()
    }

    /**
     * All three factories return MarginLayoutParams, so the unchecked casts in onMeasure and
     * onLayout hold however a child is added.
     */
    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Row breaks depend only on width, so a rebuild is posted only when the width changes.
        if (w != oldw) {
            requestRebuild()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = paddingTop + paddingBottom

        var maxLineWidth = 0
        var currentRow = 1

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            val lp = child.layoutParams as MarginLayoutParams

            // With no width limit the row-break test compares against Int.MAX_VALUE, so no chip
            // wraps.
            val width10 = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else maxWidth
            // Each chip may use at most half the width minus its own margins; e.g. width 1000 with
            // 8px side margins gives an AT_MOST spec of 484, so any two chips fit on one row.
            child.measure(
                getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(
                        width10 / 2 - (lp.leftMargin + lp.rightMargin),
                        MeasureSpec.AT_MOST
                    ), 0, lp.width
                ),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height)
            )

            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // A chip that would overflow starts a new row, and the finished row's height is added
            // before the new row begins.
            if (lineWidth + childWidth > width10) {
                // Xuống hàng
                totalHeight += lineHeight
                maxLineWidth = max(maxLineWidth, lineWidth)
                lineWidth = childWidth
                lineHeight = childHeight
                // When the wrap reaches row 3, the heights of rows 1 and 2 are already in
                // totalHeight; the loop stops, and the block after it then skips adding the
                // unfinished third row.
                currentRow++
                if (currentRow > maxRows) {
                    // ✅ Bỏ qua toàn bộ item còn lại
                    break
                }
            } else {
                lineWidth += childWidth
                lineHeight = max(lineHeight, childHeight)
            }
        }

        // This is reached only when the loop did not break, and it adds the last row; e.g. three
        // 40px-high chips on two rows with no padding give 80.
        if (currentRow <= maxRows) {
            totalHeight += lineHeight
            maxLineWidth = max(maxLineWidth, lineWidth)
        }

        // Without an exact width, the layout shrinks to its widest row instead of taking the
        // offered width.
        val resolvedWidth = if (widthMode == MeasureSpec.EXACTLY) maxWidth else maxLineWidth
        val resolvedHeight = resolveSize(totalHeight, heightMeasureSpec)
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        // Rows are rebuilt with the same greedy rule as onMeasure, here against the measured
        // width.
        val width = measuredWidth
        var lineWidth = 0
        var lineHeight = 0
        var y = 0

        var currentRow = 1

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            val childRight = lp.leftMargin + childWidth + lp.rightMargin
            val childBottom = lp.topMargin + childHeight + lp.bottomMargin

            // Same wrap rule as onMeasure; leaving at row 3 means the chips after it are not laid
            // out by this loop.
            if (lineWidth + childRight > width) {
                // Xuống hàng
                y += lineHeight
                lineWidth = 0
                lineHeight = 0
                currentRow++

                if (currentRow > maxRows) {
                    // ✅ Bỏ qua toàn bộ item còn lại
                    break
                }
            }

            val left = lineWidth + lp.leftMargin
            val top = y + lp.topMargin
            val right = left + childWidth
            val bottom = top + childHeight

            child.layout(left, top, right, bottom)

            lineWidth += childRight
            lineHeight = max(lineHeight, childBottom)
        }

        // ✅ Ẩn phần còn lại để tránh hiển thị “đè” nhau
        for (i in 0 until childCount) {
            // Chips past the second row were skipped above, and fresh chips from a rebuild still
            // have a zero frame; this gives those chips an explicit empty frame at the origin.
            val child = getChildAt(i)
            if (child.bottom == 0) {
                child.layout(0, 0, 0, 0)
            }
        }
    }

    interface HistoryItemClickListener {
        fun onItemClick(item: HistoryItem)
    }

    private fun createCircularIcon(drawable: Drawable?, size: Int): Drawable? {
        // A null drawable, or one with no intrinsic size, gives null instead of a bitmap.
        if (drawable == null) return null

        // Bitmap can được bind đúng density của màn
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            // The bitmap takes the screen density so the BitmapDrawable made from it draws at its
            // own pixel size.
            density = resources.displayMetrics.densityDpi
        }
        val canvas = Canvas(bmp)

        val s = size.toFloat()

        val cx = s / 2f
        val cy = s / 2f
        val r = s / 2f

        // Clip đường tròn
        val clip = Path().apply {
            // The radius is half a pixel short of the edge so the circle stays inside the bitmap.
            addCircle(cx, cy, r - 0.5f, Path.Direction.CW)
        }
        canvas.clipPath(clip)

        // The bounds are changed below only for drawing and are restored afterwards, so the
        // caller's drawable is left as it was.
        val oldB = Rect(drawable.bounds)

        val scale = s / launcher.getDeviceProfile().iconSizePx

        // The drawable is enlarged past the bitmap on every side by 1.5 times the scaled icon
        // inset, which pushes its inset padding outside the circle; e.g. size 96, iconSizePx 192
        // and inset 16 give scale 0.5, extra 12 and bounds -12..108.
        val extra = (launcher.getDeviceProfile().getIconInsetPx() * scale * 1.5f).roundToInt()
        drawable.setBounds(-extra, -extra, size + extra, size + extra)
        (drawable as? BitmapDrawable)?.setFilterBitmap(true)

        drawable.draw(canvas)
        drawable.bounds = oldB

        return BitmapDrawable(context.resources, bmp)
    }

    fun setOnHistoryItemClickListener(listener: HistoryItemClickListener) {
        clickListener = listener
    }

    companion object {
        /**
         * onMeasure and onLayout share this row cap; chips after the break are neither measured
         * further nor placed.
         */
        private val maxRows = 2
    }
}
