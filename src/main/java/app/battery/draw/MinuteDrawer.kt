/*
 * Rotates the canvas about the layer centre to the minute angle of the current time, then lets
 * BaseDrawer paint the hand in that rotated frame.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import app.ui2.TimeOffsets
import app.widget6.WidgetLayer
import java.util.Calendar

/**
 * Отрисовщик минутной стрелки циферблата.
 *
 * Вычисляет угол на основе текущего времени и поворачивает canvas
 * перед отрисовкой стрелки.
 */
class MinuteDrawer(context: Context) : BaseDrawer(context.applicationContext) {
    override fun draw(
        canvas: Canvas,
        layer: WidgetLayer
    ) {
        val calendar = Calendar.getInstance()
        val millis = calendar.timeInMillis

        val offsetHours = TimeOffsets.hours()
        // Only the fractional part of the hour offset shifts the minutes. An offset of 5.5 adds
        // 30, so 12 minutes past the hour becomes 42, an angle of 252 degrees.
        val offsetFrac = offsetHours - offsetHours.toInt()

        val minutesFraction = (((offsetFrac * 60f) + ((millis % (3600000)) / 60000f)) / 60f)
        val angle = minutesFraction * 360
        val pivotX = layer.layoutProperties.width / 2f
        val pivotY = layer.layoutProperties.height / 2f

        canvas.rotate(angle, pivotX, pivotY)
        super.draw(canvas, layer)
    }
}
