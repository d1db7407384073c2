package app.gallery2

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.gallery.adapter.TimelineAdapter
import app.gallery3.GalleryItem
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import com.pritebex.fastlauncher.R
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
import java.util.Calendar

/** The library's Years tab shows one cell per year of the photos; a year's cell opens the month grid at that year. */
@RunWith(RobolectricTestRunner::class)
class YearGalleryFragmentTest {
    @get:Rule val fresh = FreshProcess()
    /** The device's media store: one files table that answers the query as SQLite would. */
    class Media : ContentProvider() {
        private fun seconds(year: Int, month: Int) = Calendar.getInstance().apply { set(year, month, 10, 12, 0) }.timeInMillis / 1000
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER, _display_name TEXT, bucket_display_name TEXT, bucket_id INTEGER, _data TEXT, date_modified INTEGER, date_added INTEGER, mime_type TEXT, duration INTEGER, _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER)")
            listOf(1 to seconds(2023, 2), 2 to seconds(2023, 6), 3 to seconds(2025, 0)).forEach { (id, time) ->
                execSQL("INSERT INTO files VALUES ($id, '$id.jpg', 'Camera', 7, '/$id.jpg', $time, $time, 'image/jpeg', 0, 10, 4, 3, 0)")
            }
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("files", projection, selection, args, null, null, sort)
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
    fun eachYearHasOneCellThatOpensItsMonths() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val gallery = fresh.open(Robolectric.buildActivity(GalleryActivity::class.java))
        gallery.findViewById<View>(R.id.yearTab)!!.performClick()
        assertTrue(idleUntil { gallery.supportFragmentManager.fragments.singleOrNull() is YearGalleryFragment })
        val years = gallery.supportFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        fun cells() = (years.adapter as TimelineAdapter).currentList.filterIsInstance<GalleryItem.YearItem>()
        assertTrue(idleUntil { cells().size == 2 })
        assertEquals(setOf(2023, 2025), cells().map { it.year }.toSet())

        val index = (years.adapter as TimelineAdapter).currentList.indexOfFirst { it is GalleryItem.YearItem && it.year == 2023 }
        assertTrue(idleUntil { years.findViewHolderForAdapterPosition(index) != null })
        years.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.imAlbum)!!.performClick()
        assertTrue(idleUntil { gallery.supportFragmentManager.fragments.singleOrNull() is GalleryMonthFragment })
        assertEquals(2023, gallery.supportFragmentManager.fragments.single().requireArguments().getInt("extra_time"))
    }
}
