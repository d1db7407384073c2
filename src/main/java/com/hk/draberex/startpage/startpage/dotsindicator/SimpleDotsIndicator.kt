/*
 * Draws a row of page dots for a ViewPager2 straight onto a canvas. The selected dot is stretched,
 * and its stretch and color pass to the next dot as the user scrolls. attach registers a page
 * callback and an adapter observer, which store the current position, scroll offset and dot count
 * and then invalidate. onDraw reads only those fields. The view sizes itself through its layout
 * params from the dot count and dot size, so attach and configure both expect layout params to be
 * assigned already. detach removes both listeners.
 */
package com.hk.draberex.startpage.startpage.dotsindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.hk.draberex.ads.provider.common.DisplayUtils
import kotlin.math.abs

class SimpleDotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * When set, it replaces the adapter's item count as the number of dots, both at attach time
     * and on data changes.
     */
    private var fixedCount: Int? = null
    /**
     * Turns a pager position into a dot index, so a pager can have more pages than dots.
     */
    private var positionMapper: ((Int) -> Int)? = null

    private var viewPager: ViewPager2? = null
    private var dotSize: Int = DisplayUtils.dpToPx(10,context)
    private var dotSpacing: Int = DisplayUtils.dpToPx(8,context)
    private var selectedWidthFactor: Float = 2.5f
    private var selectedHeightFactor: Float = 1.0f
    private var normalColor: Int = Color.GRAY
    private var selectedColor: Int = Color.BLACK
    private var gravity: Int = Gravity.START

    private var itemCount: Int = 0
    private var currentPosition: Int = 0
    private var positionOffset: Float = 0f

    private val paint = Paint().apply { isAntiAlias = true }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            val fromMapped = positionMapper?.invoke(position)
                ?: position
            val toMapped =
                positionMapper?.invoke(position + 1)
                    ?: position + 1

            // With a mapper, a scroll between two pages that map to the same dot keeps the offset
            // at 0, so no dot grows or fades. For example, with { minOf(it, 2) }, scrolling from
            // page 3 to page 4 leaves dot 2 fully selected.
            if (positionMapper != null) {
                currentPosition = fromMapped
                this@SimpleDotsIndicator.positionOffset = if (toMapped == fromMapped) 0f else positionOffset
            } else {
                currentPosition = position
                this@SimpleDotsIndicator.positionOffset = positionOffset
            }
            invalidate()
        }
    }

    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            // Only a whole-data change (onChanged) recounts, because the other observer callbacks
            // are left at their empty defaults. A fixedCount set in attach still wins over the
            // adapter size.
            if (fixedCount == null) {
                itemCount = viewPager?.adapter?.itemCount ?: 0
            }
            updateLayoutParams()
            invalidate()
        }
    }

    private fun updateLayoutParams() {
        val lp = this.layoutParams as ViewGroup.LayoutParams

        // Height leaves 4 px beyond the tallest dot, and width reserves a full selected width for
        // every dot. For example, 4 dots of 20 px with spacing 16 and factor 2.5 give 4 * (50 +
        // 16) = 264 px, so the drawn row is narrower than the view.
        lp.height = (dotSize * selectedHeightFactor + 4).toInt()
        lp.width = (itemCount * (dotSize * selectedWidthFactor + dotSpacing)).toInt()
        layoutParams = lp
    }

    /**
     * Interpolates each ARGB channel linearly, with ratio 0 giving fromColor and 1 giving toColor.
     * For example, gray 0x88 toward black at 0.5 gives 0x44 in each color channel.
     */
    private fun blendColors(fromColor: Int, toColor: Int, ratio: Float): Int {
        val a = Color.alpha(fromColor) + (Color.alpha(toColor) - Color.alpha(fromColor)) * ratio
        val r = Color.red(fromColor) + (Color.red(toColor) - Color.red(fromColor)) * ratio
        val g = Color.green(fromColor) + (Color.green(toColor) - Color.green(fromColor)) * ratio
        val b = Color.blue(fromColor) + (Color.blue(toColor) - Color.blue(fromColor)) * ratio
        return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    }

    /**
     * Attach ViewPager2 and optional fixed count and position mapping.
     * If fixedCount is provided, indicator will render that many dots regardless of adapter data size.
     * positionMapper maps viewPager position to the dot index.
     */
    fun attach(viewPager: ViewPager2, fixedCount: Int? = null, positionMapper: ((Int) -> Int)? = null) {
        this.viewPager = viewPager
        this.fixedCount = fixedCount
        this.positionMapper = positionMapper

        viewPager.registerOnPageChangeCallback(pageChangeListener)
        // Observes only the adapter set at the time of this call.
        viewPager.adapter?.registerAdapterDataObserver(adapterObserver)

        // initialize count depending on fixedCount
        itemCount = fixedCount ?: (viewPager.adapter?.itemCount ?: 0)
        updateLayoutParams()
        invalidate()
    }

    fun detach() {
        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
        viewPager?.adapter?.unregisterAdapterDataObserver(adapterObserver)
        viewPager = null
    }

    /**
     * Sizes are in pixels; layout and redraw are applied at once.
     */
    fun configure(
        @Px dotSize: Int,
        @Px dotSpacing: Int,
        normalColor: Int,
        selectedColor: Int,
        selectedWidthFactor: Float = 1.0f,
        selectedHeightFactor: Float = 1.0f,
        gravity: Int = Gravity.START
    ) {
        this.dotSize = dotSize
        this.dotSpacing = dotSpacing
        this.selectedWidthFactor = selectedWidthFactor
        this.selectedHeightFactor = selectedHeightFactor
        this.normalColor = normalColor
        this.selectedColor = selectedColor
        this.gravity = gravity
        updateLayoutParams()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewHeight = height.toFloat()
        val viewWidth = width.toFloat()
        val centerY = viewHeight / 2f

        // compute starting x
        var startX = 0f
        // Only Gravity.CENTER shifts the row, and any other value starts at x = 0. The total
        // counts one selected width plus normal dots. For example, 4 dots of 20 px with spacing 16
        // and factor 2.5 give 3 * 36 + 50 = 158, centered in the 264 px view.
        if (gravity == Gravity.CENTER) {
            val total = (itemCount - 1) * (dotSpacing + dotSize) + dotSize * selectedWidthFactor
            startX = (viewWidth - total) / 2f
        }

        // These extras are split between the current and next dot by the scroll offset, so their
        // sum stays constant and the dots after them do not shift while scrolling.
        val selectedExtraWidth = dotSize * (selectedWidthFactor - 1f)
        val selectedExtraHeight = dotSize * (selectedHeightFactor - 1f)

        var xPos = startX
        for (i in 0 until itemCount) {
            val isCurrent = i == currentPosition
            // For a non-zero offset this picks the dot after the current one. At offset 0, the NaN
            // from 0 / 0 converts to 0, which matches the current dot, and that dot is handled
            // first.
            val isNext = i == currentPosition + (positionOffset / positionOffset).toInt()

            if (isCurrent) {
                // At offset 0.25, with 20 px dots and factor 2.5, the current dot is 20 + 30 *
                // 0.75 = 42.5 px wide and 75% of the way to selectedColor. The next dot is 27.5 px
                // wide.
                val widthFactor = 1f - positionOffset
                val w = dotSize + selectedExtraWidth * widthFactor
                val h = dotSize + selectedExtraHeight * widthFactor
                val top = centerY - h / 2f
                val bottom = centerY + h / 2f

                paint.color = blendColors(normalColor, selectedColor, widthFactor)
                val left = xPos
                val right = left + w
                // Equal factors keep the dot a circle scaled evenly. Otherwise it is a pill whose
                // corner radius is half its height.
                if (selectedWidthFactor == selectedHeightFactor) {
                    canvas.drawOval(left, top, right, bottom, paint)
                } else {
                    val radius = h / 2
                    canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)
                }
                xPos += w + dotSpacing
                continue
            }

            if (isNext) {
                val ratio = abs(positionOffset)
                val w = dotSize + selectedExtraWidth * ratio
                val h = dotSize + selectedExtraHeight * ratio
                val top = centerY - h / 2f
                val bottom = centerY + h / 2f
                paint.color = blendColors(normalColor, selectedColor, ratio)
                val left = xPos
                val right = left + w
                if (selectedWidthFactor == selectedHeightFactor) {
                    canvas.drawOval(left, top, right, bottom, paint)
                } else {
                    val radius = h / 2
                    canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)
                }
                xPos += w + dotSpacing
                continue
            }

            // Dots that are neither current nor next are always plain circles of dotSize in
            // normalColor.
            val w = dotSize
            val h = dotSize
            val top = centerY - h / 2f
            val bottom = centerY + h / 2f
            paint.color = normalColor
            val left = xPos
            val right = left + w
            canvas.drawOval(left, top, right, bottom, paint)
            xPos += w + dotSpacing
        }
    }
}
