/*
 * Writes three labelled photos into the image label index, then searches them through the gallery
 * search repository. It searches once before photo access is granted and again after
 * setPermissionGranted(true).
 */
package app.search

import android.Manifest
import app.discovery.ImageLabelRepository
import app.media.ImageLabelResult
import app.media.ScoredText
import app.search.model.SearchResultItem
import app.search.results.SearchRepositories
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The search page's photo rows: indexed gallery images whose labels, text or album match the query, best match first. */
@RunWith(RobolectricTestRunner::class)
class PhotoSearchTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each photo gets one label scored 0.9, a fixed 1 000L in its third field and the given album;
     * the other fields are null or false.
     */
    private fun photo(uri: String, label: String, album: String?) =
        ImageLabelResult(uri, listOf(ScoredText(label, 0.9f)), 1_000L, null, null, album, null, false)

    @Test
    fun findsIndexedPhotosByLabelOrAlbumAndNothingWithoutPhotoAccess() = runBlocking {
        val index = ImageLabelRepository(ModuleDatabase.getDatabase(context).getFavoriteDao())
        index.updateLabel(photo("content://media/1", "Beach", null))
        index.updateLabel(photo("content://media/2", "Dog", "Beach house"))
        index.updateLabel(photo("content://media/3", "Mountain", null))
        SearchRepositories.init(context)
        val photos = SearchRepositories.gallerySearchRepository

        // Before access is granted the search returns an empty list, though two photos match.
        assertEquals(emptyList<SearchResultItem>(), photos.search("beach").first())

        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        photos.setPermissionGranted(true)
        val found = photos.search("beach").first().map { (it as SearchResultItem.GalleryResultItem).itemIMG.uri }
        // Photo 2 matches by its Beach house album and photo 1 by its Beach label, and photo 2 is
        // expected first; Mountain matches nothing.
        assertEquals(listOf("content://media/2", "content://media/1"), found)
    }
}
