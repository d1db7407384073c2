/*
 * Starts DeleteService for one photo and passes its URI as a one-element array extra.
 */
package com.lanrivio.iosgallery.lib.details

import android.content.Intent
import com.lanrivio.iosgallery.lib.service.DeleteService

class InternalPhotoDeleter(
    private val activity: PhotoDetailsActivity
) {
    suspend fun runDelete(photoUri: String): Boolean {
        val serviceIntent = Intent("action_delete_from_internal").apply {
            setClass(activity, DeleteService::class.java)
            putExtra("extra_uri", arrayOf(photoUri))
        }
        // startService returns null when no matching service can be started, so a non-null result
        // means it started.
        val started = activity.startService(serviceIntent) != null
        // Reports whether the service was started.
        return started
    }
}
