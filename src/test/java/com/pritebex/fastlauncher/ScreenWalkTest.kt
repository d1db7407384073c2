package com.pritebex.fastlauncher

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Launcher
import com.pritebex.fastlauncher.settings.general.GeneralActivity
import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity
import com.pritebex.fastlauncher.splash.SplashSettingLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.followScreen as follow
import testsupport.idleMain as idle
import testsupport.startProcessLifecycle

/** The way in from the first screen on a phone of 360 by 740 dp, drawn natively and walked by touches as a finger gives
 *  them: each control that the walk touches has a size, lies whole on the screen and takes the touch. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    /** Touches [view] at its centre, once it has a size and lies whole on [activity]'s screen; the touch must press it. */
    private fun touch(activity: Activity, view: View) {
        val name = activity.resources.getResourceEntryName(view.id.takeIf { it != View.NO_ID } ?: (view.parent as View).id)
        val screen = activity.window.decorView
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val place = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        assertTrue("$name is ${view.width}x${view.height} px", view.width > 0 && view.height > 0)
        assertTrue("$name lies at $place, off the screen", view.getGlobalVisibleRect(Rect()) && Rect(0, 0, screen.width, screen.height).contains(place))
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0))
        idle(200) // past the tap timeout, after which a view in a scrolling list shows its press too
        assertTrue("a touch on $name at ${place.centerX()},${place.centerY()} doesn't reach it", view.isPressed)
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, place.exactCenterX(), place.exactCenterY(), 0))
        idle(500)
    }

    /** The view under [row] that takes its clicks: the row itself, or the first of its children with a click listener. */
    private fun clickable(row: View): View = if (row.hasOnClickListeners() || row !is ViewGroup) row
        else (0 until row.childCount).map { clickable(row.getChildAt(it)) }.firstOrNull { it.hasOnClickListeners() } ?: row

    @Test
    fun theFirstRunIsWalkedByTouchToTheHomeScreenAndALaterRunToTheGeneralSettings() {
        val app = RuntimeEnvironment.getApplication()
        startProcessLifecycle(app)
        val splash = Intent(app, SplashSettingLauncherActivity::class.java)
        val apply = follow(follow(splash)) {
            touch(it, clickable(it.requireViewById<RecyclerView>(R.id.language_list).getChildAt(0)))
            touch(it, it.requireViewById(R.id.language_done))
        }
        val wallpaper = follow(follow(apply)) { page ->
            repeat(4) { touch(page, page.requireViewById(R.id.next_btn)); idle(1000) }
        }
        val home = follow(wallpaper) {
            Thread.sleep(2100) // the start pages drop taps that come within 2 s of the last one
            touch(it, it.requireViewById(R.id.btn_skip))
            idle(6000) // the start interstitial, then the start-page native full, which Back closes after its 3 s countdown
            (it as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        }
        assertEquals(Launcher::class.java.name, home.component!!.className)
        val hub = follow(splash)
        assertEquals(SettingLauncherActivity::class.java.name, hub.component!!.className)
        val settings = Robolectric.buildActivity(SettingLauncherActivity::class.java, hub).setup().get()
        idle(500)
        touch(settings, settings.requireViewById(R.id.generalRow))
        assertEquals(GeneralActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
