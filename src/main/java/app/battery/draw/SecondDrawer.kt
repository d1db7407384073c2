package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import app.widget6.WidgetLayer
import java.util.Calendar

/**
 * Отрисовщик секундной стрелки циферблата.
 *
 * Вычисляет угол на основе текущего времени (секунды) и поворачивает canvas
 * перед отрисовкой содержимого слоя.
 */
class SecondDrawer(context: Context) : BaseDrawer(context.applicationContext) {
    override fun draw(
        canvas: Canvas,
        layer: WidgetLayer
    ) {
        val calendar = Calendar.getInstance()
        val millis = calendar.timeInMillis
        // Seconds into the current minute, including the fraction, from 0 up to 60.
        val seconds = (millis % (60 * 1000)) / 1000f
        // 6° per second. For example, 15.5 s gives 93°.
        val angle = (seconds / 60) * 360
        val pivotX = layer.layoutProperties.width / 2f
        val pivotY = layer.layoutProperties.height / 2f
        canvas.rotate(angle, pivotX, pivotY)
        super.draw(canvas, layer)
    }
}
