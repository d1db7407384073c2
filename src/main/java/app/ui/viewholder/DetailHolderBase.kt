/*
 * Binds the rows of a wallpaper detail list: a native ad row and a thumbnail row.
 * WallpaperDetailHolder builds display options for a cached native ad. It then either lets the ad
 * apply itself, keyed by adapter position, or shows it as a banner and preloads the next cached
 * ad. It logs the ad event in both cases. ThumbHolder loads a wallpaper thumbnail with a
 * placeholder and a cross-fade.
 */
package app.ui.viewholder

import android.graphics.Rect
import android.view.View
import androidx.core.graphics.Insets
import app.ads.callback.AdManagerHolder
import app.base.BaseViewHolder
import app.config2.ThemeConfig
import app.config2.applyButtonStyle
import app.config2.withCrossFade
import app.databinding.FrameBinding
import app.databinding.MaterialCardImageBinding
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import app.wallpaper.items.ContentItem
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.view.getViewHolderContext
import com.hk.draberex.ads.provider.common.DisplayUtils
import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.AdsScreenExtensions
import ads.provider.AdManagerProvider

sealed class DetailHolderBase(
    view: View
) : BaseViewHolder(view) {
    class WallpaperDetailHolder(
        private val binding: FrameBinding,
    ) : DetailHolderBase(binding.root) {
        /**
         * Per-holder time of the last preload request; starting at 0 makes the first throttle
         * check pass.
         */
        private var lastLoadTime: Long = 0

        private fun onLoadComplete() {
        }

        init {
            binding.root.tag = "wallpaper_details"
        }

        override fun bind(item: BaseItem) {
            bindDetail(item as ContentItem)
        }

        fun bindDetail(item: ContentItem) {
            if (item !is ContentItem.NativeAdItem) return

            // Sizes are given in dp and turned into pixels for the current context: a 6 dp bottom
            // inset, a 12 dp delay and vertical align, and a 24 dp stroke width.
            val builder = AdManagerHolder
                .getNativeOptions()
                .newBuilder()
                .setAdSize(
                    size = item.nativeType
                ).setBackgroundTint(
                    color = Insets.of(
                        Rect(
                            0, 0, 0, DisplayUtils.dpToPx(
                                6, getViewHolderContext()
                            )
                        )
                    )
                ).setDelay(
                    delay = DisplayUtils.dpToPx(
                        12, getViewHolderContext()
                    )
                ).setVerticalAlign(
                    verticalAlign = DisplayUtils.dpToPx(
                        12, getViewHolderContext()
                    )
                ).setStrokeWidth(
                    strokeWidth = DisplayUtils.dpToPx(
                        24, getViewHolderContext()
                    )
                ).setDisableShimmer(
                    true
                )


            val options = builder
                .applyButtonStyle(
                    size = item.nativeType
                ).build()
            val nativeAd = AdManagerProvider.getInstance().getCacheNative(item.cachedKey)
            val config = ThemeConfig
            if (config.isUseDefault()) {

                // The key includes the absolute adapter position, so each row gets its own key.
                nativeAd.applyVisibility(
                    binding.adContainer, options, "wallpaper_detail_" + getAbsoluteAdapterPosition()
                )
            } else {
                nativeAd.showBanner(binding.adContainer, options)
                val nextAd = AdManagerProvider
                    .getInstance()
                    .getCacheNative(
                        config.getWallpaperDetailsKey(item.cacheIndex + 1)
                    )
                val currentTime = System.currentTimeMillis()
                if (!nextAd.isLoaded) {
                    // A load starts when more than 30,000 ms have passed or when the clock went
                    // back and diff is negative; for example, a last load at 100,000 and now
                    // 120,000 gives 20,000, so no load, while now 140,001 loads.
                    val diff = currentTime - lastLoadTime
                    // Reload the next cached ad at most once every 30 seconds
                    if (diff !in 0..30000L) {
                        // The time is recorded before the load starts, so a load that never
                        // completes still blocks retries from this holder for 30 s.
                        lastLoadTime = currentTime
                        nextAd.loadDefault {
                            onLoadComplete()
                        }
                    }
                }
            }
            // Runs after both branches, with the ratio taken from the built options' type.
            AdEventLogger.log(
                AdType.NativeType(
                    AdsScreenExtensions.getNativeRatio(
                        options.type
                    ), binding.adContainer.id
                ), screen = "wallpaper_detail"
            )
        }
    }

    class ThumbHolder(
        private val binding: MaterialCardImageBinding
    ) : DetailHolderBase(binding.root) {


        override fun bind(item: BaseItem) {
            bindThumb(item as ContentItem)
        }

        fun bindThumb(
            item: ContentItem
        ) {
            // Non-wallpaper items return early and leave the previous image in place.
            if (item !is ContentItem.WallpaperItem) return
            Glide
                .with(binding.thumb)
                .load(item.wallpaper.thumb)
                .placeholder(
                    DrawableIds.thumbPlaceholder
                ).withCrossFade()
                .into(binding.thumb)
        }
    }
}
