/*
 * Renders a calendar widget into bitmaps by drawing onto a Canvas with one shared Paint.
 * renderWidgetBitmap splits the width into two panels with 55-px margins around and between them.
 * The left panel shows the weekday, the day number and up to two events from getUpcomingEvents.
 * The right panel shows the remaining events when there are at least three, and otherwise a month
 * grid built by createMonthWeeks. createMonthBitmap and createDayBitmap draw just one of these
 * panels on a 512x512 bitmap. Because the Paint is shared, each step sets its own color, size and
 * typeface before drawing, and the CENTER alignment set by drawMonthGrid stays on the paint
 * afterwards.
 */
package com.pritebex.fastlauncher.widget.calendar

import app.icon.model.IconModel
import events.CalendarEvent
import app.ui.FontProvider
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.widget.custom.CustomWidgetColors
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.provider.CalendarContract
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.createBitmap
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Draws events as stacked rows, each with a solid rounded accent bar, a translucent rounded
 * background from x+21 to x+eventDividerWidth, an ellipsized title and the time on a second line.
 * eventDividerWidth is the full row width; callers pass the panel width. Rows advance downward
 * with no height limit, so the number of events passed decides how far down drawing goes.
 */
fun Canvas.drawEvents(
    paint: Paint,
    context: Context,
    x: Float,
    y: Float,
    eventDividerWidth: Float,
    events: List<CalendarEvent>,
    colorModel: IconModel?,
) {
    var currentY = y;
    events.forEach { evt ->
        val rowHeight = 48 * 2.25f
        val outlinePadding = 12f
        val textHPadding = 13f

        // Draw divider
        val outlineColor = CustomWidgetColors.getWidgetTintOrDefault(
            context,
            colorModel,
            R.color.calendarEventOutlineBackgroundSystemAccentColor
        )
        paint.color = outlineColor
        drawRoundRect(x, currentY, x + outlinePadding, currentY + rowHeight, 10f, 10f, paint)

        // Event background: the divider color with a low alpha
        val transparentColor = ColorUtils.setAlphaComponent(outlineColor, 30)
        paint.color = transparentColor
        drawRoundRect(
            x + 21f,
            currentY,
            x + eventDividerWidth,
            currentY + rowHeight,
            10f,
            10f,
            paint
        )

        // Both text lines start here, past the divider bar and the padding.
        val textStartX = x + 21f + textHPadding
        val bounds = Rect()
        paint.textSize = 36.0f
        paint.applyHeaderFont(context)
        // The height of "A" in the 36-px header font serves as the line height for both the title
        // line and the time line.
        paint.getTextBounds("A", 0, 1, bounds)

        // Splits the space left after two text lines into three equal gaps: above the title,
        // between the lines and below the time. For example, if "A" is 26 px tall, the result is
        // (108 - 52) / 3 ≈ 18.7 px.
        val titleTopMargin = (rowHeight - (bounds.height() * 2)) / 3

        // Title
        paint.color = if (!CustomWidgetColors.isSimpleNonAppColor(colorModel)) {
            ContextCompat.getColor(context, R.color.calendarEventLabelColor)
        } else {
            val color =
                ColorUtils.compositeColors(
                    transparentColor,
                    CustomWidgetColors.getWidgetColorOrDefault(
                        context,
                        colorModel,
                        R.color.widget_bg_default
                    )
                )

            if (CustomWidgetColors.isDarkColor(color)) Color.WHITE
            else Color.BLACK;
        }
        // The ellipsize width runs from the text start to the row's right edge, less a 13-px right
        // padding, so long titles end in an ellipsis inside the background.
        drawText(
            TextUtils.ellipsize(
                evt.title,
                TextPaint(paint),
                x + eventDividerWidth - textStartX - 13f,
                TextUtils.TruncateAt.END
            )
                .toString(),
            textStartX,
            currentY + titleTopMargin + bounds.height(),
            paint
        )

        // Event time
        paint.apply {
            color =
                CustomWidgetColors.getWidgetTintOrDefault(
                    context,
                    colorModel,
                    R.color.calendarEventTextColorSystemAccentColor
                )
            // The time keeps the 36-px size from the title and only switches to the body typeface.
            paint.applyBodyFont(context)
            // The baseline sits two text heights and two margins below the row top, which leaves
            // the third margin under the time.
            drawText(
                evt.time,
                textStartX,
                currentY + bounds.height() + titleTopMargin + bounds.height() + titleTopMargin,
                this
            )
        }
        // Moves to the next row with a 13-px gap between rows.
        currentY += rowHeight + 13.0f
    }
}

