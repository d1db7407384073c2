/*
 * Draws a month calendar grid on top of what BaseDrawer paints: a weekday header row, then the
 * week rows of the current month, Monday first. buildWeeks produces rows of DayData from the
 * system calendar. drawCalendar lays them out in seven evenly spaced columns sized from an "M"
 * glyph, colours weekend cells and marks today with a filled circle. Its own paint follows the
 * same alpha and colour filter as the base paints.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.graphics.toColorInt
import app.ui2.ColorUtils
import app.widget6.WidgetLayer
import java.util.Calendar

class CalendarDrawer(context: Context) : BaseDrawer(context.applicationContext) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * One cell. Its text is empty for days outside the current month, but the today and weekend
     * flags are still set.
     */
    data class DayData(val text: String, val isToday: Boolean = false, val isWeekend: Boolean = false)

    override fun setColorFilter2(colorFilter: ColorFilter?) {
        super.setColorFilter2(colorFilter)
        paint.colorFilter = colorFilter
    }

    override fun setAlpha(value: Int) {
        super.setAlpha(value)
        paint.alpha = value
    }

    /**
     * The base layer is drawn first, so the grid appears on top of its background and label.
     */
    override fun draw(canvas: Canvas, layer: WidgetLayer) {
        super.draw(canvas, layer)
        drawCalendar(canvas, layer)
    }

    private fun drawCalendar(
        canvas: Canvas,
        layer: WidgetLayer
    ) {
        val widgetComponent = layer.widgetComponent
        val layoutProps = layer.layoutProperties
        val drawerProps = layer.drawerProperties

        val redCircleColor = ColorUtils.parseOrDefault(
            widgetComponent.tintColor,
            "#FD3B31".toColorInt()
        )
        val textColor = ColorUtils.parseOrDefault(
            widgetComponent.textColor,
            Color.WHITE
        )
        val onForegroundColor = ColorUtils.parseOrDefault(
            widgetComponent.onForegroundColor,
            textColor
        )
        val foregroundColor = ColorUtils.parseOrDefault(
            widgetComponent.foregroundColor,
            "#88FFFFFF".toColorInt()
        )

        val paddingHorizontal = 18f
        val paddingVertical = 18f
        // The drawable area after removing 18 pixels on each side.
        val width = layoutProps.width.toFloat() - 2 * paddingHorizontal
        val height = layoutProps.height.toFloat() - 2 * paddingVertical

        val textBounds = Rect()
        paint.typeface = drawerProps.font
        paint.applyColor(textColor)
        paint.textSize = widgetComponent.textSize ?: 32f
        // The width and height of "M" act as the cell size for every column and row.
        paint.getTextBounds("M", 0, 1, textBounds)

        // A missing or negative value shows every week of the month; zero or more limits the
        // number of rows, as handled in buildWeeks.
        val numWeeks = widgetComponent.foregroundLine ?: -1

        val weeks = buildWeeks(numWeeks)
        val weeksCount = weeks.size

        // Seven cells with six gaps; e.g. a width of 300 and an "M" 20 wide gives (300 - 140) / 6
        // ≈ 26.7 between cells.
        val horizontalSpacing = (width - textBounds.width() * (MONTH.size)) / (MONTH.size - 1)
        // The header counts as a row. The padding is subtracted once more here, so the last
        // baseline lands at the layout height minus twice the padding.
        val verticalSpacing = (height - paddingVertical - textBounds.height() * weeksCount) / (weeksCount - 1)

        val startX = paddingHorizontal
        var startY = textBounds.height() + paddingVertical
        // Centre alignment lets each day be drawn at its column centre, whatever its digit count.
        paint.textAlign = Paint.Align.CENTER

        for (week in weeks) {
            var x = startX
            for (day in week) {
                val centerX = x + textBounds.width() / 2

                // Weekend cells take the foreground colour; the colour returns to the text colour
                // after each cell.
                if (day.isWeekend) {
                    paint.applyColor(foregroundColor)
                }

                if (day.isToday) {
                    val dayBounds = Rect()
                    paint.getTextBounds(day.text, 0, day.text.length, dayBounds)

                    // The circle's diameter is the larger side of the day's text bounds plus 25.
                    // It is centred on the column centre and half an "M" above the baseline.
                    val size = dayBounds.width().coerceAtLeast(dayBounds.height()) + 25
                    val centerY = startY - textBounds.height() / 2

                    val left = centerX.toFloat() - size/2
                    val top = centerY.toFloat() - size/2

                    paint.applyColor(redCircleColor)
                    canvas.drawOval(left, top, left + size, top + size, paint)

                    // Today's number is drawn in the on-foreground colour over the circle,
                    // replacing any weekend colour.
                    paint.applyColor(onForegroundColor)
                }

                canvas.drawText(day.text, centerX.toFloat(), startY, paint)
                paint.applyColor(textColor)
                // Moves by one cell width plus the spacing to the start of the next column.
                x = centerX + (textBounds.width() / 2 + horizontalSpacing)
            }
            startY += textBounds.height() + verticalSpacing
        }
    }

    private fun buildWeeks(weekCount: Int): List<List<DayData>> {
        // Both "S" letters get the weekend flag, so the Saturday and Sunday headers share the
        // weekend colour.
        val weekdayHeader = MONTH.map { DayData(it, isWeekend = it == "S") }
        val weeks = mutableListOf<List<DayData>>()

        val today = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Steps back from the 1st to the Monday on or before it, so the first row always contains
        // day 1.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        var todayWeekIndex = 0

        // Six rows of seven days. A row is kept only if it holds a day of the current month, so
        // only trailing rows are dropped and todayWeekIndex equals today's row position in weeks.
        for (weekIdx in 0 until 6) {
            val week = mutableListOf<DayData>()
            var visible = false

            for (dow in 0 until 7) {
                val dayText = if (calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                    visible = true
                    calendar.get(Calendar.DAY_OF_MONTH).toString()
                } else ""

                val isToday = isSameDay(calendar, today)
                if (isToday) todayWeekIndex = weekIdx

                val isWeekend = isWeekend(calendar)

                week.add(DayData(dayText, isToday, isWeekend))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            if (visible) weeks.add(week)
        }

        // Example: with five month rows, today in row 4 and weekCount 2, startIndex becomes 3 and
        // rows 3 and 4 are shown, so today stays visible. A weekCount of 0 leaves only the header.
        return if (weekCount >= 0) {
            var startIndex = todayWeekIndex
            val shownCount = weekCount.coerceAtMost(weeks.size)
            if (startIndex + shownCount > weeks.size) startIndex = weeks.size - shownCount
            listOf(weekdayHeader) + weeks.subList(startIndex, startIndex + shownCount)
        } else {
            listOf(weekdayHeader) + weeks
        }
    }

    private fun isSameDay(c1: Calendar, c2: Calendar): Boolean {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Saturday and Sunday count as weekend.
     */
    private fun isWeekend(calendar: Calendar): Boolean {
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        return listOf(Calendar.SUNDAY, Calendar.SATURDAY).contains(dayOfWeek)
    }

    /**
     * Column headers, Monday first, matching the Monday start in buildWeeks; their count of seven
     * sets the number of columns.
     */
    private val MONTH = listOf("M","T","W","T","F","S","S")
}
