/*
 * Supplies the RecyclerView view holders for a theme preview list, plus a factory that picks one
 * per view type. create builds each holder; the header and native ad holders build their views in
 * code rather than inflating them. The adapter then calls bind with an item, and each holder
 * checks for its own item subtype and returns without change on any other. Suggestion taps send a
 * click event before calling onItemClick. The native ad holder either shows a cached native ad
 * with a throttled reload or shows a banner, and it logs an ad view on each bind.
 */
package app.themepreview

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ads.callback.AdManagerHolder
import app.analytics3.AnalyticsCore
import app.analytics3.ScreenTracker
import app.config2.ThemeEvents
import app.config2.applyButtonStyle
import app.config2.withCrossFade
import app.databinding.FontTextBinding
import app.databinding.ImageOnlyBinding
import app.databinding.RecyclerLayoutBinding
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.font as FontIds
import com.lanrivio.ralvetra.view.itemContext
import app.ui.isLargeScreen
import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.getNativeRatio
import ads.provider.AdManagerProvider
import com.bumptech.glide.Glide
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.lanrivio.ralvetra.theme_pack.data.model.ThemePreviewItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import com.lanrivio.ralvetra.view.debounceClick
import gallery.tabs.ThumbPreviewAdapter
import app.ui.viewholder.setType
import app.ui.viewholder.type

/**
 * onAttach and onDetach are empty by default, and none of the holders shown override them.
 */
