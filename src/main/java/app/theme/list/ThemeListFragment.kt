/*
 * Shows one theme category as a paged staggered grid and opens preview screens when a theme, the
 * top banner or the random button is tapped. newInstance stores the tab index and category name as
 * arguments. onCreate pushes the index and the screen-size flag into ThemeViewModel before any
 * view exists, and onViewCreated streams the view model's paging state into ThemeListAdapter. A
 * second collector watches the adapter's refresh state to switch between a spinner, the grid and a
 * retry panel, and it also sets the view model's retry delay and reports failures. ThemeViewHolder
 * calls back through ThemeClickListener.
 */
package app.theme.list

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.callback.BaseFragment
import app.databinding.SectionBinding
import app.config2.ScreenErrorReporter
import app.config2.startIntent
import app.ui.isLargeScreen
import app.wallpaper.util.getColumnCount
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import app.theme2.ThemeViewModel
import app.themepreview.ThemeViewHolder
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.notifyVisibleHolders
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.LoadState
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lanrivio.ralvetra.theme_pack.activity.ThemeBannerActivity
import com.lanrivio.ralvetra.theme_pack.activity.ThemePreviewActivity
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeFavoriteType
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeItem
import com.lanrivio.ralvetra.view.SafeStaggeredGridlayoutManager
import gallery.tabs.ThemeListAdapter
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.random.Random

internal class ThemeListFragment : BaseFragment(), ThemeViewHolder.ThemeClickListener {

    companion object {
        /**
         * The keys written here must match the ones read in onCreate, onViewCreated and the click
         * handlers, or those reads fall back to 0 or null.
         */
        fun newInstance(index: Int, cateName: String?): ThemeListFragment {
            return ThemeListFragment().apply {
                arguments = Bundle().apply {
                    putInt("index_themes", index)
                    putString("tab_category_name", cateName)
                }
            }
        }
    }

    private lateinit var binding: SectionBinding
    /**
     * Built lazily by a factory that hands the view model the application context rather than this
     * fragment's context.
     */
    private val viewModel: ThemeViewModel by viewModels {
        viewModelFactory {
            initializer {
                ThemeViewModel(requireContext().applicationContext)
            }
        }
    }
    private lateinit var adapter: ThemeListAdapter
    /**
     * Stays 0 when no arguments were set, and it also forms the screen name, so index 2 gives
     * "category_theme_2".
     */
    private var index = 0

    override fun getScreen(): String {
        return "category_theme_$index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        index = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getInt("index_themes") ?: 0
        } else {
            arguments?.getInt("index_themes") ?: 0
        }
        // Set here, before onViewCreated starts collecting viewModel.state, so the view model
        // already holds the tab and grid size.
        viewModel.selectedIndex.value = index
        // Falls back to false when the fragment has no context.
        viewModel.gridSizeFlow.value = context?.isLargeScreen() ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and does not attach to the container, as
        // the fragment framework requires.
        binding = SectionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.themeList.notifyVisibleHolders()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ThemeListAdapter(
            lifecycleOwner = viewLifecycleOwner,
            listener = this,
            cateName = arguments?.getString("tab_category_name")
        )
        binding.themeList.setAdapter(adapter)
        context?.let { context ->
            SafeStaggeredGridlayoutManager(context.getColumnCount(), StaggeredGridLayoutManager.VERTICAL).run {
                binding.themeList.setLayoutManager(this)
            }
        }

