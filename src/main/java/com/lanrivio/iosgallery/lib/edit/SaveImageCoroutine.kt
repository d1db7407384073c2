/*
 * Finishes a save for EditPhotoActivity. When saving is requested and a path is known, it writes
 * the edited image through the activity's editor. On success it publishes the pending file,
 * returns saveUri with RESULT_OK and closes the activity. In every other case it only hides the
 * saving dialog and shows a toast.
 */
package com.lanrivio.iosgallery.lib.edit

import kotlinx.coroutines.CoroutineScope
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import editor.SaveResult
import editor.SaveSettings

internal class SaveImageCoroutine(private val shouldSave: Boolean,
                                  private val path: String?,
                                  private val activity: EditPhotoActivity,
                                  private val deleteOnFailureMessage: String?,
                                  private val saveUri: Uri) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A null path goes to the no-save branch, where a toast appears only if
        // deleteOnFailureMessage is non-null.
        if (shouldSave && path != null) {

            val settings = SaveSettings.Builder()
                .setCompressed(false)
                .setTransparent(true)
                .build()
            val editor = activity.editor
            val result = editor?.saveImage(path, settings)
            // A null editor gives a null result, which is not Success, so it ends in the fixed
            // failure toast.
            if (result is SaveResult.Success) {
                activity.mSaveFileHelper.publishPending(activity.contentResolver)
                activity.dismissSavingDialog()
                val returnIntent = Intent()
                returnIntent.data = saveUri
                activity.setResult(Activity.RESULT_OK, returnIntent)
                activity.finish()
            } else {
                activity.dismissSavingDialog()
                Toast.makeText(activity, "Failed to save Image", Toast.LENGTH_SHORT).show()
            }
        } else {
            activity.dismissSavingDialog()
            deleteOnFailureMessage?.let {

                Toast.makeText(activity, deleteOnFailureMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