sealed class ThemePreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: ThemePreviewItem?, onItemClick: (Int, Boolean) -> Unit)

    open fun onAttach() {}
    open fun onDetach() {}

    class ThemeDetailViewHolder(private val binding: FontTextBinding) :
        ThemePreviewViewHolder(binding.root) {

        private fun bindTheme(theme: ThemeResponse) {
            binding.text.text = theme.name
        }

        override fun bind(item: ThemePreviewItem?, onItemClick: (Int, Boolean) -> Unit) {
            // A null item or another subtype returns early, so a recycled holder keeps the text of
            // its previous binding.
            if (item !is ThemePreviewItem.ThemeDetail) return
            val theme = item.theme
            // A null theme also leaves the old name in place, but the font view is hidden only
            // when a theme is present.
            if (theme == null) return
            bindTheme(theme)
            binding.font.visibility = View.GONE
        }
    }

    class ThumbsPreviewViewHolder(private val binding: RecyclerLayoutBinding) :
        ThemePreviewViewHolder(binding.root) {

        /**
         * One adapter per holder is reused across binds: thumbs are submitted first, then the same
         * adapter is set on the RecyclerView again.
         */
        private val adapter = ThumbPreviewAdapter()

        init {
            // Set height dynamically based on screen height
            // Programmatically set height to 40% of screen height for large screens
            // and 45% for other screens
            val screenHeight = itemContext.resources.displayMetrics.heightPixels
            // The params produced at inflation are changed in place before the holder is shown.
            // For example, a 2000 px screen gives 800 px on a large screen and 900 px otherwise.
            val layoutParams = binding.root.layoutParams
            layoutParams.height =
                (screenHeight * (if (itemContext.isLargeScreen()) 0.4f else 0.45f)).toInt()
        }

        override fun bind(item: ThemePreviewItem?, onItemClick: (Int, Boolean) -> Unit) {
            if (item !is ThemePreviewItem.ThumbsPreview) return
            adapter.submitThumbs(item.thumbs)
            binding.recyclerView.adapter = adapter
        }
    }

    class ThemeSuggestViewHolder(private val binding: ImageOnlyBinding) :
        ThemePreviewViewHolder(binding.root), ScreenTracker {
        /**
         * ScreenTracker reports this holder's view context and the fixed screen name "open_theme".
         */
        override fun getContext(): Context
            = itemView.context
        override fun getScreen(): String
            = "open_theme"

        override fun bind(item: ThemePreviewItem?, onItemClick: (Int, Boolean) -> Unit) {
            if (item !is ThemePreviewItem.ThemeSuggest) return
            val theme = item.theme
            val url = theme?.preview

            // If the url is null or empty, any pending Glide request on the image is cleared, so a
            // load started for a previous item cannot land after the placeholder is set.
            if (!url.isNullOrEmpty())
                Glide.with(binding.image)
                    .load(item.theme?.preview)
                    .placeholder(DrawableIds.placeholder)
                    .withCrossFade()
                    .into(binding.image)
            else {
                Glide.with(binding.image).clear(binding.image)
                binding.image.setImageResource(DrawableIds.placeholder)
            }

            // The click handler is replaced on each bind and captures the current item, so a tap
            // reports the theme bound last.
            binding.root.debounceClick {
                ThemeEvents.sendContentClick(
                    context,
                    "theme",
                    item.theme?.id,
                    item.theme?.category?.name
                ) // Send event for theme click
                // A missing theme or id is reported as -1, and the second argument is always false
                // here.
                onItemClick(item.theme?.id ?: -1, false)
            }
        }
    }

    class NativeAdViewHolder(private val layout: FrameLayout) :
        ThemePreviewViewHolder(layout) {

        private var screenName: String = ""

        init {
            val params = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = itemContext.resources.getDimensionPixelSize(DimenIds.spacing)
            params.rightMargin = itemContext.resources.getDimensionPixelSize(DimenIds.spacing)
            params.topMargin = itemContext.resources.getDimensionPixelSize(DimenIds.marginTop)
            params.bottomMargin = itemContext.resources.getDimensionPixelSize(DimenIds.marginBottom)
            layout.layoutParams = params // Set layout params for the FrameLayout

            // The tag is the screen name from itemContext when that context is a ScreenTracker,
            // and "theme_preview" otherwise. It is later sent as the placement label in logAdView.
            layout.tag = (itemContext as? ScreenTracker)?.screen ?: "theme_preview"
        }

        /**
         * Kept per holder and starting at 0, so the first bind with nothing loaded always finds
         * the 30 second window passed.
         */
        private var lastRefreshTime = 0L

        override fun bind(item: ThemePreviewItem?, onItemClick: (Int, Boolean) -> Unit) {
            if (item !is ThemePreviewItem.Native) return
            // The native type chooses both the layout type and the button style of the ad config.
            val config = AdManagerHolder.ImageRequestBuilder.defaultConfig().builder()
                .setType(item.nativeType)
                .applyButtonStyle(item.nativeType)
                .build()
            val manager = AdManagerProvider.getInstance().getCacheNative(item.cachedKey)

            // Only the "native_theme_preview" key gets a per-index visibility name and the reload
            // path; every other key is shown as a banner.
            if (item.cachedKey == "native_theme_preview") {
                manager.applyVisibility(
                    layout, config,
                    "native_theme_preview_${item.nativeIndex}"
                )

                // Reload at most once every 30 seconds while nothing is loaded
                val currentTime = System.currentTimeMillis()
                if (!manager.isLoaded()) {
                    val elapsed = currentTime - lastRefreshTime
                    // A reload starts when elapsed falls outside 0..30000. With the last reload at
                    // 10,000 ms, a bind at 45,000 gives 35,000 and reloads, while a bind at 25,000
                    // gives 15,000 and skips. A negative elapsed, from the clock moving back, also
                    // reloads.
                    if (elapsed !in 0L..30_000L) {
                        lastRefreshTime = currentTime
                        manager.loadDefault { onNativeAdTimeout() }
                    }
                }
            } else manager.showBanner(layout, config)

            // The view is logged on every bind, whether or not an ad is loaded, using the layout
            // id, the ratio for the config type and the tag set in init.
            AdEventLogger.logAdView(
                AdType.NativeType(
                    config.type.getNativeRatio(),
                    layout.id
                ),
                layout.tag.toString()
            )
            screenName = item.cachedKey
        }

        /**
         * Passed as the timeout callback to loadDefault; it does nothing.
         */
        private fun onNativeAdTimeout() {
            // No action needed
        }
    }

    class HeaderViewHolder(private val text: TextViewCustomFont) :
        ThemePreviewViewHolder(text) {

        init {
            // The view is created in code, so font, padding, size and color are applied once here
            // rather than on each bind.
            text.typeface = itemContext.resources.getFont(FontIds.typeface)
            // Apply padding and text size for headers
            text.setPadding(
                itemContext.resources.getDimensionPixelSize(DimenIds.spacing),
                itemContext.resources.getDimensionPixelSize(DimenIds.spacing),
                itemContext.resources.getDimensionPixelSize(DimenIds.spacing),
                itemContext.resources.getDimensionPixelSize(DimenIds.paddingBottom)
            )
            // The size comes from getDimensionPixelSize and is set in raw pixels, so it is not
            // scaled a second time.
            text.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemContext.resources.getDimensionPixelSize(DimenIds.textSize).toFloat()
            )
            text.setTextColor(itemContext.getColor(ColorIds.textColor))
        }

        override fun bind(item: ThemePreviewItem?, onItemClick: (Int, Boolean) -> Unit) {
            if (item !is ThemePreviewItem.Header) return
            // The header text is looked up from the item's string resource on each bind.
            text.text = itemContext.getString(item.textRes)
        }
    }

    companion object {
        /**
         * Each view type is compared with the type of a freshly built default item, and the first
         * branch that matches wins.
         */
        fun create(parent: ViewGroup, viewType: Int): ThemePreviewViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val holder = when {
                viewType == ThemePreviewItem.ThemeSuggest().type -> ThemeSuggestViewHolder(
                    ImageOnlyBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )

                viewType == ThemePreviewItem.ThumbsPreview().type -> ThumbsPreviewViewHolder(
                    RecyclerLayoutBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )

                viewType == ThemePreviewItem.ThemeDetail().type -> ThemeDetailViewHolder(
                    FontTextBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )


                viewType == ThemePreviewItem.Header().type -> {
                    val text = TextViewCustomFont(parent.context)
                    HeaderViewHolder(text)
                }

                viewType == ThemePreviewItem.Native().type -> {
                    NativeAdViewHolder(FrameLayout(parent.context))
                }

                // Any other type of 1000 or more, for example 1003, also gets a native ad holder.
                viewType >= 1000 -> {
                    NativeAdViewHolder(FrameLayout(parent.context))
                }

                else -> {
                    // In debug builds an unknown type throws; otherwise it falls back to a
                    // suggestion holder.
                    if (AnalyticsCore.getInstance().isDebug()) {
                        throw IllegalArgumentException("Invalid view type $viewType")
                    }
                    // Fallback to ThemeSuggest if type is unknown
                    ThemeSuggestViewHolder(
                        ImageOnlyBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                }
            }

            return holder
        }
    }
}
