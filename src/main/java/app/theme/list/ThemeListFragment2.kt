/*
 * Shows theme categories as tabs over a swipeable pager, fed by a view model shared across the
 * host activity. When the view is created, the pager, adapter and tab mediator are set up before
 * the category flow is collected, so the adapter already exists when the first list arrives. A
 * second coroutine collects the load state and switches between the spinner, the error panel and
 * the content. The retry button asks for a reload, and tab clicks and page selections send
 * category-click events tagged with the "theme_list" screen name.
 */
package app.theme.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.ads.callback.BaseFragment
import app.config2.ScreenErrorReporter
import app.config2.ThemeEvents
import app.databinding.ThemeListBinding
import app.icon.category.IconCategory
import app.theme2.ThemeCategoryViewModel
import app.wallpaper.util.LoadState
import app.wallpaper.util.createRotateAnimator
import com.lanrivio.ralvetra.view.onViewsReady
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import gallery.tabs.TabPagerAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ThemeListFragment2 : BaseFragment() {
    private lateinit var binding: ThemeListBinding
    /**
     * Scoped to the activity, so fragments of the same activity asking for this type get the same
     * instance, built once with the application context.
     */
    private val viewModel: ThemeCategoryViewModel by activityViewModels {
        viewModelFactory {
            initializer {
                ThemeCategoryViewModel(requireContext().applicationContext)
            }
        }
    }
    /**
     * Stays null until setupTabsAndPager runs, so earlier calls through it do nothing.
     */
    private var adapter: TabPagerAdapter? = null

    override fun getScreen(): String =
        "theme_list"

    private fun startCollectingItems() {
        // Tied to the view lifecycle, so collection stops when the view is destroyed and never
        // touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collect { categories ->
                applyItems(categories)
            }
        }
    }

    private fun applyItems(categories: List<IconCategory>) {
        // An empty list is ignored, so the pager keeps the categories it already shows instead of
        // being cleared.
        if (categories.isNotEmpty()) {
            adapter?.setItems(categories)
        }
    }

    private fun setupTabsAndPager() {
        adapter = TabPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.featuredPager.adapter = adapter

        // The mediator calls bindTab for each pager position. It needs the pager's adapter, which
        // is why the adapter is assigned first.
        TabLayoutMediator(binding.tabLayout, binding.featuredPager) { tab, index ->
            bindTab(tab, index)
        }.attach()

        ThemeEvents.addPageSelectListener(binding.featuredPager, ::trackCategoryClick)
    }

    private fun bindTab(tab: TabLayout.Tab, index: Int) {
        val context = context
        if (context != null) {
            // A tab that already has a custom font view only gets its text updated. Otherwise the
            // adapter builds a new view for that index.
            if (tab.customView is TextViewCustomFont) {
                val category = adapter?.getItemAt(index)
                (tab.customView as TextViewCustomFont).text = category?.name
            } else {
                tab.customView = adapter?.createTabView(index, context)
            }

            tab.view.setOnClickListener {
                trackCategoryClick(index)
            }
            // Clears the selection indicator each time a tab is bound.
            binding.tabLayout.setSelectedTabIndicator(null)
        }
    }

    private fun trackCategoryClick(index: Int) {
        // An index outside the item list, or a missing adapter, makes this return without sending
        // an event.
        val category = adapter?.getItems()?.getOrNull(index) ?: return
        context?.let {
            ThemeEvents.sendCategoryClick(
                context = it,
                label = ThemeEvents.categoryLabel(category),
                screen = screen
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ThemeListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabsAndPager()
        startCollectingItems()

        val context = requireContext()
        // Started at once, so the spinner turns before the first load state arrives.
        val rotateAnimator = createRotateAnimator(context, binding.progressItem)
        rotateAnimator.start()
        onViewsReady()

        val loadStateCoroutine =
            viewLifecycleOwner.lifecycleScope.launch {
                val reporter = ScreenErrorReporter(screen)
                // collectLatest cancels the previous state's block when a new state arrives. For
                // example, LOADING during the 300 ms FAILED delay skips the fade-in.
                viewModel.loadState.collectLatest { runchecker ->
                    when(runchecker) {
                        LoadState.FAILED -> {
                            reporter.reportError(this@ThemeListFragment2.context, "load_failed")
                            rotateAnimator.cancel()
                            binding.progressItem.visibility = View.GONE
                            binding.noItemContainer.visibility = View.VISIBLE
                            binding.errorLayout.root.visibility = View.VISIBLE
                            binding.tabLayout.visibility = View.INVISIBLE
                            binding.featuredPager.visibility = View.INVISIBLE

                            // Starting at zero alpha, the error panel fades in after a 300 ms
                            // pause.
                            binding.errorLayout.root.alpha = 0f
                            delay(300)
                            binding.errorLayout.root.animate().alpha(1f).start()
                        }

                        LoadState.LOADING -> {
                          reporter.allowRetry()
                          binding.progressItem.visibility = View.VISIBLE
                          rotateAnimator.start()
                          binding.noItemContainer.visibility = View.VISIBLE
                          binding.errorLayout.root.visibility = View.GONE
                        }

                        LoadState.IDLE -> {
                          reporter.reset()
                          rotateAnimator.cancel()
                          binding.tabLayout.visibility = View.VISIBLE
                          binding.featuredPager.visibility = View.VISIBLE
                          binding.progressItem.visibility = View.GONE
                          binding.noItemContainer.visibility = View.GONE
                          // Each time the state becomes IDLE, the view model's category id is set
                          // to 0.
                          viewModel.setCategoryId(0L)
                        }

                        else -> {}
                    }
                }
            }
        // Runs when the collector ends, including cancellation on view destruction, so the
        // animator is not left running.
        loadStateCoroutine.invokeOnCompletion {
            rotateAnimator.cancel()
        }

        binding.errorLayout.retryButton.setOnClickListener {
            // The reload's state changes come back through the load-state collector above.
            viewModel.loadCategories()
        }
    }
}
