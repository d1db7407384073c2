/*
 * Builds and runs a prompt dialog anchored to the bottom of the screen. Callers store text,
 * colours, backgrounds and callbacks through configure, present or presentStyled, and each of
 * these copies its arguments into fields and then calls updateViews to push them into the inflated
 * binding. Because updateViews returns early while binding is null, settings stored before the
 * view exists are applied when onViewCreated calls it again. onResume sizes and dims the window
 * and raises the keyboard when input is shown. OK taps go through confirm, which runs the suspend
 * onConfirm and dismisses only on true, while cancel runs onCancel and then dismisses.
 */
package app.prompt

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import databinding.DialogBinding
import app.ui.ColorRes
import com.pritebex.fastlauncher.R.drawable as DrawableRes
import app.ui.IntegerRes
import com.pritebex.fastlauncher.R.string as StringRes
import kotlinx.coroutines.launch

/**
 * Dialog shown at the bottom of the screen with a title, a message, an optional
 * text input and OK / cancel buttons.
 *
 * The OK callback receives the input text; returning true dismisses the dialog.
 */
class InputDialogFragment : DialogFragment() {

    /**
     * Stays null until onCreateView inflates the layout; updateViews treats null as "no views yet"
     * and does nothing.
     */
    private var binding: DialogBinding? = null
    /**
     * Checked before lightTheme in updateViews, so true here wins whatever lightTheme holds.
     */
    private var darkMode = false
    private var titleRes: Int = StringRes.defaultTitle
    private var contentRes: Int = StringRes.defaultContent
    /**
     * When non-null, title and content take precedence over titleRes and contentRes. configure
     * sets only the resource ids, so a string stored earlier by present keeps showing.
     */
    private var title: String? = null
    private var content: String? = null
    /**
     * Decides whether the input is visible and whether the OK button is driven by the text watcher
     * instead of being enabled at once.
     */
    private var showEditText: Boolean = false
    /**
     * The default returns true, so a tap dismisses when no callback was given.
     */
    private var onConfirm: suspend (String) -> Boolean = { true }
    private var onCancel: (() -> Unit)? = null
    private var defaultText: String = ""
    private var hintRes: Int? = null
    /**
     * When null, the input's filters are left as the layout set them.
     */
    private var maxLength: Int? = null

    private var okButtonText: Int? = null
    private var okButtonColorRes: Int? = null
    private var cancelButtonText: Int? = null
    private var cancelButtonColorRes: Int? = null

    /**
     * When null, the layout's OK background stays; present passes 0, and setBackgroundResource(0)
     * removes the background.
     */
    private var bgButtonOkRes: Int? = null
    private var bgButtonCancelRes: Int? = null
    /**
     * Set while an onConfirm coroutine is running. It is only read and written on the main thread,
     * in confirm and its launched block.
     */
    private var confirming = false

