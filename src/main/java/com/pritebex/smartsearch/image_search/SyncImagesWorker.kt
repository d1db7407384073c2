/*
 * WorkManager background task that runs the gallery image processing held by GallerySearchManager,
 * then reports success.
 */
package com.pritebex.smartsearch.image_search

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.media.GallerySearchManager

class SyncImagesWorker (context: Context, params: WorkerParameters) :
CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        Log.d("SyncImagesWorker", "doWork")
        val imageSearchAlg = GallerySearchManager.imageSearchAlg;
        // If this throws, the success result below is never returned.
        imageSearchAlg.processImages();

        Log.d("SyncImagesWorker", "sync images done");
        // Success is returned without checking any outcome of processImages.
        return Result.success()
    }

    companion object {

    }
}
