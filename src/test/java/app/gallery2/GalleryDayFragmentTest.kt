package app.gallery2

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.gallery.adapter.SelectableGalleryAdapter
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import com.lanrivio.iosgallery.lib.service.DeleteService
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

/** In the library grid, Select then two taps pick two photos, and the selection bar's delete sends both to the trash. */
@RunWith(RobolectricTestRunner::class)
class GalleryDayFragmentTest {
    @get:Rule val fresh = FreshProcess()

    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun twoSelectedPhotosGoToTheTrash() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(YearGalleryFragmentTest.Media::class.java, MediaStore.AUTHORITY)
        val gallery = fresh.open(Robolectric.buildActivity(GalleryActivity::class.java))
        assertTrue(idleUntil { gallery.supportFragmentManager.fragments.singleOrNull() is GalleryDayFragment })
        val day = gallery.supportFragmentManager.fragments.single().requireView()
        val grid = day.findViewById<RecyclerView>(R.id.grid)!!
        fun cells() = (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) }.filterIsInstance<SelectableGalleryAdapter.SelectableViewHolder>()
        assertTrue(idleUntil { cells().size == 3 })

        day.findViewById<View>(R.id.topAction)!!.performClick() // Select
        cells().take(2).forEach { it.imageView.performClick() }
        gallery.findViewById<View>(R.id.bottomSelection)!!.findViewById<View>(R.id.secondaryButton)!!.performClick() // delete
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val trash = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "action_move_to_trash" }
        assertEquals(DeleteService::class.java.name, trash.component!!.className)
        assertEquals(2, trash.getLongArrayExtra("extra_id")!!.toSet().intersect(setOf(1L, 2L, 3L)).size)
    }
}