    /**
     * The callbacks and settings live only in fields and are not put into the saved state, so a
     * restored instance would have none of them. It dismisses itself instead and ignores any
     * exception dismiss throws this early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            try {
                dismiss()
            } catch (_: Exception) {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the caller's lambda once the dialog is gone; a later confirm would then just
        // dismiss.
        onConfirm = { true }   // reset the callback to a no-op
    }

    override fun onResume() {
        super.onResume()
        // Without a context, neither the window setup nor the keyboard request runs.
        val ctx = context ?: return
        dialog?.window?.let { window ->
            window.attributes?.run {
                // value is read but not used
                ctx.resources.getInteger(IntegerRes.dialogWidthRatio)
                // Integer maths multiplies before dividing, e.g. 1080 px wide at 90 percent gives
                // 1080 * 90 / 100 = 972 px.
                width = ctx.resources.displayMetrics.widthPixels *
                    resources.getInteger(IntegerRes.dialogWidthPercent) / 100
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // 16 dp in pixels, e.g. density 2.75 gives 44. With BOTTOM gravity this lifts the
                // dialog off the bottom edge.
                y = (ctx.resources.displayMetrics.density * 16).toInt()
                // The edited params take effect only when assigned back to the window.
                window.attributes = this
            }
            // Makes the window transparent, so the only visible background is the one updateViews
            // sets on the root.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(.5f)
            window.setGravity(Gravity.BOTTOM)
        }
        // Posted 400 ms later on the main looper rather than called directly, so the request comes
        // after the dialog window is showing.
        if (showEditText && binding?.dialogInput?.hasFocusable() == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding?.dialogInput, InputMethodManager.SHOW_IMPLICIT)
            }, 400)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the cancel listener is fixed here; the OK listener is set in updateViews, depending
        // on showEditText.
        binding?.cancelButton?.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        // Applies any settings stored by configure or present before the view existed.
        updateViews()
    }

    /**
     * Re-applies every stored field each time it runs, so it can be called both before and after
     * the view is created.
     */
    private fun updateViews() {
        val views = binding ?: return
        // A null context skips the theme block, and the button colour lookups fall back to
        // Color.BLUE.
        val ctx = context

        // ── theme ──
        if (ctx != null) {
            // Precedence is dark, then light, then default. Since lightTheme starts true, the
            // default branch is reached only after setLightTheme(false).
            if (darkMode) {
                views.root.setBackgroundResource(DrawableRes.darkDialogBackground)
                views.contentText.setTextColor(ctx.getColor(ColorRes.darkPrimaryText))
                views.titleText.setTextColor(ctx.getColor(ColorRes.darkSecondaryText))
                views.dialogInput.setTextColor(ctx.getColor(ColorRes.darkSecondaryText))
                views.dialogInput.setHintTextColor(ctx.getColor(ColorRes.darkPrimaryText))
                views.dividerTop.setBackgroundColor(ctx.getColor(ColorRes.darkDivider))
                views.dividerBottom.setBackgroundColor(ctx.getColor(ColorRes.darkDivider))
            } else if (lightTheme) {
                views.root.setBackgroundResource(DrawableRes.lightDialogBackground)
                views.contentText.setTextColor(ctx.getColor(ColorRes.lightPrimaryText))
                views.titleText.setTextColor(ctx.getColor(ColorRes.lightSecondaryText))
                views.dialogInput.setTextColor(ctx.getColor(ColorRes.lightSecondaryText))
                views.dialogInput.setHintTextColor(ctx.getColor(ColorRes.lightPrimaryText))
                views.dividerTop.setBackgroundColor(ctx.getColor(ColorRes.lightDivider))
                views.dividerBottom.setBackgroundColor(ctx.getColor(ColorRes.lightDivider))
            } else {
                views.root.setBackgroundResource(DrawableRes.defaultDialogBackground)
                views.contentText.setTextColor(ctx.getColor(ColorRes.defaultPrimaryText))
                views.titleText.setTextColor(ctx.getColor(ColorRes.defaultSecondaryText))
                views.dialogInput.setTextColor(ctx.getColor(ColorRes.defaultSecondaryText))
                views.dialogInput.setHintTextColor(ctx.getColor(ColorRes.defaultPrimaryText))
                views.dividerTop.setBackgroundColor(ctx.getColor(ColorRes.defaultDivider))
                views.dividerBottom.setBackgroundColor(ctx.getColor(ColorRes.defaultDivider))
            }
        }

        // ── input visibility ──
        views.dialogInput.visibility = if (showEditText) View.VISIBLE else View.GONE

        // ── text ──
        title?.let { views.titleText.text = it } ?: run { views.titleText.setText(titleRes) }
        content?.let { views.contentText.text = it } ?: run { views.contentText.setText(contentRes) }
        // These overrides apply only when set, and configure never sets them, so the layout's
        // button text and colours stay.
        okButtonText?.let { views.okButton.setText(it) }

        // With input shown, OK starts on the disabled background whatever bgButtonOkRes says, and
        // the text watcher later swaps it.
        bgButtonOkRes?.let {
            if (showEditText) {
                views.okButton.setBackgroundResource(DrawableRes.disabledButtonBackground)
            } else {
                views.okButton.setBackgroundResource(it)
            }
        }
        cancelButtonText?.let { views.cancelButton.setText(it) }
        bgButtonCancelRes?.let { views.cancelButton.setBackgroundResource(it) }

        // Same rule for the OK text colour: disabled colour while input is shown, otherwise the
        // given colour, or Color.BLUE when there is no context.
        okButtonColorRes?.let {
            if (showEditText) {
                ctx?.getColor(ColorRes.disabledButtonText)?.let { color ->
                    views.okButton.setTextColor(color)
                }
            } else {
                views.okButton.setTextColor(ctx?.getColor(it) ?: Color.BLUE)
            }
        }
        cancelButtonColorRes?.let { views.cancelButton.setTextColor(ctx?.getColor(it) ?: Color.BLUE) }

        // ── hint + default text ──
        hintRes?.let { views.dialogInput.setHint(it) }

        // With input shown, OK gets its click listener only when the text becomes non-empty, and
        // empty text disables it. Registering the watcher before setText lets a non-empty
        // defaultText enable OK at once.
        if (showEditText) {
            views.dialogInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    if (editable.isEmpty() || editable.length <= 0) {
                        views.okButton.setBackgroundResource(DrawableRes.disabledButtonBackground)
                        context?.getColor(ColorRes.disabledButtonText)?.let { color ->
                            views.okButton.setTextColor(color)
                        }
                        views.okButton.isEnabled = false
                    } else {
                        views.okButton.setBackgroundResource(DrawableRes.enabledButtonBackground)
                        context?.getColor(ColorRes.enabledButtonText)?.let { color ->
                            views.okButton.setTextColor(color)
                        }
                        views.okButton.isEnabled = true
                        views.okButton.setOnClickListener {
                            confirm(views.dialogInput.text.toString())
                        }
                    }
                }
            })
        } else {
            // Without input, OK works at once and confirm receives the hidden field's text, which
            // is defaultText.
            views.okButton.alpha = 1f
            views.okButton.isEnabled = true
            views.okButton.setOnClickListener {
                confirm(views.dialogInput.text.toString())
            }
        }
        // Must come after the watcher is added so the watcher sees the default value.
        views.dialogInput.setText(defaultText)
        // Assigning filters replaces any the layout set with a single length limit for the input.
        maxLength?.let {
            views.dialogInput.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(it)
            )
        }
    }

    /** A tap while an earlier onConfirm still runs is ignored. */
    private fun confirm(input: String) {
        if (confirming) return
        confirming = true
        // Runs in the fragment's lifecycle scope, so onConfirm is cancelled along with the
        // fragment. The finally block clears the flag after a false result, an exception or
        // cancellation, so the next tap can retry.
        lifecycleScope.launch {
            try {
                if (onConfirm(input)) dismiss()
            } finally {
                confirming = false
            }
        }
    }

    // ── public API ——————————————————————————————————————————————————————————

    fun configure(
        titleRes: Int,
        contentRes: Int,
        showEditText: Boolean,
        defaultText: String = "",
        hintRes: Int? = null,
        onConfirm: suspend (String) -> Boolean
    ) {
        // Leaves the title and content strings, button settings, darkMode, onCancel and maxLength
        // as they were.
        this.titleRes = titleRes
        this.contentRes = contentRes
        this.showEditText = showEditText
        this.onConfirm = onConfirm
        this.defaultText = defaultText
        this.hintRes = hintRes
        updateViews()
    }
    fun present(
        title: String,
        content: String,
        showEditText: Boolean,
        okButtonText: Int = StringRes.defaultOkText,
        okButtonColorRes: Int = ColorRes.defaultButtonColor,
        cancelButtonText: Int = StringRes.defaultCancelText,
        cancelButtonColorRes: Int = ColorRes.defaultButtonColor,
        defaultText: String = "",
        hintRes: Int? = null,
        darkMode: Boolean = false,
        onCancel: () -> Unit = {},
        maxLength: Int? = null,
        onConfirm: suspend (String) -> Boolean
    ) {
        // Passes 0 for both backgrounds, which removes them; with input shown, OK still gets the
        // disabled background.
        presentStyled(title, content, showEditText, okButtonText, okButtonColorRes, cancelButtonText, cancelButtonColorRes, defaultText, hintRes, darkMode, onCancel, maxLength, 0, 0, onConfirm)
    }

    fun presentStyled(
        title: String,
        content: String,
        showEditText: Boolean,
        okButtonText: Int = StringRes.defaultOkText,
        okButtonColorRes: Int = ColorRes.defaultButtonColor,
        cancelButtonText: Int = StringRes.defaultCancelText,
        cancelButtonColorRes: Int = ColorRes.defaultButtonColor,
        defaultText: String = "",
        hintRes: Int? = null,
        darkMode: Boolean = false,
        onCancel: () -> Unit = {},
        maxLength: Int? = null,
        bgButtonOkRes: Int,
        bgButtonCancelRes: Int,
        onConfirm: suspend (String) -> Boolean
    ) {
        this.title = title
        this.content = content
        this.showEditText = showEditText
        this.onConfirm = onConfirm
        this.okButtonText = okButtonText
        this.okButtonColorRes = okButtonColorRes
        this.cancelButtonText = cancelButtonText
        this.cancelButtonColorRes = cancelButtonColorRes
        this.onCancel = onCancel
        this.hintRes = hintRes
        this.defaultText = defaultText
        this.darkMode = darkMode
        this.maxLength = maxLength
        this.bgButtonOkRes = bgButtonOkRes
        this.bgButtonCancelRes = bgButtonCancelRes
        // Before the view exists this call does nothing, and onViewCreated applies the stored
        // fields later.
        updateViews()
    }
    /**
     * Does not call updateViews, so it takes effect on the next updateViews call; call it before
     * present or before the view is created.
     */
    fun setLightTheme(light: Boolean) {
        this.lightTheme = light
    }

    /**
     * Defaults to true, so a non-dark dialog uses the light resources unless this is changed.
     */
    private var lightTheme = true
}
