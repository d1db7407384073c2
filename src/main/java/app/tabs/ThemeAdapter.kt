/*
 * Feeds a RecyclerView of widgets, choosing a view holder per view type: code-built section
 * headers, a frame that hosts a native ad, a detail title, thumbnail images in three layouts, and
 * list rows. Each holder's bind checks the item's class and does nothing for types it does not
 * handle. List rows load a thumbnail with Glide and, on a click, send a content-click event before
 * passing the widget id to the adapter's listener.
 */
package app.tabs

import app.ads.callback.AdManagerHolder
import app.config2.applyButtonStyle
import app.config2.sendContentClick
import app.config2.withCrossFade
import app.ui.viewholder.nativeConfig
import app.ui.viewholder.newBuilder
import app.ui.viewholder.trackNativeImpression
import app.ui.viewholder.type
import app.widget.Header as HeaderItem
import app.widget.Native as NativeItem
import app.widget.ThumbsPreview as ThumbsPreviewItem
import app.widget.ViewTypes
import app.widget.WidgetDetail as WidgetDetailItem
import app.widget.WidgetItem
import app.widget.WidgetSuggest as WidgetSuggestItem
import app.widget.response.WidgetResponse
import app.ui.context as itemContext
import app.analytics3.ScreenTracker
import app.databinding.FontTextBinding
import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.getNativeRatio
import ads.provider.AdManagerProvider
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.font as FontIds
import com.pritebex.fastlauncher.R.layout as LayoutIds
import com.pritebex.fastlauncher.R.id as ViewIds
import app.base.BaseAdapter
import app.base.BaseViewHolder
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.view.setDebouncedClickListener
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * key, when set, overrides the category name sent with click events. listener receives the id of a
 * tapped row, which may be null.
 */
