/*
 * Builds RecyclerView holders for a gallery list that can show native ads. View type 17 inflates
 * an ad layout, and its NativeAdHolder asks the shared ad manager to render a native ad into that
 * layout's frame; every other type gets an empty placeholder view. onCreateViewHolder defers to
 * the open createViewHolderForType, so subclasses can add their own types and fall back to this
 * one. Binding needs the fragment's viewLifecycleOwner, so it only works while the fragment's view
 * exists.
 */
package app.gallery.adapter

import ads.provider.AdManagerProvider
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.banner.AdSize2
import app.banner.BannerConfig
import app.gallery3.GalleryItem
import app.media.util.NativeAdManager
import com.pritebex.fastlauncher.R.dimen as Dimens
import com.pritebex.fastlauncher.R.id as GalleryIds
import com.pritebex.fastlauncher.R.layout as Layouts
import app.ui.context as itemContext
import com.hk.draberex.ads.provider.common.DisplayUtils

/**
 * Subclasses route view types through createViewHolderForType, where only 17 yields an ad holder.
 */
abstract class AdsGalleryAdapter(private val mOwner: FragmentActivity, private val mFragmentOwner: Fragment) : ItemListAdapter() {
    companion object {
        private const val TAG = "GalleryAdsNativeAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        createViewHolderForType(parent, viewType)

    open fun createViewHolderForType(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            17 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(Layouts.item_native_ad, parent, false)
                NativeAdHolder(itemView)
            }

            else -> {
                // The placeholder is a bare View built from the activity rather than the parent's
                // context; its bind does nothing.
                BlankViewHolder(View(mOwner))
            }
        }
    }

    inner class NativeAdHolder(root: View) : ItemViewHolder(root) {
        private val adFrame: FrameLayout = root.requireViewById(GalleryIds.native_ad_frame)
        override fun bind(item: GalleryItem) {
            // A layout request is made on every bind, and the unit description and the ad size
            // both switch on the same gridAdsEnabled flag.
            AdManagerProvider.getInstance().activityNative.showLayout(
                mOwner,
                mFragmentOwner.viewLifecycleOwner,
                adFrame.apply {
                    tag = "all_photo"
                },
                BannerConfig.Builder()
                    .setDescription(if (gridAdsEnabled) NativeAdManager.nativeAdId else NativeAdManager.nativeMediaAdId)
                    .setLoadOnStart(true)
                    .setAutoHeight(true)
                    .setAdSize(if (gridAdsEnabled) AdSize2.MEDIUM_FULL_CLICK else AdSize2.MEDIUM)
                    .build()
            )
        }

        /**
         * Property initializers run in declaration order, so this flag is set after adFrame and
         * before the init block below; if the init block moved above this line, the log would read
         * false.
         */
        private val gridAdsEnabled: Boolean = DisplayUtils.isNativeFullClickAllowed(itemContext, "gallery_grid")

        init {
            // The padding is one dimension resource in pixels, applied equally to all four sides.
            val padding = root.context.resources.getDimensionPixelSize(Dimens.native_ad_padding)
            adFrame.setPadding(padding, padding, padding, padding)
            Log.i(TAG, ": full $gridAdsEnabled")
        }
    }
}
