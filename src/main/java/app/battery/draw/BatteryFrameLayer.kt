/*
 * Draws one bitmap from the layer's background image list, stretched over the layer's full width
 * and height with the inherited bitmap paint. While the battery is charging and the first entry is
 * present, that first bitmap is drawn. Otherwise the charge percent picks an index through the
 * ceil, range or floor mapping named in foregroundGradientType. Nothing is drawn for an absent or
 * empty list, for fewer than two bitmaps on the percent path, or for an index outside the list.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.BatteryManager
import app.widget6.WidgetLayer
import kotlin.math.ceil

class BatteryFrameLayer(context: Context): BaseDrawer(context.applicationContext) {
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    override fun draw(canvas: Canvas, layer: WidgetLayer) {
        super.draw(canvas, layer)
        val layoutProperties = layer.layoutProperties
        layer.drawerProperties.backgroundImageList?.also {  bitmapList ->
            if(bitmapList.isEmpty()) return
            val defaultBitmap = bitmapList.getOrNull(0)
            // A null first entry counts as charging, yet the check below still sends it to the
            // percent path.
            val isCharge = if (defaultBitmap == null) true else {
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING
            }
            if(isCharge && defaultBitmap != null) {
                //默认
                canvas.drawBitmap(defaultBitmap, null, Rect(0,0,layoutProperties.width, layoutProperties.height), getBitmapPaint())
            } else {
                val percent = runCatching {
                    batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                }.getOrElse { 100 }
                var halfIndex = -1
                val size = bitmapList.size - 1
                if(size <= 0 ) return
                when(layer.widgetComponent.foregroundGradientType) {
                    "ceil" -> {
                        halfIndex = (percent.toFloat() / (100F / (size - 1))).let { ceil(it) }.toInt()
                    }
                    "range" -> {
                        halfIndex = when(percent) {
                            // With 5 bitmaps, 60% gives 60 / 25 = 2.4, truncated to 2, and 100%
                            // uses bitmapList.size - 2, which is index 3.
                            100 -> { bitmapList.size - 2 } else -> { (percent.toFloat() / (100F / size)).toInt() }
                        }
                    }
                    else -> {
                        halfIndex = (percent.toFloat() / (100F / (size -1))).toInt()
                    }
                }

                canvas.drawBitmap(bitmapList.getOrNull(halfIndex) ?: return, null, Rect(0, 0, layoutProperties.width, layoutProperties.height), getBitmapPaint())
            }
        }
    }
}
