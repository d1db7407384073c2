/*
 * Saves four clocks for widget id "7" in the clock repository, shows the settings dialog bound to
 * that id, and checks its rows and the picker intent that a row starts. The save runs in an IO
 * coroutine while the test thread pumps the main looper, because the save ends on the main thread.
 * The dialog's rows also bind later, so the test loops under a ten-second deadline before it reads
 * their titles.
 */
package app.clock

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.clock.ClockItem
import com.pritebex.fastlauncher.feature.clock.ClockRepository
import com.pritebex.fastlauncher.widget.clock.setting.TimeZonePickerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.clock.util.FreshProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The clock widget's settings dialog lists the widget's four clocks; a clock's row opens the city picker for that slot. */
@RunWith(RobolectricTestRunner::class)
class ClockSettingDialogTest {
    /**
     * Gives the test new repository and database instances for this application.
     */
    @get:Rule val fresh = FreshProcess()

    @Test
    fun theWidgetsClocksAreListedAndARowOpensThePickerForItsSlot() {
        val context = RuntimeEnvironment.getApplication()
        val clocks = listOf(ClockItem("France", "Europe/Paris", "Paris"), ClockItem("Japan", "Asia/Tokyo", "Tokyo"),
            ClockItem("USA", "America/New_York", "New York"), ClockItem("UK", "Europe/London", "London"))
        // The save ends on the main thread: run it beside the test's main looper.
        val saved = CoroutineScope(Dispatchers.IO).async { ClockRepository(context).saveWidgetData("7", clocks) }
        // Pumps the main looper in 20 ms steps so the save's main-thread part can run. Waiting on
        // the Deferred without pumping would leave that part queued.
        while (!saved.isCompleted) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // bindWidget is called before show, so the dialog loads widget 7's clocks.
        val dialog = ClockSettingDialog(host)
        dialog.bindWidget("7")
        dialog.show()
        val rows = dialog.findViewById<RecyclerView>(R.id.itemList)!!
        val deadline = System.currentTimeMillis() + 10_000
        // Waits for all four rows for at most 10 s. After a timeout, the assertions below report
        // whatever rows were found.
        while (rows.childCount < 4 && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.titleView)!! }
        // Each title reads as city then country, in the order the clocks were saved.
        assertEquals(listOf("Paris, France", "Tokyo, Japan", "New York, USA", "London, UK"), titles.map { it.text.toString() })

        // The second row is slot 1, because slots count from 0.
        titles[1].performClick()
        // Robolectric records the started intent instead of launching the activity.
        val picker = shadowOf(host).nextStartedActivity
        assertEquals(TimeZonePickerActivity::class.java.name, picker.component!!.className)
        // The widget id is sent as a string and the slot as an int. A result of -1 would mean the
        // slot extra is missing.
        assertEquals("7" to 1, picker.getStringExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) to picker.getIntExtra("extra_clock_pos", -1))
        // Dismissed so the dialog's window does not outlast the test.
        dialog.dismiss()
    }
}
