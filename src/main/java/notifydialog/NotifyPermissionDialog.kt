/*
 * Shows a bottom-anchored dialog asking the user to allow notifications, driven by two
 * caller-supplied callbacks. The companion's show reuses any instance already registered under its
 * tag, or creates one, then sets both callbacks before showing it. onViewCreated sizes and dims
 * the window and wires the two row taps, and every dismissal runs the dismiss callback.
 */
package notifydialog

import app.analytics3.ScreenTracker
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding3.LinearRowBinding
import app.ui.showDialogSafely

class NotifyPermissionDialog : DialogFragment(), ScreenTracker {

    private var onAllowAction: () -> Unit = {}
    private var onDismissAction: () -> Unit = {}
    private lateinit var binding: LinearRowBinding
    override fun getScreen(): String {
        return "clock_request_notify_dialog"
    }

    fun setOnAllowAction(action: () -> Unit) {
        onAllowAction = action
    }

    fun setOnDismissAction(action: () -> Unit) {
        onDismissAction = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callbacks live only in fields and are not saved in the bundle, so a recreated instance
        // closes itself instead of showing with no-op actions.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LinearRowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireDialog()
        dialog?.window?.apply {
            // Width is 90% of the full screen width, so a 1080 px screen gives 972 px. Height
            // wraps the content.
            setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            // A transparent window background means only the inflated layout is drawn, not the
            // default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
            setGravity(Gravity.BOTTOM)
        }
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.apply {
            firstText.setOnClickListener { onAllowClicked(it) }
            thirdText.setOnClickListener { onCancelClicked(it) }
        }
    }

    private fun onAllowClicked(view: View) {
        // The allow callback runs before dismiss, and onDismiss fires afterwards. An allow tap
        // therefore triggers both callbacks, while cancel triggers only the dismiss one.
        onAllowAction.invoke()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clean up callbacks
        onAllowAction = {}
        // Resetting to no-ops means any later call does nothing and the captured lambdas are
        // released.
        onDismissAction = {}
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissAction.invoke()
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object DialogLauncher {
        fun show(
            fragmentManager: FragmentManager, onAllow: () -> Unit, onDismiss: () -> Unit
        ): NotifyPermissionDialog {
            val tag = "AllowNotificationDialog"
            val dialog = fragmentManager.findFragmentByTag(tag) as? NotifyPermissionDialog
                ?: NotifyPermissionDialog()
            // Set callbacks
            dialog.setOnAllowAction(onAllow)
            dialog.setOnDismissAction(onDismiss)
            // An instance found by tag that is already visible is not shown again, but it still
            // receives the new callbacks.
            if (dialog.isHidden || !dialog.isVisible) {
                dialog.showDialogSafely(fragmentManager, tag)
            }
            return dialog
        }
    }
}
