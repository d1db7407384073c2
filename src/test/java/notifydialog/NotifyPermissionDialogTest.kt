/*
 * Shows NotifyPermissionDialog twice on one fragment manager and expects the same sheet back with
 * its callbacks replaced. It then taps allow and checks that the newer allow and dismiss callbacks
 * ran and that the sheet's tag is gone.
 */
package notifydialog

import androidx.fragment.app.FragmentActivity
import app.ui.binding3.LinearRowBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotifyPermissionDialogTest {
    @Test
    fun aSecondShowReusesTheSheetAndAllowRunsTheLatestCallbacksThenCloses() {
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val calls = mutableListOf<String>()
        val first = NotifyPermissionDialog.show(fm, { calls += "old allow" }, { calls += "old dismiss" })
        // Fragment commits run on the main looper, so the first sheet must be added before the
        // second show looks for it.
        ShadowLooper.idleMainLooper()
        assertSame(first, NotifyPermissionDialog.show(fm, { calls += "allow" }, { calls += "dismiss" }))

        LinearRowBinding.bind(first.requireView()).firstText.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("allow", "dismiss"), calls)
        assertNull(fm.findFragmentByTag("AllowNotificationDialog"))
    }
}
