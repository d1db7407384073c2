/*
 * Shows a color picker in a dialog with OK and Cancel buttons. The caller sets the starting color
 * and a listener before the view is built, and onCreateView applies them. OK passes the picker's
 * selected color to the listener and dismisses; Cancel only dismisses. After onDestroy the
 * listener becomes an empty function, so the caller's lambda gets no later colors.
 */
package colorpicker

import com.pritebex.fastlauncher.R.color as ColorResources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.databinding.ColorPickerBinding2

class ColorPickerDialogFragment : DialogFragment() {

    /**
     * Opaque white is used unless setInitialColor runs before onCreateView reads it.
     */
    private var initialColor : Int = Color.WHITE

    /**
     * The empty default means confirming without a listener just dismisses.
     */
    private var colorListener : (Int) -> Unit = ::ignoreColor

    private lateinit var binding: ColorPickerBinding2

    private fun ignoreColor(color: Int) {

    }

    private fun ignoreColorAfterDestroy(color: Int) {

    }

    private fun onCancelClick(view: View) {
        this.dismiss()
    }

    private fun onConfirmClick(view: View) {
        colorListener(getSelectedColor())
        this.dismiss()
    }

    private fun getSelectedColor() : Int {
        // binding is lateinit; this runs only from the OK click, after onCreateView has assigned
        // it.
        return this.binding.colorPicker.selectedColor
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ColorPickerBinding2.inflate(layoutInflater, container, false)
        binding.actionCancel.setOnClickListener(::onCancelClick)
        binding.actionOk.setOnClickListener(::onConfirmClick)


        dialog?.window?.let {
            // A transparent window background and no title leave only the inflated layout visible.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // Without a context the text color falls back to 0, which is fully transparent ARGB.
        binding.colorPicker.setColorEditTextColor(
            context?.getColor(
                ColorResources.editTextColor) ?: 0)
        binding.colorPicker.setColorEdit(binding.hexEditText)
        // The initial color is read here, so calling setInitialColor after the view exists does
        // not change the shown picker.
        binding.colorPicker.setInitialColor(this.initialColor, true)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is swapped for one that drops colors, releasing the caller's lambda.
        colorListener = ::ignoreColorAfterDestroy
    }

    fun setInitialColor(color: Int) {
        this.initialColor = color
    }

    /**
     * listener gets the color value as an Int
     * use {@link android.graphics.Color} to convert it to argb, rgb, etc
     * */
    fun setColorListener(listener: (color: Int) -> Unit) {
        this.colorListener = listener
    }
}
