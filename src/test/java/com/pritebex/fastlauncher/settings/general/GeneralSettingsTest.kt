/*
 * Drives the general settings screen through one activity controller and checks that its controls
 * reach LauncherFlags. A tap on the full-screen switch writes its flag at once. A seek bar move
 * shows its label at once but is saved only when the screen stops. The transition row starts the
 * picker activity, and the picker's choice is shown on the general screen after it resumes.
 * Because the same controller is used through pause, stop and resume, the views read before and
 * after those steps are the same objects.
 */
package com.pritebex.fastlauncher.settings.general

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.worksapcetransition.WorkspaceTransitionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The general settings write the launcher's layout flags, and the transition picker's choice shows on the general screen. */
@RunWith(RobolectricTestRunner::class)
class GeneralSettingsTest {
    /**
     * The application that LauncherFlags is read through, so the assertions see what the screens
     * stored.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Sends a real down/up touch pair, so the view goes through its own touch handling as a finger
     * tap would. Both events hit point (1, 1) inside the view, 10 ms apart.
     */
    private fun View.tap() {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun switchesAndIconSizeAreSavedAndThePickedTransitionIsShown() {
        // setup() creates, starts, resumes and shows the activity, so listeners are attached
        // before the first tap.
        val controller = Robolectric.buildActivity(GeneralActivity::class.java).setup()
        val general = controller.get()
        general.findViewById<View>(R.id.fullScreenSwitch)!!.tap()
        assertTrue(LauncherFlags.isFullScreenEnabled(context))

        // The bar spans 80..120 %: the size is saved when the screen stops.
        general.findViewById<SeekBar>(R.id.iconSizeSeekBar)!!.progress = 40
        // Progress 40 on the 80 base gives 120, and the label shows it before anything is saved.
        assertEquals("120%", general.findViewById<TextView>(R.id.iconSizeText)!!.text.toString())
        // Stopping is what triggers the save, so the flag is read only after pause and stop.
        controller.pause().stop()
        assertEquals(120, LauncherFlags.getIconSizePercent(context))
        // Brings the same activity back to the foreground so the next row click runs on a live
        // screen.
        controller.restart().start().resume()

        general.findViewById<View>(R.id.workspaceTransitionRow)!!.performClick()
        // The click only records the intent in the shadow; the picker is then built from that same
        // intent, as real navigation would start it.
        val next = shadowOf(general).nextStartedActivity
        assertEquals(WorkspaceTransitionActivity::class.java.name, next.component!!.className)
        val picker = Robolectric.buildActivity(WorkspaceTransitionActivity::class.java, next).setup().get()
        // The scroll-flip entry is expected to store mode 3.
        picker.findViewById<View>(R.id.tv_scroll_flip)!!.performClick()
        assertEquals(3, LauncherFlags.getTransitionMode(context))

        // The pause and resume are expected to refresh the row, so its description holds the name
        // LauncherFlags gives for mode 3.
        controller.pause().resume()
        assertEquals(LauncherFlags.getTransitionName(context, 3),
            general.findViewById<View>(R.id.workspaceTransitionRow)!!.findViewById<TextView>(R.id.custom_item_des)!!.text.toString())
    }
}
