/*
 * Keeps a selection mode and a set of selected gallery models keyed by uri, and publishes both
 * through StateFlows that observers can collect. A tap on a cell's image toggles selection while
 * in selection mode; otherwise it opens the photo details screen, with extras that depend on the
 * current album kind. A long press enters selection mode and selects the pressed item. Each change
 * of mode redraws the visible holders in place and notifies the rows outside the visible range, so
 * those rebind when they come back. Holders load thumbnails with Glide and post each result to the
 * attached RecyclerView with a cross-fade.
 */
package app.gallery.adapter

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery3.AlbumKind
import com.bumptech.glide.Glide
import com.lanrivio.iosgallery.lib.details.PhotoDetailsActivity
import gallery.model.GalleryModel
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

abstract class SelectableGalleryAdapter(
    mOwner: FragmentActivity,
    mFragmentOwner: Fragment,
    groupType: AlbumKind?,
) : AdsGalleryAdapter(mOwner, mFragmentOwner) {

    /**
     * Set on attach and cleared on detach; while it is null, refreshVisibleItems does nothing and
     * the thumbnail listener lets Glide set images the usual way.
     */
    var recyclerView: RecyclerView? = null
        private set
    private var groupType: AlbumKind? = groupType

    /**
     * Mirrors selectionMode for observers; setSelectionMode writes both.
     */
    private val _selectionModeFlow = MutableStateFlow(false)
    val selectionModeFlow: StateFlow<Boolean> = _selectionModeFlow

    private var selectionMode = false
    /**
     * Keyed by model.uri, so two models with the same uri count as one selection. The JvmName
     * keeps the getter apart from getSelectedItems().
     */
    @get:JvmName("selectedItemsMap")
    protected val selectedItems = HashMap<Any, GalleryModel>()
    /**
     * Starts at 0 because the map is empty; each change this class makes to the map republishes
     * its size.
     */
    private val _selectedCountFlow = MutableStateFlow(selectedItems.size)
    val selectedCountFlow: StateFlow<Int> = _selectedCountFlow

    val selectedItemList: List<GalleryModel>
        get() = selectedItems.values.toList()

    /**
     * Returns the new state of the model. Example: selecting A, then B, emits 1 and then 2;
     * tapping A again emits 1 and returns false.
     */
    protected fun toggleSelection(model: GalleryModel): Boolean {
        return if (selectedItems.containsKey(model.uri)) {
            selectedItems.remove(model.uri)
            _selectedCountFlow.value = selectedItems.size
            false
        } else {
            selectedItems[model.uri] = model
            _selectedCountFlow.value = selectedItems.size
            true
        }
    }

    /**
     * Only stored; the click listener reads it at tap time, so bound cells use the new kind
     * without rebinding.
     */
    fun setGroupType(groupType: AlbumKind?) {
        this.groupType = groupType
    }

    fun setAlbumKind(albumKind: AlbumKind?) = setGroupType(albumKind)

    /**
     * Both properties write through setSelectionMode, so the flows, the map and the visible cells
     * change together.
     */
    var isSelecting: Boolean
        get() = selectionMode
        set(value) = setSelectionMode(value)

    /** Selection mode, under the name the selection bar's actions use. */
    var isBusy: Boolean
        get() = selectionMode
        set(value) = setSelectionMode(value)

    /**
     * Turning the mode off clears every selection and emits a count of 0; turning it on keeps the
     * map as it is. Setting the current value again still refreshes the cells.
     */
    fun setSelectionMode(enabled: Boolean) {
        _selectionModeFlow.value = enabled
        selectionMode = enabled
        if (!enabled) {
            selectedItems.clear()
            _selectedCountFlow.value = 0
        }
        refreshVisibleItems()
    }

    override fun onAttachedToRecyclerView(recyclerView : RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView : RecyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    private fun refreshVisibleItems() {
        val rv = recyclerView ?: return
        // The cast requires a GridLayoutManager on the attached RecyclerView.
        val lm = rv.layoutManager as GridLayoutManager

        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()

        // 1️⃣ mevcut ekrandakiler
        for (i in first..last) {
            val vh = rv.findViewHolderForAdapterPosition(i)
            (vh as? SelectableViewHolder)?.updateSelectionState()
        }

        // 2️⃣ recycle olabilecek üstteki item’lar
        if (first > 0) {
            notifyItemRangeChanged(0, first)
        }

        // 3️⃣ recycle olabilecek alttaki item’lar
        if (last + 1 < itemCount) {
            notifyItemRangeChanged(last + 1, itemCount - last - 1)
        }
    }

    /**
     * Subclasses supply the image view and how the selected state is drawn; bind only handles
     * loading the thumbnail.
     */
    abstract inner class SelectableViewHolder(view: View) : ItemViewHolder(view) {

        abstract fun updateSelectionState()

        abstract fun setSelectedState(isSelected: Boolean)

        abstract val imageView: ImageView

        /**
         * The uri last requested for this holder, so a rebind with the same model does not restart
         * the Glide load.
         */
        private var boundUrl: String? = null

        fun bind(model: GalleryModel) {
            // Rebinds triggered by refreshVisibleItems for an unchanged uri return here, keeping
            // the current image instead of reloading it.
            if (boundUrl == model.uri) return
            boundUrl = model.uri

            Glide.with(itemView.context)
                .load(model.uri)
                .centerCrop()
                .listener(ThumbnailLoadListener(this@SelectableGalleryAdapter))
                .into(imageView)
        }

        private inner class ThumbnailLoadListener(
            private val adapter: SelectableGalleryAdapter,
        ) : RequestListener<Drawable> {

            // Hands the image to the target on the next frame with a cross-fade;
            // returns true so the request does not set it itself.
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {

                // Returning false lets Glide place the drawable on the target itself.
                val rv = adapter.recyclerView ?: return false

                System.currentTimeMillis()

                // The image is handed over from the RecyclerView's message queue, not inside this
                // callback.
                rv.post {
                    target?.onResourceReady(
                        resource,
                        DrawableCrossFadeTransition(100, true)
                    )
                }

                return true
            }

            /**
             * Returning false leaves failure handling, such as an error drawable, to Glide.
             */
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean = false
        }
    }

    /**
     * The listeners capture model, but read selectionMode and groupType when the tap happens.
     */
    protected fun SelectableViewHolder.setupClickListeners(model: GalleryModel) {
        imageView.setOnClickListener {
            if (selectionMode) {
                val selected = toggleSelection(model)
                // Only this cell is redrawn; the rest change their look through
                // refreshVisibleItems when the mode changes.
                setSelectedState(selected)
            } else {
                val context = itemView.context
                val intent = Intent(itemView.context, PhotoDetailsActivity::class.java).apply {
                    putExtra("extra_id", model.mediaId)
                    putExtra("extra_uri", model.uri)
                    putExtra("extra_is_trash", model.isTrash)
                    putExtra("extra_with_cache", true)
                    // Album adds its name only when canModify, and always adds its group type;
                    // Error adds the favorite flag; every other kind, including null, adds
                    // nothing.
                    when (val group = groupType) {
                        is AlbumKind.Album -> {
                            if (group.canModify)
                                putExtra("extra_album_name", group.name)

                            putExtra("extra_group_type", group.groupType)
                        }

                        is AlbumKind.Error -> {
                            putExtra("extra_is_favorite", model.isFavorite)
                        }

                        else -> Unit
                    }
                }
                context.startActivity(intent)
            }
        }

        imageView.setOnLongClickListener {
            if (selectionMode) {
                // Returning false leaves the long press unconsumed while in selection mode.
                false
            } else {
                // Entering the mode refreshes every cell first; the toggle then selects this
                // model, and the count goes from 0 to 1 when nothing was selected before.
                setSelectionMode(true)
                val selected = toggleSelection(model)
                setSelectedState(selected)
                true
            }
        }
    }

    /** The click and long-press handling of a grid cell, as the grid adapters call it. */
    protected fun bindClickListeners(holder: SelectableViewHolder, model: GalleryModel) =
        holder.setupClickListeners(model)

    fun isSelectionMode() = selectionMode
    /**
     * Returns the live map itself, unlike selectedItemList, which copies the values. Changes made
     * through it do not update selectedCountFlow.
     */
    protected fun getSelectedItems(): MutableMap<Any, GalleryModel> = selectedItems
}
