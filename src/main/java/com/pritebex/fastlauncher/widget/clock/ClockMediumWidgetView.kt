/*
 * Draws a medium clock widget with four square dial slots side by side across the width. Each slot
 * has a label band under it. The constructor inflates the layout, binds the hour, minute and
 * second image lists and the four square frames, and sets up one shared text paint. On layout,
 * layoutFrames sizes and positions the frames. drawContent repeats the same geometry to paint a
 * tinted dial under each frame and, for each slot that has a clock item, three centred lines: the
 * city, a day label and the whole-hour offset from device time. Both places derive the geometry
 * from widget_padding, so they must change together.
 */
package com.pritebex.fastlauncher.widget.clock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.android.launcher3.views.setMargins
import com.android.launcher3.views.setSize
import com.pritebex.fastlauncher.widget.custom.applyTintToPaint
import com.pritebex.fastlauncher.widget.custom.getWidgetColorOrDefault
import com.pritebex.fastlauncher.widget.custom.isSimpleNonAppColor
import com.pritebex.fastlauncher.widget.custom.resolveTextColorWithAlpha
import app.ui.FontProvider
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.max

class ClockMediumWidgetView : ClockWidgetView {
    /**
     * Built with listOfNotNull, so any frame id missing from the layout is dropped instead of kept
     * as a null entry.
     */
    private val frameLayouts: List<FrameLayout>
    /**
     * Shared across every draw. drawContent only ever lowers its textSize, so once it shrinks for
     * a small widget it stays shrunk.
     */
    private val textPaint: Paint

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.clock_visual_layout, this, true)

        hourImages = listOf(
            findViewById(R.id.clock_hour_1),
            findViewById(R.id.clock_hour_2),
            findViewById(R.id.clock_hour_3),
            findViewById(R.id.clock_hour_4)
        )
        minImages = listOf(
            findViewById(R.id.clock_minutes_1),
            findViewById(R.id.clock_minutes_2),
            findViewById(R.id.clock_minutes_3),
            findViewById(R.id.clock_minutes_4)
        )
        secImages = listOf(
            findViewById(R.id.clock_seconds_1),
            findViewById(R.id.clock_seconds_2),
            findViewById(R.id.clock_seconds_3),
            findViewById(R.id.clock_seconds_4)
        )

        frameLayouts = listOfNotNull(
            findViewById(R.id.clock_1_square),
            findViewById(R.id.clock_2_square),
            findViewById(R.id.clock_3_square),
            findViewById(R.id.clock_4_square)
        )
        textPaint = Paint().apply {
            textAlign = Paint.Align.CENTER
            textSize = context.resources.getDimensionPixelSize(R.dimen.widget_title_text_size).toFloat()
            typeface = FontProvider.getInstance().getTypeface(context, R.font.inter_extra_bold)
        }
    }

    override fun getBorderBackground(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.widget_clock_medium_md3)
    }

    /**
     * Each square is a quarter of the width left after padding on both sides. Example: width 1000,
     * padding 20 gives w = h = 240, a label band of 96, and for height 500 a top of (500 - 240 -
     * 96 - 20) / 2 = 72.
     */
    private fun layoutFrames(width: Int, height: Int) {
        val offset = context.resources.getDimensionPixelSize(R.dimen.widget_padding)
        val w = (width - (offset * 2)) / 4
        val h = w
        val top = (height - h - (h * 0.4f) - offset) / 2
        frameLayouts.forEach { frameLayout ->
            frameLayout.setSize(w, h)
            frameLayout.setMargins(-1, top.toInt(), -1, -1)
            // Assigning layoutParams back to the view requests a new layout, so the size and
            // margin changes above take effect.
            frameLayout.layoutParams = frameLayout.layoutParams
        }
    }

    /**
     * The background is rebuilt only when the widget becomes visible, not when it is hidden.
     */
    override fun refreshOnVisible(visible: Boolean) {
        super.refreshOnVisible(visible)
        if (visible) {
            updateBackground()
        }
    }

    override fun drawContent(canvas: Canvas) {
        super.drawContent(canvas)

        val offset = context.resources.getDimensionPixelSize(R.dimen.widget_padding)
        val w = (width - (offset * 2)) / 4
        val h = w
        // Space below each dial for the city, day and hour-offset lines
        val labelHeight = h * 0.4f
        val top = (height - h - labelHeight - offset) / 2

        // Decoded again on every draw and recycled at the end, so no bitmap is kept between
        // frames.
        val secondBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.dial_white_bg)
        var secondLeft = offset

        val color = context.getWidgetColorOrDefault(iconModel, R.color.widget_text_color_md3_accent)
        // The city line uses color. The day and hour lines use this secondary color, which is
        // derived from the same icon model and the accent color.
        val secondariColor = resolveTextColorWithAlpha(iconModel, ContextCompat.getColor(context, R.color.text_color_secondary), color)
        repeat(4) { idx ->
            val secondRec = Rect(secondLeft, top.toInt(), secondLeft + w, top.toInt() + h)
            val secondPaint = Paint()
            // A local copy lets Kotlin smart-cast to non-null after the check, which a mutable
            // property would not allow.
            val iconModel = iconModel
            if (iconModel != null && isSimpleNonAppColor(iconModel)) {
                // The tint applies only to simple non-app colors. Otherwise the dial is drawn with
                // a default paint.
                secondPaint.applyTintToPaint(colorMatrix, iconModel.foreground.fill.color1, iconModel.foreground.fill.opacity)
            }
            canvas.drawBitmap(secondBitmap, null, secondRec, secondPaint)
            // Slots without a clock item show only the dial.
            if (idx in clockItems.indices) {
                val clockItem = clockItems[idx]
                textPaint.apply {
                    // Three lines must fit into the band minus 4 px. Example: band 96 gives a cap
                    // of 30.67, and a larger size is cut down to it, leaving (96 - 92) / 2 = 2 px
                    // of margin.
                    val height = (labelHeight - 4) / 3f
                    if (textSize > height)
                        textSize = height
                }
                val margin = max(0, ((labelHeight - (3 * textPaint.textSize)) / 2).toInt())
                // Despite the name, this is the dial's horizontal centre, which matches the
                // paint's CENTER alignment.
                val right = secondLeft + (h / 2.0f)

                var baseLine = top.toInt() + h + margin + textPaint.textSize.toInt()
                textPaint.color = color
                canvas.drawText(clockItem.city, right, baseLine.toFloat(), textPaint)
                val nowCalendar = Calendar.getInstance().apply {
                    timeZone = TimeZone.getDefault()
                }
                val yestardayCalander = Calendar.getInstance().apply {
                    this.timeZone = TimeZone.getDefault()
                    this.add(Calendar.DAY_OF_MONTH, -1)
                }

                val calendar = Calendar.getInstance().apply {
                    // "Now" selects the device zone. Any other value is looked up as a zone id,
                    // and Java falls back to GMT for ids it does not know.
                    val timeZone = if (clockItem.timezone == "Now") TimeZone.getDefault() else TimeZone.getTimeZone(clockItem.timezone)
                    this.timeZone = timeZone
                }

                val hrs: Int
                val day: CharSequence

                // Days are compared by day of month only, and minutes are ignored. On the same day
                // the offset is the plain hour difference: device 10:00 and target 15:00 give 5.
                if (nowCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    hrs = calendar.get(Calendar.HOUR_OF_DAY) - nowCalendar.get(Calendar.HOUR_OF_DAY)
                    day = context.getText(R.string.today)
                } else if (yestardayCalander.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    // The target is on the device's previous date. Example: device 01:00 and
                    // target 20:00 give (20 - 1) - 24 = -5.
                    hrs = (calendar.get(Calendar.HOUR_OF_DAY) - nowCalendar.get(Calendar.HOUR_OF_DAY)) - 24
                    day = context.getText(R.string.yesterday)
                } else {
                    // Any other date is treated as the next day. Example: device 22:00 and target
                    // 03:00 give (3 - 22) + 24 = 5.
                    hrs = (calendar.get(Calendar.HOUR_OF_DAY) - nowCalendar.get(Calendar.HOUR_OF_DAY)) + 24
                    day = context.getText(R.string.tommorw)
                }
                // This produces text such as "5HRS" or "-5HRS".
                val fineHrs = "${hrs}HRS"
                // Each following line moves down by one text size plus 2 px.
                baseLine += textPaint.textSize.toInt() + 2
                textPaint.color = secondariColor
                canvas.drawText(day.toString(), right, baseLine.toFloat(), textPaint)
                baseLine += textPaint.textSize.toInt() + 2
                canvas.drawText(fineHrs, right, baseLine.toFloat(), textPaint)
            }
            secondLeft += w
        }
        secondBitmap.recycle()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The frames are resized only when the bounds actually changed.
        if (changed) {
            layoutFrames(width, height)
        }
    }

    companion object
}
