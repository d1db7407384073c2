package app.gallery2

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.clock.util.FreshProcess
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar

/**
 * The device's media store for the gallery tests: one files table (files on shared storage) that answers every query
 * and a row's update as SQLite would; a new picture's row gets id 9 (its name is kept in [name]) and its bytes go to [saved].
 */
class TestMediaStore : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files (_id INTEGER, _display_name TEXT, bucket_display_name TEXT, bucket_id INTEGER, _data TEXT, date_modified INTEGER, date_added INTEGER, mime_type TEXT, duration INTEGER, _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER, relative_path TEXT, is_pending INTEGER)")
    }
    val saved: File = File.createTempFile("saved", ".png")
    var name: String? = null

    /** Adds file [id] of album [bucket], added and modified at [seconds]. */
    fun add(id: Long, seconds: Long, bucket: String = "Camera", name: String = "$id.jpg", mime: String = "image/jpeg", duration: Int = 0) = apply {
        val path = "${Environment.getExternalStorageDirectory()}/DCIM/$bucket/$name"
        db.execSQL("INSERT INTO files VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 10, 4, 3, 0, NULL, 0)", arrayOf(id, name, bucket, bucket.hashCode(), path, seconds, seconds, mime, duration))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query("files", projection, selection, args, null, null, sort)
    override fun insert(uri: Uri, values: ContentValues?): Uri { name = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME); return ContentUris.withAppendedId(uri, 9) }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode))
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = db.update("files", values, "_id = ?", arrayOf(uri.lastPathSegment))

    companion object {
        /** Installs an empty store, with the app allowed to read photos and videos. */
        fun install(): TestMediaStore {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            // The app's FileProvider keeps the storage roots that it first met, an earlier test's.
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            return Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        }

        private fun seconds(year: Int, month: Int) = Calendar.getInstance().apply { set(year, month, 10, 12, 0) }.timeInMillis / 1000

        /** Installs a store holding three photos of the Camera album: 1 (March 2023), 2 (July 2023) and 3 (January 2025). */
        fun withPhotos(): TestMediaStore = install().add(1, seconds(2023, 2)).add(2, seconds(2023, 6)).add(3, seconds(2025, 0))
    }
}

/** Opens the gallery over [TestMediaStore.withPhotos]'s store. */
fun FreshProcess.openGallery(): GalleryActivity {
    TestMediaStore.withPhotos()
    return open(Robolectric.buildActivity(GalleryActivity::class.java))
}
