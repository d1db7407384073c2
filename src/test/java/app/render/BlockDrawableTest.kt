/*
 * Builds widget drawables with loadWidgetData from WidgetComponent trees and checks what they
 * draw. renderAll returns one bitmap for the whole tree, 512 by 512 for the 2x2 widgets here; a
 * month calendar with six rows renders at that size too. The last test draws through the Drawable
 * itself while its visibility flips. It checks that a render cut short by hiding comes back once
 * the drawable is shown.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import app.ads.idleUntil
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
        // A 100 by 100 child, named centred, on a red root; centred in 512 pixels it spans 206 to
        // 305 on each axis.
        val centred = WidgetComponent(id = 2, pattern = "box", width = 100, height = 100, gravity = 0x20 or 0x10, backgroundColor = "#0000FF")
        val root = WidgetComponent(id = 1, pattern = "box", backgroundColor = "#FF0000", components = listOf(centred))
        val bitmap = runBlocking {
            loadWidgetData(WidgetParams(1, "test", "2x2", root, false, 0f), RuntimeEnvironment.getApplication()).renderAll()
        }!!
        assertEquals(512 to 512, bitmap.width to bitmap.height)
        // (10, 10) lies outside the child, so the root's red shows.
        assertEquals(Color.RED, bitmap.getPixel(10, 10))
        // The centre (256, 256) falls inside the child's 206 to 305 span, so it is blue.
        assertEquals(Color.BLUE, bitmap.getPixel(256, 256))
        // y = 150 is above the child's top edge at 206, so the root's red shows.
        assertEquals(Color.RED, bitmap.getPixel(256, 150))
    }

    @Test
    fun aMonthCalendarOfSixRowsDrawsInAnyMonth() {
        val calendar = WidgetComponent(id = 1, pattern = "calendar_month", foregroundLine = 6)
        val bitmap = runBlocking {
            loadWidgetData(WidgetParams(1, "calendar", "2x2", calendar, false, 0f), RuntimeEnvironment.getApplication()).renderAll()
        }!!
        // Only the size is checked: the render must complete and return a bitmap.
        assertEquals(512 to 512, bitmap.width to bitmap.height)
    }

    /** Hidden while its first render runs, the drawable renders again once it is shown. */
    @Test
    fun aRenderCutShortByHidingRunsAgainWhenShown() {
        val root = WidgetComponent(id = 1, pattern = "box", backgroundColor = "#FF0000")
        val drawable = runBlocking { loadWidgetData(WidgetParams(1, "test", "2x2", root, false, 0f), RuntimeEnvironment.getApplication()) }
        drawable.setBounds(0, 0, 512, 512)
        val screen = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        drawable.setVisible(true, false)
        // This first draw happens while visible; hiding right after cuts that render short.
        drawable.draw(Canvas(screen))
        drawable.setVisible(false, false)
        drawable.setVisible(true, false)
        // Redraws on each try until the corner pixel reads red, showing the renewed render reached
        // the screen bitmap.
        idleUntil { drawable.draw(Canvas(screen)); screen.getPixel(10, 10) == Color.RED }
        assertEquals(Color.RED, screen.getPixel(10, 10))
    }
}
