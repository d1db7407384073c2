/*
 * Two RecyclerView adapters that build their rows in code rather than from layout files and load
 * images with Glide. Each keeps a list that setItems replaces wholesale. Each bind sets a click
 * listener that passes the bound item, or its uri, to the callback given at construction.
 */
package app.gallery.adapter

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import model.Album
import model.AlbumPhoto

// The lists of the widget photo picker (AlbumFragment and PhotoFragment).

/** Album rows: cover, name and photo count; a tap opens the album. */
class AlbumAdapter(private val onClick: OnAlbumClick) : RecyclerView.Adapter<AlbumAdapter.Holder>() {

    fun interface OnAlbumClick {
        fun onAlbumClick(album: Album)
    }

    private var items: List<Album> = emptyList()

    /**
     * The list is kept as passed, not copied, and notifyDataSetChanged redraws every row; there is
     * no per-item diffing.
     */
    fun setItems(items: List<Album>) {
        this.items = items
        notifyDataSetChanged()
    }

    class Holder(val row: LinearLayout, val cover: ImageView, val name: TextView, val count: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        /**
         * This is 64 dp in pixels, truncated. Density 2.0 gives 128 px covers with 32 px side
         * padding and 16 px vertical padding; density 1.5 gives 96 px covers.
         */
        val size = (context.resources.displayMetrics.density * 64).toInt()
        val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val name = TextView(context)
        val count = TextView(context)
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(size / 4, 0, 0, 0)
            addView(name)
            addView(count)
        }
        val row = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(size / 4, size / 8, size / 4, size / 8)
            addView(cover, LinearLayout.LayoutParams(size, size))
            addView(texts)
        }
        return Holder(row, cover, name, count)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = items[position]
        holder.name.text = album.name
        holder.count.text = album.count.toString()
        Glide.with(holder.cover).load(album.cover).centerCrop().into(holder.cover)
        // The listener is replaced on each bind, so it captures the album now shown, not one from
        // an earlier use of the holder.
        holder.row.setOnClickListener { onClick.onAlbumClick(album) }
    }

    override fun getItemCount(): Int = items.size
}

/** A grid of an album's photos; a tap picks the photo. */
class PhotoAdapter(private val onClick: OnPhotoClick) : RecyclerView.Adapter<PhotoAdapter.Holder>() {

    fun interface OnPhotoClick {
        fun onPhotoClick(photo: Uri)
    }

    private var items: List<AlbumPhoto> = emptyList()

    fun setItems(items: List<AlbumPhoto>) {
        this.items = items
        notifyDataSetChanged()
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * A third of the parent's width becomes the cell height; for example, 1080 px gives 360.
         * Before layout the width is 0 and the cell falls back to wrap_content. The holder keeps
         * that height, since this is the only place it is set.
         */
        val size = parent.width / 3
        val image = ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val photo = items[position]
        Glide.with(holder.image).load(photo.uri).centerCrop().into(holder.image)
        holder.image.setOnClickListener { onClick.onPhotoClick(photo.uri) }
    }

    override fun getItemCount(): Int = items.size
}
