/*
 * Draws a round avatar: a colour-filled oval with a short text centred on it, optionally over a
 * background drawable. Builder's chained calls set options, and buildRound hands the builder
 * itself to the avatar, which reads text colour, font and weight once when built, but background
 * and upper-casing on every draw.
 */
package app.appsearch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import androidx.appcompat.content.res.AppCompatResources

/** A round avatar that shows a letter on a colour, for a contact without a photo. */
class LetterAvatar private constructor(
    private val text: String,
    color: Int,
    private val config: Builder,
) : ShapeDrawable(OvalShape()) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = config.textColor
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(config.font ?: Typeface.DEFAULT, if (config.bold) Typeface.BOLD else Typeface.NORMAL)
    }

    init {
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        // The background goes under the oval and is sized to the avatar's bounds on each draw.
        config.background?.let {
            it.bounds = bounds
            it.draw(canvas)
        }
        super.draw(canvas)
        // Text height follows the bounds, so 96 px bounds give 48 px text.
        textPaint.textSize = bounds.height() / 2f
        val label = if (config.upperCase) text.uppercase() else text
        // Ascent is negative, so with ascent -40 and descent 10 the baseline sits 15 px below the
        // centre, which centres the glyphs vertically.
        canvas.drawText(label, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    class Builder internal constructor() {
        internal var background: Drawable? = null
        internal var textColor = Color.WHITE
        internal var font: Typeface? = null
        internal var bold = false
        internal var upperCase = false

        fun beginConfig() = this
        fun background(context: Context, resId: Int) = apply { background = AppCompatResources.getDrawable(context, resId) }
        fun textColor(color: Int) = apply { textColor = color }
        fun useFont(typeface: Typeface?) = apply { font = typeface }
        fun bold() = apply { bold = true }
        fun toUpperCase() = apply { upperCase = true }
        fun endConfig() = this
        fun buildRound(text: String, color: Int): Drawable = LetterAvatar(text, color, this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
