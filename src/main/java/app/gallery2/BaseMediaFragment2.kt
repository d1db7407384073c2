package app.gallery2

import android.app.Activity
import android.app.RecoverableSecurityException
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.SelectableGalleryAdapter
import app.gallery.repository.GalleryRepository
import app.gallery3.AlbumKind
import app.media.util.BackPressHandler
import app.media.util.createWriteIntentSender
import com.pritebex.fastlauncher.R.string as Strings
import gallery.model.GalleryModel
import gallery.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Where the photo sheet under the gallery grid stands. */
enum class SheetState { HIDDEN, COLLAPSED, EXPANDED }

/**
 * Base of the gallery grids whose photos can be selected: holds the grid's adapter, leaves
 * selection on back, keeps the scroll position in the view model and moves items into albums,
 * asking for write access where the media store wants it.
 */
abstract class BaseMediaFragment2 : BaseMediaFragment(), BackPressHandler {

    lateinit var adapter: SelectableGalleryAdapter
        private set

    fun initAdapter(adapter: SelectableGalleryAdapter) {
        this.adapter = adapter
    }

    /** Keeps the first visible position, so the grid comes back where it was left. */
    protected val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val position = (recyclerView.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() ?: return
            viewModel.setSelectedIndex(position)
        }
    }

    /** The items and album name of a move that waits for write access. */
    private var pendingMove: Pair<List<GalleryModel>, String>? = null

    val writeLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        onAccessResult(it.resultCode == Activity.RESULT_OK)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onActivityCreated()
        onViewCreated()
    }

    /** Builds the grid and its adapter; runs before the lists are observed. */
    open fun onActivityCreated() {}

    /** Observes the lists once the grid is built. */
    open fun onViewCreated() {}

    /** A selection is left first; true when the press was used. */
    override fun onBackPressed(): Boolean {
        if (::adapter.isInitialized && adapter.isSelecting) {
            adapter.isSelecting = false
            return true
        }
        return false
    }

    /** True when the grid shows no particular album. */
    open fun isUnknownFilter(): Boolean = viewModel.albumFilter.value == AlbumKind.Idle

    open fun onSheetStateChanged(state: SheetState, progress: Float) {}

    /** Called each time a new list has been laid into the grid. */
    open fun attachRecyclerView(recyclerView: RecyclerView) {}

    fun bindEmptyState(
        models: Flow<List<*>>,
        isLoading: Flow<Boolean>,
        emptyView: TextView,
        noPermissionView: View,
        accessButton: TextView
    ) = bindViews(models, isLoading, emptyView, noPermissionView, accessButton)

    fun setPendingDeletion(items: List<GalleryModel>?) = setPendingModel(items)

    override fun handleDeleteResult(result: ActivityResult) {
        onPermissionGranted(result.resultCode == Activity.RESULT_OK)
    }

    /** The media store answered a delete request. */
    open fun onPermissionGranted(granted: Boolean) {
        setPendingModel(null)
    }

    /** The user answered a write-access request; a move that waited for it is made now. */
    open fun onAccessResult(granted: Boolean) {
        val move = pendingMove
        pendingMove = null
        viewModel.clearAlbumName()
        viewModel.clearSelection()
        if (granted && move != null) addItemsToAlbum(move.first, move.second)
    }

    fun moveItemsToAlbum(items: List<GalleryModel>, albumName: String) = addItemsToAlbum(items, albumName)

    /** Moves the items into the album; a recoverable security failure asks for write access first. */
    fun addItemsToAlbum(items: List<GalleryModel>, albumName: String) {
        val ctx = context ?: return
        val repository = GalleryRepository.getInstance(ctx)
        lifecycleScope.launch {
            when (val result = repository.moveToAlbum(items, albumName)) {
                is Result.Success<*> -> {
                    val filter = viewModel.albumFilter.value
                    if (filter is AlbumKind.Album && filter.name != "Recents") {
                        viewModel.clearAlbumSelection()
                    }
                    if (::adapter.isInitialized) adapter.isSelecting = false
                    viewModel.assignAlbum(items, albumName)
                }
                is Result.Failure -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && result.exception is RecoverableSecurityException) {
                        pendingMove = items to albumName
                        viewModel.setAlbumName(albumName)
                        try {
                            writeLauncher.launch(ctx.contentResolver.createWriteIntentSender(items))
                        } catch (e: Exception) {
                            pendingMove = null
                            Toast.makeText(ctx, Strings.P, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(ctx, Strings.P, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> Unit
            }
        }
    }
}
