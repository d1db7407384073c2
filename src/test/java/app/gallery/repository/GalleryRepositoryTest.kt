package app.gallery.repository

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import app.clock.util.FreshProcess
import gallery.model.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class GalleryRepositoryTest {
    @get:Rule val fresh = FreshProcess()
    /** The device's media store: one files table that answers the query as SQLite would. */
    class Media : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER, _display_name TEXT, bucket_display_name TEXT, bucket_id INTEGER, _data TEXT, date_modified INTEGER, date_added INTEGER, mime_type TEXT, duration INTEGER)")
            execSQL("INSERT INTO files VALUES (1, 'a.jpg', 'Camera', 7, '/a.jpg', 100, 100, 'image/jpeg', 0), (2, 'b.mp4', 'Camera', 7, '/b.mp4', 300, 300, 'video/mp4', 4000), (3, 'c.txt', 'Docs', 8, '/c.txt', 200, 200, 'text/plain', 0)")
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("files", projection, selection, args, null, null, sort)
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val repository get() = GalleryRepository.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun loadsPhotosAndVideosNewestFirst() {
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val items = runBlocking { repository.loadGallery() }
        assertEquals(listOf(2L to MediaType.VIDEO, 1L to MediaType.PHOTO), items.map { it.mediaId to it.mediaType })
        assertEquals(listOf(300_000L, 4000), items.first().let { listOf(it.createdTime, it.duration.toLong()) })
    }

    @Test
    fun favouritesToggleAndAlbumNamesStayUnique() = runBlocking {
        repository.toggleFavorite(5)
        repository.toggleFavorite(6)
        repository.toggleFavorite(5)
        assertEquals(listOf(6L), repository.getFavoriteIds())
        repository.addCustomAlbum("Trips")
        assertFalse(repository.addCustomAlbum("Trips"))
        assertEquals(setOf("Recents", "Trips"), repository.getCustomAlbums())
    }
}
