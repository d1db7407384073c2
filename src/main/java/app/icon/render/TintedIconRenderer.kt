/*
 * Draws an icon's drawable as a flat silhouette in the tint color, after a drawBlurredBitmap pass
 * underneath. drawContent takes the adaptive path, which draws only the foreground layer, when the
 * adaptiveIcons flag is on and the drawable is adaptive. Otherwise it draws the whole drawable,
 * and computeScale shrinks that case to 75%. Both paths apply applyTint's color filter, draw into
 * the rounded-out bounds, then remove the filter.
 */
package app.icon.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import app.icon.model.IconModel
import app.config2.BuildFlags

class TintedIconRenderer : IconRenderer() {

    /**
     * Reused for every draw; the four entries applyTint changes are overwritten on each call.
     */
    private val colorMatrix = ColorMatrix()
    /**
     * 4x5 color matrix in row order: the first three rows zero the color and keep only their
     * offsets, and the last row makes alpha fall with brightness.
     */
    private val matrixValues = floatArrayOf(
        0f,0f,0f,0f,0f,
        0f,0f,0f,0f,0f,
        0f,0f,0f,0f,0f,
        -0.18f,-0.18f,-0.18f,1f,0f
    )

    private fun applyTint(drawable: Drawable, tint: Int, alpha: Float) {
        val r = Color.red(tint).toFloat()
        val g = Color.green(tint).toFloat()
        val b = Color.blue(tint).toFloat()
        // The offsets at 4, 9 and 14 become the output red, green and blue, so every pixel takes
        // the tint color.
        matrixValues[4] = r
        matrixValues[9] = g
        matrixValues[14] = b
        // Index 18 scales source alpha: A' = alpha*A - 0.18*(R+G+B). At opacity 1, opaque white
        // gives 255 - 137.7 = 117.3 while black keeps 255, so dark areas stay most solid.
        matrixValues[18] = alpha
        colorMatrix.reset()
        colorMatrix.set(matrixValues)
        drawable.colorFilter = ColorMatrixColorFilter(colorMatrix)
    }

    private fun drawAdaptiveIcon(
        baseIcon: IconModel,
        drawable: AdaptiveIconDrawable?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        tintColor: Int,
        bounds: RectF
    ) {
        // Without a foreground layer nothing is drawn; the background layer is never drawn.
        val fg = drawable?.foreground ?: return
        fg.toBitmap()?.let { drawBlurredBitmap(it, canvas, baseIcon, size, bounds) }
        applyTint(fg, tintColor, baseIcon.foreground.fill.opacity)
        fg.bounds = Rect().also { bounds.roundOut(it) }
        fg.draw(canvas)
        // Clearing the filter leaves the drawable untinted for its other users.
        fg.colorFilter = null
    }

    private fun drawLegacyIcon(
        baseIcon: IconModel,
        drawable: Drawable?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        tintColor: Int,
        bounds: RectF
    ) {
        drawable?.let {
            it.toBitmap()?.let { bmp -> drawBlurredBitmap(bmp, canvas, baseIcon, size, bounds) }
            applyTint(it, tintColor, baseIcon.foreground.fill.opacity)
            it.bounds = Rect().also { r -> bounds.roundOut(r) }
            it.draw(canvas)
            it.colorFilter = null
        }
    }

    override fun drawContent(
        baseIcon: IconModel,
        drawable: Drawable,
        label: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        tintColor: Int,
        bounds: RectF
    ) {
        when {
            BuildFlags.adaptiveIcons && drawable is AdaptiveIconDrawable ->
                drawAdaptiveIcon(baseIcon, drawable, canvas, x, y, size, tintColor, bounds)
            else -> drawLegacyIcon(baseIcon, drawable, canvas, x, y, size, tintColor, bounds)
        }
    }

    override fun getStyle(): RenderStyle = RenderStyle.SIMPLE

    override fun computeScale(
        baseIcon: IconModel,
        drawable: Drawable?,
        label: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ): Float {
        // Same condition as drawContent, so the scale matches the path taken: a base scale of 40
        // gives 30 for a non-adaptive drawable.
        return if (BuildFlags.adaptiveIcons && drawable is AdaptiveIconDrawable)
            super.computeScale(baseIcon, drawable, label, canvas, x, y, size, color)
        else
            super.computeScale(baseIcon, drawable, label, canvas, x, y, size, color) * 0.75f
    }
}
