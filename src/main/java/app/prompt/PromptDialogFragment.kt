/*
 * Shows a prompt dialog anchored to the bottom of the screen, with a title, body text, image and
 * up to three buttons. Each button runs its stored callback and then dismisses the dialog. Callers
 * store resource ids and callbacks through configure, and updateViews copies them onto the bound
 * views. Because updateViews runs from both configure and onViewCreated, configure may be called
 * before or after the view exists. onResume sizes, positions and dims the window, and onDismiss
 * and onDestroy reset the callbacks to no-ops.
 */
package app.prompt

import databinding.PromptDialogBinding
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import app.ui.ColorRes
import com.pritebex.fastlauncher.R.drawable as DrawableRes
import app.ui.IntegerRes
import androidx.fragment.app.DialogFragment

/**
 * Prompt dialog shown at the bottom of the screen
 */

class PromptDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView; until then updateViews changes nothing.
     */
    private var binding : PromptDialogBinding? = null

    /**
     * Run from onDismiss and then replaced with an empty lambda, so each stored callback fires at
     * most once.
     */
    private var onDismissCallback: (() -> Unit)? = null
    
    /**
     * A null id leaves that view as the layout defines it. For confirmRes, laterRes and
     * dontAskRes, null also hides the matching button.
     */
    private var titleRes: Int? = null
    private var contentRes: Int? = null
    private var imageRes: Int? = null
    private var confirmRes: Int? = null
    private var laterRes: Int? = null
    private var dontAskRes: Int? = null
    /**
     * configure always overwrites this default, so passing null there keeps the layout's own title
     * color.
     */
    private var titleColorRes: Int? = ColorRes.DEFAULT_TITLE_COLOR
    /**
     * Button callbacks start as no-ops and return to no-ops on dismiss or destroy.
     */
    private var onConfirm: () -> Unit = {}
    private var onLater: () -> Unit = {}
    private var onDontAsk: () -> Unit = {}
    private var lightBackground = true

    /**
     * Visibility is recomputed on every call, so a later configure with a null button id hides a
     * button that was shown before.
     */
    private fun updateViews() {
        binding?.let {
            titleRes?.let { id ->
                it.title.setText(id)
            }
            contentRes?.let { id ->
                it.bodyText.setText(id)
            }
            contentRes?.let { id ->
                it.confirmText.setText(id)
            }
            confirmRes?.let { id ->
                it.confirmText.setText(id)
            }
            laterRes?.let { id ->
                it.laterText.setText(id)
            }
            dontAskRes?.let { id ->
                it.btnDontAsk.setText(id)
            }
            titleColorRes?.let { id ->
                it.title.setTextColor(context?.getColor(id) ?: Color.BLACK)
            }
            imageRes?.let { id ->
                it.image.setBackgroundResource(id)
            }
            it.btnLater.visibility = if (laterRes != null) View.VISIBLE else View.GONE
            it.btnDontAsk.visibility = if (dontAskRes != null) View.VISIBLE else View.GONE
            it.btnConfirm.visibility = if (confirmRes != null) View.VISIBLE else View.GONE
            if (lightBackground) {
                it.root.setBackgroundResource(DrawableRes.BACKGROUND_LIGHT)
            } else {
                it.root.setBackgroundResource(DrawableRes.BACKGROUND_DARK)
            }
        }
    }

    /**
     * Configure prompt
     */
    fun configure(titleRes: Int,
                  contentRes: Int,
                  imageRes: Int,
                  confirmRes: Int?,
                  laterRes: Int?,
                  dontAskRes: Int?,
                  titleColorRes: Int?,
                  onConfirm: (() -> Unit) = {},
                  onDontAsk: (() -> Unit) = {}

    ) {
        // The view may not exist yet, so the values are kept and applied again in onViewCreated.
        this.titleRes = titleRes
        this.contentRes = contentRes
        this.imageRes = imageRes
        this.confirmRes = confirmRes
        this.laterRes = laterRes
        this.dontAskRes = dontAskRes
        this.titleColorRes = titleColorRes
        this.onConfirm = onConfirm
        this.onDontAsk = onDontAsk
        updateViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PromptDialogBinding.inflate(inflater, container, false)
        // binding was assigned on the previous line, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
                // Function references send each click to a handler that runs the stored callback
                // and then dismisses.
                it.btnConfirm.setOnClickListener(::onConfirmClick)
                it.btnLater.setOnClickListener(::onLaterClick)
                it.btnDontAsk.setOnClickListener(::onDontAskClick)
            }

        updateViews()
    }

    private fun onConfirmClick(view: View) {
        // The callback runs before dismiss, because onDismiss replaces it with a no-op.
        onConfirm()
        dismiss()
    }

    private fun onLaterClick(view: View) {
        onLater()
        dismiss()
    }

    private fun onDontAskClick(view: View) {
        onDontAsk()
        dismiss()
    }

    override fun onResume() {
        super.onResume()

        // Returns early when there is no context or no window, leaving the window settings as they
        // are.
        val context = context ?: return

        val window: Window = dialog?.window ?: return
        window.attributes?.let { layoutParams ->
            val widthPixels = context.resources.displayMetrics.widthPixels
            // Read but not used
            context.resources.getInteger(IntegerRes.DIALOG_INSET)
            // The width is multiplied before dividing, so integer precision is kept. For example,
            // 1080 pixels at 90 percent gives 1080 * 90 / 100 = 972.
            layoutParams.width = widthPixels *
                    resources.getInteger(IntegerRes.DIALOG_WIDTH_PERCENT) / 100
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Converts 16 dp to pixels. With BOTTOM gravity this lifts the dialog off the bottom
            // edge; at density 2.75 it is 44 pixels.
            layoutParams.y = (context.resources.displayMetrics.density * 16).toInt()
            window.attributes = layoutParams
        }
        // A transparent window background lets the root's drawable show, while the dim flag
        // darkens the screen behind at half strength.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0.5f)
        window.setGravity(Gravity.BOTTOM)
    }

    override fun onDestroy() {
        super.onDestroy()
        onConfirm = {}
        onLater = {}
        onDontAsk = {}
        // Unlike onDismiss, this clears the dismiss callback without invoking it.
        onDismissCallback = {}
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onConfirm = {}
        onLater = {}
        onDontAsk = {}
        // Invoked after the button callbacks are cleared, then replaced so a second dismissal does
        // not repeat it.
        onDismissCallback?.invoke()
        onDismissCallback = {}
    }

    /**
     * Sets a callback invoked when the dialog is dismissed.
     */

    fun setDismissCallback(callback: () -> Unit) {
        this.onDismissCallback = callback
    }

    /**
     * Only updateViews reads this, so it must be set before the view is created or before
     * configure to take effect.
     */
    fun setLightBackground(value: Boolean) {
        lightBackground = value
    }

}
