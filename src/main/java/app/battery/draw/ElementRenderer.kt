package app.battery.draw

import android.graphics.Canvas
import android.graphics.ColorFilter
import app.widget6.WidgetLayer

/**
 * Draws one layer of a designed widget.
 */
interface ElementRenderer {
    fun setColorFilter2(colorFilter: ColorFilter?)

    fun setAlpha(value: Int)

    fun draw(canvas: Canvas, layer: WidgetLayer)
}
