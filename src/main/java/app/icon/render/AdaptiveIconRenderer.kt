/*
 * Draws an AdaptiveIconDrawable as its two layers when BuildFlags.adaptiveIcons is set. The
 * background layer fills the shape from inside drawShape. The foreground layer is drawn with its
 * long shadow at the full model foreground scale. Any other drawable, or the flag being off, falls
 * back to PlainIconRenderer for both content and scale.
 */
package app.icon.render

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import app.config2.BuildFlags
import app.icon.render.IconRenderer.RenderStyle
import app.icon.model.IconModel

class AdaptiveIconRenderer : PlainIconRenderer() {

    override fun drawBackdrop(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        // Only an app-coloured background shows the drawable's own background layer. drawShape has
        // already filled the shape, in opaque white (-1) when the model's renderer style is
        // ADAPTIVE.
        if (icon.background.fill.colorType != IconModel.ColorType.APP_COLOR) return
        if (BuildFlags.adaptiveIcons && drawable is AdaptiveIconDrawable) {
            val restore = canvas.save()
            val path = clipPath
            // clipPath holds the untransformed outline here, and the canvas still carries
            // drawShape's scale and rotation, so the layer is cut to the shape as drawn.
            canvas.clipPath(path)
            drawable.background?.let { backgroundDrawable ->
                val dx = x.toInt()
                val dy = y.toInt()
                backgroundDrawable.colorFilter = null
                backgroundDrawable.setBounds(dx, dy, dx + size, dy + size)
                val originalAlpha = backgroundDrawable.alpha
                // Alpha comes from the fill opacity for this draw only and is put back afterwards.
                // An opacity of 0.5 gives alpha 127.
                backgroundDrawable.alpha = (icon.background.fill.opacity * 255).toInt()
                backgroundDrawable.draw(canvas)
                backgroundDrawable.alpha = originalAlpha
            }
            canvas.restoreToCount(restore)
        }
    }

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
        if (BuildFlags.adaptiveIcons && drawable is AdaptiveIconDrawable) {
            // The foreground is drawn the way PlainIconRenderer draws a whole drawable, with the
            // long-shadow copies first so they sit beneath it.
            drawable.foreground?.let { foregroundDrawable ->
                foregroundDrawable.toBitmap()?.let { bitmap ->
                    drawBlurredBitmap(bitmap, canvas, icon, size, bound)
                }
                foregroundDrawable.colorFilter = null
                val targetBounds = android.graphics.Rect()
                bound.roundOut(targetBounds)
                foregroundDrawable.bounds = targetBounds
                foregroundDrawable.draw(canvas)
            }
        } else {
            super.drawContent(icon, drawable, name, canvas, x, y, size, color, bound)
        }
    }

    override fun getStyle(): RenderStyle {
        return RenderStyle.ADAPTIVE
    }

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
        val baseScale = super.computeScale(icon, drawable, name, canvas, x, y, size, color)
        // PlainIconRenderer's scale already multiplies by 0.75, and dividing by 0.75 undoes that.
        // With scale 0.8 and size 100, a plain icon gets a 60 px box and an adaptive one gets 80
        // px.
        return if (BuildFlags.adaptiveIcons && drawable is AdaptiveIconDrawable) baseScale / 0.75f else baseScale
    }
}
