/*
 * Drives a progress dialog from ProgressState values. LOADING shows the dialog. SUCCESS and FAILED
 * clear the adapter's busy flag, dismiss the dialog and show a toast. Any other state is ignored.
 */
package app.gallery2

import android.app.Dialog
import android.widget.Toast
import app.gallery3.ProgressState
import com.pritebex.fastlauncher.R.string as Strings

internal class ProgressDialogStateCollector(
    private val dialog: Dialog,
    private val fragment: GallerySelectionFragment
) : suspend (ProgressState) -> Unit {
    override suspend fun invoke(state: ProgressState) {
        when (state) {
            ProgressState.LOADING -> dialog.show()
            ProgressState.SUCCESS -> {
                fragment.adapter.isBusy = false
                dialog.dismiss()
                // Only the success path acknowledges the result in the view model.
                fragment.viewModel.acknowledgeSuccess()
                Toast.makeText(fragment.requireContext(), Strings.k, Toast.LENGTH_SHORT).show()
            }
            ProgressState.FAILED -> {
                fragment.adapter.isBusy = false
                dialog.dismiss()
                // requireContext throws if the fragment has become detached by the time this state
                // arrives.
                Toast.makeText(fragment.requireContext(), Strings.j, Toast.LENGTH_SHORT).show()
            }
            else -> Unit
        }
    }
}
