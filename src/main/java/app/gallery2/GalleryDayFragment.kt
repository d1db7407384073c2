/*
 * Shows one filtered view of the media library as a photo grid and manages the albums that can be
 * opened from it. onActivityCreated builds the adapter and grid layout. onViewCreated then
 * collects the view model's item list and album filter into the grid, top bar and padding, and
 * wires the activity's bottom selection bar. The current AlbumKind decides the top bar contents
 * and the back behaviour, and it decides which album actions are offered. Deleting, moving or
 * renaming an album runs through permission requests, a MediaStore delete request or
 * DeleteService. pendingItems and pendingAlbumName carry the operation across those asynchronous
 * results until it ends on AlbumListFragment.
 */
package app.gallery2

import android.app.Activity
import app.media.util.shareItems
import app.prompt.LoadingDialog
import app.viewbinding.BottomSelectionBinding
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.gallery.adapter.ScaledPhotoGridAdapter
import app.gallery.repository.GalleryRepository
import app.gallery3.AlbumKind
import app.gallery3.GalleryItem
import app.media.util.TopBarHost
import app.media.util.dayKey
import app.media.util.hasPermission
import app.media.util.isSOrLater
import app.prompt.DialogOptionItem
import app.prompt.InputDialogFragment
import app.prompt.OptionsDialogFragment
import app.res.R
import app.ui.R as UiR
import app.ui.popup.PopupMenuView
import app.ui.showDialogSafely
import app.viewbinding.GalleryDayBinding
import app.viewbinding.TopBarBinding
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import com.lanrivio.iosgallery.lib.service.DeleteService
import gallery.model.GalleryModel
import gallery.model.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

class GalleryDayFragment : BaseMediaFragment2(), TopBarHost {
    /**
     * Set in onCreateView; touching it before then throws because it is lateinit.
     */
    lateinit var binding: GalleryDayBinding
    /**
     * Column count for the grid: reset in onActivityCreated to 5 when the view model's gridWide is
     * set, otherwise 3.
     */
    private var spanCount = 3

    /**
     * Created on first use, so requireContext() is only called once the fragment is attached; the
     * same popup instance is reused for every more-button press and dismissed before any dialog
     * opens.
     */
    private val topBarView: PopupMenuView by lazy {
        PopupMenuView(requireContext())
    }

