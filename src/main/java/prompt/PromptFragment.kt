package prompt

import android.view.View
import com.google.android.material.R.id as MaterialIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets (alarm detail, repeat days, city picker).
 */
abstract class PromptFragment : BottomSheetDialogFragment() {

    /** Dim behind the sheet. */
    open fun getDimAmount(): Float = 0.6f

    /** Sheet width as a share of the screen width. */
    open fun getWidthRatio(): Float = 1f

    /** Sheet height as a share of the screen height; 0 keeps the layout's own height. */
    open val heightRatio: Float get() = 0f

    /** Sizes the sheet by the ratios above and opens it fully; call from onViewCreated. */
    fun setupBottomSheet() {
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        sheetDialog.window?.setDimAmount(getDimAmount())
        val sheet = sheetDialog.findViewById<View>(MaterialIds.design_bottom_sheet) ?: return
        val metrics = resources.displayMetrics
        sheet.layoutParams = sheet.layoutParams.apply {
            width = (metrics.widthPixels * getWidthRatio()).toInt()
            if (heightRatio > 0f) height = (metrics.heightPixels * heightRatio).toInt()
        }
        sheetDialog.behavior.skipCollapsed = true
        sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** The city sheet's name for the same setup. */
    fun setupAds() = setupBottomSheet()

    /** Closes the sheet, also when the host has already saved its state. */
    fun dismissSheet() = dismissAllowingStateLoss()
}
