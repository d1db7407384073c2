/*
 * Draws a TextView's text and, when showDivider is on, a full-width bar in the divider color along
 * its bottom edge, as tall as the divider dimension.
 */
package app.reward

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.dimen as DimenIds

class DividerTextView(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    var showDivider: Boolean = false
        set(value) {
            field = value
            // Redraws so the divider appears or vanishes at once.
            invalidate()
        }

    private val dividerPaint: Paint = Paint().apply {
        color = context.getColor(ColorIds.dividerColor)
    }

    private val dividerHeight: Float =
        context.resources.getDimensionPixelSize(DimenIds.dividerHeight).toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showDivider) {
            // Drawn after the text, so it lies over it; for example, a height of 48 and a divider
            // of 2 fill y 46 to 48.
            canvas.drawRect(
                0f,
                height - dividerHeight,
                width.toFloat(),
                height.toFloat(),
                dividerPaint
            )
        }
    }
}
