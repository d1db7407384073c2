/*
 * Reloads the given gallery item through the activity's loadItemWithPermissions and returns true
 * once that suspending call finishes.
 */
package com.lanrivio.iosgallery.lib.details

import gallery.model.GalleryModel

internal class ApplyPhotoUpdate(
    private val activity: PhotoDetailsActivity,
    private val item: GalleryModel,
) {
    suspend operator fun invoke(result: String): Boolean {
        activity.loadItemWithPermissions(item)

        return true
    }
}
