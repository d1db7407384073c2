/*
 * Small helpers that turn the IconModel shadow, stroke and fill settings into Paint state, plus a
 * Drawable-to-Bitmap conversion that refuses drawables without an intrinsic size.
 */
package app.icon.render

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap as drawableToBitmap
import app.icon.model.IconModel

fun IconModel.ShadowConfig.clearShadow(paint: Paint) {
    // A zero radius removes the shadow layer, which undoes applyShadow.
    paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
}

fun IconModel.BackgroundLayer.fillPaint(paint: Paint, applyColor: Int) {
    paint.style = Paint.Style.FILL
    paint.strokeWidth = 0f
    paint.color = applyColor
}

fun IconModel.ShadowConfig.applyShadow(size: Int, paint: Paint) {
    val alphaChange =
        opacity.coerceIn(0f, 1f)
    val shadowColor = ColorUtils.setAlphaComponent(color, (alphaChange * 255).toInt())
    // The blur radius and the offsets scale with size, so radius 0.05 at size 100 gives a 5 px
    // blur. Opacity is clamped to 0..1 before it becomes alpha.
    paint.setShadowLayer(
        radius * 1 * size,
        offsetX * 1 * size,
        offsetY * 1 * size,
        shadowColor
    )
}

fun IconModel.BackgroundLayer.applyStroke(size: Int, paint: Paint) {
    // A zero or negative width leaves the paint untouched.
    if (strokeWidth > 0f) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth * 1 * size
        paint.color = ColorUtils.setAlphaComponent(
            stroke.color1,
            (stroke.opacity.coerceIn(0f, 1f) * 255).toInt()
        )
    }
}

fun Drawable.toBitmap(): Bitmap? {
    // Returns null rather than converting, because the bitmap would be sized from the intrinsic
    // width and height.
    return if (intrinsicWidth > 0 && intrinsicHeight > 0) {
        drawableToBitmap()
    } else {
        null
    }
}
