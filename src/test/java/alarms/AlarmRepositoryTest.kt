/*
 * Checks AlarmRepository.scheduleNextAlarm against Robolectric's shadow AlarmManager with the
 * default time zone forced to UTC, so expected trigger times follow from UTC midnight today plus
 * whole days and minutes. The current minute of day and midnight are read once when the test
 * instance is built. The saved zone is put back after each test. One test checks the trigger time
 * and both PendingIntents, and the other checks that without exact-alarm permission nothing is
 * scheduled and a toast is shown.
 */
package alarms

import alarm.Alarm
import android.app.AlarmManager
import android.content.Context
import app.clock.util.FreshProcess
import com.lanrivio.clockios.lib.ClockActivity
import com.lanrivio.clockios.lib.alarm.AlarmService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

/** Alarms are set as alarm clocks that start AlarmService at the alarm's next minute. */
@RunWith(RobolectricTestRunner::class)
class AlarmRepositoryTest {
    @get:Rule val fresh = FreshProcess()
    /**
     * Read before the init block below switches the default to UTC, because property initialisers
     * run in declaration order.
     */
    private val zone = TimeZone.getDefault()
    private val repository = AlarmRepository.getInstance(RuntimeEnvironment.getApplication())
    private val manager = shadowOf(repository.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    /**
     * Minute of the day; for example 14:05 gives 14 * 60 + 5 = 845.
     */
    private val minuteNow = now[Calendar.HOUR_OF_DAY] * 60 + now[Calendar.MINUTE]
    private val midnight = (now.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    init { TimeZone.setDefault(TimeZone.getTimeZone("UTC")) }

    @After
    fun restore() = TimeZone.setDefault(zone)

    private fun assertAlarmAt(days: Int, minute: Int, alarm: ShadowAlarmManager.ScheduledAlarm) {
        // For example, days 1 and minute 30 give midnight plus 1470 minutes, which is 00:30
        // tomorrow.
        val expected = midnight + (days * 1440L + minute) * 60_000
        // Two seconds of slack, because now is read when the test is built while the repository
        // reads the clock again later.
        assertEquals(expected.toDouble(), alarm.triggerAtTime.toDouble(), 2_000.0)
    }

    @Test
    fun aWeekdayAlarmWhoseMinuteHasComeRollsToNextWeekAndATomorrowAlarmToTomorrow() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; (d + 5) % 7 puts Monday at bit 0 and
        // Sunday at bit 6, so Wednesday (4) gives 9 % 7 = 2 and a bit of 4.
        val todayBit = 1 shl ((now[Calendar.DAY_OF_WEEK] + 5) % 7)
        // The alarm's minute is the current minute, so it counts as already come and rolls to the
        // same weekday seven days on.
        repository.scheduleNextAlarm(Alarm(id = 7, timeInMinutes = minuteNow, days = todayBit, isEnabled = true))
        val weekly = manager.nextScheduledAlarm!!
        assertAlarmAt(7, minuteNow, weekly)
        val fire = shadowOf(weekly.operation)
        assertEquals(AlarmService::class.java.name, fire.savedIntent.component!!.className)
        assertEquals("ACTION_ALARM_ON_TIME", fire.savedIntent.action)
        assertEquals(7, fire.savedIntent.getIntExtra("alarm_id", -1))
        assertEquals(ClockActivity::class.java.name, shadowOf(weekly.showIntent).savedIntent.component!!.className)

        // The assertion below expects this alarm at minute 30 of the next day.
        repository.scheduleNextAlarm(Alarm(id = 8, timeInMinutes = 30, days = -2, isEnabled = true))
        assertAlarmAt(1, 30, manager.nextScheduledAlarm!!)
    }

    @Test
    fun withoutExactAlarmPermissionNothingIsSetAndTheUserIsTold() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        repository.scheduleNextAlarm(Alarm(id = 9, timeInMinutes = 30, days = -2, isEnabled = true))
        // peekNextScheduledAlarm leaves the queue as it is, and null means nothing reached the
        // alarm manager.
        assertNull(manager.peekNextScheduledAlarm())
        assertEquals("The alarm could not be scheduled", ShadowToast.getTextOfLatestToast())
    }
}
