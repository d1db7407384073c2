/*
 * Draws one entry of the component's text list through the inherited drawText, with the layer's
 * bounds and drawer properties. While charging, the first entry is drawn. Otherwise the charge
 * percent, or 100 if the read throws, picks an index by the ceil, range or floor mapping named in
 * foregroundGradientType. Nothing is drawn for an absent or empty list, for fewer than two entries
 * on the percent path, or for an out-of-range index.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import android.os.BatteryManager
import app.widget6.DrawerProperties
import app.widget6.WidgetLayer
import kotlin.math.ceil

/**
 * 电池图片绘制
 */
class BatteryImageLayer(context: Context): BaseDrawer(context.applicationContext) {

    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    override fun draw(canvas: Canvas, layer: WidgetLayer) {
        super.draw(canvas, layer)
        val widgetComponent = layer.widgetComponent
        val drawerProperties: DrawerProperties = layer.drawerProperties
        val bounds = layer.layoutProperties
        widgetComponent.textList?.also { textList ->
            if(textList.isEmpty()) return
            val defaultColor = textList.firstOrNull()
            val isPlugged = defaultColor != null && (batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING)
            if(isPlugged && defaultColor != null) {
                //默认
                drawText(canvas, widgetComponent,bounds, drawerProperties, defaultColor)
            } else {
                val percent = runCatching {
                    batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                }.getOrElse { 100 }
                var halfIndex = -1
                val size = textList.size - 1
                if(size <= 0 ) return
                when(widgetComponent.foregroundGradientType) {
                    "ceil" -> {
                        // With 4 texts size is 3 and each step is 50: 30% gives 0.6, ceiled to 1,
                        // while the floor branch gives 0, and 100% reaches index 2 in both.
                        halfIndex = (percent.toFloat() / (100F / (size - 1))).let { ceil(it) }.toInt()
                    }
                    "range" -> {
                        halfIndex = when(percent) {
                            100 -> { textList.size - 2 } else -> { (percent.toFloat() / (100F / size)).toInt() }
                        }
                    }
                    else -> {
                        halfIndex = (percent.toFloat() / (100F / (size -1))).toInt()
                    }
                }
                drawText(canvas, widgetComponent,bounds, drawerProperties,textList.getOrNull(halfIndex) ?: return)
            }

        }
    }
}
