/*
 * Checks that each of the four crop-bound finders stops at the only opaque pixel of an otherwise
 * transparent bitmap.
 */
package com.pritebex.fastlauncher.ext

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The crop bounds that drawableToBitmap trims an icon's transparent border to. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconPackRendererTest {

    @Test
    fun boundsFindAPixelBelowAndRightOfTheMiddle() {
        val bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        bmp.setPixel(7, 8, Color.RED)
        // With one pixel at (7, 8), each bound is that pixel's own index: left and right are both
        // 7, and top and bottom are both 8.
        assertEquals(listOf(7, 8, 7, 8), listOf(findLeftBound(bmp), findTopBound(bmp), findRightBound(bmp), findBottomBound(bmp)))
    }
}