/**
 * Draws the month name, then a grid whose first row holds weekday letters and whose other rows
 * hold the weeks. Weekend cells get an orange-based color, and today's date sits inside a filled
 * circle. The grid's left edge is dividerWidth and its top is dividerHeight.
 */
fun Canvas.drawMonthGrid(
    paint: Paint,
    context: Context,
    dividerWidth: Float,
    dividerHeight: Float,
    panelWidth: Float,
    panelHeight: Float,
    colorModel: IconModel?,
) {
    paint.apply {
        val primaryTextColor =
            CustomWidgetColors.getWidgetTintOrDefault(
                context,
                colorModel,
                R.color.calendarDateTextColorToday
            )
        val opDefault =
            CustomWidgetColors.getWidgetAdaptiveColor(
                context,
                colorModel,
                R.color.widget_color_default
            )
        val weekendColor = CustomWidgetColors.resolveTextColorWithAlpha(
            colorModel,
            ContextCompat.getColor(context, R.color.color_light_orange),
            opDefault
        )

        var y = dividerHeight

        // Draw month
        val monthName = getMonthName().uppercase()
        color = primaryTextColor
        textSize = 36.0f
        val bounds = Rect()
        paint.applyHeaderFont(context)
        paint.getTextBounds(monthName, 0, monthName.length, bounds)
        drawText(monthName, dividerWidth, y + bounds.height(), this)

        // Adjust divider
        y += bounds.height() + 35

        // Draw Month days
        paint.apply {
            color = opDefault
            textSize = 32.0f
        }
        // Every cell is sized by the bounds of "M" at 32 px, so the column spacing does not depend
        // on how wide each date's digits are.
        paint.getTextBounds("M", 0, 1, bounds)

        val weeks = createMonthWeeks()
        // cols is always 7, taken from the header row. rows is the header plus 4 to 6 weeks, so
        // neither divisor below can be zero.
        val cols = weeks[0].size
        val rows = weeks.size
        // The horizontal gap spreads the leftover width over the 6 spaces between 7 columns. With
        // panelWidth 402 and an "M" 26 px wide, this gives (402 - 182) / 6 ≈ 36.7 px.
        val cellWidth = (panelWidth - bounds.width() * cols) / (cols - 1)
        // The vertical gap spreads the space from the current y down to the panel bottom
        // (dividerHeight + panelHeight), minus every row's text height, over rows - 1 gaps.
        val cellHeight = (panelHeight - y + dividerHeight - bounds.height() * rows) / (rows - 1)

        y += bounds.height()
        // With CENTER alignment, curX below is the horizontal center of the cell rather than its
        // left edge.
        paint.textAlign = Paint.Align.CENTER
        var opY = y
        weeks.forEach { week ->
            var x = dividerWidth
            week.forEach { day ->
                val diff = bounds.width() / 2
                val curX = x + diff

                // The weekend color holds for this one cell only, because the color is reset to
                // opDefault after each cell is drawn.
                if (day.isWeekend) {
                    paint.color = weekendColor
                }

                // The circle's diameter is the larger of the date's width and height plus 25. It
                // is centered on curX and on the baseline minus half the "M" height, which is
                // roughly the text's vertical middle. size is an Int, so size / 2 rounds down.
                if (day.isToday) {
                    val rect = Rect()
                    paint.getTextBounds(day.text, 0, day.text.length, rect)
                    val size = rect.width().coerceAtLeast(rect.height()) + 25
                    val offsetY = opY - bounds.height() / 2

                    val cX = (curX - size / 2).toFloat()
                    val cY = (offsetY - size / 2).toFloat()
                    paint.color = primaryTextColor
                    drawOval(
                        cX,
                        cY,
                        cX + size,
                        cY + size,
                        paint
                    )
                    // The date is then drawn on top of the circle in a color that
                    // getWidgetAlphaColor derives from white.
                    paint.color =
                        CustomWidgetColors.getWidgetAlphaColor(
                            colorModel,
                            Color.WHITE
                        )
                }

                drawText(day.text, curX, opY, this)

                paint.color = opDefault
                // The next cell starts at this cell's right edge plus the column gap.
                x = curX + diff + cellWidth
            }
            // opY is the baseline of the current row; each week moves it down by one text height
            // plus the row gap.
            opY += bounds.height() + cellHeight
        }
    }
}

