package app.gallery.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.gallery.adapter.AlbumAdapter
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The photo widget's picker lists the device's albums; an album opens its photos, and a tapped photo is handed back to the widget. */
@RunWith(RobolectricTestRunner::class)
class AlbumFragmentTest {
    @get:Rule val fresh = FreshProcess()
    /** The device's media store: one images table that answers the query as SQLite would. */
    class Media : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE images (_id INTEGER, bucket_display_name TEXT, date_added INTEGER)")
            execSQL("INSERT INTO images VALUES (1, 'Camera', 100), (2, 'Camera', 300), (3, 'Screenshots', 200)")
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("images", projection, selection, args, null, null, sort)
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun aPhotoPickedInAnAlbumIsHandedBack() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val picker = fresh.open(Robolectric.buildActivity(PhotoSelectActivity::class.java))
        val albums = picker.findViewById<RecyclerView>(R.id.rviAlbums)
        assertTrue(idleUntil { albums?.childCount == 2 })
        val camera = (0 until 2).map { albums!!.findViewHolderForAdapterPosition(it) as AlbumAdapter.Holder }.single { it.name.text == "Camera" }
        assertEquals("2", camera.count.text)
        camera.row.performClick()

        assertTrue(idleUntil { picker.findViewById<RecyclerView>(R.id.rviPhotos)?.childCount == 2 })
        picker.findViewById<RecyclerView>(R.id.rviPhotos)!!.getChildAt(0).performClick() // the newest, id 2
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), shadowOf(picker).resultIntent.data)
    }
}
