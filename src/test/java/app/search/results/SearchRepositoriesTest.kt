/*
 * Checks that one call to SearchRepositories.init both registers the gallery search's media
 * observer on the external images URI and fills the shared history flow from the store. Before
 * init runs, the test grants image-read permission and leaves exactly one keyword in the store, so
 * that state is already in place when init runs.
 */
package app.search.results

import android.Manifest
import android.provider.MediaStore
import app.media.GallerySearchManager
import app.media.MediaStoreObserver
import com.pritebex.smartsearch.utils.HistoryItem
import com.pritebex.smartsearch.utils.HistoryType
import com.pritebex.smartsearch.utils.SearchHistoryManager
import com.pritebex.smartsearch.utils.SearchHistoryStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starting search watches the photo library for the image search and loads the saved search history. */
@RunWith(RobolectricTestRunner::class)
class SearchRepositoriesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun initWatchesThePhotoLibraryAndLoadsTheSavedHistory() {
        MediaStoreObserver.release()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        SearchHistoryStore.getInstance(context).clearHistory()
        SearchHistoryStore.getInstance(context).addItem(HistoryItem(HistoryType.KEYWORD, "sunset", 1L))

        SearchRepositories.init(context)

        val observers = shadowOf(context.contentResolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        assertTrue(observers.contains(GallerySearchManager.getMediaStoreObserver()))
        // Only the keyword text of each loaded item is compared, so the flow must hold exactly one
        // entry reading "sunset", whatever its other fields are.
        assertEquals(listOf("sunset"), SearchHistoryManager.historyFlow.value.map { it.valueHistory })
    }
}
