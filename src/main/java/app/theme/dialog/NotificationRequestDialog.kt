/*
 * Shows a bottom-anchored, dimmed dialog that asks the user to allow notifications and reports the
 * answer through two callbacks. The companion's show method reuses or creates the instance, sets
 * the screen name used for analytics and stores the allow and deny callbacks before showing it.
 * Each of the three buttons logs an analytics event, except opt-out, and then dismisses the
 * dialog. The allow callback runs straight from its click handler. The deny callback runs later
 * from onDismiss, driven by the actionTaken and neverAskAgain flags that opt-out and close set
 * beforehand.
 */
package app.theme.dialog

import app.analytics3.ScreenTracker
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lanrivio.ralvetra.view.showDialogSafely
import app.config2.ThemeEvents
import app.databinding.FontTextBinding2
import com.pritebex.fastlauncher.R.dimen as DimenIds

class NotificationRequestDialog : DialogFragment(), ScreenTracker {

    private lateinit var binding: FontTextBinding2
    /**
     * Called only from the allow button, before the dismiss call.
     */
    private var onAllowAction: () -> Unit = { }
    /**
     * Called from onDismiss, and only when actionTaken is true; the flag says whether the user
     * chose opt-out (true) or plain close (false).
     */
    private var onDenyAction: (neverAskAgain: Boolean) -> Unit = { }
    /**
     * Screen name sent with every analytics event; show overwrites this default before the dialog
     * is displayed.
     */
    private var source: String = ThemeEvents.getScreenName()
    /**
     * Set only by opt-out and close, so allow, back presses and outside taps end without the deny
     * callback.
     */
    private var actionTaken: Boolean = false
    private var neverAskAgain: Boolean = false

    override fun getScreen(): String {
        return "theme_request_notify_dialog"
    }

    /**
     * The callbacks live only in fields and are not saved, so a recreated instance would hold just
     * the empty defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog recreated from saved state is closed right away
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When no container is given, a temporary FrameLayout is used as parent only so the root's
        // layout params can be generated; attachToRoot is false, so the view is never added to it.
        binding = FontTextBinding2.inflate(inflater, container ?: android.widget.FrameLayout(inflater.context), false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the callbacks drops the lambdas and whatever they capture once the fragment is
        // gone.
        onAllowAction = { }
        onDenyAction = { }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Example: after opt-out, onDenyAction(true) runs; after close, onDenyAction(false) runs;
        // after allow, nothing runs here.
        if (actionTaken) onDenyAction(neverAskAgain)
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            ThemeEvents.sendScreenView(
                context = it,
                screen = source,
                category = "allow_notification"
            )
        }
        // Width is a screen-width fraction read from a dimen resource; a 1080 px wide screen with
        // 0.9 gives 972 px, while height wraps content.
        dialog?.window?.let { window ->
            val width = TypedValue().let { value ->
                resources.getValue(DimenIds.DIALOG_WIDTH, value, true)
                (Resources.getSystem().displayMetrics.widthPixels * value.float).toInt()
            }
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
            window.setGravity(Gravity.BOTTOM)
        }
        setupListeners()
    }

    private fun setupListeners() {
        binding.primaryText.setOnClickListener {
            onAllowClicked(it)
        }
        binding.leftText.setOnClickListener {
            onOptOutClicked(it)
        }
        binding.tertiaryText.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onAllowClicked(view: View) {
        context?.let {
            ThemeEvents.sendButtonClick(
                context = it,
                screen = source,
                id = "allow_notification",
                message = "allow_notification"
            )
        }
        onAllowAction()
        // Allowing state loss keeps the dismiss from throwing if the host has already saved its
        // state.
        dismissAllowingStateLoss()
    }

    private fun onOptOutClicked(view: View) {
        // Both flags must be set before dismissing, because onDismiss reads them to call the deny
        // callback.
        neverAskAgain = true
        actionTaken = true
        dismissAllowingStateLoss()
    }

    private fun onCloseClicked(view: View) {
        context?.let {
            ThemeEvents.sendButtonClick(
                context = it,
                screen = source,
                id = "close",
                message = "allow_notification"
            )
        }
        actionTaken = true
        dismissAllowingStateLoss()
    }

    fun setOnAllowAction(onAllow: () -> Unit) {
        onAllowAction = onAllow
    }

    fun setOnDenyAction(onDeny: (neverAskAgain: Boolean) -> Unit) {
        onDenyAction = onDeny
    }

    companion object Factory {

        fun show(
            fragmentManager: FragmentManager,
            onAllow: () -> Unit,
            onDeny: (neverAskAgain: Boolean) -> Unit,
            screenName: String
        ): NotificationRequestDialog {
            // An existing fragment under this tag is reused only if it is this class; otherwise
            // the cast yields null and a new dialog is created.
            val themeSelectDialog =
                fragmentManager.findFragmentByTag("ThemeApplyDialog") as? NotificationRequestDialog
                    ?: NotificationRequestDialog()
            themeSelectDialog.source = screenName
            themeSelectDialog.setOnAllowAction(onAllow)
            themeSelectDialog.setOnDenyAction(onDeny)
            // Show is skipped when the reused dialog is already visible, but its source and
            // callbacks are still replaced.
            if (themeSelectDialog.isHidden || !themeSelectDialog.isVisible) {
                themeSelectDialog.showDialogSafely(fragmentManager, "ThemeApplyDialog")
            }
            return themeSelectDialog
        }

    }

}
