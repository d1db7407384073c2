/*
 * Checks that the widget page's adapter builds, for each listed view type, a holder whose first
 * child is the expected widget class. It also checks that a today calendar view sets a new
 * background drawable after it is detached and reattached. Both tests run under the same storage
 * rule. AppWidgetCache is cleared after each test, so cached provider data from one run does not
 * carry into the next.
 */
package com.pritebex.fastlauncher.widget.custom

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.widget4.AppWidgetCache
import com.android.launcher3.Launcher
import com.lanrivio.ralvetra.TestThemeServer
import com.pritebex.fastlauncher.widget.calendar.MediumCalendarWidgetView
import com.pritebex.fastlauncher.widget.calendar.MonthWidgetView
import com.pritebex.fastlauncher.widget.calendar.TodayWidgetView
import com.pritebex.fastlauncher.widget.clock.ClockMediumWidgetView
import com.pritebex.fastlauncher.widget.clock.ClockSmallWidgetView
import com.pritebex.fastlauncher.widget.clock.FourClocksSmallWidgetView
import com.pritebex.fastlauncher.widget.photo.LargePhotoWidgetView
import com.pritebex.fastlauncher.widget.photo.MediumPhotoWidgetView
import com.pritebex.fastlauncher.widget.photo.SmallPhotoWidgetView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A widget-page row of each clock, calendar and photo kind holds that kind's widget view, inflated from its provider. */
@RunWith(RobolectricTestRunner::class)
class CustomWidgetKindsTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    /**
     * Runs after every test, so cached widget provider data does not leak into the next one.
     */
    @After
    fun clear() = AppWidgetCache.clearCache()

    @Test
    fun eachClockCalendarAndPhotoKindIsPlacedAsItsOwnWidgetView() {
        // setup() drives the activity through create, start and resume, so zeroPage and its
        // adapter are ready to use.
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Registers the app's widget providers before any row is built, because the rows are
        // inflated from those providers.
        testsupport.addSystemWidgetProvider(launcher)
        // The keys are the adapter's view types. Types 7 to 9 are not listed. The whole map is
        // compared at once, so a wrong class, a missing kind or an extra kind fails the test.
        val kinds = mapOf(1 to ClockSmallWidgetView::class, 2 to ClockMediumWidgetView::class, 3 to FourClocksSmallWidgetView::class,
            4 to TodayWidgetView::class, 5 to MediumCalendarWidgetView::class, 6 to MonthWidgetView::class,
            10 to SmallPhotoWidgetView::class, 11 to MediumPhotoWidgetView::class, 12 to LargePhotoWidgetView::class)
        val page = launcher.zeroPage

        // onCreateViewHolder is called directly rather than through a layout pass. Each item view
        // is a container whose child 0 is the widget, and that child's runtime class is recorded.
        // For example, key 4 must yield TodayWidgetView.
        val placed = kinds.keys.associateWith { (page.adapter.onCreateViewHolder(page.recyclerView, it).itemView as ViewGroup).getChildAt(0)::class }
        assertEquals(kinds, placed)
    }

    @Test
    fun aWidgetTakenOffTheScreenAndPutBackDrawsItsBackgroundAgain() {
        // A bare Activity is enough here, because the view is built directly rather than inflated
        // by the launcher.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val widget = TodayWidgetView(activity, null)
        activity.setContentView(widget)
        // Child 0 of the widget is the ImageView that holds the background drawable.
        val background = widget.getChildAt(0) as ImageView
        // Waits until a first drawable is set, and keeps that drawable object for the comparison
        // below.
        val first = TestThemeServer.await({ background.drawable }) { it != null }

        // Replacing the content view detaches the widget, and setting it again on the next line
        // reattaches it.
        activity.setContentView(View(activity))
        activity.setContentView(widget)
        // assertNotSame compares identity, so the drawable after reattaching must be a new object,
        // not the first one kept.
        assertNotSame(first, TestThemeServer.await({ background.drawable }) { it !== first })
    }
}
