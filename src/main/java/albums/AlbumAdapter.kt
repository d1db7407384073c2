package albums

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.isLargeScreen
import app.ui.context as itemContext
import app.viewbinding.AlbumItemBinding
import app.viewbinding.HeaderBinding
import com.bumptech.glide.Glide
import gallery.model.AlbumModel
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.pritebex.fastlauncher.R.drawable as DialogIcons
import com.pritebex.fastlauncher.R.dimen as Dimens
import com.pritebex.fastlauncher.R.string as Strings

/**
 * Shows a list that mixes header rows with album tiles, where one tile can be a "new album" entry;
 * clicking a tile calls onNewAlbum or onOpenAlbum.
 */
class AlbumAdapter(
    private val onNewAlbum: () -> Unit = DefaultOnNewAlbum,
    private val onOpenAlbum: (AlbumModel) -> Unit,
) : ListAdapter<AlbumAdapter.AlbumItem, RecyclerView.ViewHolder>(

    object : DiffUtil.ItemCallback<AlbumItem>() {

        /**
         * Two items count as the same row only if their album name, header flag and new-album flag
         * all match. A header and an album that share a name therefore stay separate rows.
         */
        override fun areItemsTheSame(oldItem: AlbumItem, newItem: AlbumItem) =
            oldItem.album.albumName == newItem.album.albumName
                    && oldItem.isHeader == newItem.isHeader
                    && oldItem.isNewAlbum == newItem.isNewAlbum

        /**
         * The row is redrawn when its name, header flag, favorite state or photo count changes.
         */
        override fun areContentsTheSame(oldItem: AlbumItem, newItem: AlbumItem) =
            oldItem.album.albumName == newItem.album.albumName
                    && oldItem.isHeader == newItem.isHeader
                    && oldItem.album.isAlbumFavorite == newItem.album.isAlbumFavorite
                    && oldItem.album.photos.size == newItem.album.photos.size
    }

) {

    // One list row. isHeader makes the row a header whose text is album.albumName. isNewAlbum
    // makes it the create tile, which ignores album.
    data class AlbumItem(
        val album: AlbumModel = AlbumModel(),
        val isHeader: Boolean = false,
        val isNewAlbum: Boolean = false,
    )

    class AlbumViewHolder(val binding: AlbumItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Makes the image a square, sized so that spanCount tiles fit in 95% of the screen width.
         * Example: width 1000px gives 950. Padding of 16px per side is 32 and spacing is 8, so two
         * spans give (950 - 32 - 8) / 2 = 455px.
         */
        init {
            val displayMetrics = itemContext.resources.displayMetrics

            val width95 = displayMetrics.widthPixels * .95f

            // Uses 3 columns when isLargeScreen returns true and 2 otherwise.
            val spanCount =
                if (itemContext.isLargeScreen()) 3 else 2

            // The padding is doubled to cover both the left and right edges.
            val paddingHorizontal =
                itemContext.resources.getDimensionPixelSize(Dimens.albumGridPadding) * 2

            val spacing = itemContext.resources.getDimensionPixelSize(Dimens.albumGridSpacing)

            // Only the gaps between columns are subtracted, spanCount - 1 of them.
            val imageDimension = (width95 - paddingHorizontal - ((spanCount - 1) * spacing)) / spanCount

            val layoutParams = binding.imAlbum.layoutParams

            layoutParams.width = imageDimension.toInt()

            // The height copies the already truncated width, so the tile stays exactly square.
            layoutParams.height = layoutParams.width

            binding.imAlbum.layoutParams = layoutParams
        }
    }

    class HeaderViewHolder(val binding: HeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    private fun bindAlbumItem(holder: AlbumViewHolder, item: AlbumItem) {

        /**
         * Holders are recycled, so each branch sets the visibility of every view it toggles.
         * Otherwise a tile reused from the other kind would keep stale badges or counts.
         */
        if (item.isNewAlbum) {

            holder.binding.tvAlbumName.setText(Strings.newAlbum)

            holder.binding.photosCount.visibility = View.GONE

            holder.binding.imFav.visibility = View.GONE

            // Cancels any Glide load still aimed at this recycled view, so it can't later replace
            // the new-album icon.
            Glide.with(holder.itemContext).clear(holder.binding.imAlbum)

            holder.binding.imAlbum.setImageResource(DialogIcons.icNewAlbum)

            holder.binding.imNewAlbum.visibility = View.VISIBLE

            holder.binding.root
                .setOnClickListener { onNewAlbum() }

            // Returns early so the album image load and the open click below never apply to the
            // create tile.
            return
        }

        val album = item.album

        holder.binding.imFav.visibility = if (album.isAlbumFavorite) View.VISIBLE else View.GONE

        holder.binding.imNewAlbum.visibility = View.GONE

        // The "Recents" album is shown under its localized name
        holder.binding.tvAlbumName.text = if (album.albumName == "Recents")
            holder.itemContext.getString(Strings.recents)
        else
            album.albumName

        holder.binding.photosCount.text = album.photos.size.toString()

        holder.binding.photosCount.visibility = View.VISIBLE

        /**
         * An album with no photos loads the placeholder drawable itself. Otherwise it loads the
         * first photo's uri. It is center-cropped, then its corners are rounded by the
         * albumCornerRadius dimension.
         */
        Glide
            .with(holder.itemContext)
            .load(
                if (album.photos.isEmpty())
                    DialogIcons.albumPlaceholder
                else
                    album.photos.firstOrNull()?.uri
            )
            .placeholder(
                DialogIcons.albumPlaceholder
            )
            .transform(
                CenterCrop(),
                RoundedCorners(
                    holder.itemContext
                        .resources
                        .getDimensionPixelSize(Dimens.albumCornerRadius)
                )
            )
            .into(
                holder.binding.imAlbum
            )

        /**
         * The listener is replaced on every bind, so a recycled view always opens the album it
         * currently shows.
         */
        holder.binding.root
            .setOnClickListener { onOpenAlbum(album) }
    }

    private fun bindHeader(holder: HeaderViewHolder, text: String) {

        holder.binding.tvHeader.text = text
    }

    // Headers get VIEW_TYPE_HEADER. Every other row, the create tile included, gets the base
    // value, which is 0 by default. That value maps to AlbumViewHolder.
    override fun getItemViewType(position: Int) =
        if (getItem(position)?.isHeader == true)
            VIEW_TYPE_HEADER
        else
            super.getItemViewType(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Skips binding when there is no item at this position.
        val item = getItem(position) ?: return

        when (holder) {

            is AlbumViewHolder -> bindAlbumItem(holder, item)

            is HeaderViewHolder -> bindHeader(holder, item.album.albumName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        // The views are inflated without attaching, because RecyclerView adds each holder's root
        // itself.
        return if (viewType == VIEW_TYPE_HEADER)

            HeaderViewHolder(
                HeaderBinding.inflate(layoutInflater, parent, false)
            )

        else

            AlbumViewHolder(
                AlbumItemBinding.inflate(layoutInflater, parent, false)
            )
    }

    private companion object {
        /**
         * A no-op, so the new-album tile does nothing when clicked unless a callback is passed.
         */
        val DefaultOnNewAlbum = {}
        /**
         * See [getItemViewType].
         * The type for header items, that aren't in the base class.
         */
        const val VIEW_TYPE_HEADER = 1
    }
}
