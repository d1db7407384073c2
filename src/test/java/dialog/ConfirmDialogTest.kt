/*
 * Builds the real Launcher activity, shows a ConfirmDialog with a title and one button, and
 * inspects the latest dialog Robolectric recorded: its title, width and button callback. It then
 * has the launcher close its open views and idles the main looper before checking that the dialog
 * no longer shows.
 */
package dialog

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.launcher3.Launcher
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher's confirm alert: title and buttons over the home screen, three cells wide; the launcher closes it when it closes its open views. */
@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {
    /**
     * The DeviceStorage rule wraps each test and is in place before the launcher is built.
     */
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun theAlertRunsItsButtonAndTheLauncherClosesIt() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var tapped = false
        val confirm = ConfirmDialog(launcher)
        confirm.setTitle("Usage access")
        confirm.addButton("Allow", 0xff007aff.toInt(), Typeface.DEFAULT) { tapped = true }
        confirm.show()
        val shown = ShadowDialog.getLatestDialog()
        assertEquals("Usage access", shown.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // Allows the window to be one pixel off three cell widths, for rounding in the size.
        assertTrue(Math.abs(shown.window!!.attributes.width - launcher.deviceProfile.cellWidth * 3) <= 1)
        // single() fails unless the action row holds exactly one Button.
        val row = shown.findViewById<LinearLayout>(R.id.ll_btn_action)!!
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        assertTrue(tapped)

        launcher.closeOpenViews()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown.isShowing)
    }
}
