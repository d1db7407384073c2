/*
 * Maps gallery item types to holders for the album screen: 5 is a horizontal strip of albums, 12 a
 * row for a photo group, 11 a header, 13 a divider strip, 15 an album row that binds nothing, and
 * any other type a blank view. Taps on strip albums and group rows go to the AlbumOpenListener
 * passed in. A favorite album calls onAllPhotosOpen instead of onAlbumOpen. Binding runs through
 * ItemListAdapter's onBindViewHolder, which gives each holder the item at its position.
 */
package app.gallery.adapter

import albums.AlbumAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery3.AlbumKind
import app.gallery3.GalleryItem
import app.gallery3.GalleryItem.AlbumsItem
import app.gallery3.GalleryItem.GalleryGroupItem
import com.pritebex.fastlauncher.R.dimen as Dimens
import app.ui.context as itemContext
import app.viewbinding.AlbumItemBinding
import app.viewbinding.AlbumListBinding
import app.viewbinding.HeaderItemBinding
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager

class GalleryAdapter(private val albumOpenListener: AlbumOpenListener) : ItemListAdapter() {

    /**
     * Receives the navigation requests raised by album strip taps and group row taps.
     */
    interface AlbumOpenListener {
        fun onAlbumOpen(album: AlbumKind.Album)
        fun onAllPhotosOpen()
    }

    inner class AlbumsViewHolder(private val binding: AlbumListBinding) :
        ItemViewHolder(binding.root) {
        /**
         * Each strip holder builds one inner adapter and reuses it across binds through
         * submitList.
         */
        private val adapter = AlbumAdapter(onOpenAlbum = {
            if (it.isAlbumFavorite) {
                albumOpenListener.onAllPhotosOpen()
            } else {
                // Name and photos come from the tapped album, and the third argument is true
                // unless the name is exactly "Recents".
                albumOpenListener.onAlbumOpen(
                    AlbumKind.Album(
                        it.albumName,
                        it.photos,
                        it.albumName != "Recents"
                    )
                )
            }
        })

        init {
            // Two rows that scroll horizontally; bind lowers the row count when there are fewer
            // albums.
            binding.recyclerView.layoutManager =
                SafeGridLayoutManager(itemContext, 2).apply {
                    orientation = RecyclerView.HORIZONTAL
                }
            binding.recyclerView.adapter = adapter
        }

        override fun bind(item: GalleryItem) {
            // A holder given any other item type keeps whatever it showed before.
            if (item !is AlbumsItem) return

            val lm = binding.recyclerView.layoutManager
            if (lm is GridLayoutManager) {
                (item.albums.size.coerceIn(1..2)).also {
                    if (it != lm.spanCount) {
                        lm.spanCount = it
                    }
                }
            }

            // Each album is wrapped in an AlbumItem; the inner ListAdapter diffs this list against
            // the previous one.
            adapter.submitList(item.albums.map { AlbumAdapter.AlbumItem(it) })
        }
    }

    /**
     * These numbers are the GalleryItem typeId values that ItemListAdapter.getItemViewType
     * returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            5 -> {
                val binding = AlbumListBinding.inflate(inflater, parent, false)
                AlbumsViewHolder(binding)
            }

            15 -> {
                val binding = AlbumItemBinding.inflate(inflater, parent, false)
                // Uses the album row layout but binds nothing, so the row keeps the layout's
                // default content.
                EmptyViewHolder(binding)
            }

            12 -> {
                val binding = AlbumItemBinding.inflate(inflater, parent, false)
                AlbumItemViewHolder(binding)
            }

            11 -> {
                val binding = HeaderItemBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }

            13 -> {
                // SpaceViewHolder sets its own size and color in its init block.
                SpaceViewHolder(View(parent.context))
            }

            else -> {
                BlankViewHolder(View(parent.context))
            }
        }
    }

    private inner class EmptyViewHolder(private val binding: AlbumItemBinding) : ItemViewHolder(binding.root) {
        override fun bind(item: GalleryItem) {
        }
    }

    private inner class AlbumItemViewHolder(private val binding: AlbumItemBinding) :
        ItemViewHolder(binding.root) {
        override fun bind(item: GalleryItem) {
            if (item !is GalleryGroupItem) return

            binding.icon.setImageResource(item.iconRes)
            binding.title.setText(item.titleRes)
            binding.count.text = item.items.size.toString()

            // Recycled holders keep their previous divider state, so visibility and margin are
            // only changed when the wanted state differs. A shown divider gets a bottom margin of
            // 0, a hidden one gets item_margin; layout params that are not MarginLayoutParams
            // leave the margin alone.
            if (item.showDivider != (binding.divider.visibility == View.VISIBLE)) {
                binding.divider.visibility = if (item.showDivider) View.VISIBLE else View.GONE

                binding.root.layoutParams =
                    (binding.root.layoutParams as? MarginLayoutParams).also { params ->
                        params?.let {
                            it.bottomMargin = if (!item.showDivider) itemContext.resources.getDimensionPixelSize(
                                Dimens.item_margin
                            ) else 0
                        }
                    }
            }


            // The listener is replaced on every bind. The album name is read from the title view
            // at click time, so it is the resolved string of titleRes.
            binding.root.setOnClickListener { v: View? ->
                albumOpenListener.onAlbumOpen(
                    AlbumKind.Album(
                        binding.title.text.toString(),
                        item.items,
                        groupType = item.groupType
                    )
                )
            }
        }
    }
}
