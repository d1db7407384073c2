package app.gallery2

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.gallery.adapter.SelectableGalleryAdapter
import com.lanrivio.iosgallery.lib.service.DeleteService
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** In the library grid, Select then two taps pick two photos, and the selection bar's delete sends both to the trash. */
@RunWith(RobolectricTestRunner::class)
class GalleryDayFragmentTest {
    @get:Rule val fresh = FreshProcess()

    @Test
    fun twoSelectedPhotosGoToTheTrash() {
        val gallery = fresh.openGallery()
        fun shown() = gallery.supportFragmentManager.fragments.singleOrNull()
        idleUntil { shown() is GalleryDayFragment }
        assertTrue(shown() is GalleryDayFragment)
        val day = shown()!!.requireView()
        val grid = day.findViewById<RecyclerView>(R.id.grid)!!
        fun cells() = (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) }.filterIsInstance<SelectableGalleryAdapter.SelectableViewHolder>()
        idleUntil { cells().size == 3 }
        assertEquals(3, cells().size)

        day.findViewById<View>(R.id.topAction)!!.performClick() // Select
        cells().take(2).forEach { it.imageView.performClick() }
        gallery.findViewById<View>(R.id.bottomSelection)!!.findViewById<View>(R.id.secondaryButton)!!.performClick() // delete
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val context = RuntimeEnvironment.getApplication()
        val trash = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "action_move_to_trash" }
        assertEquals(DeleteService::class.java.name, trash.component!!.className)
        assertEquals(2, trash.getLongArrayExtra("extra_id")!!.toSet().intersect(setOf(1L, 2L, 3L)).size)
    }
}
