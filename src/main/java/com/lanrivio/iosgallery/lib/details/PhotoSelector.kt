/*
 * Restores the given photo from trash, then selects it, and always reports success.
 */
package com.lanrivio.iosgallery.lib.details

class PhotoSelector(
    private val activity: PhotoDetailsActivity
) {
    suspend fun runSelect(photoUri: String): Boolean {
        activity.restoreFromTrash(photoUri)
        activity.selectorOf().selectPhoto(photoUri)
        return true
    }
}