/**
 * Draws the weekday name, then the day of the month in a large title font, then either the given
 * events or a message when there are none. The events are drawn as passed, and both callers limit
 * them to two.
 */
fun Canvas.drawDayPanel(
    paint: Paint,
    context: Context,
    dividerWidth: Float,
    dividerHeight: Float,
    panelWidth: Float,
    panelHeight: Float,
    events: List<CalendarEvent>,
    colorModel: IconModel?,
) {
    val primaryTextColor =
        CustomWidgetColors.getWidgetTintOrDefault(
            context,
            colorModel,
            R.color.calendarDateTextColorToday
        )
    val opDefault =
        CustomWidgetColors.getWidgetAdaptiveColor(
            context,
            colorModel,
            R.color.widget_color_default
        )

    paint.apply {
        var y = dividerHeight
        // Draw day name
        val dayName = getWeekdayName().uppercase()
        textSize = 36.0f
        this.color = primaryTextColor
        paint.applyHeaderFont(context)
        val bounds = Rect()
        this.getTextBounds(dayName, 0, dayName.length, bounds)
        drawText(dayName, dividerWidth, y + bounds.height(), this)

        // Calculate offset
        y += bounds.height() + 24.0f

        // Draw day number
        paint.applyTitleFont(context)
        this.textSize = 95.0f
        this.color = opDefault
        // The day number comes from the current time, separately from the event data.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
        paint.getTextBounds(day, 0, day.length, bounds)
        drawText(day, dividerWidth, y + bounds.height(), this)

        y += bounds.height()

        // Draw events/check permission
        if (events.isEmpty()) {
            // Half of the space left below the day number, so that a one-line message begins near
            // the vertical middle of that space.
            val offset = (dividerHeight + panelHeight - y) / 2.0f
            // getUpcomingEvents also returns an empty list without this permission, so an empty
            // list alone cannot tell the two cases apart; this check chooses which message to
            // show.
            val hasCalendarPerm =
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

            paint.applyBodyFont(context)
            textSize = 45.0f
            color =
                CustomWidgetColors.resolveTextColorWithAlpha(
                    colorModel,
                    ContextCompat.getColor(context, R.color.color_light_orange),
                    opDefault
                )
            val text =
                context.getString(
                    if (hasCalendarPerm) R.string.widget_calendar_no_event_text
                    else R.string.widget_calendar_missing_permission_text
                )
            getTextBounds(text, 0, text.length, bounds)
            // With permission, the message starts at the offset and wraps to at most 2 lines.
            // Without permission, it starts 40 px below the number and may wrap to 5 lines. Both
            // wrap to panelWidth.
            drawTextLayout(
                text,
                panelWidth,
                dividerWidth,
                y + if (hasCalendarPerm) offset else 40.0f,
                if (hasCalendarPerm) 2 else 5,
                this
            );
        } else {
            // Draw events
            drawEvents(
                this,
                context,
                dividerWidth,
                y + 36.0f,
                panelWidth,
                events,
                colorModel
            );
        }
    }
}

