/*
 * Single-day calendar widget with events, drawn by createDayBitmap; it reuses the month widget's
 * border drawable and gets the base view's permission-request tap.
 */
package com.pritebex.fastlauncher.widget.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import com.pritebex.fastlauncher.R

class TodayWidgetView(ctx: Context, attrs: AttributeSet?) : BaseCalendarWidgetView(ctx, attrs) {

    override fun getBorderBackground(): Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.bg_widget_calendar_month)

    override val hasEvents: Boolean
        get() = true

    override val widgetBitmap: Bitmap
        get() = createDayBitmap(context, iconModel)
}
