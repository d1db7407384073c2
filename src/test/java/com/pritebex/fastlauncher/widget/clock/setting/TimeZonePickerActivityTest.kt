/*
 * Opens the time-zone picker for widget "7" at slot 1, types a search into the city bottom sheet,
 * taps the Sydney row and checks the repository afterwards. The saved list is read before and
 * after the pick, and every slot except 1 must be unchanged. This proves the pick writes only its
 * own slot. All async work is driven by advancing the main looper in fixed steps while waiting.
 */
package com.pritebex.fastlauncher.widget.clock.setting

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.worldclock.city.CitySelectBottomSheet
import com.pritebex.fastlauncher.feature.clock.ClockRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A clock widget's city slot: the picker sheet searches the city list and the picked city replaces that slot only. */
@RunWith(RobolectricTestRunner::class)
class TimeZonePickerActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs the block on IO and advances the main looper in 20 ms steps until it is done, then
     * returns the result or rethrows its failure.
     */
    private fun <T> await(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }
        return runBlocking { result.await() }
    }

    /**
     * Advances the main looper 50 ms at a time for up to 10 seconds until the check holds. It
     * returns the check's final value for the caller to assert.
     */
    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }
        return check()
    }

    /**
     * Collects every TextView under a view, depth first, in child order.
     */
    private fun View.texts(): List<TextView> = if (this is TextView) listOf(this) else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()

    @Test
    fun thePickedCityReplacesTheChosenSlot() {
        val repository = ClockRepository.getInstance(context)
        // The slots before the pick, kept to compare the untouched ones later.
        val before = await { repository.loadWidgetData("7") }
        val picker = Robolectric.buildActivity(TimeZonePickerActivity::class.java, Intent(context, TimeZonePickerActivity::class.java)
            .putExtra("extra_clock_pos", 1).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, "7")).setup().get()
        // Gives the picker 100 ms of looper time to show its sheet before the fragment is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val sheet = picker.supportFragmentManager.findFragmentByTag("CityBottomSheetDialogFragment") as CitySelectBottomSheet
        val root = sheet.requireView()
        // A partial name must be enough to find Sydney and to filter New York out.
        root.findViewById<EditText>(com.pritebex.fastlauncher.R.id.edtSearch)!!.setText("Sydn")
        val list = root.findViewById<RecyclerView>(com.pritebex.fastlauncher.R.id.result_list)!!
        fun rows() = list.texts()
        assertTrue(idleUntil { rows().any { it.text.startsWith("Sydney") } })
        assertTrue(rows().none { it.text.startsWith("New York") })

        // Walks up from the matching text to the view whose parent is the list, which is the row
        // itself; that view is what gets clicked.
        generateSequence(rows().first { it.text.startsWith("Sydney") } as View) { it.parent as? View }
            .first { it.parent === list }.performClick()
        // The picker finishing marks that the choice has been handled.
        assertTrue(idleUntil { picker.isFinishing })
        val after = await { repository.loadWidgetData("7") }
        // after[1] requires the saved list to have at least two slots.
        assertEquals("Sydney", after[1].cityName)
        // Dropping index 1 from both lists leaves the other slots, which must match in value and
        // order.
        assertEquals(before.filterIndexed { i, _ -> i != 1 }, after.filterIndexed { i, _ -> i != 1 })
    }
}
