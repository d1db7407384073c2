/*
 * Passes the media IDs of the given items to the repository's setFavorites. Once that suspend call
 * returns, it clears the adapter's busy flag and closes the popup menu.
 */
package app.gallery2

import app.gallery.repository.GalleryRepository
import gallery.model.GalleryModel

internal class UpdateSelectionIdsAction(
    private val repository: GalleryRepository,
    private val items: List<GalleryModel>,
    private val fragment: GallerySelectionFragment
) {
    suspend fun run() {
        val ids = items.map { it.mediaId }
        repository.setFavorites(ids)
        fragment.adapter.isBusy = false
        fragment.popupMenu.dismiss()
    }
}
