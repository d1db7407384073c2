/*
 * Checks GalleryRepository against TestMediaStore: it should load only photos and videos, newest
 * first, with times converted to milliseconds. It also checks that favourites toggle on and off,
 * and that adding an existing custom album name is refused.
 */
package app.gallery.repository

import app.clock.util.FreshProcess
import app.gallery2.TestMediaStore
import gallery.model.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class GalleryRepositoryTest {
    @get:Rule val fresh = FreshProcess()
    /**
     * A getter, so every use calls getInstance again instead of keeping one instance across tests.
     */
    private val repository get() = GalleryRepository.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun loadsPhotosAndVideosNewestFirst() {
        // The text file in Docs is the one entry that must not appear in the result.
        TestMediaStore.install().add(1, 100).add(2, 300, name = "b.mp4", mime = "video/mp4", duration = 4000)
            .add(3, 200, "Docs", "c.txt", "text/plain")
        val items = runBlocking { repository.loadGallery() }
        assertEquals(listOf(2L to MediaType.VIDEO, 1L to MediaType.PHOTO), items.map { it.mediaId to it.mediaType })
        // The store holds seconds, so the video added at 300 becomes a createdTime of 300_000 ms;
        // its duration of 4000 passes through unchanged.
        assertEquals(listOf(300_000L, 4000), items.first().let { listOf(it.createdTime, it.duration.toLong()) })
    }

    @Test
    fun favouritesToggleAndAlbumNamesStayUnique() = runBlocking {
        repository.toggleFavorite(5)
        repository.toggleFavorite(6)
        // Toggling 5 a second time removes it, leaving only 6.
        repository.toggleFavorite(5)
        assertEquals(listOf(6L), repository.getFavoriteIds())
        repository.addCustomAlbum("Trips")
        assertFalse(repository.addCustomAlbum("Trips"))
        // "Recents" is expected even though the test never added it.
        assertEquals(setOf("Recents", "Trips"), repository.getCustomAlbums())
    }
}
