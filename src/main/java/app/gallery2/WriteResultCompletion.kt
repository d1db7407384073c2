/*
 * Moves the items held in the view model's selectedItems into its stored albumName, the same
 * values the delete-album action saves before its write-access request. Success or failure is then
 * reported through the delete-album loading flag and a toast.
 */
package app.gallery2

import android.util.Log
import android.widget.Toast
import app.gallery.repository.GalleryRepository
import app.gallery3.AlbumKind
import com.pritebex.fastlauncher.R.string as Strings
import gallery.model.Result

internal class WriteResultCompletion(
    private val repository: GalleryRepository,
    private val fragment: GallerySelectionFragment
) {
    suspend fun run() {
        // Both arguments are read from the view model at call time, so they must already hold the
        // pending request.
        when (val result = repository.moveToAlbum(fragment.viewModel.selectedItems, fragment.viewModel.albumName)) {
            is Result.Failure -> {
                Toast.makeText(fragment.context, Strings.P, Toast.LENGTH_SHORT).show()
                fragment.setDeleteAlbumLoading(false)
                Log.d("GallerySelectionFragment", "handleWriteResult: ", result.exception)
            }
            is Result.Success<*> -> {
                val filter = fragment.viewModel.filterFlow.value
                // A named album other than "Recents" has its album selection cleared before the
                // new assignment is recorded.
                if (filter is AlbumKind.Album && filter.name != "Recents") {
                    fragment.viewModel.clearAlbumSelection()
                }
                fragment.viewModel.assignAlbum(fragment.viewModel.selectedItems, fragment.viewModel.albumName)
                fragment.setDeleteAlbumLoading(true)
            }
            else -> Unit
        }
        // The busy flag is cleared after every outcome, including results that are neither Success
        // nor Failure.
        if (fragment.adapter.isBusy) {
            fragment.adapter.isBusy = false
        }
    }
}
