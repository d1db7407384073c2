package app.gallery2

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.SelectableGalleryAdapter
import app.gallery.repository.GalleryRepository
import app.gallery3.AlbumKind
import app.viewbinding.TopBarBinding
import app.media.util.BackPressHandler
import gallery.model.GalleryModel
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

    val writeLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        onAccessResult(it.resultCode == Activity.RESULT_OK)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onActivityCreated()
        onViewCreated()
    }

    /** Builds the grid and its adapter; runs before the lists are observed. */
    open fun onActivityCreated() = setupList()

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

    /**
     * The user answered a write-access request: the move stored in the view model is made now, or
     * dropped.
     */
    open fun onAccessResult(granted: Boolean) {
        val fragment = this as? GallerySelectionFragment
        if (granted && fragment != null) {
            lifecycleScope.launch { WriteResultHandler(GalleryRepository.getInstance(requireContext()), fragment).run() }
        } else {
            viewModel.clearAlbumName()
            viewModel.clearSelection()
        }
    }

    // The same grid under the names the day view calls it by.
    fun viewModel() = viewModel
    fun listAdapter(): SelectableGalleryAdapter = adapter
    fun setListAdapter(adapter: SelectableGalleryAdapter) = initAdapter(adapter)
    fun gridListener(): RecyclerView.OnScrollListener = scrollListener
    fun onGridUpdated(recyclerView: RecyclerView) = attachRecyclerView(recyclerView)

    /** Builds the grid's adapter and layout manager. */
    open fun setupList() {}
    open fun getToolbar(): TopBarBinding? = null
    open fun hasTopBar(): Boolean = false

    /** Colours the top bar while the screen moves between two gallery levels. */
    open fun applyTransitionState(state: TransitionState, transitionProgress: Float) {}
}

/** The top bar's colours at one end of a move between gallery levels. */
class TransitionState(@ColorInt private val topBarText: Int, @ColorInt private val text: Int) {
    fun topBarTextColor(): Int = topBarText
    fun textColor(): Int = text
}