class ThemeAdapter(
    private val key: String? = null,
    private val listener: (id: Int?) -> Unit
) : BaseAdapter() {

    /**
     * Any view type not listed, as well as -27, falls through to the plain widget_list_item row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // 4: section header, 3: native ad slot, 1: detail title
        return if (viewType == 4) {
            TextViewHolder(TextViewCustomFont(parent.context))
        } else if (viewType == 3) {
            WidgetViewHolder(FrameLayout(parent.context))
        } else if (viewType == 1) {
            val binding = FontTextBinding.inflate(inflater, parent, false)
            CategoryViewHolder(binding)
        } else if (viewType == ViewTypes.TYPE_THUMB_PREVIEW) {
            val view = inflater.inflate(LayoutIds.widget_thumb_grid_item, parent, false)
            ImageViewHolder(view)
        } else if (viewType == ViewTypes.TYPE_THUMB_PREVIEW_CLOCK) {
            val view = inflater.inflate(LayoutIds.widget_thumb_square_item, parent, false)
            ImageViewHolder(view)
        } else if (viewType == ViewTypes.TYPE_THUMB_PREVIEW_CAL) {
            val view = inflater.inflate(LayoutIds.widget_thumb_wide_item, parent, false)
            ImageViewHolder(view)
        } else if (viewType == -27) {
            val view = inflater.inflate(LayoutIds.widget_list_item, parent, false)
            ThemeViewHolder(view)
        } else if (viewType == -28) {
            val view = inflater.inflate(LayoutIds.widget_pro_list_item, parent, false)
            ThemeViewHolder(view)
        } else if (viewType == -29) {
            val view = inflater.inflate(LayoutIds.widget_suggested_list_item, parent, false)
            ThemeViewHolder(view)
        } else {
            val view = inflater.inflate(LayoutIds.widget_list_item, parent, false)
            ThemeViewHolder(view)
        }
    }

    /**
     * Binds only WidgetDetailItem: it shows the widget's display name and hides the font view.
     * Other item types leave a reused holder showing its previous content.
     */
    class CategoryViewHolder(
        private val binding: FontTextBinding
    ) : BaseViewHolder(binding.root) {
        private fun bindTitle(response: WidgetResponse) {
            binding.text.text = response.displayName
        }

        override fun bind(item: BaseItem) {
            when (item) {
                is WidgetDetailItem -> {
                    bindTitle(item.widgetItem.widget)
                    binding.font.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Built in code rather than inflated, with styling set once in init so that bind only sets the
     * text.
     */
    class TextViewHolder(private val textView: TextViewCustomFont) :
        BaseViewHolder(textView) {

        init {
            textView.typeface = itemContext.resources.getFont(FontIds.header_font)
            textView.setPadding(
                itemContext.resources.getDimensionPixelSize(DimenIds.s18),
                itemContext.resources.getDimensionPixelSize(DimenIds.s18),
                itemContext.resources.getDimensionPixelSize(DimenIds.s18),
                itemContext.resources.getDimensionPixelSize(DimenIds.s4)
            )
            // The size is set in raw pixels because getDimensionPixelSize has already converted
            // the dimension.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemContext.resources.getDimensionPixelSize(DimenIds.f1).toFloat()
            )
            textView.setTextColor(itemContext.getColor(ColorIds.subtitle))
        }

        override fun bind(item: BaseItem) {
            when (item) {
                is HeaderItem -> {
                    // textRes is a string resource id, resolved against the item context at bind
                    // time.
                    textView.text = itemContext.getString(item.textRes)
                }
            }
        }
    }

    /**
     * Hosts a native ad inside a FrameLayout. lastRefreshTime throttles reloads of the preview ad
     * for this holder, and lastType records the cached key of the last bound item.
     */
    class WidgetViewHolder(private val frameLayout: FrameLayout) : BaseViewHolder(frameLayout) {
        private var lastRefreshTime = 0L
        private var lastType = ""

        init {
            frameLayout.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = itemContext.resources.getDimensionPixelSize(DimenIds.s18)
                rightMargin = itemContext.resources.getDimensionPixelSize(DimenIds.s18)
                topMargin = itemContext.resources.getDimensionPixelSize(DimenIds.s20)
                bottomMargin = itemContext.resources.getDimensionPixelSize(DimenIds.s12)
            }
            // The tag holds the screen name later used as the impression label. It falls back to
            // widget_detail when the context is not a ScreenTracker.
            frameLayout.tag = (itemContext as? ScreenTracker)?.screen ?: "widget_detail"
        }

        override fun bind(item: BaseItem) {
            when (item) {
                is NativeItem -> {
                    val builder = AdManagerHolder.nativeConfig().newBuilder()
                        .setType(item.nativeType)

                    val bConfig = builder.applyButtonStyle(item.nativeType).build()
                    val nativeAd = AdManagerProvider.getInstance().getCacheNative(item.cachedKey)

                    // Only this key goes through applyVisibility with an index suffix; for
                    // example, nativeIndex 2 gives native_theme_preview_2. Every other key is
                    // shown as a banner.
                    if(item.cachedKey == "native_theme_preview") {
                        nativeAd.applyVisibility(frameLayout, bConfig, "native_theme_preview_" + item.nativeIndex)
                        val now = System.currentTimeMillis()
                        // reload a not yet loaded preview ad at most once every 30 seconds
                        if (!nativeAd.isLoaded && (now - lastRefreshTime !in 0..30000)) {
                            lastRefreshTime = now
                            nativeAd.loadDefault { }
                        }
                    } else {
                        nativeAd.showBanner(frameLayout, bConfig)
                    }

                    // The impression is logged on every bind of a NativeItem, whether the ad is
                    // loaded or not, using the ratio of the configured native type and the frame's
                    // id.
                    val adSize = bConfig.type.getNativeRatio()
                    AdEventLogger.trackNativeImpression(
                        AdType.NativeType(adSize, frameLayout.id),
                        frameLayout.tag.toString()
                    )

                    lastType = item.cachedKey
                }
            }
        }
    }

    /**
     * Items that are not ThumbsPreviewItem return early, so a reused holder keeps its previous
     * image.
     */
    inner class ImageViewHolder(
        view: View
    ) : BaseViewHolder(view) {

        /**
         * The !! makes a layout without imageThumb fail when the holder is created; all three
         * thumbnail layouts rely on it.
         */
        private val imageView: ImageView = view.findViewById(ViewIds.imageThumb)!!

        override fun bind(item: BaseItem) {
            val thumb = item as? ThumbsPreviewItem ?: return
            val url = thumb.widgetItem.widget.thumb

            com.bumptech.glide.Glide.with(imageView)
                .load(url)
                .placeholder(DrawableIds.image_placeholder)
                .withCrossFade()
                .centerCrop()
                .into(imageView)
        }
    }

    /**
     * Declared inner so the click handler can read the adapter's key and listener.
     */
    inner class ThemeViewHolder(view: View) : BaseViewHolder(view) {
        private val titleView: TextView = view.findViewById(ViewIds.titleName)!!
        private val iconView: ImageView = view.findViewById(ViewIds.imageThumb)!!

        override fun bind(item: BaseItem) {
            // A WidgetSuggestItem is unwrapped to its WidgetItem so both share one binding path.
            // Any other item returns before the click handler is attached.
            val widgetItem = when (item) {
                is WidgetItem -> item
                is WidgetSuggestItem -> item.widgetItem
                else -> return
            }

            titleView.text = widgetItem.widget.displayName

            val url = widgetItem.widget.thumb
            com.bumptech.glide.Glide.with(iconView)
                .load(url)
                .placeholder(DrawableIds.image_placeholder)
                .withCrossFade()
                .centerCrop()
                .into(iconView)

            // The handler captures this bind's widgetItem, so the click reports the item the row
            // currently shows.
            itemView.setDebouncedClickListener {
                val context = itemView.context
                val id = widgetItem.id
                // key wins when set. Otherwise this takes the first non-null category name, or
                // null when the category list is absent, empty or has no names.
                val categoryName = key ?: widgetItem.widget.category?.firstNotNullOfOrNull { it?.name }
                context.sendContentClick(
                    type = "widget",
                    id = id,
                    categoryName = categoryName
                )

                // The listener runs after the analytics event, with the same id, which may be
                // null.
                listener.invoke(widgetItem.id)
            }
        }
    }
}
