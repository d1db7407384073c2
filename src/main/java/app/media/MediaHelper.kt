/*
 * processSaveAllImages drives the indexing: it lists the image URIs, skips any whose URI string is
 * already stored, runs text recognition and the metadata reader on each new one, and saves the
 * combined ImageLabelResult. A failing image is logged and skipped, while cancellation ends the
 * whole run.
 */
package app.media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import app.discovery.ImageLabelRepository
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The on-device side of the image index: lists the MediaStore images and reads each one's text
 * with ML Kit. No image labeller is on the class path, so the label list is empty.
 */
object MediaHelper {

    fun getAllImageUris(context: Context): List<Uri> {
        val uris = ArrayList<Uri>()
        // A null cursor leaves the list empty rather than failing.
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            null, null,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            while (cursor.moveToNext()) {
                // The string form of this content URI is the key that the repository stores and
                // processSaveAllImages compares.
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idIndex)))
            }
        }
        return uris
    }

    /** The image's labels and the text recognized in it. */
    suspend fun processImageConcurrently(context: Context, uri: Uri): Pair<List<ScoredText>, Text?> {
        val image = InputImage.fromFilePath(context, uri)
        // A new recognizer per image, closed in finally even when recognition fails or the
        // coroutine is cancelled.
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val text = try {
            suspendCancellableCoroutine<Text> { cont ->
                recognizer.process(image)
                    .addOnSuccessListener { cont.resume(it) }
                    .addOnFailureListener { cont.resumeWithException(it) }
            }
        } finally {
            recognizer.close()
        }
        return emptyList<ScoredText>() to text
    }

    /**
     * Indexes every image not yet in the repository; onBatch runs after each 50 saved images so the
     * search cache can follow.
     */
    suspend fun processSaveAllImages(
        context: Context,
        repository: ImageLabelRepository,
        onBatch: suspend () -> Unit
    ) {
        // Read once before the loop, so the skip check uses the keys stored when the run began.
        val known = repository.getDistinctLabels()
        var saved = 0
        for (uri in getAllImageUris(context)) {
            val key = uri.toString()
            if (key in known) continue
            val result = try {
                val (labels, text) = processImageConcurrently(context, uri)
                val metadata = ImageMetadataReader.readMetadata(context, uri)
                ImageLabelResult(
                    filePath = key,
                    labels = labels,
                    indexTimeMillis = System.currentTimeMillis(),
                    location = metadata.location,
                    locationName = metadata.locationName,
                    album = metadata.albumName,
                    extractedText = text?.text?.takeIf { it.isNotEmpty() },
                    isFavorite = metadata.favorited,
                )
            } catch (e: Exception) {
                // Cancellation is rethrown so it stops the run instead of being logged as one bad
                // image.
                if (e is CancellationException) throw e
                Log.w("MediaHelper", "Failed to process image: $key", e)
                // The failed image is not saved, so the next run tries it again.
                continue
            }
            repository.updateLabel(result)
            // Only saved images count: with 120 new images, onBatch runs after the 50th and the
            // 100th, and the last 20 get no call here.
            if (++saved % 50 == 0) onBatch()
        }
    }
}