        // Tied to the view lifecycle, so collection stops in onDestroyView; collectLatest drops an
        // unfinished submission when newer PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collectLatest {
                adapter.submitData(it)
            }
        }

        // A retry reruns the failed load, which comes back through loadStateFlow as Loading.
        binding.noItems.retryButton.setOnClickListener {
            adapter.retry()
        }

        // A single rotate animator per view drives the progress item and is shared with the
        // load-state collector below.
        requireContext().createRotateAnimator(binding.progressItem).apply {
            start()
        }.also { animator ->
            binding.noItems.icon.setImageResource(DrawableIds.noItemsIcon)
            viewLifecycleOwner.lifecycleScope.launch {
                val error = ScreenErrorReporter(screenName = "theme_list")
                // Only the refresh state is watched, so append or prepend failures never replace
                // the grid with the error panel.
                adapter.loadStateFlow.map { it.refresh }.collectLatest { state ->
                    when (state) {
                        is LoadState.Loading -> {
                            error.allowRetry()
                            binding.progressItem.visibility = View.VISIBLE
                            animator.start()
                            // INVISIBLE rather than GONE keeps the list laid out while the spinner
                            // shows.
                            binding.themeList.visibility = View.INVISIBLE
                            binding.noItemContainer.visibility = View.VISIBLE
                            binding.noItems.root.visibility = View.GONE
                        }

                        is LoadState.NotLoading -> {
                            error.reset()
                            animator.cancel()
                            binding.themeList.visibility = View.VISIBLE
                            binding.noItemContainer.visibility = View.GONE
                            // A successful load resets the retry delay, which the error cases
                            // below set to 500 or 300.
                            viewModel.setRetryDelay(0)
                        }

                        is LoadState.Error -> {
                            // The host name could not be resolved, which is handled as the
                            // no-internet case.
                            if (state.error is UnknownHostException) {
                                error.reportError(context, "load_failed_no_internet")
                                viewModel.setRetryDelay(500)
                                binding.noItems.message.text = getString(AppStrings.noInternetMessage)
                            } else {
                                error.reportError(context, "load_failed")
                                viewModel.setRetryDelay(300)
                                binding.noItems.message.text = getString(AppStrings.loadFailedMessage)
                            }
                            binding.progressItem.visibility = View.GONE
                            animator.start()
                            binding.themeList.visibility = View.INVISIBLE
                            binding.noItemContainer.visibility = View.VISIBLE
                            binding.noItems.root.visibility = View.VISIBLE
                            // The panel fades in after a 300 ms pause; if a new state arrives
                            // during the pause, collectLatest cancels it and the fade never
                            // starts.
                            binding.noItems.root.alpha = 0f
                            delay(300)
                            binding.noItems.root.animate().alpha(1f).start()
                        }
                    }
                }
            }.invokeOnCompletion {
                // Runs when the collector ends with the view lifecycle, so the animator does not
                // outlive the view.
                animator.cancel()
            }
        }
    }

    /**
     * Does nothing if the fragment is detached; otherwise it passes the theme id and this tab's
     * category to the preview.
     */
    override fun onThemeClicked(themeId: Int) {
        context?.let {
            val intent = Intent(it, ThemePreviewActivity::class.java)
            intent.putExtra("extra_theme_id", themeId)
            intent.putExtra("extra_theme_cate_name", arguments?.getString(
                "tab_category_name"))
            startIntent(intent)
        }
    }

    override fun onTopThemeClicked() {
        activity?.let { activity ->
            startActivityWithAds(ThemeBannerActivity.start(activity, ThemeFavoriteType.THEME.ordinal, ""))
        }
    }

    override fun onRandomClicked() {
        // snapshot holds only the pages loaded so far, so the pick is limited to loaded MyTheme
        // entries; with none loaded the method returns without navigating.
        val themes = adapter.snapshot().items.filterIsInstance<ThemeItem.MyTheme>().let {
            if (it.isEmpty()) {
                return
            }
            it
        }
        // With 5 themes, nextInt(5) yields 0 to 4. This local shadows the tab index field.
        val index = Random.nextInt(themes.size)
        themes[index].id.let { id ->
            activity?.let { activity ->
                val intent = Intent(activity, ThemePreviewActivity::class.java).apply {
                    putExtra("extra_theme_id", id)
                    putExtra("extra_theme_cate_name", arguments?.getString(
                        "tab_category_name"))
                }
                startActivityWithAds(intent)
            }
        }
    }
}
