/*
 * Hands a new photo list to the view model along with a callback. The callback moves the pager to
 * the photo named by the pending URI, or else by the remembered key and id, and then marks the
 * screen ready. The current pager position is then passed on as the current page.
 */
package com.lanrivio.iosgallery.lib.details

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import gallery.OverlayMode
import gallery.ViewMode
import app.viewbinding.PagerScreenBinding
import gallery.model.GalleryModel
import kotlin.jvm.internal.Ref

class PhotoListCollector(
    private val activity: PhotoDetailsActivity,
    private val binding: PagerScreenBinding,
    private val keyRef: Ref.ObjectRef<Comparable<*>?>,
    private val idRef: Ref.LongRef
) {
    suspend fun runUpdate(photos: List<GalleryModel>) {
        activity.viewModelOf().updatePhotos(photos) { scrollToPhoto(photos, activity, keyRef, idRef, binding) }
        val currentPosition = binding.viewPager.currentItem
        Log.d("PhotoDetailsScreen", "onCreate: update list $currentPosition")
        activity.setCurrentPage(currentPosition)
    }

    private fun scrollToPhoto(photos: List<GalleryModel>, activity: PhotoDetailsActivity, keyRef: Ref.ObjectRef<Comparable<*>?>, idRef: Ref.LongRef, binding: PagerScreenBinding) {
        // A single item with id -1 is a placeholder, nothing to scroll to yet
        if (photos.size == 1 && photos.first().mediaId == -1L) return
        // The pending URI wins over keyRef. The numeric last segment of a content URI wins over
        // idRef, so a last segment of 42 gives id 42, and a non-numeric segment falls back to
        // idRef.
        val targetKey = activity.currentUri() ?: keyRef.element
        // For content URIs the media id is taken from the last path segment
        val targetId = activity.currentUri()?.run {
            if (scheme == "content") try { lastPathSegment?.toLong() } catch (e: Exception) { null } else null
        } ?: idRef.element
        // It is cleared before the checks below, so later list updates fall back to keyRef and
        // idRef even if this call returns early.
        activity.setPendingUri(null)
        if (activity.isClosing() || (targetKey == null && targetId == -1L) || photos.isEmpty()) return
        // A match on either the URI or the id counts, and the first such item is used.
        val index = photos.indexOfFirst { it.uri == targetKey || it.mediaId == targetId }
        // -1 means no match.
        if (index >= 0) {
            // Switching into details mode from another mode also turns off selection and clears
            // the overlay.
            if (activity.viewModeFlowOf().value != ViewMode.DETAILS) {
                activity.viewModeStateOf().value = ViewMode.DETAILS
                activity.viewModelOf().setSelectionEnabled(false); activity.overlayMode = OverlayMode.NONE
            }
            (binding.viewPager.getChildAt(0) as? RecyclerView)?.G1(index)
            binding.selectList.selectedIndex = index
        }
        // This is reached even when no item matched, but not after any of the early returns above.
        activity.setReadyState(true)
    }
}
