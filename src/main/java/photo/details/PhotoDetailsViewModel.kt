/*
 * Loads gallery media through GalleryRepository into state flows and picks the list held in
 * hiddenItems from the constructor flags. loadGallery checks, in order: a search query, the
 * media-store flag (trash files), selection mode (favorites), and finally the album or filter
 * type. The first branch that applies decides the result. The remove methods edit only
 * hiddenItems. The trash, delete and restore calls send action intents to DeleteService. Factory
 * passes its arguments straight to the constructor.
 */
package photo.details

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.gallery.repository.GalleryRepository
import app.media.util.loadTrashFiles
import android.content.Intent
import com.lanrivio.iosgallery.lib.service.DeleteService
import gallery.model.GalleryModel
import gallery.model.MediaType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class PhotoDetailsViewModel(
    private val repository: GalleryRepository,
    private val useMediaStore: Boolean,
    private val albumName: String?,
    private val selectionMode: Boolean,
    refresh: Boolean,
    private val searchQuery: String?,
    private val filterType: Int?,
) : ViewModel() {

    /**
     * Full repository result; only the repository branch of loadGallery sets it.
     */
    private val galleryItems = MutableStateFlow<List<GalleryModel>>(emptyList())
    /**
     * The subset chosen by loadGallery, which the remove methods then narrow.
     */
    private val hiddenItems = MutableStateFlow<List<GalleryModel>>(emptyList())
    var selectedItem: GalleryModel? = null
    /**
     * Set only through setNewName and clearNewName.
     */
    var newName: String = ""
        private set
    val galleryItemsFlow: StateFlow<List<GalleryModel>> get() = galleryItems.asStateFlow()
    /**
     * Exposes the mutable flow itself, typed as a StateFlow.
     */
    val hiddenItemsFlow: StateFlow<List<GalleryModel>> get() = hiddenItems

    init {
        // Runs at construction, so the first load starts before any caller can observe the flows.
        loadGallery(refresh)
    }

    fun loadGallery(refresh: Boolean = false) {
        Log.d(
            "PhotoDetailsViewModel",
            "loadGallery: $useMediaStore $selectionMode $albumName"
        )

        // Results arrive asynchronously; the flows keep their previous values until this coroutine
        // assigns them.
        viewModelScope.launch {

            if (!searchQuery.isNullOrEmpty()) {

                // A search yields one model whose uri is the query text itself, and galleryItems
                // is left untouched.
                hiddenItems.value = listOf(
                    GalleryModel(uri = searchQuery)
                )

                return@launch
            }

            if (useMediaStore) {

                // Trash files come from loadTrashFiles(false), with both timestamps taken from
                // lastModified.
                val trashedFiles = repository
                    .context
                    .loadTrashFiles(false)
                    .map { file ->

                        GalleryModel(
                            fileName = file.name ?: "",
                            albumName = file.parent ?: "",
                            uri = file.path,
                            modifiedTime = file.lastModified(),
                            createdTime = file.lastModified(),
                            isTrash = true
                        )
                    }

                hiddenItems.value = trashedFiles

                return@launch
            }

            // The cache is bypassed only when refresh is true.
            val allMedia = repository.loadGallery(newFirst = true, useCache = !refresh)
            galleryItems.value = allMedia

            if (selectionMode) {

                val favoriteIds = repository.getFavoriteIds()
                // Selection mode keeps only items whose mediaId is among the favorite ids.
                hiddenItems.value = galleryItems.value.filter { it.mediaId in favoriteIds }

                return@launch
            }

            hiddenItems.value = when {

                // An album name takes precedence over filterType.
                albumName != null -> {
                    galleryItems.value.filter { it.albumName == albumName }
                }

                // Filter 1 keeps photos and filter 2 keeps videos; any other value, including
                // null, keeps everything.
                filterType == 1 -> {
                    galleryItems.value.filter { it.mediaType == MediaType.PHOTO }
                }

                filterType == 2 -> {
                    galleryItems.value.filter { it.mediaType == MediaType.VIDEO }
                }

                filterType == 3 -> {

                    galleryItems.value.filter {
                        // Filter 3 matches "screenshot" in either the file name or the uri,
                        // ignoring case.
                        it.fileName.contains("screenshot", ignoreCase = true) ||
                                it.uri.contains("screenshot", ignoreCase = true)
                    }
                }

                else -> galleryItems.value
            }
        }
    }

    fun removeItemById(id: Long) {
        // Removes every entry with this mediaId.
        hiddenItems.value = hiddenItems.value.filter { it.mediaId != id }
    }

    fun removeItemByUrl(url: String) {
        hiddenItems.value = hiddenItems.value.filter { it.uri != url }
    }

    fun clearNewName() {
        newName = ""
    }

    fun setNewName(name: String) {
        newName = name
    }

    /** The page the thumbnail strip last settled on. */
    var settledIndex: Int = -1
        private set

    fun loadPhotoAt(index: Int, isWidget: Boolean) {
        // Only records the index; isWidget is not read here.
        settledIndex = index
    }

    /**
     * Suspends until the repository toggles the favorite; callers need a coroutine.
     */
    suspend fun toggleFavorite(item: GalleryModel) = repository.toggleFavorite(item.mediaId)

    /** Moves the item to the app's trash through the media service. */
    fun moveToTrash(item: GalleryModel) = startMediaService(Intent("action_move_to_trash").apply {
        // The id is sent as a one-element long array.
        putExtra("extra_id", longArrayOf(item.mediaId))
        // Sends the enum ordinal, so reordering the MediaType constants changes the number sent.
        putExtra("extra_type", intArrayOf(item.mediaType.ordinal))
    })

    /** Deletes a trashed file for good. */
    fun deletePermanently(path: String) = startMediaService(Intent("action_delete_from_internal").putExtra("extra_uri", arrayOf(path)))

    /** Puts a trashed file back into the media store. */
    fun restore(path: String) = startMediaService(Intent("action_restore_from_trash").putExtra("extra_uri", arrayOf(path)))

    private fun startMediaService(intent: Intent) {
        // setClass makes the intent explicit, aimed at DeleteService.
        intent.setClass(repository.context, DeleteService::class.java)
        repository.context.startService(intent)
    }

    companion object

    class Factory(
        private val repository: GalleryRepository,
        private val useMediaStore: Boolean = false,
        private val albumName: String? = null,
        private val selectionMode: Boolean = false,
        private val refresh: Boolean = false,
        private val searchQuery: String? = null,
        private val filterType: Int? = null
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always returns a PhotoDetailsViewModel, so the cast fails
         * only at the caller's use site if another type was requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PhotoDetailsViewModel(
                repository,
                useMediaStore,
                albumName,
                selectionMode,
                refresh,
                searchQuery,
                filterType
            ) as T
        }
    }
}
