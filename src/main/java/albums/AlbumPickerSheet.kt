/*
 * Shows a dialog-styled sheet where the user picks an existing album or names a new one for a set
 * of selected gallery items. A subclass supplies the media flow. onViewCreated wraps that flow in
 * AlbumFlow, and each list it emits replaces the adapter's contents behind a fixed "new album"
 * tile and a header item. updateSelectingModels renders the selection summary and needs the
 * binding inflated first. Picking an album or confirming a valid new name calls onAlbumSelected
 * and then dismisses the sheet.
 */
package albums

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.analytics3.ScreenTracker
import app.gallery.repository.GalleryRepository
import app.gallery6.R
import app.prompt.InputDialogFragment
import app.ui.isLargeScreen
import app.ui.showDialogSafely
import app.viewbinding.CardListItemBinding
import com.bumptech.glide.Glide
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import gallery.model.AlbumModel
import gallery.model.GalleryModel
import gallery.model.MediaType
import gallery.model.groupByAlbum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class AlbumPickerSheet : DialogFragment(), ScreenTracker {
    override fun getScreen(): String = "gallery_album_bottom_sheet"

    private lateinit var binding: CardListItemBinding
    private lateinit var adapter: AlbumAdapter
    private var models: List<GalleryModel> = emptyList()
    /**
     * The default callback does nothing, so a pick has no effect until a caller assigns this.
     */
    var onAlbumSelected: (AlbumModel) -> Unit = object : (AlbumModel) -> Unit {
        override fun invoke(album: AlbumModel) {}
    }

    /**
     * The default argument reuses the stored list, so a call with no arguments redraws the last
     * selection, as onViewCreated does. The list is stored even when the fragment is detached, but
     * nothing is drawn then. For example, 2 photos and 1 video give the combined string with (2,
     * 1), while 3 videos only give the videos string. Items that are neither photos nor videos
     * fall to the videos string with a count of 0.
     */
    fun updateSelectingModels(models: List<GalleryModel> = this.models) {
        this.models = models
        val ctx = context ?: return
        if (models.isEmpty()) {
            binding.selectionArea.visibility = View.GONE
        } else {
            binding.selectionArea.visibility = View.VISIBLE
            val videoCount = models.count { it.mediaType == MediaType.VIDEO }
            val photoCount = models.count { it.mediaType == MediaType.PHOTO }
            binding.titleText.text = when {
                photoCount > 0 && videoCount > 0 -> ctx.getString(R.string.selection_photos_and_videos, photoCount, videoCount)
                photoCount > 0 -> ctx.getString(R.string.selection_photos, photoCount)
                else -> ctx.getString(R.string.selection_videos, videoCount)
            }
            // The list is non-empty here, so the thumbnail always comes from the first model's
            // uri.
            Glide.with(binding.badgeImage)
                .load(models.firstOrNull()?.uri)
                .centerCrop()
                .into(binding.badgeImage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback and models live only in fields, so a sheet recreated from saved state
        // closes itself rather than show without them.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        setStyle(STYLE_NORMAL, R.style.bottom_sheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CardListItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                // The window is sized to 95% of the display in each direction. For example, a
                // 1080-pixel-wide screen gives 1026.
                width = (resources.displayMetrics.widthPixels * 0.95).toInt()
                height = (resources.displayMetrics.heightPixels * 0.95F).toInt()
            }
            // A transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = context ?: return
        adapter = AlbumAdapter(
            onNewAlbum = { showNewAlbumDialog() },
            onOpenAlbum = { album ->
                onAlbumSelected(album)
                dismiss()
            }
        )
        val spanCount = if (ctx.isLargeScreen()) 3 else 2
        binding.recyclerView.layoutManager = SafeGridLayoutManager(ctx, spanCount).apply {
            // Header items span the whole row and every other item takes one cell. With 2 columns,
            // the header fills both.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = adapter.currentList[position]
                    return if (item != null && item.isHeader) spanCount else 1
                }
            }
        }
        binding.recyclerView.adapter = adapter
        updateSelectingModels()
        binding.leadImage.setOnClickListener { dismiss() }
        val repository = GalleryRepository.getInstance(ctx)
        // The collection is tied to the view's lifecycle, so it stops when the view is destroyed.
        // collectLatest abandons an update that is still running once a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            AlbumFlow(getAlbumFlow(), repository).collectLatest { albums ->
                adapter.submitList(buildList {
                    // The "new album" tile always sits at position 0 and the my_albums item at
                    // position 1, ahead of the emitted albums.
                    add(AlbumAdapter.AlbumItem(isNewAlbum = true))
                    add(AlbumAdapter.AlbumItem(
                        AlbumModel(name = ctx.getString(R.string.my_albums)),
                        true
                    ))
                    addAll(albums.map { AlbumAdapter.AlbumItem(it) })
                })
            }
        }
    }

    private fun showNewAlbumDialog() {
        // A dialog already registered under the tag is reconfigured and shown again instead of
        // creating a second one.
        val existingDialog = parentFragmentManager
            .findFragmentByTag("new_album_dialog") as? InputDialogFragment
        val dialog = (existingDialog ?: InputDialogFragment()).apply {
            setLightTheme(true)
            present(
                title = this@AlbumPickerSheet.getString(R.string.new_album),
                message = "",
                scrollable = true,
                confirmText = R.string.title,
                confirmColor = R.color.ok_color,
                cancelText = R.string.cancel,
                cancelColor = R.color.cancel_color,
                neutralColor = R.string.ok_text,
                onConfirm = { input ->
                    val trimmed = input.trim()
                    when {
                        // Checks run on the trimmed input, and a rejected name shows a toast and
                        // returns false. For example, "  Trip  " becomes "Trip", whose length of 4
                        // is accepted.
                        trimmed.length > 30 -> {
                            Toast.makeText(
                                this@AlbumPickerSheet.context,
                                R.string.name_too_long,
                                Toast.LENGTH_LONG
                            ).show()
                            false
                        }

                        trimmed.isEmpty() -> {
                            Toast.makeText(
                                this@AlbumPickerSheet.context,
                                R.string.name_required,
                                Toast.LENGTH_LONG
                            ).show()
                            false
                        }

                        else -> {
                            // A new album is passed on as a model that carries only its name,
                            // before both the sheet and the input handler finish.
                            onAlbumSelected(AlbumModel(name = trimmed))
                            this@AlbumPickerSheet.dismiss()
                            true
                        }
                    }
                },
                confirmIcon = R.drawable.ok_icon,
                cancelIcon = R.drawable.cancel_icon
            )
        }
        dialog.showDialogSafely(parentFragmentManager, "new_album_dialog")
    }

    companion object {
    }

    /**
     * Subclasses may override this to feed a different source; by default it forwards photoFlow.
     */
    open fun getAlbumFlow(): Flow<List<GalleryModel>> = photoFlow()

    /** The media whose albums the sheet offers. */
    abstract fun photoFlow(): Flow<List<GalleryModel>>
}

