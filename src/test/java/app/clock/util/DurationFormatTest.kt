/*
 * Checks millisecond counts formatted as clock text.
 */
package app.clock.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DurationFormatTest {
    @Test
    fun formatsHoursOnlyWhenThereAreAny() {
        // 3,725,000 ms is 1 h 2 min 5 s, and 360,000,000 ms is 100 h, shown with three hour
        // digits.
        assertEquals("01:02:05", 3_725_000.formatDuration())
        assertEquals("02:05", 125_000.formatDuration())
        assertEquals("100:00:00", 360_000_000.formatDuration())
    }
}
