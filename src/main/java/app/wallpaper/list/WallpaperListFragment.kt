/*
 * Shows a paged grid of wallpapers and switches between a spinner, the list and an error panel.
 * The choice comes from the adapter's paging refresh state combined with the view model's own
 * loading flag. Items come from the view model's wallpaper stream, and the grid spacing decoration
 * is rebuilt on each page-info emission. Tapping an item opens the detail screen, and a picked
 * result URI is handed back to the hosting activity. onViewCreated must run before onDestroyView,
 * because both use the lateinit binding.
 */
package app.wallpaper.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.callback.BaseFragment
import app.config2.ScreenErrorReporter
import app.config2.dpToPxInt
import app.config2.getWidgetPositions
import app.config2.startIntent
import app.databinding.WallpaperListBinding
import app.decoration2.BalanceNativePadding
import app.decoration2.GridSpacingItemDecoration
import app.ui.viewholder.ThemeItemViewHolder
import app.wallpaper.collection.WallpaperListViewModel
import app.wallpaper.items.ContentItem
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.release
import app.wallpaper.util.submitItems
import com.lanrivio.ralvetra.view.onViewsReady
import app.wallpaper.util.getGridSpanCount
import app.wallpaper.util.notifyVisibleHolders
import ads.provider.AdManagerProvider
import wallpaper.adapter.WallpaperGridAdapter
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperDetailActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import java.net.UnknownHostException

/**
 * Implements ItemSelectListener so the adapter, which receives this fragment as its listener, can
 * report taps through onPositionSelected.
 */
class WallpaperListFragment() : BaseFragment(), ThemeItemViewHolder.ItemSelectListener {