    /**
     * Read from the "is_grid_all" argument; only in this mode is the view model's saved scroll
     * position restored after a list submission.
     */
    private var isGridAll: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GalleryDayBinding.inflate(inflater, container, false)
        // The listener is removed again in onDestroyView, so each created view registers it
        // exactly once.
        binding.grid.addOnScrollListener(scrollListener)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.grid.removeOnScrollListener(scrollListener)
    }

    override fun onBackPressed(): Boolean {
        // The base class gets the first chance to consume back; only if it declines does the album
        // filter decide.
        if (super.onBackPressed()) return true

        // Inside any album (any kind other than Idle) back returns to the album list and is
        // consumed; on the unfiltered library it returns false so the host handles it.
        if (viewModel.albumFilter.value !is AlbumKind.Idle) {
            navigateToAlbums()
            return true
        }
        return false
    }

    private fun navigateToAlbums() {


        // Selection is switched off before the fragment is replaced, so the selection state does
        // not carry over to the album list.
        adapter.isSelecting = false
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.album_enter,
                R.anim.album_exit
            )
            .replace(R.id.containerId, AlbumListFragment::class.java, null)
            .commit()
    }

    override fun getScreen(): String {
        return "gallery_grid_fragment"
    }

    override fun isUnknownFilter(): Boolean {
        // True only for the Idle kind, that is when no album filter is applied.
        return viewModel.albumFilter.value == AlbumKind.Idle
    }

    override fun onViewCreated() {
        super.onViewCreated()
        bindSelectionBar()
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops work for an outdated list if a newer one arrives before it is
            // handled.
            viewModel.items.collectLatest { items ->
                if (items.isNotEmpty()) {
                    // The empty text is only hidden here; showing it again is left to
                    // bindEmptyState below.
                    binding.emptyText.isVisible = false
                }
                // The callback runs once the adapter has committed this list, so scrolling in
                // onItemsSubmitted acts on positions that already exist in the grid.
                adapter.submitList(items) {
                    onItemsSubmitted(items)
                }
            }
        }

        bindEmptyState(
            viewModel.items,
            viewModel.emptyState,
            binding.emptyText,
            binding.noPermission,
            binding.accessButton
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // selectionMode is combined in but ignored in the body: it only makes the block
            // re-run, re-applying the top bar, whenever selection mode toggles.
            combine(
                viewModel.selectionMode,
                viewModel.albumFilter
            ) { selectionMode, albumFilter ->
                selectionMode to albumFilter
            }.collectLatest { (_, albumFilter) ->

                adapter.setAlbumKind(albumFilter)
                // The view may already be detached when a late emission arrives; resources are
                // then unavailable and the update is skipped.
                val context = this@GalleryDayFragment.context ?: return@collectLatest

                if (albumFilter is AlbumKind.Album) {
                    binding.topBar.backButton.isVisible = true
                    // The more menu offers add, rename and delete, so it is shown only for albums
                    // that canModify.
                    binding.topBar.moreButton.isVisible = albumFilter.canModify
                    binding.topBar.title.text = albumFilter.name
                    binding.topBar.topAction.background = null
                    binding.topBar.moreButton.setImageResource(R.drawable.ic_more)
                } else if (albumFilter is AlbumKind.Ready) {
                    binding.topBar.backButton.isVisible = true
                    binding.topBar.moreButton.isVisible = false
                    binding.topBar.title.text =
                        context.getString(R.string.ready_album_title)
                } else if (albumFilter is AlbumKind.Error) {
                    binding.topBar.backButton.isVisible = true
                    binding.topBar.moreButton.isVisible = true
                    // For the Error kind the more button becomes an add button; onMoreClick opens
                    // the photo picker directly in this case.
                    binding.topBar.moreButton.setImageResource(R.drawable.ic_add)
                    binding.topBar.title.text = getString(R.string.error_album_title)
                    binding.topBar.topAction.background = null
                } else {
                    binding.topBar.backButton.isVisible = false
                    binding.topBar.moreButton.isVisible = false
                    binding.topBar.title.text = ""
                }

                // Top bar height: it becomes the spacer's height below instead of top padding,
                // since the grid's top padding is always set to 0.
                val topMargin = context.resources.getDimensionPixelSize(R.dimen.top_bar_height)
                val recyclerPaddingTop = 0
                // The unfiltered root grid uses its own bottom padding dimension; every album kind
                // shares the other one.
                val recyclerPaddingBottom = context.resources.getDimensionPixelSize(
                    if (albumFilter is AlbumKind.Idle) R.dimen.grid_padding_bottom_root else R.dimen.grid_padding_bottom )
                // Padding is only reset when it differs, so repeated emissions do not re-apply the
                // same padding.
                if (recyclerPaddingBottom != binding.grid.paddingBottom ||
                    topMargin != binding.grid.paddingTop) {
                    binding.grid.setPadding(
                        binding.grid.paddingLeft,
                        recyclerPaddingTop,
                        binding.grid.paddingRight,
                        recyclerPaddingBottom
                    )
                }

                val lp = binding.spacer.layoutParams
                lp?.height = topMargin
                binding.spacer.layoutParams = lp
            }
        }
    }

    // The selection bar: the activity's bottom bar acts on the grid's selected items.
    val popupMenu: PopupMenuView get() = topBarView
    /**
     * Bound anew on every read from the activity's view; null when the fragment is not attached or
     * the activity has no bottomSelection view.
     */
    val footerBinding: BottomSelectionBinding?
        get() = activity?.findViewById<View>(R.id.bottomSelection)?.let { BottomSelectionBinding.bind(it) }
    val loadingView: View? get() = activity?.findViewById(R.id.bottomNav)
    private var progressDialog: LoadingDialog? = null

    /** The time tabs show only over the whole library. */
    fun isSelectionAllowed(): Boolean = isUnknownFilter()

    /** Shares the loaded items with these uris. */
    fun submitUrls(urls: List<String>) {
        // Only items whose uri appears in urls are shared; uris not found among the loaded media
        // items are dropped silently.
        context?.shareItems(viewModel.mediaItems.value.filter { it.uri in urls })
    }

    fun setDeleteLoading(loading: Boolean) {
        // Any previous dialog is dismissed first, so at most one loading dialog is held; passing
        // false only dismisses it.
        progressDialog?.dismiss()
        progressDialog = if (loading) LoadingDialog(requireContext(), getString(R.string.u)).also { it.show() } else null
    }

    /** An album's items were kept elsewhere: the album itself goes. */
    fun setDeleteAlbumLoading(done: Boolean) {
        // Feeds a synthetic RESULT_OK into the same handler the system delete request uses, so the
        // album is removed and the list shown.
        if (done) handleDeleteAlbumItemsResult(ActivityResult(Activity.RESULT_OK, null))
    }

    /** Items were moved; a rename (old name pending) ends on the album list. */
    fun setAddToAlbumLoading(done: Boolean) {
        // A non-empty pendingAlbumName marks a rename or move that should end on the album list;
        // it is cleared whether or not the operation finished.
        if (done && pendingAlbumName.isNotEmpty()) navigateToAlbums()
        pendingAlbumName = ""
    }

    private fun bindSelectionBar() {
        // The top action toggles selection mode on and off.
        binding.topBar.topAction.setOnClickListener { adapter.isSelecting = !adapter.isSelecting }
        val selectionCollector = LoadingStateCollector(this)
        viewLifecycleOwner.lifecycleScope.launch {
            // Selection mode and selected count are collected together, so the collector sees both
            // values on every change of either.
            combine(adapter.selectionModeFlow, adapter.selectedCountFlow) { selecting, count -> selecting to count }
                .collect { selectionCollector(it) }
        }
        val progressCollector = ProgressDialogStateCollector(LoadingDialog(requireContext(), ""), this)
        viewLifecycleOwner.lifecycleScope.launch { viewModel.status.collect { progressCollector(it) } }
        // The flow collectors above are already running; only the button listeners depend on the
        // footer and are skipped when it is missing.
        val footer = footerBinding ?: return
        footer.primaryButton.setOnClickListener {
            lifecycleScope.launch { CollectUrlsAction(adapter.selectedItemList, this@GalleryDayFragment)("") }
        }
        footer.secondaryButton.setOnClickListener { deleteSelected(adapter.selectedItemList) }
        footer.tertiaryButton.setOnClickListener {
            // The selection is captured at click time; later selection changes do not alter what
            // the album sheet adds.
            val selected = adapter.selectedItemList
            val sheet = GalleryAlbumSheet()
            sheet.onAlbumSelected = { album -> addItemsToAlbum(selected, album.albumName) }
            sheet.updateSelectingModels(selected)
            sheet.showDialogSafely(parentFragmentManager, "album_sheet")
        }
    }

    /** Wallpapers kept by the app are deleted as files; media go to the trash through the delete service. */
    private fun deleteSelected(items: List<GalleryModel>) {
        // An empty selection does nothing: no dialog, no service call.
        if (items.isEmpty()) return
        if (viewModel.albumFilter.value is AlbumKind.Ready) {
            // The Ready kind bypasses the trash service and is confirmed through
            // ConfirmDeleteAction instead.
            ConfirmDeleteAction(items, this, requireActivity())()
            return
        }
        setDeleteLoading(true)
        lifecycleScope.launch {
            // ids and type ordinals are sent as two parallel arrays: index i of each describes the
            // same item, so their order must match.
            requireContext().startService(Intent("action_move_to_trash").setClass(requireContext(), DeleteService::class.java)
                .putExtra("extra_id", items.map { it.mediaId }.toLongArray())
                .putExtra("extra_type", items.map { it.mediaType.ordinal }.toIntArray()))
            // Selection is left once the service has been started, not when it finishes deleting.
            adapter.isSelecting = false
        }.invokeOnCompletion(DeleteFailureCallback(this))
    }

    override fun onActivityCreated() {
        super.onActivityCreated()
        // Missing arguments or a missing flag both count as false.
        isGridAll = arguments?.getBoolean("is_grid_all", false) == true



        // The repository is fetched once here and handed to the more-button handler, which needs
        // it for album changes.
        val activity = activity ?: return
        val repo = GalleryRepository.getInstance(activity)

        // For example gridWide true gives 5 columns, so every placeholder row spans 5 cells and
        // every photo 1.
        spanCount = if (viewModel.gridWide.value) 5 else 3

        val hostActivity = requireActivity()


        val albumKind = viewModel.albumFilter.value
        // The adapter starts with the filter that is current now; later filter changes reach it
        // through setAlbumKind in onViewCreated.
        initAdapter(ScaledPhotoGridAdapter(hostActivity, this, spanCount, albumKind))

        val layoutManager = SafeGridLayoutManager(activity, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Looked up by position in the adapter's current list, so spans follow
                    // whatever list was last submitted.
                    val item = adapter.currentList[position]
                    // Full-width rows take the layout manager's whole span count
                    return when (item.typeId) {
                        GalleryItem.PlaceholderItem.typeId,
                        18 -> spanCount
                        else -> 1
                    }
                }
            }
        }
        binding.grid.layoutManager = layoutManager
        binding.grid.adapter = adapter

        binding.topBar.backButton.setOnClickListener { onBackClick() }

        // The more button opens either the album menu or, for the Error kind, the photo picker;
        // see onMoreClick.
        binding.topBar.moreButton.setOnClickListener { v ->
            onMoreClick(repo, activity, v)

        }
    }

    override fun onSheetStateChanged(state: SheetState, progress: Float) {

    }

    /**
     * Exposes this fragment's top bar to TopBarHost callers.
     */
    override val topBar: TopBarBinding
        get() = binding.topBar

    private fun onBackClick() {
        // Back does nothing on the unfiltered grid; in an album it also ends selection before
        // leaving.
        if (viewModel.albumFilter.value !is AlbumKind.Idle) {
            if (adapter.isSelecting) adapter.isSelecting = false
            navigateToAlbums()
        }
    }

    private fun onMoreClick(
        repo: GalleryRepository,
        activity: FragmentActivity,
        v: View
    ) {
        val albumFilter = viewModel.albumFilter.value
        // The popup background is set before every show, since the same popup instance is reused.
        topBarView.setBackgroundCustom(
            R.drawable.bg_popup_menu
        )

        // No menu for the Error kind: the button goes straight to the picker.
        if (albumFilter is AlbumKind.Error) {
            showSelectPhotosDialog(albumFilter, repo)
        }else {
        val items = listOf(
            PopupMenuView.MenuItem(
                text = activity.getString(R.string.add_photos),
                icon = R.drawable.ic_add_photos,
                tint = R.color.menu_item_tint,
                onClick = {
                    showSelectPhotosDialog(albumFilter, repo)
                }
            ),
            PopupMenuView.MenuItem(
                text = activity.getString(R.string.rename_album),
                icon = R.drawable.ic_rename,
                tint = R.color.menu_item_tint,
                onClick = {
                    showRenameAlbumDialog(repo)
                }
            ),

            PopupMenuView.MenuItem(
                text = activity.getString(R.string.delete),
                icon = R.drawable.ic_delete,
                tint = UiR.color.destructive,
                onClick = {
                    showDeleteAlbumDialogFor(activity)
                }
            )
        )
        // Anchored to the pressed button at the top end; showBackground false leaves the area
        // behind the popup as it is.
        topBarView.show(
            anchor = v,
            gravity =  Gravity.TOP or Gravity.END,
            items = items,
            showBackground = false
        )
        }
    }

    private fun showSelectPhotosDialog(
        albumFilter: AlbumKind?,
        repo: GalleryRepository
    ) {
        // Dismisses the menu without animation so it does not stay over the dialog.
        topBarView.dismiss(false)
        // The picker lists the view model's media items; the callback receives the chosen models.
        val dialog = PhotoPickerDialog(viewModel.mediaItems) { selectedPhotos ->

            if (albumFilter is AlbumKind.Album) {
                addItemsToAlbum(
                    items = selectedPhotos,
                    albumName = albumFilter.name

                )
            } else if (albumFilter is AlbumKind.Error) {
                lifecycleScope.launch {
                    repo.addFavorites(selectedPhotos.map { it.mediaId })
                }
            }
        }

        dialog.showDialogSafely(parentFragmentManager, "select_photos_dialog")
    }

    private fun showRenameAlbumDialog(repo: GalleryRepository) {
        val filter = viewModel.albumFilter.value
        // Only custom albums can be renamed; for any other kind nothing happens.
        if (filter !is AlbumKind.Album) return

        topBarView.dismiss(false)
        // Remembers the old name so that setAddToAlbumLoading or onAccessResult leaves for the
        // album list once the move finishes.
        pendingAlbumName = filter.name

        // An existing dialog with this tag, such as one restored after recreation, is reused
        // instead of stacking a second one.
        val dialog = parentFragmentManager
            .findFragmentByTag("rename_album_dialog") as? InputDialogFragment
            ?: InputDialogFragment()

        // The callback returns whether the entered name was accepted
        dialog.configure(
            R.string.rename_album,
            R.string.rename_album_hint,
            true,
            filter.name,
            R.string.rename_album_confirm
        ) { input ->
            val newName = input.trim()
            // The name is trimmed first: "  Trip  " becomes "Trip" (4 characters) and is accepted,
            // while a 31-character name is rejected with a toast and the dialog stays open.
            if (newName.length > 30) {
                Toast.makeText(context, R.string.album_name_too_long, Toast.LENGTH_LONG).show()
                false
            } else if (newName.isNotEmpty()) {
                // A non-empty album is renamed by copying its photos and videos into an album with
                // the new name and removing the old custom album; other row types are skipped.
                if (adapter.currentList.isNotEmpty()) {
                    val photos = adapter.currentList.mapNotNull {
                        when (it) {
                            is GalleryItem.PhotoItem -> it.model
                            is GalleryItem.VideoItem -> it.model
                            else -> null
                        }
                    }
                    addItemsToAlbum(
                        items = photos,
                        albumName = newName
                    )
                    repo.removeCustomAlbum(filter.name)
                } else {
                    // An empty album has nothing to move, so the repository renames it and the
                    // list is shown once that call returns.
                    lifecycleScope.launch {
                        repo.renameCustomAlbum(filter.name, newName)
                        navigateToAlbums()
                    }
                }
                true
            } else {
                Toast.makeText(context, R.string.album_name_empty, Toast.LENGTH_LONG).show()
                false
            }
        }

        dialog.showDialogSafely(parentFragmentManager, "rename_album_dialog")
    }

    private fun showDeleteAlbumDialog(activity: Activity) {
        // Only custom albums can be deleted here; any other filter returns without a dialog.
        val filter = viewModel.albumFilter.value ?: return
        if (filter !is AlbumKind.Album) return

        val currentList = adapter.currentList

        // A non-empty album asks how to treat its items; an empty one is removed at once.
        if (currentList.isNotEmpty()) {
            val dialog = parentFragmentManager
                .findFragmentByTag("confirm_delete_album_dialog") as? OptionsDialogFragment
                ?: OptionsDialogFragment()

            dialog.setTitle(activity.getString(R.string.confirm_delete_s, filter.name))
            dialog.setSubtitle(activity.getString(R.string.message_delete_album, filter.name))

            // The first option deletes the album's photos and videos through
            // requestDeletePermission; the second moves them to "Recents" before the album goes;
            // the third closes the dialog only.
            dialog.setItems(listOf(
                DialogOptionItem(
                    text = activity.getString(R.string.delete_album_and_items),
                    textColor = activity.getColor(UiR.color.destructive),
                    onClick = {
                        val photos = adapter.currentList.mapNotNull {
                            when (it) {
                                is GalleryItem.PhotoItem -> it.model
                                is GalleryItem.VideoItem -> it.model
                                else -> null
                            }
                        }
                        requestDeletePermission(photos)
                    }
                ),
                DialogOptionItem(
                    text = activity.getString(R.string.delete_album_and_move_items),
                    textColor = activity.getColor(UiR.color.option_text),
                    onClick = {
                        pendingAlbumName = "Recents"
                        val photos = adapter.currentList.mapNotNull {
                            when (it) {
                                is GalleryItem.PhotoItem -> it.model
                                is GalleryItem.VideoItem -> it.model
                                else -> null
                            }
                        }
                        moveItemsToAlbum(
                            photos,
                            pendingAlbumName
                        )
                    }
                ),
                DialogOptionItem(
                    text = activity.getString(R.string.cancel),
                    textColor = activity.getColor(UiR.color.option_text),
                    showDivider = true,
                    onClick = {})
            ))

            // finishOptions is called after the title, subtitle and items are set and before the
            // dialog is shown.
            dialog.finishOptions()
            dialog.showDialogSafely(parentFragmentManager, "confirm_delete_album_dialog")

        } else {
            lifecycleScope.launch {
                val repo = GalleryRepository.getInstance(activity)
                // The album list is shown only if the repository reports the album was removed;
                // otherwise the grid stays.
                val deleted = repo.removeCustomAlbum(filter.name)
                if (deleted) {
                    navigateToAlbums()
                }
            }
        }
    }

    private fun showDeleteAlbumDialogFor(activity: Activity) {
        // The menu closes before the delete dialog opens so both are not shown at once.
        topBarView.dismiss(false)
        showDeleteAlbumDialog(activity)
    }

    private fun scrollToTime(items: List<GalleryItem>, targetTime: Long) {
        viewLifecycleOwner.lifecycleScope.launch {
            val targetDay = targetTime.dayKey()
            // Both scans run off the main thread; only the scroll itself runs on the view's
            // lifecycle scope.
            val distance = withContext(Dispatchers.Default) {
                items.distanceTo(targetDay)
            }
            val position = withContext(Dispatchers.Default) {
                indexOfFirstTaken(items, targetDay, distance)
            }
            // -1 means no photo or video row matched, and no scroll happens.
            if (position != -1) {
                binding.grid.scrollToPosition(position)
            }
        }
    }

    private fun List<GalleryItem>.distanceTo(originDay: Int): Int {
        // Finds the smallest day distance from originDay to any photo or video on or after that
        // day; other rows count as Int.MAX_VALUE. Example: target day key 100 and items on day
        // keys 98, 102, 105 give MAX, 2 and 3 to 5, so the result is 2.
        return this.minOf { item ->
            val itemTime = when (item) {
                is GalleryItem.PhotoItem -> item.model.createdTime
                is GalleryItem.VideoItem -> item.model.createdTime
                else -> return@minOf Int.MAX_VALUE
            }
            val itemDay = calcDayDistance(itemTime, originDay)
            itemDay
        }
    }

    private fun indexOfFirstTaken(items: List<GalleryItem>, targetDay: Int, distance: Int): Int {
        // Returns the first row whose distance equals the minimum, so in the example above it
        // scrolls to the first item on day key 102.
        return items.indexOfFirst { item ->
            val itemDistance = when (item) {
                is GalleryItem.PhotoItem -> calcDayDistance(item.model.createdTime, targetDay)
                is GalleryItem.VideoItem -> calcDayDistance(item.model.createdTime, targetDay)
                else -> Int.MAX_VALUE
            }
            itemDistance == distance
        }
    }

    private fun calcDayDistance(time: Long, originDay: Int): Int {
        val targetDay = time.dayKey()
        // Items from before originDay never match: they get Int.MAX_VALUE, so the scroll lands on
        // the nearest day at or after the target, not before it.
        return if (targetDay >= originDay) kotlin.math.abs(targetDay - originDay) else Int.MAX_VALUE
    }

    private fun onItemsSubmitted(items: List<GalleryItem>) {

        // Called after every submission, so the recycler view is attached again each time the list
        // changes.
        attachRecyclerView(binding.grid)
        // -1 means no target time was passed; with no arguments the lookup also falls back to -1.
        val targetTime = arguments?.getLong("extra_time", -1L) ?: -1L
        if (targetTime != -1L && items.isNotEmpty()) {
            // The argument is removed once used, so later list submissions do not jump back to
            // this time.
            arguments?.remove("extra_time")
            scrollToTime(items, targetTime)
        } else if (targetTime == -1L && isGridAll && viewModel.scrollPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            // Posted so the scroll runs after the grid has handled the newly submitted list.
            binding.grid.post {
                binding.grid.scrollToPosition(viewModel.scrollPosition)
            }
        }

        // The top action is hidden while the list is empty, since there is nothing to select.
        binding.topBar.topAction.isVisible = items.isNotEmpty()
    }

    override fun onAccessResult(granted: Boolean) {
        super.onAccessResult(granted)


        // A granted access result completes a pending rename or move, which ends on the album
        // list; pendingAlbumName is cleared either way.
        if (granted && pendingAlbumName.isNotEmpty()) {
            navigateToAlbums()
        }
        pendingAlbumName = ""
    }

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.isEmpty() || result.values.none { it }) return@registerForActivityResult
        pendingItems?.let {
            lifecycleScope.launch {
                startDeleteService(it)

                // Cleared only after the service has been started for those items.
                pendingItems = null
            }
        }
    }

    /**
     * Receives the outcome of the system delete request built in requestMediaStoreDelete.
     */
    val deleteLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        ::handleDeleteAlbumItemsResult
    )

    private fun handleDeleteAlbumItemsResult(result: ActivityResult?) {
        // A cancelled or failed request leaves the album and the grid as they are.
        if (result != null && result.resultCode == Activity.RESULT_OK) {

            lifecycleScope.launch {
                context?.let { ctx ->
                    val repo = GalleryRepository.getInstance(ctx)
                    val filter = viewModel.albumFilter.value
                    if (filter is AlbumKind.Album) {
                        repo.removeCustomAlbum(filter.name)
                    }
                }
            }
            // Navigation runs right after the removal coroutine is launched; it does not wait for
            // that removal to finish.
            navigateToAlbums()
        }
    }

    override fun onPermissionGranted(granted: Boolean) {
        super.onPermissionGranted(granted)
        // A denied result changes nothing here beyond what the base class does.
        if (granted) {
            lifecycleScope.launch {
                context?.let { ctx ->
                    val repo = GalleryRepository.getInstance(ctx)
                    val filter = viewModel.albumFilter.value
                    if (filter is AlbumKind.Album) {
                        repo.removeCustomAlbum(filter.name)
                    }
                }
            }

            navigateToAlbums()
        }
    }

    private fun requestDeletePermission(photo: List<GalleryModel>) {
        val ctx = context ?: return

        lifecycleScope.launch {
            // Marked as pending before any branch runs; requestMediaStoreDelete clears the mark
            // again if building the request fails.
            setPendingDeletion(photo)

            // From R on, deletion goes through the system's MediaStore delete request, which asks
            // the user to confirm and reports back to deleteLauncher.
            if (isSOrLater()) {
                requestMediaStoreDelete(photo)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestMediaStoreDelete(photo)
            } else if (ctx.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                startDeleteService(photo)
            } else {
                pendingItems = photo
                val missing = mutableListOf<String>()
                context?.let {
                    if (!it.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) missing.add(
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                }
                if (missing.isNotEmpty()) {
                    permissionLauncher.launch(missing.toTypedArray())
                }
            }
        }
    }

    private fun requestMediaStoreDelete(photo: List<GalleryModel>) {
        val ctx = context ?: return
        try {
            val cr = ctx.contentResolver
            // Each item becomes a content uri under the images collection if it is a PHOTO,
            // otherwise under the video collection, ending in its mediaId.
            val uris = photo.map {
                val base = if (it.mediaType == MediaType.PHOTO)
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                Uri.withAppendedPath(base, it.mediaId.toString())
            }
            // createDeleteRequest is available only from API 30, matching the version check in
            // requestDeletePermission.
            val intent = MediaStore.createDeleteRequest(cr, uris)
            deleteLauncher.launch(IntentSenderRequest.Builder(intent).build())
        } catch (e: Exception) {
            // Any failure while building or launching the request clears the pending deletion and
            // shows a short toast; no navigation happens.
            setPendingDeletion(null)
            Toast.makeText(ctx, R.string.delete_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun startDeleteService(photo: List<GalleryModel>) {
        // Unlike the trash action in deleteSelected, this action deletes permanently; ids and type
        // ordinals again travel as parallel arrays.
        val serviceIntent = Intent("action_delete_permanently").apply {
            setClass(requireContext(), DeleteService::class.java)
            putExtra("extra_id", photo.map { it.mediaId }.toLongArray())
            putExtra("extra_type", photo.map { it.mediaType.ordinal }.toIntArray())
        }

        context?.startService(serviceIntent)
        // The album entry is removed in a coroutine while navigation happens straight away, the
        // same sequence as in handleDeleteAlbumItemsResult.
        lifecycleScope.launch {
            context?.let { ctx ->
                val repo = GalleryRepository.getInstance(ctx)
                val filter = viewModel.albumFilter.value
                if (filter is AlbumKind.Album) {
                    repo.removeCustomAlbum(filter.name)
                }
            }
        }
        navigateToAlbums()
    }

    /**
     * Items whose deletion is waiting on the storage permission result; set only in
     * requestDeletePermission and cleared after the service starts.
     */
    private var pendingItems: List<GalleryModel>? = null


    /**
     * Album name tied to a pending rename or move; a non-empty value makes the completion
     * callbacks switch to the album list, after which it is cleared.
     */
    private var pendingAlbumName = ""


    companion object
}
