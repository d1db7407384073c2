package app.gallery2

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.gallery.adapter.FavoritesAdapter
import app.gallery.repository.GalleryRepository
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
import kotlinx.coroutines.runBlocking

/** The gallery's For You tab shows the favourite photos. */
@RunWith(RobolectricTestRunner::class)
class ForYouFragmentTest {
    @get:Rule val fresh = FreshProcess()
    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun theFavouritesAreShown() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(YearGalleryFragmentTest.Media::class.java, MediaStore.AUTHORITY)
        runBlocking { GalleryRepository.getInstance(context).toggleFavorite(2) }
        val gallery = fresh.open(Robolectric.buildActivity(GalleryActivity::class.java))
        gallery.findViewById<ViewGroup>(R.id.bottomNav)!!.getChildAt(1).performClick() // For You
        assertTrue(idleUntil { gallery.supportFragmentManager.fragments.singleOrNull() is ForYouFragment })
        val list = gallery.supportFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        fun shown() = (list.adapter as FavoritesAdapter).currentList.map { (it as? GalleryItem.FavoriteItem)?.model?.mediaId }
        assertTrue(idleUntil { shown() == listOf(2L) })
    }
}
