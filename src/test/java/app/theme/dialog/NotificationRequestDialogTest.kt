/*
 * Points the themes hub at the test theme server, makes the package manager report that a
 * notification rationale should be shown, and opens RalveTraActivity. It expects exactly one
 * NotificationRequestDialog among the hub's fragments and taps its left_text view, after which the
 * "dont_ask_again" preference must be true.
 */
package app.theme.dialog

import android.Manifest
import app.theme.ThemePreferences
import android.os.Looper
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The themes hub explains the notification permission when the system asks for a rationale; "don't ask again" is kept for its next start. */
@RunWith(RobolectricTestRunner::class)
class NotificationRequestDialogTest {
    @Test
    fun theHubExplainsThePermissionAndKeepsDontAskAgain() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        val hub = Robolectric.buildActivity(RalveTraActivity::class.java).setup().get()
        // Idling runs the posted work, so the dialog fragment has been added before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = hub.supportFragmentManager.fragments.filterIsInstance<NotificationRequestDialog>().single()

        dialog.requireView().findViewById<android.view.View>(com.pritebex.fastlauncher.R.id.left_text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ThemePreferences.getInstance(context).preferences.getBoolean("dont_ask_again", false))
    }
}
