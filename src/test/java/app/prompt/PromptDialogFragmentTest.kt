/*
 * Configures PromptDialogFragment before showing it in a bare FragmentActivity, then checks the
 * bound PromptDialogBinding views. The title and confirm text come from the string ids given, and
 * a confirm click runs onConfirm once and removes the fragment.
 */
package app.prompt

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.pritebex.fastlauncher.R
import databinding.PromptDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The confirm / later / don't-ask prompt (here the settings' notification prompt): only the buttons given show, each runs its action and closes. */
@RunWith(RobolectricTestRunner::class)
class PromptDialogFragmentTest {
    @Test
    fun onlyTheGivenButtonsShowAndConfirmRunsItsActionAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed = 0
        val prompt = PromptDialogFragment()
        // Arguments in order: title, message, icon, confirm label, later label, a null label for
        // the third button, and a colour; the null is why btnDontAsk is expected GONE.
        prompt.configure(
            R.string.permission_required, R.string.lbl_for_better_exp_device_need_noti_permission, R.drawable.ic_baseline_warning_24,
            R.string.allow_notification, R.string.later, null, R.color.colorAppCyan, onConfirm = { confirmed++ }
        )
        prompt.show(activity.supportFragmentManager, "prompt")
        ShadowLooper.idleMainLooper()

        val views = PromptDialogBinding.bind(prompt.requireView())
        assertEquals(activity.getString(R.string.permission_required), views.title.text.toString())
        assertEquals(activity.getString(R.string.allow_notification), views.confirmText.text.toString())
        // Visibilities are checked in the order confirm, later, don't-ask.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(views.btnConfirm, views.btnLater, views.btnDontAsk).map { it.visibility })
        views.btnConfirm.performClick()
        ShadowLooper.idleMainLooper()
        // A single click must run the action exactly once.
        assertEquals(1, confirmed)
        assertNull(activity.supportFragmentManager.findFragmentByTag("prompt"))
    }
}
