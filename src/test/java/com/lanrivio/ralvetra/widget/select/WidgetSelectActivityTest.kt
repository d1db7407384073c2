/*
 * Drives the select flow across two activities. WidgetSelectActivity is opened in select mode with
 * a size of 4x2 and an item_id of 7. Its cell for widget 502 is found by walking the view tree:
 * RecyclerViews match children through their ThemeAdapter snapshot, and other groups are searched
 * depth first. Tapping the cell must start WidgetDetailActivity for a result. That page is built
 * from the recorded intent and its Apply is pressed. Its result is then fed back by hand, after
 * which the select activity must finish carrying the widget id and the caller's extras.
 */
package com.lanrivio.ralvetra.widget.select

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tabs.ThemeAdapter
import app.widget.WidgetItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.widget.detail.WidgetDetailActivity
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** In select mode a widget tapped in the catalogue opens its detail page, whose Apply hands the widget back to the caller. */
@RunWith(RobolectricTestRunner::class)
class WidgetSelectActivityTest {
    @Test
    fun applyOnATappedWidgetHandsItsIdBackWithTheCallersExtras() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        // The item_id and size are values the caller passes in, and they are expected back
        // unchanged in the final result.
        val pick = Intent(context, WidgetSelectActivity::class.java).putExtra("extra_widget_select", true)
            .putExtra("extra_widget_size", "4x2").putExtra("item_id", 7)
        val select = Robolectric.buildActivity(WidgetSelectActivity::class.java, pick).setup().get()

        // The cell exists only once the catalogue has loaded and been laid out, so this polls
        // until widgetCell finds it.
        val cell = TestThemeServer.await({ select.window.decorView.widgetCell(502) }) { it != null }!!
        cell.performClick()
        // It is read from the for-result queue because the detail page has to be started for a
        // result for its answer to come back here.
        val detail = shadowOf(select).nextStartedActivityForResult
        assertEquals(WidgetDetailActivity::class.java.name, detail.intent.component!!.className)
        assertEquals(502, detail.intent.getIntExtra("extra_widget_id", 0))
        // Building the page from the very intent that was sent gives it select mode and id 502
        // exactly as the select activity set them.
        val page = Robolectric.buildActivity(WidgetDetailActivity::class.java, detail.intent).setup().get()
        page.findViewById<View>(R.id.apply)!!.performClick()
        assertTrue(page.isFinishing)
        // Robolectric does not route results between activities by itself, so the detail page's
        // code and intent are delivered to the select activity for the request made with
        // detail.intent.
        shadowOf(select).receiveResult(detail.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)

        assertTrue(select.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        assertEquals(502, shadowOf(select).resultIntent.getIntExtra("extra_widget_id", -1))
        // 7 was never given to the detail page, so it can only come from the select activity's own
        // extras.
        assertEquals(7, shadowOf(select).resultIntent.getIntExtra("item_id", -1))
        assertEquals("4x2", shadowOf(select).resultIntent.getStringExtra("extra_widget_size"))
    }

    /** The laid-out cell of the widget [id] in a widget list of this view tree. */
    private fun View.widgetCell(id: Int): View? = when (this) {
        is RecyclerView -> (0 until childCount).map { getChildAt(it) }.firstOrNull { child ->
            val holder = getChildViewHolder(child)
            (holder.bindingAdapter as? ThemeAdapter)?.snapshot()?.getOrNull(holder.bindingAdapterPosition)
                .let { it is WidgetItem && it.id == id }
        } ?: (0 until childCount).firstNotNullOfOrNull { getChildAt(it).widgetCell(id) }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).widgetCell(id) }
        else -> null
    }
}
