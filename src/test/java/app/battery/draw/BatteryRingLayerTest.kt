package app.battery.draw

import android.graphics.Color
import android.os.BatteryManager
import app.watchface.layout.loadWidgetData
import app.widget5.WidgetComponent
import app.widget5.WidgetParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BatteryRingLayerTest {
    @Test
    fun theBatteryRingIsFilledClockwiseFromTheTopByTheChargeLevel() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 25)
        val ring = WidgetComponent(id = 1, pattern = "battery_ring", foregroundColor = "#808080", onForegroundColor = "#00FF00")
        val bitmap = runBlocking { loadWidgetData(WidgetParams(1, "battery", "2x2", ring, false, 0f), context).renderAll() }!!
        // The ring's centre line has a radius of about 216 px around the middle of the 512 px widget.
        assertEquals(Color.GREEN, bitmap.getPixel(409, 103)) // one eighth of the way round: charged
        assertEquals(Color.rgb(0x80, 0x80, 0x80), bitmap.getPixel(103, 409)) // five eighths: not charged
    }
}
