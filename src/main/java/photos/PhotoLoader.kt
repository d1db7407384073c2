package photos

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.util.Observable
import java.util.Observer
import java.util.concurrent.Executors

/**
 * Reads the device's photos from the media store and tells its observers, on the main thread, a
 * map from album name to that album's photo Uris (newest first).
 */
class PhotoLoader private constructor(private val context: Context) : Observable() {

    fun registerObserver(observer: Observer) = addObserver(observer)

    fun unregisterObserver(observer: Observer) = deleteObserver(observer)

    fun loadPhotos() {
        executor.execute {
            val albums = LinkedHashMap<String, MutableList<Uri>>()
            val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            try {
                context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC"
                )?.use { cursor ->
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    while (cursor.moveToNext()) {
                        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn))
                        albums.getOrPut(cursor.getString(albumColumn) ?: "") { ArrayList() }.add(uri)
                    }
                }
            } catch (e: Exception) {
                // Without read access the picker shows no albums.
            }
            main.post {
                setChanged()
                notifyObservers(albums)
            }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())

        @Volatile
        private var instance: PhotoLoader? = null

        @JvmStatic
        fun getInstance(context: Context): PhotoLoader =
            instance ?: synchronized(this) { instance ?: PhotoLoader(context.applicationContext).also { instance = it } }
    }
}
