/*
 * Renders an icon's text label. The label is shortened to the icon's letter limit and sized from
 * the renderer's scale. It is then centered over the icon, with an optional fading long shadow.
 * computeBounds sets overlayPaint's text size and returns a rect whose top is used as the text
 * baseline. drawContent reuses that paint and rect, so computeBounds must run first for the size
 * to apply.
 */
package app.icon.render

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils
import app.icon.model.IconModel
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class TextLabelRenderer : IconRenderer() {

    // Shortens the label to maxChars: uses the initials of its words when the label is too long
    // and there are enough of them, otherwise its first characters, refilled after trimming.
    private fun wrapText(text: String, maxChars: Int): String {
        val cleaned = text.trim()
        // Initials of each whitespace-separated word, e.g. "Hello World App" gives "HWA".
        val abbr = cleaned.split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString("") { it.take(1) }
        // Initials are used only when there are at least maxChars of them and the label does not
        // fit: "Hello World App" with 2 gives "HW". A negative maxChars makes take throw.
        val result = if (maxChars <= abbr.length && cleaned.length > maxChars) {
            abbr.take(maxChars)
        } else {
            cleaned.take(maxChars)
        }
        val trimmed = result.trim()
        // If the cut left trailing spaces, the characters after it fill the gap: "Ab cd" with 3
        // has too few initials ("Ac"), so it takes "Ab ", trims to "Ab" and appends "c", giving
        // "Abc".
        return if (cleaned.length > maxChars && trimmed.length < maxChars) {
            trimmed + cleaned.substring(
                result.length,
                minOf(result.length + maxChars - trimmed.length, cleaned.length)
            )
        } else result
    }

    override fun computeBounds(
        baseIcon: IconModel,
        drawable: Drawable?,
        label: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        tintColor: Int
    ): RectF {
        // No label means nothing to place, so an empty rect.
        if (label == null) return RectF()
        val text = wrapText(label, baseIcon.foreground.maxLetters)
        // offsetY and offsetX are fractions of the icon size: 0.1 on a 100 px icon moves the text
        // 10 px.
        val padding = size * baseIcon.foreground.offsetY
        val offsetX = size * baseIcon.foreground.offsetX
        // Text size is 30% of the scale; drawContent relies on this value staying in overlayPaint.
        overlayPaint.textSize = computeScale(
            baseIcon, drawable, label, canvas, x, y, size, tintColor
        ) * 0.3f
        val textWidth = overlayPaint.measureText(text)
        // fontMetrics.top is negative above the baseline, so negating it gives the height above
        // it.
        val textHeight = -overlayPaint.fontMetrics.top
        // Centers the text horizontally, with x truncated to whole pixels: x 10, size 100, width
        // 40 and offsetX 5 give left 45.
        val left = x.toInt() + (size - textWidth) / 2f + offsetX
        // Below the vertical center by the font's descent plus padding; drawContent uses this as
        // the baseline, not the top edge.
        val top = size / 2f + overlayPaint.fontMetrics.bottom + y.toInt() + padding
        return RectF(left, top, left + textWidth, top + textHeight)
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
        label ?: return
        val text = wrapText(label, baseIcon.foreground.maxLetters)
        // The shadow is drawn first so the label paints over it.
        drawShadow(text, canvas, baseIcon, size, bounds)
        canvas.drawText(text, bounds.left, bounds.top, overlayPaint)
    }

    override fun getStyle(): RenderStyle = RenderStyle.TEXTURE

    fun drawShadow(
        text: String,
        canvas: Canvas,
        baseIcon: IconModel,
        size: Int,
        bounds: RectF
    ) {
        // A zero radius turns the shadow off.
        if (baseIcon.foreground.longShadow.radius == 0f) return

        // Starting alpha is 30% of opacity on a 0..255 scale: opacity 1 gives 76.5.
        val alpha = baseIcon.foreground.longShadow.opacity * 255 * 0.3f
        val angle = baseIcon.foreground.longShadow.angle.toDouble()
        val radius = size * baseIcon.foreground.longShadow.radius
        val shadowColor = baseIcon.foreground.longShadow.color
        // Sine gives x and cosine gives y, so angle 0 points straight down and 90 points right;
        // offsets are whole pixels.
        val dx = (sin(Math.toRadians(angle)).toFloat() * radius).toInt()
        val dy = (cos(Math.toRadians(angle)).toFloat() * radius).toInt()
        val length = sqrt((dx * dx + dy * dy).toDouble())
        val oldColor = overlayPaint.color

        // One copy per pixel of shadow length, each further along and fainter: angle 0, radius 0.1
        // and size 100 give dy 10 and 11 copies, with alpha going from 76 down to 0.
        for (step in 0..length.toInt()) {
            val ratio = step / length
            // A fresh rect each step, rounded outward from bounds so the offsets add to integers.
            val shadowBounds = Rect().also { bounds.roundOut(it) }
            shadowBounds.left += (dx * ratio).toInt()
            shadowBounds.right += (dx * ratio).toInt()
            shadowBounds.top += (dy * ratio).toInt()
            shadowBounds.bottom += (dy * ratio).toInt()

            val shadowAlpha = (alpha - alpha * ratio).toInt()
            overlayPaint.color = ColorUtils.setAlphaComponent(shadowColor, shadowAlpha)
            canvas.drawText(
                text,
                shadowBounds.left.toFloat(),
                shadowBounds.top.toFloat(),
                overlayPaint
            )
        }
        // overlayPaint is shared with the label pass, so its color is put back.
        overlayPaint.color = oldColor
    }
}
