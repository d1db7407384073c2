/*
 * Recognises three calendar packages by exact name and builds their icon as a DateIconDrawable
 * from today's short month name and day of month.
 */
package calendar

import android.content.Context
import android.graphics.drawable.Drawable
import app.ui.calendaricon.DateIconDrawable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The calendar apps' icon: today's month and day, drawn fresh each time. */
object CalendarIconUtils {

    private val CALENDAR_PACKAGES = setOf(
        "com.google.android.calendar",
        "com.android.calendar",
        "com.samsung.android.calendar"
    )

    fun isCalendarApp(packageName: String): Boolean = packageName in CALENDAR_PACKAGES

    fun getCalendarDrawable(context: Context): Drawable? {
        val now = Date()
        // Formatters are made per call in the default locale; in an English locale, 5 March yields
        // "Mar" and "5".
        val month = SimpleDateFormat("MMM", Locale.getDefault()).format(now)
        val day = SimpleDateFormat("d", Locale.getDefault()).format(now)
        return DateIconDrawable(context, month, day)
    }
}
