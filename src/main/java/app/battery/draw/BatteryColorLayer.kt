/*
 * Picks the battery text color from the component's foreground gradient list. While charging, the
 * first entry is returned when it exists. Otherwise the charge percent, or 100 if the read throws,
 * is mapped to an index in the way named by foregroundGradientType. A list with fewer than two
 * entries, or an index outside it, yields "#000000".
 */
package app.battery.draw

import android.content.Context
import android.os.BatteryManager
import app.widget5.WidgetComponent
import kotlin.math.ceil

class BatteryColorLayer(context: Context): BaseDrawer(context.applicationContext) {
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    override fun getTextColor(component: WidgetComponent): String {
        val percent = runCatching {
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }.getOrElse { 100 }
        val colorList = component.foregroundGradients
        val defaultColor = colorList?.firstOrNull()
        val isPlugged = defaultColor != null && (batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING)
        if(isPlugged) {
            return defaultColor ?: "#000000"  //默认颜色
        }
        var halfIndex = -1
        val size = (colorList?.size ?: 0) - 1
        if(size <= 0) return "#000000"
        when(component.foregroundGradientType) {
            "ceil" -> {
                // With 5 colors size is 4 and each step is 100/3: 50% gives 1.5, ceiled to 2, and
                // 100% gives 3.
                halfIndex = (percent.toFloat() / (100F / (size - 1))).let { ceil(it) }.toInt()
            }
            "range" -> {
                // Steps here are 100/size, so 100% is pinned to size - 1 rather than size.
                halfIndex = when(percent) {
                    100 -> {
                        size - 1
                    }
                    else -> {
                        (percent.toFloat() / (100F / size)).toInt()
                    }
                }
            }
            else -> {
                halfIndex = (percent.toFloat() / (100F / (size - 1))).toInt()
            }
        }

        return colorList?.getOrNull(halfIndex) ?: return "#000000"
    }

}
