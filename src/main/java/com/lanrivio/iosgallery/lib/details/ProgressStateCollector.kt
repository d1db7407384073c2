/*
 * Maps load states to the progress dialog. Loading shows it, success and failure dismiss it with a
 * toast, and other states are ignored.
 */
package com.lanrivio.iosgallery.lib.details

import android.app.Dialog
import android.widget.Toast
import loading.LoadState
import com.pritebex.fastlauncher.R.string as Strings

class ProgressStateCollector(
    private val dialog: Dialog,
    private val activity: PhotoDetailsActivity
) {
    suspend fun runCollect(state: LoadState) {
        when (state) {
            LoadState.LOADING -> dialog.show()
            LoadState.SUCCESS -> {
                dialog.dismiss()
                // Only success reloads the loader. Failure just dismisses the dialog and reports.
                activity.loaderOf().reload()
                Toast.makeText(activity, Strings.MEDIA_OK, Toast.LENGTH_SHORT).show()
            }
            LoadState.FAILED -> {
                dialog.dismiss()
                Toast.makeText(activity, Strings.MEDIA_FAILED, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }
}
