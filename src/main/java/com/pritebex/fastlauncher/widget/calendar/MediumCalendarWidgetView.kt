/*
 * Week-style calendar widget with events, drawn by renderWidgetBitmap at a fixed height of 512 and
 * a width that follows the view's aspect ratio.
 */
package com.pritebex.fastlauncher.widget.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import com.pritebex.fastlauncher.R

class MediumCalendarWidgetView(ctx: Context, attrs: AttributeSet?) : BaseCalendarWidgetView(ctx, attrs) {

    override fun getBorderBackground(): Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.bg_widget_calendar_week)

    override val hasEvents: Boolean
        get() = true

    override val widgetBitmap: Bitmap
        get() {
            if (width != 0 && height != 0) {
                // Multiplying before dividing keeps integer precision: a 1000×470 view gives
                // 512000/470 = 1089.
                val w = 512 * width / height
                return renderWidgetBitmap(context, w, 512, iconModel)
            }

            // Not measured yet: fall back to a fixed width
            return renderWidgetBitmap(context, 1087, 512, iconModel)
        }
}
