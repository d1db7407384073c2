package app.render

import android.graphics.Color
import app.watchface.layout.loadWidgetData
import app.widget5.WidgetComponent
import app.widget5.WidgetParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlockDrawableTest {
    @Test
    fun aWidgetsLayersAreComposedIntoOneBitmapOfItsSize() {
        val centred = WidgetComponent(id = 2, pattern = "box", width = 100, height = 100, gravity = 0x20 or 0x10, backgroundColor = "#0000FF")
        val root = WidgetComponent(id = 1, pattern = "box", backgroundColor = "#FF0000", components = listOf(centred))
        val bitmap = runBlocking {
            loadWidgetData(WidgetParams(1, "test", "2x2", root, false, 0f), RuntimeEnvironment.getApplication()).renderAll()
        }!!
        assertEquals(512 to 512, bitmap.width to bitmap.height)
        assertEquals(Color.RED, bitmap.getPixel(10, 10))
        assertEquals(Color.BLUE, bitmap.getPixel(256, 256))
        assertEquals(Color.RED, bitmap.getPixel(256, 150))
    }

    @Test
    fun aMonthCalendarOfSixRowsDrawsInAnyMonth() {
        val calendar = WidgetComponent(id = 1, pattern = "calendar_month", foregroundLine = 6)
        val bitmap = runBlocking {
            loadWidgetData(WidgetParams(1, "calendar", "2x2", calendar, false, 0f), RuntimeEnvironment.getApplication()).renderAll()
        }!!
        assertEquals(512 to 512, bitmap.width to bitmap.height)
    }
}