/**
 * StaticLayout wraps the text to the given width and adds an ellipsis after maxLines. The layout
 * draws from the canvas origin, so the canvas is translated to (dx, dy) first; restore undoes that
 * translation so later drawing keeps the original coordinates.
 */
fun Canvas.drawTextLayout(
    text: String,
    width: Float,
    dx: Float,
    dy: Float,
    maxLines: Int,
    paint: Paint
) {
    val textLayout =
        StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            TextPaint(paint),
            width.toInt()
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setMaxLines(maxLines)
            .build()

    this.save()
    this.translate(dx, dy)
    textLayout.draw(this)
    this.restore()
}


/**
 * Returns a header row of weekday letters followed by Monday-first weeks of the current month.
 * Days outside the month keep an empty label but still carry their today and weekend flags.
 */
fun createMonthWeeks(): MutableList<MutableList<DayData>> {
    val result = mutableListOf<MutableList<DayData>>()

    // Add the weekday array
    val daysList = listOf("M", "T", "W", "T", "F", "S", "S")
    // Both "S" letters are flagged as weekend, which matches Saturday and Sunday in the
    // Monday-first order.
    result.add(daysList.map { day -> DayData(day, false, day == "S") }.toMutableList())

    val currentDate = Calendar.getInstance()
    val date =
        Calendar.getInstance()
            .apply {
                set(Calendar.DAY_OF_MONTH, 1)
                // Steps back from the 1st to the Monday on or before it. If the 1st is a Thursday,
                // this takes three steps back.
                while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                    add(Calendar.DAY_OF_MONTH, -1)
                }
            }
    // Six weeks always cover a month: at most 6 leading days plus 31 days is 37, which is no more
    // than 42.
    for (weekIndex in 0 until 6) {
        val week = mutableListOf<DayData>()
        var hasValidDate = false
        for (dayIndex in 0 until 7) {
            val displayDate =
                if (date[Calendar.MONTH] == currentDate[Calendar.MONTH]) {
                    hasValidDate = true
                    date[Calendar.DAY_OF_MONTH].toString()
                } else {
                    ""
                }
            val isToday = date.isSameDay(currentDate)
            val isWeekend = date.isWeekendDay()
            week.add(DayData(displayDate, isToday, isWeekend))
            date.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Weeks that contain no day of the current month are dropped. A 28-day month that starts
        // on a Monday gives exactly 4 week rows.
        if (hasValidDate) {
            result.add(week)
        }
    }
    return result;
}

/**
 * The bitmap has three 55-px vertical margins and two equal panels, with 55 px above and below
 * them. For width 1000, panelWidth = (1000 - 165) / 2 = 417.5, and the right panel starts at 55 *
 * 2 + 417.5 = 527.5.
 */
fun renderWidgetBitmap(
    context: Context,
    width: Int,
    height: Int,
    colorModel: IconModel?,
): Bitmap {
    val bitmap = createBitmap(width, height)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val dividerWidth = 55.0f
    val dividerHeight = 55.0f
    val panelWidth = (width - 3 * dividerWidth) / 2.0f
    val panelHeight = height - 110.0f

    // Events are queried only once. The first two go to the left panel, and any others go to the
    // right.
    val events =
        getUpcomingEvents(context)

    canvas.drawDayPanel(
        paint,
        context,
        dividerWidth,
        dividerHeight,
        panelWidth,
        panelHeight,
        events.take(2),
        colorModel,
    )
    // getUpcomingEvents returns at most five events, so the right panel lists at most three. Its
    // top is dividerWidth, which equals dividerHeight.
    if (events.size >= 3) {
        canvas.drawEvents(
            paint,
            context,
            dividerWidth * 2 + panelWidth,
            dividerWidth,
            panelWidth,
            events.subList(2, events.size),
            colorModel,
        )
    } else {
        canvas.drawMonthGrid(
            paint,
            context,
            dividerWidth * 2 + panelWidth,
            dividerHeight,
            panelWidth,
            panelHeight,
            colorModel,
        )
    }
    return bitmap
}

