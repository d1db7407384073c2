/*
 * Shows featured wallpaper collections as fixed-width tiles and opens WallpaperCollectionActivity
 * for the tapped one. FeaturedViewHolder sizes itself once when it is created, then bind fills in
 * the image, title, tap handler and gradient for each item. A tap goes back through the host's
 * result launcher in pick mode; otherwise it logs the click and starts the activity.
 */
package wallpaper.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AnalyticsCore
import app.analytics3.ScreenTracker
import app.config2.ThemeEvents
import app.config2.withCrossFade
import app.databinding.FeaturedBinding
import app.wallpaper.util.getResultLauncher
import app.wallpaper.util.getTileRatio
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperFeaturedDto
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperCollectionActivity

class FeaturedCollectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<WallpaperFeaturedDto> = emptyList()

    /**
     * Replaces the list by reference and redraws every row, since no diffing is done.
     */
    fun setItems(value: List<WallpaperFeaturedDto>) {
        items = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = FeaturedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FeaturedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FeaturedViewHolder) return
        holder.bind(items[position])
    }

    private class FeaturedViewHolder(val binding: FeaturedBinding) : RecyclerView.ViewHolder(binding.root), ScreenTracker {

        init {
            // Tile width is the screen width divided by the ratio from getTileRatio, truncated to
            // whole pixels: a 1080 px screen with a ratio of 2.5 gives 432 px. It is computed once
            // per holder, not on each bind.
            val width = (getContext().resources.displayMetrics.widthPixels / getTileRatio(getContext())).toInt()
            binding.root.layoutParams.width = width
        }

        fun bind(item: WallpaperFeaturedDto) {
            Glide.with(binding.image).load(item.previewImage ?: item.wallpapers?.firstOrNull()?.thumb).withCrossFade().into(binding.image)

            binding.title.text = item.localName
            binding.root.setOnClickListener {
                val context = getContext()
                val intent =
                    Intent(context, WallpaperCollectionActivity::class.java).apply {
                        // The collection type travels as its enum ordinal, so the receiving side
                        // must map it back with the same enum order.
                        putExtra("extra_collection_type", CollectionType.FEATURED.ordinal)
                        putExtra("extra_collection_id", item.id)
                        putExtra("extra_collection_name", item.localName)
                        putExtra("extra_collection_landscape", item.landscapeImage)
                    }
                when {
                    // case: PICK wallpaper
                    AnalyticsCore.getInstance().isEnabled() && (context as? Activity)?.intent?.action == "ACTION_PICK_WALLPAPER" -> {
                        // The pick action is copied onto the new intent so the collection screen
                        // also runs in pick mode; if the context is not an AppCompatActivity or it
                        // has no launcher, the tap does nothing.
                        intent.action = "ACTION_PICK_WALLPAPER"
                        (context as? AppCompatActivity)?.getResultLauncher()?.launch(intent) ?: return@setOnClickListener
                    }
                    // case: NORMAL wallpaper
                    else -> {
                        ThemeEvents.sendCollectionClick(context, item.name)
                        context.startActivity(intent)
                    }
                }
            }
            // The previous item's gradient and image colour are cleared first, because holders are
            // recycled and an item with no usable colours would otherwise keep them.
            binding.background.background = null
            binding.image.setBackgroundColor(Color.TRANSPARENT)
            // Colour strings that fail to parse are dropped, and if none parse nothing is set. For
            // example ["#FF0000", "oops", "#0000FF"] gives a red-to-blue background and a blue
            // image background.
            item.gradientColors?.takeIf { it.isNotEmpty() }?.let { colorStrings ->
                val colors = colorStrings.mapNotNull { colorString ->
                    try {
                        Color.parseColor(colorString)
                    } catch (_: Exception) {
                        null
                    }
                }.toIntArray().takeIf { it.isNotEmpty() } ?: return@let
                val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors).apply {
                    setGradientCenter(0.5f, 0.4f)
                }
                binding.background.background = gradient
                binding.image.setBackgroundColor(colors.last())
            }
        }

        // ScreenTracker
        override fun getContext(): Context = binding.root.context

        override fun getScreen() = "open_wallpaper_featured"
    }

}
