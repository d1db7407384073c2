/*
 * Shares selectTwo across three tests. It opens the gallery over three photos, waits for the day
 * grid, switches to selection mode and taps two cells. Each test then presses one button of
 * bottomSelection and checks the outcome. Delete should start DeleteService with the trash action
 * and two ids. Share should start a chooser that wraps ACTION_SEND_MULTIPLE with two streams.
 * Add-to-album should set relative_path in the store for two files.
 */
package app.gallery2

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import albums.AlbumAdapter
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.gallery.adapter.SelectableGalleryAdapter
import app.gallery.repository.GalleryRepository
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import com.lanrivio.iosgallery.lib.service.DeleteService
import com.pritebex.fastlauncher.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** In the library grid, Select then two taps pick two photos, which the selection bar deletes, shares or adds to an album. */
@RunWith(RobolectricTestRunner::class)
class GalleryDayFragmentTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    /** Opens the gallery's day grid and selects two of its three photos. */
    private fun selectTwo(): GalleryActivity {
        val gallery = fresh.openGallery()
        fun shown() = gallery.supportFragmentManager.fragments.singleOrNull()
        idleUntil { shown() is GalleryDayFragment }
        assertTrue(shown() is GalleryDayFragment)
        val day = shown()!!.requireView()
        val grid = day.findViewById<RecyclerView>(R.id.grid)!!
        // Only selectable photo holders count, so headers or other row kinds in the grid are
        // ignored.
        fun cells() = (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) }.filterIsInstance<SelectableGalleryAdapter.SelectableViewHolder>()
        idleUntil { cells().size == 3 }
        assertEquals(3, cells().size)

        day.findViewById<View>(R.id.topAction)!!.performClick() // Select
        // The two first laid-out cells are tapped. Which ids they hold is not fixed, so later
        // checks only require two of ids 1–3.
        cells().take(2).forEach { it.imageView.performClick() }
        return gallery
    }

    @Test
    fun twoSelectedPhotosGoToTheTrash() {
        val gallery = selectTwo()
        gallery.findViewById<View>(R.id.bottomSelection)!!.findViewById<View>(R.id.secondaryButton)!!.performClick() // delete
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Draws started services in turn until the trash action appears. If none is found,
        // generateSequence ends at null and first throws.
        val trash = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "action_move_to_trash" }
        assertEquals(DeleteService::class.java.name, trash.component!!.className)
        // toSet removes duplicates, so two entries in the intersection means two distinct photo
        // ids.
        assertEquals(2, trash.getLongArrayExtra("extra_id")!!.toSet().intersect(setOf(1L, 2L, 3L)).size)
    }

    @Test
    fun twoSelectedPhotosAreShared() {
        val gallery = selectTwo()
        gallery.findViewById<View>(R.id.bottomSelection)!!.findViewById<View>(R.id.primaryButton)!!.performClick() // share
        idleUntil { shadowOf(gallery).peekNextStartedActivity() != null }
        // The started activity is a chooser, and the real send intent sits in its EXTRA_INTENT.
        val send = shadowOf(gallery).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(2, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun twoSelectedPhotosMoveIntoAnAlbum() {
        // The album exists before the gallery opens, so the album sheet can list it.
        runBlocking { GalleryRepository.getInstance(context).addCustomAlbum("Trips") }
        val gallery = selectTwo()
        gallery.findViewById<View>(R.id.bottomSelection)!!.findViewById<View>(R.id.tertiaryButton)!!.performClick() // add to album
        // Returns null until the sheet with the tag album_sheet is shown and has a bound row named
        // Trips.
        fun trips() = gallery.supportFragmentManager.findFragmentByTag("album_sheet")?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.let { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }
            ?.filterIsInstance<AlbumAdapter.AlbumViewHolder>()?.singleOrNull { it.binding.tvAlbumName.text == "Trips" }
        idleUntil { trips() != null }
        trips()!!.binding.root.performClick()
        // This gets the provider instance itself, to query its files table without going through
        // the app.
        val store = context.contentResolver.acquireContentProviderClient(MediaStore.AUTHORITY)!!.localContentProvider as TestMediaStore
        // add() inserts relative_path as NULL, so only rows changed by update count as moved.
        fun moved() = store.query(MediaStore.Files.getContentUri("external"), arrayOf("relative_path"), "relative_path IS NOT NULL", null, null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        idleUntil { moved().size == 2 }
        // Both files are expected under DCIM/<package name>/Trips/.
        assertEquals(List(2) { "DCIM/${context.packageName}/Trips/" }, moved())
    }
}