/**
 * Each collect starts a fresh collection of the source, mapping every emitted media list to an
 * album list.
 */
private class AlbumFlow(
    private val source: Flow<List<GalleryModel>>,
    private val repository: GalleryRepository
) : Flow<List<AlbumModel>> {

    override suspend fun collect(collector: FlowCollector<List<AlbumModel>>) {
        source.collect(RecentsFilteringCollector(collector, repository))
    }

    private class RecentsFilteringCollector(
        private val collector: FlowCollector<List<AlbumModel>>,
        private val repository: GalleryRepository
    ) : FlowCollector<List<GalleryModel>> {
        /**
         * Custom album names are read again on every emission. For example, media grouped into
         * Camera and Recents, with custom names Camera and Trips, yields Camera, Recents, Trips
         * and then Camera, Trips. Grouped albums keep their order ahead of custom ones, and a
         * custom album named Recents is dropped as well.
         */
        override suspend fun emit(value: List<GalleryModel>) {
            val customAlbums = repository.getCustomAlbums()
            val groupedAlbums = value.groupByAlbum()
            val groupedNames = groupedAlbums.map { it.name }.toSet()
            // Custom album names not already among the grouped albums are appended; "Recents" is left out
            val albums = (
                groupedAlbums + customAlbums
                    .filter { custom -> !groupedNames.contains(custom) }
                    .map { AlbumModel(name = it) })
                .filter { it.name != "Recents" }
            collector.emit(albums)
        }
    }
}
