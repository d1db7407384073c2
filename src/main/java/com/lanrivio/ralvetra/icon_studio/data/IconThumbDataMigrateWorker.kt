/*
 * Background WorkManager job that runs the icon repository's thumbnail preview generation once,
 * using a theme-preferences boolean as the done marker.
 */
package com.lanrivio.ralvetra.icon_studio.data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.theme.ThemePreferences

class IconThumbDataMigrateWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * Preference key read before generation and written true afterwards; a missing key reads
         * as false.
         */
        const val MIGRATE_ICON_THUMB_SUCCESS_KEY = "migrate_icon_thumb_success"
    }

    override suspend fun doWork(): Result {
        return try {
            // Generate thumbnails only once; the flag is set after a successful run
            if (!ThemePreferences.getInstance(appContext)
                    .preferences.getBoolean(MIGRATE_ICON_THUMB_SUCCESS_KEY, false)
            ) {
                val iconRepository = IconRepository.getIconRepository(applicationContext)
                iconRepository.generateThumbnailPreviews()
            }
            // Also written when generation was skipped, which rewrites the same true value.
            ThemePreferences.getInstance(appContext)
                .putValue(MIGRATE_ICON_THUMB_SUCCESS_KEY, true)
            Result.success()
        } catch (e: Exception) {
            // Any exception leaves the flag unset, so a later enqueued run generates again.
            Result.failure()
        }
    }

}