    private lateinit var binding: WallpaperListBinding
    private lateinit var adapter: WallpaperGridAdapter
    /**
     * Kept so the previous decoration can be removed before a new one is added; it is cleared when
     * the view is destroyed.
     */
    private var decoration: GridSpacingItemDecoration? = null
    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val pickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handlePickResult(result)
    }
    /**
     * Scoped to the activity, so fragments in the same activity share one instance. The factory
     * passes the application context, so the view model holds no fragment context.
     */
    private val viewModel: WallpaperListViewModel by activityViewModels {
        viewModelFactory {
            initializer {
                WallpaperListViewModel(requireContext().applicationContext)
            }
        }
    }
    override fun getScreen(): String =
        "wallpaper_list"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WallpaperListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.wallpaperList.notifyVisibleHolders()
        (binding.wallpaperList.layoutManager as? GridLayoutManager)?.spanSizeLookup = null
        // The next onViewCreated starts with no decoration to remove.
        decoration = null
        // Releases the cached native entry kept under this screen's key, using the "main" tag.
        AdManagerProvider.getInstance().getCacheNative("wallpaper_list").release("main")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Computed once and captured by both the span lookup and the decorations, so they always
        // agree on the column count.
        val spanCount = getGridSpanCount(requireContext())
        onViewsReady()
        adapter = WallpaperGridAdapter(lifecycleOwner = viewLifecycleOwner, listener = this)
        binding.wallpaperList.adapter = adapter
        binding.wallpaperList.layoutManager =
            GridLayoutManager(requireContext(), spanCount).apply {
                // Wallpaper items take one column and every other view type fills the row. For
                // example, with spanCount 3 a non-wallpaper item gets span 3.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (adapter.getItemViewType(position) == ContentItem.WallpaperItem().type)
                            1 else spanCount
                }
            }
        // Retry reloads the view model's data and also asks the adapter to retry its failed paging
        // loads.
        binding.errorLayout.retryButton.setOnClickListener { viewModel.loadWallpapers(); adapter.retry() }
        // Started at once so the spinner turns before the first state arrives.
        val loadingAnimator = createRotateAnimator(requireContext(), binding.progressItem).apply { start() }
        // The animator is cancelled when this coroutine completes, for example when the view
        // lifecycle scope ends.
        viewLifecycleOwner.lifecycleScope.launch {
            val reporter = ScreenErrorReporter(screen)
            // A true forceLoading overrides paging and shows Loading even if refresh is
            // NotLoading; otherwise the refresh state decides.
            combine(adapter.loadStateFlow, viewModel.loadingState) { loadStates, forceLoading ->
                when {
                    forceLoading -> LoadState.Loading
                    else -> loadStates.refresh
                }
            }.collectLatest { state ->
                when (state) {
                    is LoadState.Loading -> {
                        // A new load re-enables reporting for this screen, so a later failure can
                        // be reported again.
                        reporter.allowRetry()
                        binding.progressItem.visibility = View.VISIBLE
                        loadingAnimator.start()
                        binding.wallpaperList.visibility = View.INVISIBLE
                        binding.noItemContainer.visibility = View.VISIBLE
                        binding.errorLayout.root.visibility = View.GONE
                    }

                    is LoadState.NotLoading -> {
                        reporter.reset()
                        loadingAnimator.cancel()
                        binding.wallpaperList.visibility = View.VISIBLE
                        binding.noItemContainer.visibility = View.GONE
                        // Success resets the failed-page value to 0.
                        viewModel.setPage(pageIdWhenFailed = 0L)
                    }

                    is LoadState.Error -> {
                        // A failed host lookup is reported apart from other errors, and each case
                        // passes its own failed-page value to the view model.
                        if (state.error is UnknownHostException) {
                            reporter.reportError(
                                context, "load_failed_no_internet"
                            )
                            viewModel.setPage(pageIdWhenFailed = 500L)
                        } else {
                            reporter.reportError(
                                context, "load_failed"
                            )
                            viewModel.setPage(pageIdWhenFailed = 300L)
                        }
                        // The spinner view is hidden, but the animator keeps running.
                        binding.progressItem.visibility = View.GONE
                        loadingAnimator.start()
                        binding.wallpaperList.visibility = View.INVISIBLE
                        binding.noItemContainer.visibility = View.VISIBLE
                        binding.errorLayout.root.visibility = View.VISIBLE
                        // Starting from transparent lets the panel fade in after the short pause.
                        binding.errorLayout.root.alpha = 0f
                        // collectLatest cancels this delay if a new state arrives, so a stale
                        // error panel is never faded in.
                        delay(300)
                        binding.errorLayout.root.animate().alpha(1f).start()
                    }
                }
            }
        }.invokeOnCompletion { loadingAnimator.cancel() }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished submission when a newer list arrives.
            viewModel.wallpaperStream.collectLatest { adapter.submitItems(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Returns early if the fragment has no context. Otherwise it removes the old
            // decoration before adding the new one, so spacing is never applied twice.
            viewModel.pageInfoState.collectLatest { (offset, positionOffset) ->
                val ctx = context ?: return@collectLatest
                decoration?.let { binding.wallpaperList.removeItemDecoration(it) }
                decoration = GridSpacingItemDecoration(
                    context = ctx,
                    spanCount = spanCount,
                    nativeAdPosition = offset,
                    nativeSpacingPosition = getWidgetPositions(spanCount),
                    nativeSpacingDecoration = BalanceNativePadding(),
                    spacingDp = dpToPxInt(16, ctx),
                    nativeHorizontalPadding = positionOffset
                )
                binding.wallpaperList.addItemDecoration(decoration!!)
            }
        }
    }

    /**
     * The adapter position is sent as the wallpaper id extra.
     */
    override fun onPositionSelected(position: Int) {
        val ctx = context ?: return
        val intent = Intent(ctx, WallpaperDetailActivity::class.java).apply {
            putExtra("extra_wallpaper_id", position)
        }
        startIntent(intent)
    }

    /**
     * Acts only on RESULT_OK with a non-null URI. It then sets that URI as the hosting activity's
     * result and finishes the activity; cancelled or empty results are ignored.
     */
    private fun handlePickResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            uri?.let {
                activity?.setResult(
                    Activity.RESULT_OK, Intent().apply {
                        data = uri
                    })
                activity?.finish()
            }
        }
    }
}