/**
 * Draws only the month grid on a 512x512 bitmap, with 55-px margins and a 402x402 panel.
 */
fun createMonthBitmap(context: Context, colorModel: IconModel?): Bitmap {
    val bitmap = createBitmap(512, 512)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val dividerWidth = 55.0f
    val dividerHeight = 55.0f
    val panelWidth = 512 - 110.0f
    val panelHeight = 512 - 110.0f
    canvas.drawMonthGrid(
        paint,
        context,
        dividerWidth,
        dividerHeight,
        panelWidth,
        panelHeight,
        colorModel
    )

    return bitmap
}

/**
 * Draws only the day panel at the same 512x512 size, running its own event query and keeping at
 * most two events.
 */
fun createDayBitmap(context: Context, colorModel: IconModel?): Bitmap {
    val bitmap = createBitmap(512, 512)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val dividerWidth = 55.0f
    val dividerHeight = 55.0f
    val panelWidth = 512 - 110.0f
    val panelHeight = 512 - 110.0f
    canvas.drawDayPanel(
        paint,
        context,
        dividerWidth,
        dividerHeight,
        panelWidth,
        panelHeight,
        getUpcomingEvents(context).take(2),
        colorModel
    )

    return bitmap
}

// Get the weekday name
fun getWeekdayName(): String {
    // The "EEEE" pattern gives the full weekday name for the current moment in the default locale;
    // the month name below uses "MMMM" the same way.
    return DateFormat.format("EEEE", Date()).toString()
}

fun getMonthName(): String {
    return DateFormat.format("MMMM", Date()).toString()
}

/**
 * Compares the year, month and day fields rather than milliseconds, so two times on the same date
 * match. Each Calendar reads its fields in its own time zone.
 */
fun Calendar.isSameDay(other: Calendar): Boolean {
    return this[Calendar.YEAR] == other[Calendar.YEAR] &&
        this[Calendar.MONTH] == other[Calendar.MONTH] &&
        this[Calendar.DAY_OF_MONTH] == other[Calendar.DAY_OF_MONTH]
}

/**
 * Saturday and Sunday count as weekend, judged by DAY_OF_WEEK.
 */
fun Calendar.isWeekendDay(): Boolean {
    val weekend = setOf(Calendar.SUNDAY, Calendar.SATURDAY)
    return weekend.contains(this[Calendar.DAY_OF_WEEK])
}

/**
 * Formats the time as a 24-hour "HH:mm" string in the default time zone, padding single digits
 * with a zero. For example, 9:05 becomes "09:05".
 */
fun formatTime(time: Long): String {
    val cal =
        Calendar.getInstance()
            .apply { timeInMillis = time }
    val hour = cal[Calendar.HOUR_OF_DAY]
    val hourDigits = hour.toString()
    val hourStr = if (hourDigits.length == 1) ("0$hourDigits") else hourDigits
    val minute = cal[Calendar.MINUTE]
    val minuteDigits = minute.toString()
    val minuteStr = if (minuteDigits.length == 1) ("0$minuteDigits") else minuteDigits
    return "$hourStr:$minuteStr"
}

/**
 * Returns at most five of today's event occurrences: all-day events first, then timed events from
 * now on. The list is empty without READ_CALENDAR, and any exception during the query keeps only
 * the events read so far.
 */
