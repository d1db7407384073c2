/*
 * A circular gauge that draws a full background ring, then an arc clockwise from the top
 * proportional to value out of 100. In its centre it shows either the number or a drawable. A
 * single Paint serves every step, and its colour and style are changed in sequence, with the text
 * step switching to FILL and back to STROKE. Every property setter triggers a redraw.
 */
package com.lanrivio.common.viewlib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import com.pritebex.fastlauncher.R.dimen as DimenRes

class ValueProgressView : View {
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = resources.getDimensionPixelSize(DimenRes.stroke_width).toFloat()
    }

    var backgroundStrokeColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    var strokeWidth: Float = resources.getDimensionPixelSize(DimenRes.stroke_width).toFloat()
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }

    /**
     * Treated as a percentage, e.g. 25 sweeps 90°; any value above 0 switches the arc to
     * positiveColor.
     */
    var value: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var color: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    var positiveColor: Int = Color.parseColor("#FF9500")
        set(value) {
            field = value
            invalidate()
        }

    var drawable: Drawable? = null
        set(value) {
            field = value
            invalidate()
        }

    var drawValue: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The default background colour (Color.WHITE, -1) means: use the main colour at reduced alpha
        paint.color = backgroundStrokeColor.takeIf { it != Color.WHITE } ?: ColorUtils.setAlphaComponent(color, 100)
        // Half the stroke is subtracted so the ring stays inside the view, e.g. 100×80 with stroke
        // 4 gives radius 38.
        canvas.drawCircle(
            width / 2f, height / 2f,
            (kotlin.math.min(width, height) - paint.strokeWidth) / 2,
            paint
        )

        paint.color = if (value > 0) positiveColor else color
        // The arc's box is inset by half the stroke and fills the whole view, so a non-square view
        // gets an oval arc around a circular ring; -90° starts it at the top.
        canvas.drawArc(
            paint.strokeWidth / 2,
            paint.strokeWidth / 2,
            width - paint.strokeWidth / 2,
            height - paint.strokeWidth / 2,
            -90f, value / 100f * 360f, false, paint
        )

        val text = value.toString()
        if (drawValue) {
            // Example: at height 100 the text is 37.5 px with its baseline at 62.5, which sits the
            // digits near the centre.
            paint.textSize = height * 0.375f
            paint.style = Paint.Style.FILL
            val textWidth = paint.measureText(text)
            val x = (width - textWidth) / 2f
            val y = height / 1.6f
            canvas.drawText(text, x, y, paint)
            // Restored so the rings are strokes again on the next draw.
            paint.style = Paint.Style.STROKE
        } else {
            // The icon is a square 38% of the width and centred in the view; a null drawable draws
            // nothing.
            val iconSize = width * 0.38f
            val left = (width - iconSize) / 2f
            val top = (height - iconSize) / 2f
            val right = left + iconSize
            val bottom = top + iconSize
            drawable?.setBounds(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            drawable?.draw(canvas)
        }
    }
}
