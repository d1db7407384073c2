/*
 * Month calendar widget without events, so it registers no calendar observer or permission
 * receiver, and a tap just opens the calendar app; it draws createMonthBitmap.
 */
package com.pritebex.fastlauncher.widget.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import com.pritebex.fastlauncher.R

class MonthWidgetView(ctx: Context, attrs: AttributeSet?) : BaseCalendarWidgetView(ctx, attrs) {

    override fun getBorderBackground(): Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.bg_widget_calendar_month)

    override val hasEvents: Boolean
        get() = false

    override val widgetBitmap: Bitmap
        get() = createMonthBitmap(context, iconModel)
}
