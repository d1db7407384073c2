/*
 * Moves the given items into a named album through the repository, then updates the selection
 * fragment's view model, adapter and loading state from the outcome. On success it records the
 * album assignment. On a RecoverableSecurityException on Android R or later, it stores the album
 * name and items in the view model and then launches the write-access request. Other failures, and
 * a detached fragment, end with the add-to-album loading flag set to false.
 */
package app.gallery2

import android.app.RecoverableSecurityException
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import app.gallery.repository.GalleryRepository
import app.gallery3.AlbumKind
import app.media.util.createWriteIntentSender
import com.pritebex.fastlauncher.R.string as Strings
import gallery.model.GalleryModel
import gallery.model.Result

internal class AddToAlbumAction(
    private val repository: GalleryRepository,
    private val items: List<GalleryModel>,
    private val albumName: String,
    private val fragment: GallerySelectionFragment
) {
    suspend fun run() {
        val result = repository.moveToAlbum(items, albumName)
        when (result) {
            is Result.Success<*> -> {
                val filter = fragment.viewModel.filterFlow.value
                // The album selection is cleared only when the filter is a named album other than
                // "Recents". Every other filter keeps it.
                if (filter is AlbumKind.Album && filter.name != "Recents") {
                    fragment.viewModel.clearAlbumSelection()
                }
                if (fragment.adapter.isBusy) {
                    fragment.adapter.isBusy = false
                }
                fragment.viewModel.assignAlbum(items, albumName)
                // True is passed only on this success path. Every failure path below passes false.
                fragment.setAddToAlbumLoading(true)
            }
            is Result.Failure -> {
                val context = fragment.context
                // A detached fragment has no context for the permission request or the toast, so
                // the action stops once the loading flag is reset.
                if (context == null) {
                    fragment.setAddToAlbumLoading(false)
                    return
                }
                // The write-access prompt is used only on API 30 or above, and only for a
                // RecoverableSecurityException. Any other failure goes to the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && result.exception is RecoverableSecurityException) {
                    // Keep the pending request and ask the user for write access
                    fragment.viewModel.setAlbumName(albumName)
                    fragment.viewModel.setSelection(items)
                    try {
                        fragment.writeLauncher.launch(context.contentResolver.createWriteIntentSender(items))
                    } catch (e: Exception) {
                        Log.e("GallerySelectionFragment", "handleAddToAlbum: ", e)
                        fragment.viewModel.clearAlbumName()
                        fragment.viewModel.clearSelection()
                        fragment.setAddToAlbumLoading(false)
                        Toast.makeText(fragment.context, Strings.P, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // For a plain failure, loading is cleared, a toast is shown and the exception
                    // is logged at debug level.
                    fragment.setAddToAlbumLoading(false)
                    Toast.makeText(fragment.context, Strings.P, Toast.LENGTH_SHORT).show()
                    Log.d("GallerySelectionFragment", "handleAddToAlbum: ", result.exception)
                    if (fragment.adapter.isBusy) {
                        fragment.adapter.isBusy = false
                    }
                }
            }
            else -> Unit
        }
    }
}
