package app.fragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows the DialogFragment only if it is neither visible nor added, ignoring exceptions thrown while showing it.
 */
fun DialogFragment.showDialogSafely(
    fragmentManager: FragmentManager,
    tag: String,
) {
    // Checking both flags keeps a second call from showing it again while the first is still
    // attached.
    if (!isVisible && !isAdded) {
        try {
            // Any exception is swallowed, such as FragmentManager's IllegalStateException after
            // state is saved, so the dialog may silently not appear.
            show(fragmentManager, tag)
        } catch (e: Exception) {
            // Ignored.
        }
    }
}
