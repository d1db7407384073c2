/*
 * Sets up and runs gallery image search as one process-wide object. initialize stores the search
 * algorithm and builds a label repository from the module database, and every other path reads
 * those lateinit fields, so it must run first. Sync work goes through WorkManager only when the
 * image-read permission for the running Android version is granted. A coroutine on the shared
 * scope then watches that work and reloads the algorithm's cache once the work succeeds.
 */
package app.media

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.discovery.ImageLabelRepository
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import com.pritebex.smartsearch.image_search.SyncImagesWorker
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GallerySearchManager {
    lateinit var imageSearchAlg: ImageSearchAlgorithm
        private set
    private lateinit var imageLabelRepository: ImageLabelRepository
    /**
     * Assigned only by registerObserver; getMediaStoreObserver throws
     * UninitializedPropertyAccessException until that assignment has happened.
     */
    internal lateinit var mediaStoreObserver: MediaStoreObserver

    /**
     * SupervisorJob keeps one failed child, such as a label load, from cancelling the scope and
     * the other jobs launched on it.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default + SupervisorJob()
    )
    private var syncJob: Job? = null

    fun initialize(
        context: Context,
        algorithm: ImageSearchAlgorithm
    ) {
        val app = context.applicationContext
        imageSearchAlg = algorithm
        val favDao = ModuleDatabase.getDatabase(app).getFavoriteDao()
        imageLabelRepository = ImageLabelRepository(favDao)
    }

    /**
     * Enqueues the image sync worker via WorkManager.
     * Also observes its WorkInfo to trigger reloadCache once it succeeds.
     */
    fun sync(context: Context) {
        enqueueSync(context.applicationContext)
    }

    /** Loads all labels and delivers them to the callback on the main thread. */
    fun loadLabels(callback: LabelsListener) {
        // The repository call runs on Dispatchers.Default, and only the callback switches to the
        // main thread; if initialize has not run, reading the repository fails inside this
        // coroutine.
        scope.launch {
            val labels = imageLabelRepository.getLabels()
            withContext(Dispatchers.Main) {
                callback.onLabelsLoaded(labels)
            }
        }
    }

    /** Creates the MediaStore observer and registers it if storage permission is granted. */
    fun registerObserver(context: Context) {
        val app = context.applicationContext
        try {
            // The observer is created even without permission, so getMediaStoreObserver works
            // afterwards; the catch below also takes the exception thrown when initialize has not
            // set the repository.
            mediaStoreObserver = MediaStoreObserver.getOrCreate(
                app,
                imageLabelRepository
            )

            // From API 33 (TIRAMISU) image access is checked against READ_MEDIA_IMAGES, and on
            // earlier versions against READ_EXTERNAL_STORAGE.
            val readPermission =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.READ_EXTERNAL_STORAGE

            if (ContextCompat.checkSelfPermission(
                    app,
                    readPermission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                mediaStoreObserver.registerObserver()
                Log.d("GallerySearchManager", "MediaStore content observer registered")
            } else {
                Log.d("GallerySearchManager", "No storage permission, MediaStore observer not registered")
            }
        } catch (e: Exception) {
            Log.e("GallerySearchManager", "Error initializing MediaStore observer", e)
        }
    }

    fun getMediaStoreObserver(): MediaStoreObserver = mediaStoreObserver

    /** Cancels background jobs and stops the observer. */
    fun release() {
        syncJob?.cancel()
        syncJob = null
        // cancelChildren stops running label loads and watchers but leaves the scope's
        // SupervisorJob active, so later calls can still launch on it.
        scope.coroutineContext.cancelChildren()
        MediaStoreObserver.release()
    }

    /** Enqueues the sync worker if storage permission is granted and watches its progress. */
    fun enqueueSync(context: Context) {
        val app = context.applicationContext
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE

        if (ContextCompat.checkSelfPermission(app, permission) != PackageManager.PERMISSION_GRANTED) {
            Log.d("GallerySearchManager", "No storage permission \u2192 skip sync")
            return
        }

        val work = OneTimeWorkRequest
            .Builder(SyncImagesWorker::class.java)
            .build()

        // REPLACE under the fixed name cancels any pending or running work of that name and starts
        // this request, so only one sync of this name stays active.
        WorkManager.getInstance(app)
            .enqueueUniqueWork("gallery_model_sync", ExistingWorkPolicy.REPLACE, work)

        // Launch a dedicated observer for this worker
        syncJob?.cancel()
        // The previous watcher is cancelled just before this, since it follows the replaced
        // request's id and would otherwise keep collecting.
        syncJob = scope.launch {
            try {
                WorkManager.getInstance(app)
                    .getWorkInfoByIdFlow(work.id)
                    .collectLatest { info ->
                        if (info.state == WorkInfo.State.SUCCEEDED) {
                            imageSearchAlg.reloadCache()
                        }
                        if (info.state.isFinished) {
                            // Any finished state (succeeded, failed or cancelled) cancels this
                            // launched coroutine, which ends the otherwise endless flow
                            // collection; SUCCEEDED therefore reloads the cache once and then
                            // stops the watcher.
                            cancel("work finished")
                        }
                    }
            } catch (_: CancellationException) {
                // expected
            } catch (t: Throwable) {
                Log.e("GallerySearchManager", "Work watcher unexpected error", t)
            }
        }

        Log.d("GallerySearchManager", "sync work enqueued")
    }

}
