package prompt

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets (alarm detail, repeat days, city picker).
 */
abstract class PromptFragment : BottomSheetDialogFragment() {

    /** Closes the sheet, also when the host has already saved its state. */
    fun dismissSheet() = dismissAllowingStateLoss()
}
