/*
 * Submits the URIs of the given items to the fragment, then clears the adapter's busy flag and
 * closes the popup. The input string is ignored.
 */
package app.gallery2

import gallery.model.GalleryModel

internal class CollectUrlsAction(
    private val items: List<GalleryModel>,
    private val fragment: GallerySelectionFragment
) : suspend (String) -> Boolean {
    override suspend fun invoke(input: String): Boolean {
        val paths = items.map { it.uri }
        fragment.submitUrls(paths)
        fragment.adapter.isBusy = false
        fragment.popupMenu.dismiss()
        return true
    }
}
