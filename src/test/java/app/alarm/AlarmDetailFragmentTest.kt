/*
 * Works through ClockActivity opened with tab_extra 2, whose fragments include one AlarmsFragment.
 * The first test grants POST_NOTIFICATIONS and waits for the two seeded alarms. It then taps +
 * once the clock's start guard has passed, picks Monday in the repeat sheet, and sets the wheels
 * and a label. After saving, it reads the new alarm back from AlarmRepository. The second test
 * shows the editor directly without the permission and checks that saving makes a new permission
 * request. Repository reads run on Dispatchers.IO through runBlocking while the main looper is
 * idled in steps.
 */
package app.alarm

import alarms.AlarmRepository
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.ui.binding3.AlarmDetailBinding
import com.lanrivio.clockios.lib.ClockActivity
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** The alarms tab's + opens the alarm editor; the wheels' time, a label and a Monday repeat picked in the repeat sheet are saved as an enabled alarm;
 * without the notification permission, save first asks the system for it. */
@RunWith(RobolectricTestRunner::class)
class AlarmDetailFragmentTest {
    @get:Rule val fresh = FreshProcess()
    /**
     * Idles the main looper in 50 ms steps for up to 10 s, then returns one last check so callers
     * can assert on it.
     */
    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun aNewAlarmIsSavedWithItsTimeLabelAndRepeatDays() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 2)))
        // single fails unless exactly one AlarmsFragment is attached.
        val alarms = clock.supportFragmentManager.fragments.single { it is AlarmsFragment }
        val repository = AlarmRepository.getInstance(context)
        // The count runs on an IO thread, so the main looper stays free to be idled between
        // checks.
        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { repository.countAlarms() } == 2 }) // the seeded ones
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the + takes no tap within half a second of the clock's start
        alarms.requireView().findViewById<View>(R.id.action_icon)!!.performClick() // +
        // Both sheets are child fragments of the alarms fragment and are found by tag.
        fun sheet(tag: String): Fragment? = alarms.childFragmentManager.findFragmentByTag(tag)
        assertTrue(idleUntil { sheet("AlarmDetailsBottomSheet")?.view != null })
        val editor = AlarmDetailBinding.bind(sheet("AlarmDetailsBottomSheet")!!.requireView())
        // The snooze switch has its label beside it.
        assertEquals(context.getString(R.string.snooze), ((editor.snoozeSwitch.parent as ViewGroup).getChildAt(0) as TextView).text.toString())

        editor.repeatLayout.performClick()
        // Waits until all seven weekday rows are laid out before tapping the first one.
        assertTrue(idleUntil { (sheet("RepeatBottomSheet")?.view?.findViewById<RecyclerView>(R.id.repeat_list)?.childCount ?: 0) == 7 })
        sheet("RepeatBottomSheet")!!.requireView().findViewById<RecyclerView>(R.id.repeat_list)!!.getChildAt(0).performClick() // Monday
        // Lets the tap's main-thread work finish before the wheels and label change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Index 6 on the hour wheel and 45 on the minute wheel are expected to save as 6 * 60 + 45
        // = 405 minutes.
        editor.hourPicker.currentIndex = 6
        editor.minutePicker.currentIndex = 45
        editor.labelText.setText("Run")
        editor.saveButton.performClick()

        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { repository.countAlarms() } == 3 })
        val saved = runBlocking(Dispatchers.IO) { repository.loadAlarms() }.single { it.label == "Run" }
        // 405 minutes, and days 1, which is Monday's bit 0 in the weekday mask.
        assertEquals(listOf(6 * 60 + 45, 1), listOf(saved.timeInMinutes, saved.days))
        assertTrue(saved.isEnabled)
    }

    @Test
    fun savingWithoutTheNotificationPermissionAsksTheSystemForIt() {
        val context = RuntimeEnvironment.getApplication()
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 2)))
        val editor = AlarmDetailFragment().also { it.show(clock.supportFragmentManager, "AlarmDetailsBottomSheet") }
        assertTrue(idleUntil { editor.view != null })
        // Taken before the tap so the check below can tell a new request from the one made as the
        // clock opens.
        val atStart = shadowOf(clock).lastRequestedPermission // the clock's own request as it opens
        AlarmDetailBinding.bind(editor.requireView()).saveButton.performClick()
        val asked = shadowOf(clock).lastRequestedPermission
        // Reference inequality shows that saving produced a new request object, not the one left
        // from the start.
        assertTrue(asked !== atStart)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
    }
}
