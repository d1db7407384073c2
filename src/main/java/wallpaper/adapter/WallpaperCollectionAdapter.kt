/*
 * Lists wallpaper collections as fixed-width cards and opens WallpaperCollectionActivity for the
 * tapped one. setItems replaces the list and redraws everything. onBindViewHolder does all the
 * per-item work directly on the holder's binding, while CollectionViewHolder only sizes the card
 * once and supplies the context and screen name. A tap either returns through the host activity's
 * result launcher in pick mode, or logs the click and starts the activity.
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
import app.databinding.CollectionBinding
import com.pritebex.fastlauncher.R.string as AppStrings
import app.wallpaper.util.getCardAspectRatio
import app.wallpaper.util.getResultLauncher
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperCollectionActivity

class WallpaperCollectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<WallpaperCollectionDto> = emptyList()

    fun setItems(value: List<WallpaperCollectionDto>) {
        this.items = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CollectionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CollectionViewHolder) return
        // A position past the end of the list leaves the holder unbound instead of throwing.
        val dto = items.getOrNull(position) ?: return

        val b = holder.binding
        b.title.text = dto.localName

        Glide.with(b.image).load(dto.previewImage ?: dto.wallpapers?.firstOrNull()?.thumb).withCrossFade().into(b.image)

        b.root.setOnClickListener {
            val context = holder.getContext()

            val i = Intent(context, WallpaperCollectionActivity::class.java).apply {
                // Unlike the featured adapter, no collection type is sent here; only the id, name,
                // landscape image and a source label read from resources go along.
                putExtra("extra_collection_id", dto.id)
                putExtra("extra_collection_name", dto.localName)
                putExtra("extra_collection_landscape", dto.landscapeImage)
                putExtra("extra_from", context.getString(AppStrings.collections_source))
            }
            when {
                // case: PICK wallpaper
                AnalyticsCore.getInstance().isEnabled() && (context as? Activity)?.intent?.action == "ACTION_PICK_WALLPAPER" -> {
                    i.action = "ACTION_PICK_WALLPAPER"
                    (context as? AppCompatActivity)?.getResultLauncher()?.launch(i) ?: return@setOnClickListener
                }
                // case: NORMAL wallpaper
                else -> {
                    ThemeEvents.sendCollectionClick(context, dto.name)
                    context.startActivity(i)
                }
            }
        }
        // This reset comes before the colours are applied, since a recycled card would otherwise
        // keep the last item's gradient.
        b.background.background = null
        b.image.setBackgroundColor(Color.TRANSPARENT)
        dto.gradientColors?.takeIf { it.isNotEmpty() }?.let { colorStrings ->
            val colors = colorStrings.mapNotNull { colorString ->
                try {
                    Color.parseColor(colorString)
                } catch (_: Exception) {
                    null
                }
            }.toIntArray()
            // When no string parses, the cleared background stays. With ["#FFFFFF", "#000000"] the
            // card gets a white-to-black gradient centred 40% of the way down and a black image
            // background.
            if (colors.isEmpty()) return@let
            val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors).apply {
                setGradientCenter(0.5f, 0.4f)
            }
            b.background.background = gradient
            b.image.setBackgroundColor(colors.last())
        }
    }

    private class CollectionViewHolder(val binding: CollectionBinding) : RecyclerView.ViewHolder(binding.root), ScreenTracker {
        init {
            // The width is the screen width divided by getCardAspectRatio, truncated: 1080 px /
            // 3.0 gives 360 px.
            val width = (getContext().resources.displayMetrics.widthPixels / getCardAspectRatio(getContext())).toInt()
            binding.root.layoutParams.width = width
        }

        override fun getContext(): Context = itemView.context

        override fun getScreen(): String {
            return "open_wallpaper_collection"
        }
    }
}