fun getUpcomingEvents(context: Context): List<CalendarEvent> {
    if (
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) !=
            PackageManager.PERMISSION_GRANTED
    ) {
        return listOf()
    }

    val cachedEvents = mutableListOf<CalendarEvent>()
    try {
        val projection =
            arrayOf(
                CalendarContract.Instances.EVENT_ID,
                CalendarContract.Instances.TITLE,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.ALL_DAY
            )

        // Select today's all-day occurrences and occurrences starting from now until tomorrow, excluding deleted events
        val selection =
            "((${CalendarContract.Instances.ALL_DAY} == 1 AND ${CalendarContract.Instances.BEGIN} >= ? AND ${CalendarContract.Instances.BEGIN} < ?) OR " +
                "(${CalendarContract.Instances.ALL_DAY} != 1 AND ${CalendarContract.Instances.BEGIN} >= ?)) AND " +
                "${CalendarContract.Instances.BEGIN} <= ? AND " +
                "${CalendarContract.Events.DELETED} != 1"

        val calendar = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        calendar.timeZone = TimeZone.getDefault()

        val nowStart = calendar.timeInMillis
        // Moves ahead one day and sets the hour, minute and second to zero, giving the start of
        // tomorrow in local time.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val tomorrowStart = calendar.timeInMillis
        // Steps back one day, so calendar now holds the start of today. That time is used for the
        // URI range and for the UTC date below.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        // All-day events start at UTC midnight, so their bounds are today's date at UTC midnight.
        val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() zeroes every field, so the UTC calendar holds exactly midnight of today's local
        // date.
        utcCalendar.clear()
        utcCalendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        val allDayTodayStart = utcCalendar.timeInMillis
        utcCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val allDayTomorrowStart = utcCalendar.timeInMillis
        // The order must match the four ? placeholders in the selection: today's UTC range for
        // all-day events, now for timed ones, and the upper bound of tomorrow's start.
        val selectionArgs =
            arrayOf(
                allDayTodayStart.toString(),
                allDayTomorrowStart.toString(),
                nowStart.toString(),
                tomorrowStart.toString()
            )

        // The Instances URI needs a begin path segment and an end path segment. These limit the
        // expanded occurrences before the selection filters them further.
        context.contentResolver
            .query(
                // One row per occurrence, recurring events included, from today's midnight to tomorrow's
                CalendarContract.Instances.CONTENT_URI.buildUpon()
                    .appendPath(calendar.timeInMillis.toString())
                    .appendPath(tomorrowStart.toString())
                    .build(),
                projection,
                selection,
                selectionArgs,
                // All-day events first, then by start time
                "${CalendarContract.Instances.ALL_DAY} DESC, ${CalendarContract.Instances.BEGIN} ASC"
            )
            ?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Column indexes follow the order of the projection: 0 id, 1 title, 2 begin, 3
                    // end, 4 all-day.
                    val isAllDay =
                        cursor.getInt(4) == 1 // index 4 corresponds to CalendarContract.Instances.ALL_DAY

                    // Handle time display based on whether it's an all-day event or has start/end times
                    val timeRange =
                        if (isAllDay) {
                            context.getString(R.string.all_day_event)
                        } else {
                            formatTime(cursor.getLong(2)) +
                                "-" +
                                formatTime(cursor.getLong(3))
                        }

                    cachedEvents.add(
                        CalendarEvent(
                            id = cursor.getLong(0),
                            title = cursor.getString(1),
                            time = timeRange,
                        )
                    )

                    // Stops reading at five events, which is the most the widget can show: two on
                    // the left and three on the right.
                    if (cachedEvents.size == 5) break
                }
                cursor.close()
            }
    } catch (_: Exception) {}

    return cachedEvents
}

/**
 * Each of these three helpers sets only the typeface, leaving the text size and color to the
 * caller.
 */
fun Paint.applyTitleFont(context: Context) {
    typeface = FontProvider.getInstance().getTypeface(context, R.font.nasa)
}

fun Paint.applyBodyFont(context: Context) {
    typeface = FontProvider.getInstance().getTypeface(context, R.font.montserrat_medium)
}

fun Paint.applyHeaderFont(context: Context) {
    typeface = FontProvider.getInstance().getTypeface(context, R.font.montserrat_bold)
}
