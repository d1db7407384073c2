/*
 * Draws a calendar-style icon: a filled rectangle over the drawable's bounds, with a short month
 * string above a larger bold day string, both centred horizontally. Colours are read from
 * resources and text sizes are converted from dp once, at construction. Three Paint objects hold
 * these values and are reused on every draw call. setAlpha and setColorFilter apply the same value
 * to all three paints and then request a redraw.
 */
package app.ui.calendaricon

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.R

class DateIconDrawable(
    private val context: Context,
    private val month: String,
    private val day: String
) : Drawable() {

    /**
     * Gap in pixels between the month's descent and the day's ascent. At zero, the day line starts
     * directly under the month line.
     */
    private var spacing = 0f
    /**
     * Converted with the display density at construction time. These sizes are declared above the
     * paints because property initializers run top to bottom, and the paint initializers read
     * them.
     */
    private var monthTextSize = dpToPx(12f)
    private var dayTextSize = dpToPx(28f)
    private val backgroundColor = ContextCompat.getColor(context, R.color.calendar_background)
    private val monthColor: Int = ContextCompat.getColor(context, R.color.month_text_color)
    private val dayColor: Int = ContextCompat.getColor(context, R.color.day_text_color)

    private fun dpToPx(dp: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp,
        context.resources.displayMetrics
    )

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
        isDither = true
    }

    private val monthPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = monthColor
        textSize = monthTextSize
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT
        isSubpixelText = true
    }

    private val dayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dayColor
        textSize = dayTextSize
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        isSubpixelText = true
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds

        // Vẽ background
        canvas.drawRect(bounds, backgroundPaint)

        // Tính toán tọa độ X giữa
        val centerX = bounds.centerX().toFloat()

        // Tính toán kích thước fontMetrics
        val monthMetrics = monthPaint.fontMetrics
        val dayMetrics = dayPaint.fontMetrics

        // Tổng chiều cao của text (month + spacing + day)
        val monthHeight = monthMetrics.descent - monthMetrics.ascent
        val dayHeight = dayMetrics.descent - dayMetrics.ascent
        // For example, with monthHeight 16, dayHeight 37 and spacing 0, the total is 53. For
        // bounds centred at y = 50, startY is 23.5. With a month ascent of -13, the month baseline
        // is 36.5.
        val totalTextHeight = monthHeight + spacing + dayHeight

        // Tọa độ Y bắt đầu để center khối text
        val startY = bounds.centerY() - totalTextHeight / 2

        // Tọa độ baseline cho dòng month
        val monthY = startY - monthMetrics.ascent

        // Tọa độ baseline cho dòng day
        val dayY = startY + monthHeight + spacing - dayMetrics.ascent

        // Vẽ text
        canvas.drawText(month, centerX, monthY, monthPaint)
        canvas.drawText(day, centerX, dayY, dayPaint)
    }

    /**
     * Paint.alpha replaces the alpha of each paint's colour, so the background and both text lines
     * fade together.
     */
    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        monthPaint.alpha = alpha
        dayPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        monthPaint.colorFilter = colorFilter
        dayPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Always reported as translucent, since the alpha and colour filter can make any pixel partly
     * transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
