/*
 * Draws one icon bitmap scaled into the view's bounds, or a white square when no bitmap is set.
 */
package app.iconpreview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class PreviewIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    var defaultIcon: Bitmap? = null
    private val rect = Rect()
    private var defaultFlag = false

    fun setDefault(isDefault: Boolean) {
        defaultFlag = isDefault
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // When set, the bitmap shrinks to 75% and is centred: a 200 px view gets a 150 px rect
        // shifted 25 px on each axis.
        if (defaultFlag) {
            val widthScale = width.toFloat() * 0.75f
            val heightScale = height.toFloat() * 0.75f
            rect.set(0, 0, widthScale.toInt(), heightScale.toInt())
            canvas.translate((width.toFloat() - widthScale) / 2f, (height.toFloat() - heightScale) / 2f)
        } else {
            rect.set(0, 0, width, height)
        }
        if (defaultIcon != null) {
            // The paint adds anti-aliasing; its white colour does not tint the bitmap.
            canvas.drawBitmap(defaultIcon!!, null, rect, defaultPaint)
        } else {
            // With no bitmap, a white square at 75% size, centred, stands in for the icon.
            val widthScale = width.toFloat() * 0.75f
            val heightScale = height.toFloat() * 0.75f
            rect.set(0, 0, widthScale.toInt(), heightScale.toInt())
            canvas.translate((width.toFloat() - widthScale) / 2f, (height.toFloat() - heightScale) / 2f)
            canvas.drawRect(rect, defaultPaint)
        }
        // Undoes the translate so the next draw starts from the view origin.
        canvas.restore()
    }
}
