/*
 * Checks two blur paths on a 40 by 20 bitmap that is red in columns 0 to 19 and blue from column
 * 20 on. One path is BitmapBlur.blurDefault; the other is NativeBlur.stackBlur on an immutable
 * copy.
 */
package com.lanrivio.blur

import android.graphics.Bitmap
import android.graphics.Color
import app.ads.BitmapBlur
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeBlurTest {
    private fun redThenBlue(): Bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until width) for (y in 0 until height) setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
    }

    private fun assertBlurredEdge(bitmap: Bitmap) {
        // Pixel (19, 19) sits on the colour boundary, so a blurred result mixes both colours, with
        // red and blue each strictly between 0 and 255. The far corner (0, 0) must stay pure red.
        val edge = bitmap.getPixel(19, 19)
        assertTrue(Color.red(edge) in 1..254 && Color.blue(edge) in 1..254)
        assertEquals(Color.RED, bitmap.getPixel(0, 0))
    }

    @Test
    fun theAdImageAndTheWallpaperCopyComeOutBlurredWithoutTheNativeLibrary() {
        // The native ad's background (AdsExtension) blurs a mutable copy.
        assertBlurredEdge(BitmapBlur.blurDefault(RuntimeEnvironment.getApplication(), redThenBlue()))
        // WallpaperHelper blurs an immutable copy in place, as the native pass did.
        val wallpaper = redThenBlue().copy(Bitmap.Config.ARGB_8888, false)
        // The result is checked on the same bitmap object afterwards, so the blur has to change it
        // in place.
        NativeBlur.stackBlur(wallpaper, 10, wallpaper.height)
        assertBlurredEdge(wallpaper)
    }
}
