/*
 * Draws a row of rounded bars that fill in step with the device battery level, with one bar per
 * configured gradient color, each optionally tilted about its own center. draw lets the base
 * drawer paint first and then adds the bars. The alpha and color filter setters copy the same
 * values into the private paint so the bars follow the drawer's settings. Sizes are recomputed
 * from the widget layout on every draw, so nothing is cached between frames.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.os.BatteryManager
import androidx.core.graphics.withRotation
import app.widget6.WidgetLayer
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.sin

class BatteryLayer(context: Context) : BaseDrawer(context.applicationContext) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val batteryManager =
        context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    private fun drawBatteryBars(canvas: Canvas, widget: WidgetLayer) {
        val component = widget.widgetComponent
        val gradients = component.foregroundGradients
        // Bar count comes from the color list, or 5 when there is none; every size, spacing and
        // fill calculation below divides by it.
        val gradientCount = gradients?.size ?: 5

        // Horizontal room needed by a rotated bar. The angle is in degrees.
        fun offsetX(): Float {
            val w = widget.layoutProperties.width.toFloat()
            val space = component.foregroundSpace ?: (w * 0.018f)
            // Bar width here is estimated from the full widget width before any inset; the result
            // is that width times the sine of the tilt.
            val size = (w - (gradientCount - 1) * space) / gradientCount
            val angle = Math.toRadians((component.foregroundGradientAngle ?: 0f).toDouble())
            return abs(size * sin(angle).toFloat())
        }

        fun offsetY(): Float {
            val w = widget.layoutProperties.width
            val angle = Math.toRadians((component.foregroundGradientAngle ?: 0f).toDouble())
            return abs(w * sin(angle).toFloat())
        }

        fun canvasWidth(): Float {
            // Usable width after insetting both sides; width() and space() work from this, so a
            // tilt narrows the bars.
            return widget.layoutProperties.width.toFloat() - 2 * offsetX()
        }

        fun canvasHeight(): Float {
            return widget.layoutProperties.height.toFloat() - 2 * offsetY()
        }

        fun width(): Float {
            val w = canvasWidth()
            val space = component.foregroundSpace ?: (w * 0.018f)
            // Example with no tilt, a 200 px widget, 5 bars and no configured space: space is 3.6,
            // width is (200 − 4 × 3.6) / 5 = 37.12, so bar 4 ends at 4 × 40.72 + 37.12 = 200.
            return (w - (gradientCount - 1) * space) / gradientCount
        }

        fun radius(): Float {
            // Defaults to half the bar width, which makes the bar ends fully round.
            return component.backgroundCornerRadius ?: (width() * 0.5f)
        }

        fun space(): Float {
            val w = canvasWidth()
            return component.foregroundSpace ?: (w * 0.018f)
        }

        // Number of bars to fill for the current battery level.
        fun bias(): Int {
            // A failing read counts as full, so all bars show.
            val level = kotlin.runCatching {
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            }.getOrDefault(100).toFloat()
            val gradient = 100f / gradientCount.toFloat()
            // Example with 5 bars: each bar stands for 20 percent, so level 41 gives ceil(2.05) =
            // 3 bars, level 100 gives 5 and level 0 gives none.
            return ceil(level / gradient).toInt()
        }

        // Shifts the origin by the tilt room on both axes so that rotated bars stay inside the
        // widget.
        canvas.translate(offsetX(), offsetY())

        for (i in 0 until bias()) {
            val start = (width() + space()) * i
            val end = start + width()

            val color = runCatching {
                // Missing entries and unparsable strings both fall back to black.
                Color.parseColor(gradients?.getOrNull(i) ?: "#000000")
            }.getOrDefault(Color.BLACK)
            paint.applyColor(color)

            val centerX = (start + end) / 2f
            val centerY = (0f + canvasHeight()) / 2f
            val angle = component.foregroundGradientAngle ?: 0f

            // Rotation is in degrees about the bar's center, and withRotation restores the canvas
            // after each bar, so tilts do not add up.
            canvas.withRotation(
                angle,
                centerX,
                centerY,
            ) {
                drawRoundRect(
                    start,
                    0f,
                    end,
                    canvasHeight(),
                    radius(),
                    radius(),
                    paint,
                )
            }
        }
    }

    override fun setColorFilter2(filter: ColorFilter?) {
        super.setColorFilter2(filter)
        // Keeps the bar paint in step with the drawer's filter; setAlpha below does the same for
        // alpha.
        paint.colorFilter = filter
    }

    override fun setAlpha(alpha: Int) {
        super.setAlpha(alpha)
        paint.alpha = alpha
    }

    override fun draw(canvas: Canvas, widget: WidgetLayer) {
        super.draw(canvas, widget)

        drawBatteryBars(canvas, widget)
    }
}
