/*
 * Holds one month-grid cell: its label, which is empty outside the month, plus today and weekend
 * flags.
 */
package com.pritebex.fastlauncher.widget.calendar

data class DayData(val text: String, val isToday: Boolean = false, val isWeekend: Boolean = false)
