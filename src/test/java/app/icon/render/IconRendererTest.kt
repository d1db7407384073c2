package app.icon.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.config2.drawIcon
import app.icon.model.IconModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Each icon-studio style paints the app's icon into its cell, inside the background shape and centred on the cell. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconRendererTest {
    private fun render(style: IconRenderer.RenderStyle): Bitmap {
        val model = IconModel(renderer = IconRendererFactory.create(style))
        val bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
        model.drawIcon(RuntimeEnvironment.getApplication(), Canvas(bitmap), ColorDrawable(Color.RED), "Ab", 0f, 0f, 96, Color.BLUE, "org.example/.Main")
        return bitmap
    }

    @Test
    fun eachStyleDrawsTheIconCentredInItsShape() {
        val adaptive = render(IconRenderer.RenderStyle.ADAPTIVE)
        assertEquals(Color.RED, adaptive.getPixel(48, 48))
        // An app-coloured adaptive background starts from white; the plain one takes the app's colour.
        assertEquals(Color.WHITE, adaptive.getPixel(10, 48))
        val plain = render(IconRenderer.RenderStyle.NON_ADAPTIVE)
        assertEquals(Color.RED, plain.getPixel(48, 48))
        assertEquals(Color.BLUE, plain.getPixel(10, 48))
        // The tinted style recolours the icon; the text style shows the label on the app's colour.
        assertNotEquals(Color.RED, render(IconRenderer.RenderStyle.SIMPLE).getPixel(48, 48))
        assertEquals(Color.BLUE, render(IconRenderer.RenderStyle.TEXTURE).getPixel(10, 48))
        for (style in IconRenderer.RenderStyle.values()) {
            // The rounded corner of the shape stays clear.
            assertEquals(0, render(style).getPixel(1, 1))
        }
    }
}
