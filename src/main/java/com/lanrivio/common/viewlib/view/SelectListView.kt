/*
 * A horizontal picker that draws a row of bitmaps, with a grey rectangle for each null entry, and
 * keeps a fixed stroke frame in the centre. The fractional index `progress` decides which item
 * sits under the frame. Dragging changes progress by the finger's travel divided by the item
 * pitch, and lifting after a drag snaps it and reports onSnapped. A tap only reports the tapped
 * index through onItemTapped. Each assignment to progress redraws the view and, when the value is
 * whole, reports onIndexSettled.
 */
package com.lanrivio.common.viewlib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pritebex.fastlauncher.R.color as ColorRes
import com.pritebex.fastlauncher.R.dimen as DimenRes
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.round

class SelectListView : View {
    interface OnChangeListener {
        fun onItemTapped(index: Int)
        fun onSnapped(index: Int)

        fun onScrolling(index: Int)
        fun onIndexSettled(index: Int)
    }

    /**
     * Used both for the centre frame and as the paint for the bitmaps.
     */
    private val strokePaint = Paint().apply {
        color = resources.getColor(ColorRes.select_list_stroke, this@SelectListView.context.theme);
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(DimenRes.stroke_width)
        strokeCap = Paint.Cap.ROUND
    }
    private val placeholderPaint = Paint().apply {
        color = Color.GRAY
    }

    var itemGap = resources.getDimension(DimenRes.stroke_width)
        set(value) {
            field = value
            invalidate()
        }

    private var selectedIndex: Int = -1

    var listItems: List<Bitmap?> = listOf()
        set(value) {
            field = value
            invalidate()
        }

    var itemWidth: Int = resources.getDimensionPixelSize(DimenRes.select_list_item_size)
        set(value) {
            field = value
            invalidate()
        }

    var itemHeight: Int = resources.getDimensionPixelSize(DimenRes.select_list_item_size)
        set(value) {
            field = value
            invalidate()
        }

    private val bounds = Rect()

    var roundValue: Boolean = false

    /**
     * Fractional item index, e.g. 2.5 centres the gap between items 2 and 3; assigning 3.0 reports
     * onIndexSettled(3), while 2.4 does not.
     */
    var progress: Float = -1.0f
        set(value) {
            field = value
            if (value == floor(value)) {
                onChangeListener?.onIndexSettled(value.toInt())
            }
            invalidate()
        }

    var onChangeListener: OnChangeListener? = null

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private val touchDown = Point()
    /**
     * Reset to -1 after a gesture ends.
     */
    private var lastTouchX = -1.0f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun selectAtTouch(ev: MotionEvent) {
        // Example: item 100 and gap 4 give a pitch of 104; at progress 2, a tap 166 px right of
        // centre gives 2 + 1.596, which rounds to 4 after clamping to the list range.
        val actualItemWidth = itemWidth + itemGap
        val startX = ev.x - width / 2f
        val progress = (progress + startX / actualItemWidth).coerceIn(0f, listItems.size - 1f)
        onChangeListener?.onItemTapped(round(progress).toInt())
    }

    private fun snapToItem() {
        // With roundValue off, the clamped fraction is kept as it is, and onSnapped receives the
        // truncated index, so 2.7 reports 2.
        val newProgress = (if (roundValue) round(progress) else progress).coerceIn(0f, listItems.size - 1f)
        progress = newProgress
        onChangeListener?.onSnapped(progress.toInt())
    }

    fun getSelectedIndex(): Int {
        // Truncates, so the index only changes once progress reaches the next whole number.
        return progress.toInt()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        progress = index.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (listItems.isNotEmpty()) {
            val canvasSaveCount = canvas.save()
            val itemLength = itemWidth + itemGap
            // This works out to 1.5 × width, so the band reaches a quarter width past each edge,
            // e.g. width 400 gives a band from -100 to 500.
            val visibleWidth = width / itemLength * 1.5f * itemLength
            val visibleLeft = (this.width - visibleWidth) / 2f
            val visibleRight = visibleLeft + visibleWidth

            // Item i starts at startX + i × pitch, so the item at index == progress lands exactly
            // centred under the frame.
            val startX = (this.width - itemWidth) / 2f - progress * (itemWidth + itemGap)
            canvas.translate(startX, 0f)

            val top = (height - itemHeight) / 2f
            val bottom = top + itemHeight
            listItems.forEachIndexed { index, item ->
                val itemStart = startX + index * (itemWidth + itemGap)
                // Only items lying entirely inside the visible band are drawn
                if (!(itemStart < visibleLeft) && !(itemStart + itemWidth > visibleRight)) {
                    val itemX = index * (itemWidth + itemGap)
                    // Bounds are in translated coordinates, measured from startX.
                    bounds.set(itemX.toInt(), top.toInt(), (itemX + itemWidth).toInt(), bottom.toInt())
                    if (item != null) {
                        // The bitmap is scaled to fill the item bounds.
                        canvas.drawBitmap(item, null, bounds, strokePaint)
                    } else {
                        canvas.drawRect(bounds, placeholderPaint)
                    }
                }
            }

            canvas.restoreToCount(canvasSaveCount)
        }

        // Drawn after the canvas is restored, in view coordinates, so the frame appears even with
        // an empty list.
        val selectItemX = (width - itemWidth) / 2f
        val selectItemY = (height - itemHeight) / 2f
        canvas.drawRect(selectItemX, selectItemY, selectItemX + itemWidth, selectItemY + itemHeight, strokePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (listItems.isEmpty()) {
            return super.onTouchEvent(event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDown.set(event.x.toInt(), event.y.toInt())
                lastTouchX = event.x
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // lastTouchX is not updated here, so the first move past the slop also counts the
                // distance covered inside it.
                if (abs(event.x - touchDown.x) <= touchSlop && abs(event.y - touchDown.y) <= touchSlop) {
                    return true // Ignore small moves
                }

                val actualItemWidth = itemWidth + itemGap
                // A leftward drag gives a positive distance and moves toward higher indices.
                val distance = lastTouchX - event.x

                lastTouchX = event.x

                val progress = (progress + distance / actualItemWidth).coerceIn(0f, listItems.size - 1f)
                // At a clamped end nothing changes, and the event is reported as unhandled.
                if (progress == this.progress) {
                    return false
                }
                this.progress = progress

                onChangeListener?.onScrolling(this.progress.toInt())
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A gesture counts as a tap only if the finger lifts within the slop of the down
                // point on both axes.
                val isTap = abs(event.x - touchDown.x) <= touchSlop && abs(event.y - touchDown.y) <= touchSlop
                if (event.action == MotionEvent.ACTION_UP && isTap) {
                    selectAtTouch(event)
                    return true
                } else {
                    // Cancels and real drags both end in a snap.
                    snapToItem()
                }
                lastTouchX = -1.0f
                invalidate()
                return true
            }

            else -> {
                lastTouchX = -1.0f
                invalidate()
                return super.onTouchEvent(event)
            }
        }
    }
}
