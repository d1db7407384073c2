package app.media

import app.discovery.ImageLabelRepository
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The image search finds indexed images by a label, their text or their album, text before album, and nothing for a blank query. */
@RunWith(RobolectricTestRunner::class)
class ImageSearchAlgorithmTest {
    @Test
    fun imagesAreFoundByLabelTextAndAlbumInScoreOrder() {
        val context = RuntimeEnvironment.getApplication()
        val index = ImageLabelRepository(ModuleDatabase.getDatabase(context).getFavoriteDao())
        runBlocking(Dispatchers.IO) {
            index.updateLabel(ImageLabelResult("content://media/1", emptyList(), 100, null, null, "Beach", "Sunset over the sea", false))
            index.updateLabel(ImageLabelResult("content://media/2", emptyList(), 300, null, null, "Sea trip", null, false))
            index.updateLabel(ImageLabelResult("content://media/3", listOf(ScoredText("Dog", 0.9f)), 200, null, null, "Camera", null, false))
        }
        // As the search screen's file source reaches it.
        GallerySearchManager.initialize(context, ImageSearchAlgorithm(context, 1f))
        fun search(query: String) = runBlocking { GallerySearchManager.imageSearchAlg.search(query) }.map { it.uri }

        assertEquals(listOf("content://media/1", "content://media/2"), search("sea"))
        assertEquals(listOf("content://media/3"), search("dog"))
        assertEquals(emptyList<String>(), search("  "))
        // The search index is a process-wide database: leave it empty for the next test.
        runBlocking(Dispatchers.IO) { index.getLabels().forEach { ModuleDatabase.getDatabase(context).getFavoriteDao().deleteLabelResult(it) } }
    }
}
