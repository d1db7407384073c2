/*
 * Collects the URI of every photo item in the adapter's current list and submits them to the
 * fragment. Items that are not PhotoItem are skipped. It then clears the busy flag and dismisses
 * the popup menu.
 */
package app.gallery2

import app.gallery3.GalleryItem

internal class CollectCurrentUrlsAction(
    private val fragment: GallerySelectionFragment
) : suspend (String) -> Boolean {
    override suspend fun invoke(input: String): Boolean {
        val paths = fragment.adapter.currentList.mapNotNull { item ->
            (item as? GalleryItem.PhotoItem)?.model?.uri
        }
        fragment.submitUrls(paths)
        fragment.adapter.isBusy = false
        fragment.popupMenu.dismiss()
        return true
    }
}
