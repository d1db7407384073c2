/*
 * Draws the foreground drawable as a single image: long-shadow copies first, then the drawable
 * stretched to the rounded-out bounds. It uses three quarters of the model's foreground scale.
 */
package app.icon.render

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.icon.render.IconRenderer.RenderStyle
import app.icon.model.IconModel

open class PlainIconRenderer : IconRenderer() {

    override fun drawContent(
        icon: IconModel,
        drawable: Drawable,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int,
        bound: RectF
    ) {
        // A drawable with no intrinsic size gets no long shadow but is still drawn.
        drawable.toBitmap()?.let { bitmap ->
            drawBlurredBitmap(bitmap, canvas, icon, size, bound)
        }
        drawable.colorFilter = null
        val targetBounds = android.graphics.Rect()
        bound.roundOut(targetBounds)
        drawable.bounds = targetBounds
        drawable.draw(canvas)
    }

    override fun getStyle() = RenderStyle.NON_ADAPTIVE

    override fun computeScale(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ): Float {
        // Scale 0.8 at size 100 gives a 60 px foreground box.
        return super.computeScale(icon, drawable, name, canvas, x, y, size, color) * 0.75f
    }
}
