/*
 * Shows InputDialogFragment in a bare FragmentActivity and works it through DialogBinding. present
 * is called before show with the title, the message, whether the text field shows, an optional
 * default text and a callback. The callback records the text and returns true. The tests check
 * that OK follows whether the field is empty and that OK passes on the text and removes the
 * fragment. They also check that an untouched default text is what OK passes on.
 */
package app.prompt

import androidx.fragment.app.FragmentActivity
import databinding.DialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class InputDialogFragmentTest {
    @Test
    fun okStaysOffUntilTextIsTypedThenHandsItOnAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed: String? = null
        val dialog = InputDialogFragment()
        dialog.present("New album", "Name it", showEditText = true) { confirmed = it; true }
        dialog.show(activity.supportFragmentManager, "input")
        // Running the looper completes the show transaction so requireView has a view.
        ShadowLooper.idleMainLooper()

        val views = DialogBinding.bind(dialog.requireView())
        assertEquals("New album", views.titleText.text.toString())
        views.dialogInput.setText("Trip")
        assertTrue(views.okButton.isEnabled)
        // Clearing the field turns OK off again, so its state follows the text each time it
        // changes.
        views.dialogInput.setText("")
        assertFalse(views.okButton.isEnabled)
        views.dialogInput.setText("Trip")
        views.okButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Trip", confirmed)
        // Once OK has run, the fragment is gone from the manager under its tag.
        assertNull(activity.supportFragmentManager.findFragmentByTag("input"))
    }

    @Test
    fun okHandsOnTheDefaultTextWhenItIsNotEdited() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed: String? = null
        val dialog = InputDialogFragment()
        dialog.present("Rename album", "Name it", showEditText = true, defaultText = "Trip") { confirmed = it; true }
        dialog.show(activity.supportFragmentManager, "input")
        ShadowLooper.idleMainLooper()

        DialogBinding.bind(dialog.requireView()).okButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Trip", confirmed)
    }
}
