/*
 * Draws a battery bar after the inherited drawing: a rounded rectangle from the left edge, as wide
 * as the layer width scaled by the charge percent. The bar is filled with a color that the same
 * percent picks from the foreground gradient list. The percent is read from BatteryManager on
 * every draw and is 100 if the read throws.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.os.BatteryManager
import app.widget6.WidgetLayer
import kotlin.math.ceil

class BatteryBarLayer(context: Context): BaseDrawer(context.applicationContext) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    private fun drawBar(canvas: Canvas, layer: WidgetLayer){
        val width = layer.layoutProperties.width.toFloat()
        val height = layer.layoutProperties.height.toFloat()
        val widgetComponent = layer.widgetComponent
        //进度条的radius
        val radius = widgetComponent.backgroundCornerRadius ?: 0f
        val percent = runCatching {
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }.getOrElse { 100 }
        // The color is set on the paint while the fraction is computed, and the fraction passes
        // through unchanged: 50% of a 300 px layer gives a 150 px bar.
        val width2 = width  * (percent.toFloat() / 100f).let {
            paint.applyColor(runCatching {
                var halfIndex = -1
                // size is the last gradient index. With 5 colors each step is 25, so 60% gives
                // index 2 by floor or 3 by ceil. With one color the step is infinite and the index
                // is 0.
                val size = (widgetComponent.foregroundGradients?.size ?: 0) - 1
                when(layer.widgetComponent.foregroundGradientType) {
                    "ceil" -> {
                        halfIndex = (percent.toFloat() / (100F / size)).let { ceil(it) }.toInt()
                    }
                    else -> {
                        halfIndex = (percent.toFloat() / (100F / (size ))).toInt()
                    }
                }
                // A missing list or an out-of-range index falls back to "#000000", and a parse
                // failure gives opaque black.
                Color.parseColor(widgetComponent.foregroundGradients?.getOrNull(halfIndex) ?: "#000000")
            }.getOrNull() ?: -0x1000000)
            it
        }
        canvas.drawRoundRect(
            //left
            0f,
            //top
            0f,
            //right
            width2,
            //bottom
            height,
            //radius
            radius,
            radius,
            paint)
    }
    /**
     * The bar paint is separate from getBitmapPaint(), so filter and alpha are applied to it here as
     * well.
     */
    override fun setColorFilter2(colorFilter: ColorFilter?) {
        super.setColorFilter2(colorFilter)
        paint.colorFilter = colorFilter
    }

    override fun setAlpha(alpha: Int) {
        super.setAlpha(alpha)
        paint.alpha = alpha
    }

    override fun draw(canvas: Canvas, layer: WidgetLayer) {
        super.draw(canvas, layer)
        drawBar(canvas, layer)
    }


}
