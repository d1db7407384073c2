/*
 * Renders the icon with the month and day strings into a 200 × 200 bitmap and checks pixel rows: a
 * white corner, and every row holding the month colour lies above every row holding black. NATIVE
 * graphics mode makes Robolectric rasterize real pixels, which these reads depend on.
 */
package app.ui.calendaricon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DateIconDrawableTest {
    @Test
    fun drawsTheMonthInRedAboveTheDayInBlackOnWhite() {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        DateIconDrawable(RuntimeEnvironment.getApplication(), "MAR", "28").apply { setBounds(0, 0, 200, 200) }.draw(Canvas(bitmap))
        // Only exact colour matches count, so anti-aliased edge pixels are ignored.
        fun rowsWith(color: Int) = (0 until 200).filter { y -> (0 until 200).any { x -> bitmap.getPixel(x, y) == color } }
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2))
        val month = rowsWith(Color.rgb(0xFF, 0x3B, 0x30))
        val day = rowsWith(Color.BLACK)
        assertTrue(month.isNotEmpty() && day.isNotEmpty())
        assertTrue(month.max() < day.min())
    }
}
