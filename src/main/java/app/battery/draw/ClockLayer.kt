/*
 * Draws the hands of an analog clock for the current time: a minute hand, an hour hand, a second
 * hand and stacked center dots. Everything is centered in the widget bounds and scaled from the
 * shorter side. drawClock reads the time once and then paints back to front with one shared paint,
 * resetting color, style and width before each part because every setting carries over. When a
 * stroke color and a positive stroke width are set, each hand is first drawn wider in that color,
 * so the normal hand painted over it leaves an outline.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import app.ui2.TimeOffsets
import app.widget5.WidgetComponent
import app.widget6.Bounds
import app.widget6.WidgetLayer
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class ClockLayer(context: Context) : BaseDrawer(context.applicationContext) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Hand on a dial of 60 steps (minutes and seconds).
    private fun drawMinuteScaleHand(
        canvas: Canvas,
        backSlash: Float,
        degree: Double,
        slash: Float,
        paint: Paint,
        w: Bounds,
    ) {
        // Value 0 points up because of the −π/2 shift, since screen y grows downward. Value 15
        // gives angle 0, pointing right, and each unit turns 6 degrees. The line runs from
        // backSlash to slash along that direction from the bounds' center.
        val angle = Math.PI * degree / 30 - Math.PI / 2
        fun startX() = (w.width / 2f + backSlash * cos(angle)).toFloat()
        fun startY() = (w.height / 2f + backSlash * sin(angle)).toFloat()
        fun endX() = (w.width / 2f + slash * cos(angle)).toFloat()
        fun endY() = (w.height / 2f + slash * sin(angle)).toFloat()
        canvas.drawLine(startX(), startY(), endX(), endY(), paint)
    }

    private fun drawClock(canvas: Canvas, w: Bounds, widget: WidgetComponent) {
        val calendar = Calendar.getInstance()
        val timestamp = calendar.timeInMillis
        // timeInMillis counts from the epoch, so the modulo steps below yield UTC time of day; the
        // only shift applied is this offset.
        val offset = TimeOffsets.offset()

        fun getHour(): Float {
            // Example: 13:30 UTC with an offset of 2 gives 13.5 + 2 = 15.5; values past 12 need no
            // wrapping because the angle is periodic.
            return timestamp % (24 * 60 * 60 * 1_000) / (60 * 60 * 1_000f) + offset
        }

        fun getMinute(): Float {
            // Only the fractional part of the offset moves the minutes: an offset of 5.5 adds 30,
            // so 10 minutes past becomes 40.
            return timestamp % (60 * 60 * 1_000) / (60 * 1_000f) + (offset - offset.toInt()) * 60
        }

        fun getSec(): Float {
            return timestamp % (60 * 1_000) / 1_000f
        }

        // Hands scale from the shorter side so they fit a non-square widget.
        val size = min(w.width, w.height)

        val centerX = w.width * 0.5f
        val centerY = w.height * 0.5f

        val strokeColor = widget.foregroundStrokeColor
            ?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        val strokeWidth = widget.foregroundStrokeWidth ?: 0f

        // The outline pass runs only when the stroke color parses and the width is positive; each
        // stroke is wider by strokeWidth than in the fill pass drawn next.
        if (strokeColor != null && strokeWidth > 0f) {
            paint.applyColor(strokeColor)
            paint.strokeCap = Paint.Cap.ROUND

            /* minute hand */

            paint.style = Paint.Style.STROKE
            // Each hand is two segments: a thin stem from the center out to 0.066 of size, then a
            // blade twice as wide beyond it.
            paint.strokeWidth = strokeWidth + 0.013f * size

            drawMinuteScaleHand(
                canvas = canvas,
                slash = 0.066f * size,
                degree = getMinute().toDouble(),
                backSlash = 0f,
                paint = paint,
                w = w
            )

            paint.strokeWidth = strokeWidth + 0.026f * size

            drawMinuteScaleHand(
                canvas = canvas,
                slash = 0.353f * size,
                degree = getMinute().toDouble(),
                backSlash = 0.066f * size,
                paint = paint,
                w = w
            )
        }

        paint.applyColor(widget.foregroundColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.BLACK)
        paint.strokeCap = Paint.Cap.ROUND

        /* minute hand */

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 0.013f * size

        drawMinuteScaleHand(
            canvas = canvas,
            slash = 0.066f * size,
            degree = getMinute().toDouble(),
            backSlash = 0f,
            paint = paint,
            w = w
        )

        paint.strokeWidth = 0.026f * size

        drawMinuteScaleHand(
            canvas = canvas,
            slash = 0.353f * size,
            degree = getMinute().toDouble(),
            backSlash = 0.066f * size,
            paint = paint,
            w = w
        )

        // highlight

        if (strokeColor != null && strokeWidth > 0f) {
            paint.applyColor(strokeColor)
            paint.style = Paint.Style.FILL

            // Outline ring for the hub drawn after the hour hand: its radius exceeds that hub's
            // 0.02 × size by half the stroke width.
            canvas.drawCircle(
                centerX,
                centerY,
                strokeWidth * 0.5f + 0.5f * size * 0.04f,
                paint,
            )

            /* hour hand */

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth + 0.013f * size

            // Same two-segment layout as the minute hand, but the blade stops at 0.213 of size
            // instead of 0.353.
            drawHand(
                canvas = canvas,
                slash = 0.066f * size,
                degree = getHour().toDouble(),
                backSlash = 0f,
                paint = paint,
                w = w
            )

            paint.strokeWidth = strokeWidth + 0.026f * size

            drawHand(
                canvas = canvas,
                slash = 0.213f * size,
                degree = getHour().toDouble(),
                backSlash = 0.066f * size,
                paint = paint,
                w = w
            )
        }

        /* hour hand */

        paint.applyColor(widget.foregroundColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.BLACK)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 0.013f * size

        drawHand(
            canvas = canvas,
            slash = 0.066f * size,
            degree = getHour().toDouble(),
            backSlash = 0f,
            paint = paint,
            w = w
        )

        paint.strokeWidth = 0.026f * size

        drawHand(
            canvas = canvas,
            slash = 0.213f * size,
            degree = getHour().toDouble(),
            backSlash = 0.066f * size,
            paint = paint,
            w = w
        )

        paint.style = Paint.Style.FILL

        // Hub covering the point where the hands meet, drawn after both hands so it sits on top.
        canvas.drawCircle(
            centerX,
            centerY,
            0.5f * size * 0.04f,
            paint,
        )

        // Second hand color, red when unset or unparsable.
        val onForegroundColor = widget.onForegroundColor
            ?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            ?: Color.RED

        paint.style = Paint.Style.STROKE
        paint.applyColor(onForegroundColor)
        paint.strokeWidth = 0.01f * size

        drawMinuteScaleHand(
            canvas = canvas,
            slash = 0.4f * size,
            degree = getSec().toDouble(),
            backSlash = -0.07f * size,
            paint = paint,
            w = w
        )

        paint.style = Paint.Style.FILL

        canvas.drawCircle(
            centerX,
            centerY,
            0.5f * 0.02f * size,
            paint,
        )

        // Smallest dot, with radius 0.0065 × size and white by default, painted last so it tops
        // the second-hand hub.
        val tintColor = widget.tintColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.WHITE
        paint.applyColor(tintColor)

        canvas.drawCircle(
            centerX,
            centerY,
            0.5f * 0.013f * size,
            paint,
        )
    }

    // Hand on a dial of 12 steps (hours).
    private fun drawHand(
        canvas: Canvas,
        slash: Float,
        degree: Double,
        backSlash: Float,
        paint: Paint,
        w: Bounds,
    ) {
        // Twelve steps make a turn: value 0 points up, value 3 points right, and each unit turns
        // 30 degrees.
        val angle = Math.PI * degree / 6 - Math.PI / 2
        val width = w.width / 2f
        val height = w.height / 2f
        val startX = width + backSlash * cos(angle)
        val startY = height + backSlash * sin(angle)
        val endY = height + slash * sin(angle)
        val endX = width + slash * cos(angle)

        canvas.drawLine(startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(), paint)
    }

    override fun setColorFilter2(filter: ColorFilter?) {
        super.setColorFilter2(filter)
        // Filter and alpha are copied into the paint so every part follows the drawer's settings.
        paint.colorFilter = filter
    }

    override fun setAlpha(alpha: Int) {
        super.setAlpha(alpha)
        paint.alpha = alpha
    }

    override fun draw(canvas: Canvas, widget: WidgetLayer) {
        super.draw(canvas, widget)

        drawClock(canvas, widget.layoutProperties, widget.widgetComponent)
    }
}
