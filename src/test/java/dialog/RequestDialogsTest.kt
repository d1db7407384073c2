/*
 * Hosts the dialogs in a plain AppCompat activity and logs listener callbacks into a list. The
 * permission dialog test checks its title, its button callback and a width of 75% of the screen
 * capped by a dimension; the default-launcher test taps allow on one dialog, closes a second, and
 * reads skip_ask_launcher after each.
 */
package dialog

import android.graphics.Typeface
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.launcher3.LauncherFlags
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

/** The launcher's alert and bottom request dialogs: their buttons reach the caller, and closing the default-launcher request is remembered. */
@RunWith(RobolectricTestRunner::class)
class RequestDialogsTest {
    /**
     * The theme is set through the controller before setup, so it is in force when the activity
     * inflates its views; AppCompat views need an AppCompat theme.
     */
    private val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).apply {
        get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }.setup().get()
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : DialogListener {
        override fun onAllow(screen: String) { calls += "allow:$screen" }
        override fun onCancel() { calls += "cancel" }
        override fun onDismiss() { calls += "dismiss" }
    }

    @Test
    fun permissionDialogShowsItsTextAndRunsTheTappedButton() {
        val dialog = PermissionDialog(activity)
        dialog.setTitle("Usage access")
        dialog.setMessage("Allow usage access")
        dialog.addButton("Allow", 0xff007aff.toInt(), Typeface.DEFAULT) { calls += "allow" }
        dialog.show()
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown.isShowing)
        assertEquals("Usage access", shown.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        val row = shown.findViewById<LinearLayout>(R.id.ll_btn_action)!!
        val button = (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Button>().single()
        button.performClick()
        assertEquals(listOf("allow"), calls)
        // E.g. a 1080 px wide screen gives 810 px, lowered to the max-width dimension when that is
        // smaller.
        assertEquals((activity.resources.displayMetrics.widthPixels * 0.75f).toInt().coerceAtMost(
            activity.resources.getDimensionPixelSize(R.dimen.permission_dialog_max_width)), shown.window!!.attributes.width)
    }

    @Test
    fun defaultLauncherRequestAllowsOrRemembersTheClose() {
        DefaultDialog(activity, listener).apply { show() }.findViewById<TextView>(R.id.btn_allow)!!.performClick()
        // Allow reports the screen name default_dialog, then the dismiss follows, and the skip
        // flag stays unset.
        assertEquals(listOf("allow:default_dialog", "dismiss"), calls)
        assertFalse(LauncherFlags.getPrefs(activity).getBoolean("skip_ask_launcher", false))

        val second = DefaultDialog(activity, listener).apply { show() }
        second.findViewById<TextView>(R.id.ib_close)!!.performClick()
        // Runs pending main-thread work before checking that the second dialog closed and the flag
        // was stored.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(second.isShowing)
        assertTrue(LauncherFlags.getPrefs(activity).getBoolean("skip_ask_launcher", false))
    }
}
