/*
 * Binds onboarding pages to views: an image page with title, description and optional gradient
 * title, and a full-screen cached native ad. Both holders take system insets on bind, and again
 * through applyInsets when the adapter reports a change. The image page applies only the top
 * inset, while the ad page uses all four as banner padding. Layout margins from StartPageUiConfig
 * are set once per holder at creation.
 */
package app.intro

import ads.provider.AdManagerProvider
import app.banner.BannerConfig
import app.banner.Visibility
import android.graphics.Rect
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.recyclerview.widget.RecyclerView
import com.hk.draberex.ads.provider.common.DisplayUtils
import databinding.IntroItemBinding
import app.style.applyTextStyle
import app.ui.context
import app.onboarding2.StartPageUiConfig

sealed class IntroItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: IntroItem, insets: Insets)
    abstract fun applyInsets(insets: Insets)

    class ImageItemViewHolder(
        private val binding: IntroItemBinding,
        private val uiConfig: StartPageUiConfig,
    ) : IntroItemViewHolder(binding.root) {

        // Runs once per holder. An onePadding of -1 leaves the layout's own margins; otherwise it
        // sets the image-background bottom margin and the text side margins. Example: onePadding
        // 30 with itemTextPadding -1 gives a title bottom margin of 30/3=10 and a description
        // bottom margin of 15, each raised to its dpToPx floor if that is larger.
        init {
            if (uiConfig.onePadding != -1) {
                (binding.imgBg.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = uiConfig.onePadding
                    // Assigning layoutParams back makes the view pick up the changed margins.
                    binding.imgBg.layoutParams = this
                }

                (binding.title.layoutParams as ConstraintLayout.LayoutParams).apply {
                    val minPx = DisplayUtils.dpToPx(4, context)
                    bottomMargin = if (uiConfig.itemTextPadding != -1) uiConfig.itemTextPadding
                    else (uiConfig.onePadding / 3).coerceAtLeast(minPx)
                    // The gone-target margin always takes the third-of-onePadding value, even when
                    // itemTextPadding is set.
                    goneBottomMargin = (uiConfig.onePadding / 3).coerceAtLeast(minPx)

                    leftMargin = uiConfig.onePadding
                    rightMargin = uiConfig.onePadding
                    binding.title.layoutParams = this
                }


                (binding.description.layoutParams as ConstraintLayout.LayoutParams).apply {
                    val minPx = DisplayUtils.dpToPx(8, context)
                    bottomMargin = (uiConfig.onePadding / 2).coerceAtLeast(minPx)

                    leftMargin = uiConfig.onePadding
                    rightMargin = uiConfig.onePadding
                    binding.description.layoutParams = this

                }
            }
            // Text styles apply whether or not onePadding is set.
            uiConfig.itemTitle?.let { binding.title.applyTextStyle(it) }
            uiConfig.itemDescription?.let { binding.description.applyTextStyle(it) }
        }

        // Fields are reset on every bind, since a recycled holder keeps the previous page's text,
        // shader and images.
        override fun bind(item: IntroItem, insets: Insets) {
            applyInsets(insets)
            if (item is IntroItem.Intro) {
                binding.title.text = item.title
                if (item.description.isNotEmpty()) {
                    binding.description.text = item.description
                    binding.description.visibility = View.VISIBLE
                } else {
                    binding.description.visibility = View.GONE
                }

                // LinearGradient needs at least two colours; they are spread evenly from x 0 to
                // the measured title width, and CLAMP repeats the end colours beyond that.
                if (item.shader.size >= 2) {
                    val width = binding.title.paint.measureText(item.title)
                    val shader = LinearGradient(
                        0f, 0f, width, binding.title.textSize,
                        item.shader.toIntArray(), null, Shader.TileMode.CLAMP
                    )
                    binding.title.paint.shader = shader
                } else {
                    binding.title.paint.shader = null
                }

                binding.image.setPadding(
                    item.paddings.left,
                    item.paddings.top,
                    item.paddings.right,
                    item.paddings.bottom
                )
                binding.image.setImageResource(item.imageRes)
                if (item.backgroundRes != null) {
                    binding.imgBg.setImageResource(item.backgroundRes)
                } else {
                    binding.imgBg.setImageDrawable(null)
                }
            }
        }

        // Only the top inset is used, as the image's top margin; left, right and bottom are
        // ignored.
        override fun applyInsets(insets: Insets) {
            (binding.image.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = insets.top
                binding.image.layoutParams = this
            }
        }
    }

    class NativeItemViewHolder(
        private val frameLayout: FrameLayout
    ) : IntroItemViewHolder(frameLayout) {

        /**
         * Remembered from bind so applyInsets can re-show the same cached ad; null before the
         * first bind, when applyInsets does nothing.
         */
        private var currentKey: String? = null
        override fun bind(item: IntroItem, insets: Insets) {
            if (item is IntroItem.NativeFull) {
                currentKey = item.key
                // Fetches the cached native for this key and renders it into the frame with
                // padding from these insets.
                with(AdManagerProvider.getInstance().getCacheNative(item.key)) {
                    showBanner(frameLayout, fullConfig(insets))
                }
            }
        }

        override fun applyInsets(insets: Insets) {
            currentKey?.let { key ->
                AdManagerProvider.getInstance().getCacheNative(key).showBanner(frameLayout, fullConfig(insets))
            }
        }

        // A full-screen native with its close cross, padded by the system-bar insets.
        private fun fullConfig(insets: Insets): BannerConfig = BannerConfig.Builder()
            .setVisibility(Visibility.SHOW_CROSS)
            .setPadding(Rect(insets.left, insets.top, insets.right, insets.bottom))
            .build()
    }
}
