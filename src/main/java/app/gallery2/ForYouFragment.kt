/*
 * Shows the user's favorites in a horizontal list and, when a remote config flag allows, a medium
 * native ad below it that appears only while enough vertical room remains. Favorites from
 * `viewModel.favoritesFlow()` feed the adapter directly. Each layout pass of the list writes its
 * size into `sizeState`. `LayoutSizeFlow` turns each size into a fits-or-not flag, and `combine`
 * joins that flag with the favorites so `nativeContainer` is shown and filled, or hidden.
 * `binding` must be assigned in `onCreateView` before `onViewCreated` or either listener touches
 * it.
 */
package app.gallery2

import ads.provider.AppConfig
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.callback.AdManagerHolder
import app.ads.callback.NativeAdType
import app.gallery.adapter.FavoritesAdapter
import app.gallery3.GalleryItem
import app.media.util.NativeAdManager
import com.pritebex.fastlauncher.R.dimen as Dimens
import app.viewbinding.ScrollListBinding
import com.hk.draberex.ads.provider.common.DisplayUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ForYouFragment : BaseMediaFragment() {

    private lateinit var binding: ScrollListBinding
    private lateinit var adapter: FavoritesAdapter

    override fun getScreen(): String {
        return "gallery_for_you"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScrollListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Starts as null, meaning not measured yet. `StateFlow` skips a `Point` equal to the current
     * one, so layout passes that leave the size unchanged do not re-evaluate ad visibility.
     */
    private val sizeState = MutableStateFlow<Point?>(null)
    /**
     * Runs on every global layout of the list's view tree, so any size change reaches `sizeState`.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        publishSize()
    }
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {

        }

        // Stops size publishing once the list leaves the window. Any exception is logged instead
        // of propagating.
        override fun onViewDetachedFromWindow(v: View) {
            try {
                binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            } catch (e: Exception) {
                Log.e("ForYouFragment", "onViewDetachedFromWindow: ", e)
            }
        }

    }

    /**
     * Runs after the view is destroyed, reading the `binding` kept from the last `onCreateView`.
     */
    override fun onDetach() {
        super.onDetach()
        binding.recyclerView.removeOnAttachStateChangeListener(attachStateListener)
    }

    /**
     * Only the height (`y`) is read downstream; the width is carried along but unused.
     */
    private fun publishSize() {
        val width = binding.recyclerView.width
        val height = binding.recyclerView.height
        sizeState.value = Point(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity, setup stops here, leaving `adapter` and the ad flow uninitialised.
        val context = activity ?: return

        binding.topBar.leftIcon.visibility = View.GONE
        binding.topBar.rightIcon.visibility = View.GONE


        adapter = FavoritesAdapter()
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        // `collectLatest` cancels handling of an older list when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.favoritesFlow().collectLatest { list ->
                Log.d("ForYouFragment", "onViewCreated: list $list")
                adapter.submitList(list)
            }
        }

        // This flag gates all ad work: both listeners and the combined visibility flow are set up
        // only when it is true.
        val nativeEnabled = AppConfig.getInstance().getBoolean("enable_gallery_native_favorite")
        Log.d("ForYouFragment", "onViewCreated: $nativeEnabled")
        if (nativeEnabled) {

            Log.i(
                "ForYouFragment",
                "onViewCreated: full ${DisplayUtils.isNativeFullClickAllowed(context, "gallery_for_you")}"
            )
            try {
                binding.recyclerView.viewTreeObserver
                    .addOnGlobalLayoutListener(globalLayoutListener)
            } catch (e: Exception) {
                Log.e("ForYouFragment", "onViewAttachedToWindow: ", e)
            }

            binding.recyclerView.addOnAttachStateChangeListener(attachStateListener)

            viewLifecycleOwner.lifecycleScope.launch {
                // `combine` waits for one value from each source. `sizeState` already holds null,
                // so the size side emits at once, using the fallback height.
                combine(LayoutSizeFlow(sizeState, this@ForYouFragment), viewModel.favoritesFlow()) { show, list ->
                    //可见&&有数据&&首项不是EndItem
                    show && list.isNotEmpty() && list[0] != GalleryItem.EndItem
                }.collectLatest { show ->
                    Log.d("ForYouFragment", "onViewCreated: show $show")
                    if (show) {
                        binding.nativeContainer.visibility = View.VISIBLE
                        // Every true value triggers a fresh ad request into the same container.
                        this@ForYouFragment.showAdsForType(
                            binding.nativeContainer,
                            NativeAdType.NATIVE_MEDIUM,
                            request = AdManagerHolder.ImageRequestBuilder
                                .getInstance()
                                .newBuilder()
                                .setAdUnitId(NativeAdManager.nativeAdId)
                                .build()

                        )
                    } else {
                        binding.nativeContainer.visibility = View.GONE
                    }
                }
            }

        }
    }

    companion object {
    }

    // Emits whether the space left beside the list and labels is larger than a native ad needs.
    private class LayoutSizeFlow(private val source: Flow<Point?>, private val fragment: ForYouFragment) :
        Flow<Boolean> {
        /**
         * Each collection subscribes to `source` anew and maps every size through a new emitter.
         */
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(LayoutSpaceEmitter(collector, fragment))
        }

        private class LayoutSpaceEmitter(
            private val downstream: FlowCollector<Boolean>,
            private val fragment: ForYouFragment,
        ) : FlowCollector<Point?> {
            override suspend fun emit(value: Point?) {
                // A null size, before the first layout, falls back to the list's current height.
                val collectHeight = (value?.y ?: fragment.binding.recyclerView.height)
                val footHeight =
                    fragment.binding.labelText.height + ((fragment.binding.labelText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        ((fragment.binding.labelText.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                val headHeight =
                    fragment.binding.favoriteLabel.height + ((fragment.binding.favoriteLabel.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        ((fragment.binding.favoriteLabel.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                // The remaining height is the root minus both labels, with their margins, and the
                // list. For example, root 1600 − foot 50 − head 60 − list 900 = 590, which exceeds
                // 200, so true is emitted.
                val freeSpace =
                    fragment.binding.root.height - footHeight - headHeight - collectHeight
                // Without an attached context, 200 pixels is used as the minimum ad height.
                val adSize = (fragment.context?.resources?.getDimensionPixelSize(Dimens.nativeAdMinHeight) ?: 200)
                downstream.emit(freeSpace > adSize)
            }
        }
    }

}
