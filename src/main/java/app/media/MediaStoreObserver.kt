/*
 * Watches the device's external image collection and keeps the image label repository and the
 * search cache in step with it. A single shared instance comes from getOrCreate, and
 * registerObserver attaches it to the content resolver. Each change notification starts a delayed
 * coroutine, so a burst of changes leads to one rescan. The rescan compares the image URIs on the
 * device with the paths in the repository, handles paths that vanished, and labels new images
 * through processImageWithRetries before storing them and adding them to the cache. The
 * isRegistered flag is checked between steps, so stopObserving or release halts pending work and
 * cancels the coroutine scope.
 */
package app.media

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import app.discovery.ImageLabelRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The main-looper Handler makes the resolver deliver onChange on the main thread, while the rescan
 * itself runs on Dispatchers.Default.
 */
class MediaStoreObserver(
    context: Context,
    private val repository: ImageLabelRepository,
) : ContentObserver(Handler(Looper.getMainLooper())) {
    companion object {
        @Volatile
        private var instance: MediaStoreObserver? = null

        /**
         * Double-checked locking: once set, the volatile read skips the lock, and later calls
         * ignore their arguments and return the first instance.
         */
        fun getOrCreate(context: Context, repository: ImageLabelRepository): MediaStoreObserver =
            instance ?: synchronized(this) {
                instance ?: MediaStoreObserver(context.applicationContext, repository).also {
                    instance = it
                }
            }

        /**
         * Drops the shared instance so the next getOrCreate builds a new one with a fresh
         * coroutine scope.
         */
        fun release() {
            instance?.stopObserving()
            instance = null
        }
    }

    private val appContext = context.applicationContext

    /**
     * SupervisorJob keeps one failed coroutine from cancelling its siblings.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Timestamp of the newest notification, which each pending coroutine compares with its own to
     * tell whether it is still the latest.
     */
    private var lastChangeTime: Long = 0
    private val debounceDelayMs = 3000L

    @Volatile
    var isRegistered = false
        private set

    /** isRegistered as the search source asks for it. */
    @JvmName("isObserverRegistered")
    fun isRegistered(): Boolean = isRegistered

    fun stopObserving() {
        unregisterObserver()
    }

    fun registerObserver() {
        // Repeated calls do nothing, so the observer is never registered twice.
        if (isRegistered) return

        try {
            // notifyForDescendants is true, so changes to individual image URIs under the
            // collection also arrive.
            appContext.contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                this,
            )
            // Set only after the call succeeds, so after an exception a later call can try again.
            isRegistered = true
            Log.d("MediaStoreObserver", "ContentObserver registered for external images")
        } catch (e: Exception) {
            Log.e("MediaStoreObserver", "Error registering ContentObserver", e)
        }
    }

    private fun unregisterObserver() {
        if (!isRegistered) return

        // Cancelling first stops pending debounce and rescan coroutines at their next suspension
        // point.
        scope.cancel()

        try {
            appContext.contentResolver.unregisterContentObserver(this)
            Log.d("MediaStoreObserver", "ContentObserver unregistered")
        } catch (e: Exception) {
            Log.e("MediaStoreObserver", "Error unregistering ContentObserver", e)
        } finally {
            // In finally so the flag is cleared even when unregistering throws.
            isRegistered = false
        }
    }

    override fun onChange(
        selfChange: Boolean,
        uri: Uri?,
    ) {
        super.onChange(selfChange, uri)

        if (!isRegistered) return

        val currentTime = System.currentTimeMillis()
        lastChangeTime = currentTime

        // Debounce: only the most recent change within the delay triggers a rescan.
        scope.launch {
            // Example: changes at t=0 and t=1000 ms launch two coroutines; the first wakes at
            // 3000, sees lastChangeTime 1000 and does nothing; the second wakes at 4000, matches
            // and runs the rescan.
            delay(debounceDelayMs)

            if (!isRegistered) return@launch

            if (currentTime == lastChangeTime) {
                handleMediaChange()
            }
        }
    }

    private suspend fun handleMediaChange() {
        try {
            Log.d("MediaStoreObserver", "Media store changed, checking for updates...")

            if (!isRegistered) return

            // URIs become strings so they compare directly with the stored paths in the set
            // differences below.
            val currentMediaList = MediaHelper.getAllImageUris(appContext).map { it.toString() }.toSet()
            val dbImagePaths = repository.getDistinctLabels()

            // removed holds stored paths no longer on the device, added holds device URIs not yet
            // stored; an unchanged library gives two empty sets.
            val removed = dbImagePaths - currentMediaList
            val added = currentMediaList - dbImagePaths

            Log.d("MediaStoreObserver", "Found ${removed.size} deleted images and ${added.size} new images")

            // Each path has its own try so one failure doesn't stop the rest; paths with no stored
            // labels are skipped.
            for (removedPath in removed) {
                try {
                    val existingLabels = repository.findLabels(removedPath)
                    if (existingLabels != null) {
                        repository.insertLabels(existingLabels)
                        GallerySearchManager.imageSearchAlg.removeFromCache(removedPath)
                        Log.d("MediaStoreObserver", "Deleted image from DB and cache: $removedPath")
                    }
                } catch (e: Exception) {
                    Log.e("MediaStoreObserver", "Error deleting image: $removedPath", e)
                }
            }

            for (addedPath in added) {
                // Labelling can be slow, so the loop stops as soon as the observer is
                // unregistered.
                if (!isRegistered) break

                try {
                    Log.d("MediaStoreObserver", "Processing new image: $addedPath")
                    val newLabels = processImageWithRetries(Uri.parse(addedPath), addedPath)
                    // A null result, where even metadata could not be read, means the image is not
                    // stored or cached.
                    if (newLabels != null) {
                        repository.updateLabel(newLabels)
                        GallerySearchManager.imageSearchAlg.addImageToCache(newLabels)
                        Log.d("MediaStoreObserver", "Inserted new image to DB and added to front of cache: $addedPath")
                    } else {
                        Log.w("MediaStoreObserver", "Failed to process image after retries, skipping: $addedPath")
                    }
                } catch (e: Exception) {
                    Log.e("MediaStoreObserver", "Error processing new image: $addedPath", e)
                }
            }

            if (removed.isNotEmpty() || added.isNotEmpty()) {
                Log.d("MediaStoreObserver", "Media changes processed: ${removed.size} deleted, ${added.size} added")
            }
        } catch (e: Exception) {
            Log.e("MediaStoreObserver", "Error handling media change", e)
        }
    }

    private suspend fun processImageWithRetries(
        uri: Uri,
        uriString: String,
        maxRetries: Int = 2,
    ): ImageLabelResult? {
        // With the default maxRetries of 2 this makes three attempts, waiting 1000 ms before the
        // second and 2000 ms before the third.
        repeat(maxRetries + 1) { attempt ->
            if (!isRegistered) return null

            try {
                if (attempt > 0) {
                    delay(attempt * 1000L)
                    if (!isRegistered) return null
                    Log.d("MediaStoreObserver", "Retrying image processing (attempt ${attempt + 1}): $uriString")
                }

                val (labeledText, recognizedText) = MediaHelper.processImageConcurrently(appContext, uri)

                val metadata = app.media.ImageMetadataReader.readMetadata(appContext, uri)

                // Empty recognized text is stored as null rather than as an empty string.
                val extractedTextString = recognizedText?.text?.takeIf { it.isNotEmpty() }

                val labels = labeledText.map {
                    ScoredText(
                        it.text,
                        it.confidence,
                    )
                }

                val result = ImageLabelResult(
                    filePath = uriString,
                    labels = labels,
                    indexTimeMillis = System.currentTimeMillis(),
                    location = metadata.location,
                    locationName = metadata.locationName,
                    album = metadata.albumName,
                    extractedText = extractedTextString,
                    isFavorite = metadata.favorited,
                )

                Log.d("MediaStoreObserver", "Successfully processed image (attempt ${attempt + 1}): $uriString - ${labels.size} labels, text: ${extractedTextString != null}")
                return result
            } catch (e: Exception) {
                Log.w("MediaStoreObserver", "Failed to process image (attempt ${attempt + 1}): $uriString", e)

                // After the last failed attempt, a result with metadata but no labels or text is
                // returned so the image is still recorded; null comes back only if metadata fails
                // too.
                if (attempt == maxRetries) {
                    Log.w("MediaStoreObserver", "Max retries reached, saving basic image info: $uriString")
                    return try {
                        val metadata = app.media.ImageMetadataReader.readMetadata(appContext, uri)

                        ImageLabelResult(
                            filePath = uriString,
                            labels = emptyList(),
                            indexTimeMillis = System.currentTimeMillis(),
                            location = metadata.location,
                            locationName = metadata.locationName,
                            album = metadata.albumName,
                            extractedText = null,
                            isFavorite = metadata.favorited,
                        )
                    } catch (metadataError: Exception) {
                        Log.e("MediaStoreObserver", "Failed to get metadata for image, completely skipping: $uriString", metadataError)

                        null
                    }
                }
            }
        }
        return null
    }
}
