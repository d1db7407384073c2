package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import app.ui2.TimeOffsets
import app.widget6.WidgetLayer
import java.util.Calendar

/**
 * Отрисовщик часовой стрелки циферблата.
 *
 * Вычисляет угол на основе текущего времени и смещения в часах,
 * затем поворачивает canvas перед отрисовкой стрелки.
 */
class HourDrawer(context: Context) : BaseDrawer(context.applicationContext) {
    override fun draw(
        canvas: Canvas,
        layer: WidgetLayer
    ) {
        val calendar = Calendar.getInstance()
        val millis = calendar.timeInMillis
        val offsetHours = TimeOffsets.hours()
        // Hours since UTC midnight plus the offset, divided by 12, give turns. For example, 15:30
        // UTC with offset 3 is 18.5/12 turns, 555°, the same as 195°.
        val hoursFraction = (offsetHours + ((millis % (86400000)) / (1000 * 60 * 60f))) / 12
        val angle = hoursFraction * 360
        val pivotX = layer.layoutProperties.width / 2f
        val pivotY = layer.layoutProperties.height / 2f

        canvas.rotate(angle, pivotX, pivotY)
        super.draw(canvas, layer)
    }
}
