/*
 * Opens WidgetDetailActivity for widget 501 against the test theme server. It waits until the
 * ThemeAdapter's snapshot holds two WidgetSuggestItem rows and the RecyclerView has laid out one
 * child per item, then reads the rows by position: 0 is the preview, 1 the name, 2 the recommend
 * header and 3 onward the suggestions. Tapping the first suggestion must start another detail page
 * for 502. With extra_widget_select true, that start also carries FLAG_ACTIVITY_FORWARD_RESULT and
 * this page finishes.
 */
package com.lanrivio.ralvetra.widget.detail

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tabs.ThemeAdapter
import app.widget.WidgetSuggestItem
import app.widget4.AppWidgetCache
import com.lanrivio.ralvetra.TestThemeServer
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A widget's page, opened from the store, draws its preview, its name and the suggested widgets, each opening its own page. */
@RunWith(RobolectricTestRunner::class)
class WidgetDetailActivityTest {
    /**
     * Clearing on both sides keeps widget data cached by one test from being served to the next.
     */
    @Before @After
    fun clear() {
        AppWidgetCache.clearCache()
    }

    @Test
    fun drawsThePreviewTheNameAndTheSuggestionsWhichOpenTheirOwnPage() {
        val context = RuntimeEnvironment.getApplication()
        // Set before the activity is built, so whatever the page fetches during setup already goes
        // to the test server.
        TestThemeServer.pointAt(context)
        // The null size is cast to String? so Kotlin can pick putExtra's String overload; the key
        // is then present with no value.
        val intent = Intent(context, WidgetDetailActivity::class.java).putExtra("extra_widget_id", 501)
            .putExtra("extra_widget_select", false).putExtra("extra_widget_size", null as String?)
        val page = Robolectric.buildActivity(WidgetDetailActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ThemeAdapter
        // The suggestions arrive after setup, so this polls until exactly two of them are in the
        // snapshot.
        TestThemeServer.await({ adapter.snapshot().items }) { rows -> rows.count { it is WidgetSuggestItem } == 2 }
        // Until every item has a laid-out child, rows[i] would not line up with adapter position
        // i.
        val rows = TestThemeServer.await({ (0 until list.childCount).map { list.getChildAt(it) } }) { it.size == adapter.itemCount }

        val preview = rows[0].findViewById<ImageView>(R.id.imageThumb)!!
        val loaded = { d: Any? -> d != null && d !is ColorDrawable } // the thumb itself, not the placeholder colour
        // The assertion is made on the drawable that await hands back.
        assertTrue(loaded(TestThemeServer.await({ preview.drawable }, loaded)))
        assertEquals("Digital clock", rows[1].findViewById<TextView>(R.id.text)!!.text.toString())
        assertEquals(context.getString(R.string.app_recommend), (rows[2] as TextView).text.toString())
        assertEquals(listOf("Clock and calendar", "Photo date"),
            rows.drop(3).map { it.findViewById<TextView>(R.id.titleName)!!.text.toString() })

        // Row 3 is the first suggestion, the one titled Clock and calendar.
        rows[3].performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(WidgetDetailActivity::class.java.name, next.component!!.className)
        // 502 is a different widget from the page's own 501, so the started page belongs to the
        // suggestion and is not a reload.
        assertEquals(502, next.getIntExtra("extra_widget_id", 0))
    }

    /** In select mode a suggestion's page answers the caller in this page's place, so its Apply hands the pick back. */
    @Test
    fun inSelectModeASuggestionsPageAnswersTheCaller() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = Intent(context, WidgetDetailActivity::class.java).putExtra("extra_widget_id", 501)
            .putExtra("extra_widget_select", true)
        val page = Robolectric.buildActivity(WidgetDetailActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ThemeAdapter
        TestThemeServer.await({ adapter.snapshot().items }) { rows -> rows.count { it is WidgetSuggestItem } == 2 }
        val rows = TestThemeServer.await({ (0 until list.childCount).map { list.getChildAt(it) } }) { it.size == adapter.itemCount }

        rows[3].performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(502, next.getIntExtra("extra_widget_id", 0))
        // The flag passes whatever result the started page sets straight back to this page's
        // caller, which lets this page finish at once.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        assertTrue(page.isFinishing)
    }
}
