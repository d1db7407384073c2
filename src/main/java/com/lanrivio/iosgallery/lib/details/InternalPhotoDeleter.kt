package com.lanrivio.iosgallery.lib.details

import android.content.Intent
import util.startActivitySafely
import com.lanrivio.iosgallery.lib.service.DeleteService

class InternalPhotoDeleter(
    private val activity: PhotoDetailsActivity
) {
    suspend fun runDelete(photoUri: String): Boolean {
        val serviceIntent = Intent("action_delete_from_internal").apply {
            setClass(activity, DeleteService::class.java)
            // The uri goes in as a one-element array under "extra_uri".
            putExtra("extra_uri", arrayOf(photoUri))
        }
        activity.startActivitySafely(serviceIntent)
        // Always reports true, whatever happened to the launch.
        return true
    }
}
