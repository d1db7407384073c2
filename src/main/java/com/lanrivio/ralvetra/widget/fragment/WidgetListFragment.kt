package com.lanrivio.ralvetra.widget.fragment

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
import app.tabs.TabPagerAdapter
import app.widget.theme.CategoryViewModel
import app.wallpaper.util.LoadState
import app.wallpaper.util.createRotateAnimator
import app.icon.category.IconCategory
import com.lanrivio.ralvetra.view.onViewsReady
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Fragment that displays categories in a ViewPager with tabs.
 *
 * Responsibilities:
 * - Initializes and manages a [TabPagerAdapter] for the categories.
 * - Synchronizes TabLayout and ViewPager for tab navigation.
 * - Observes [CategoryViewModel] for loading states and item data.
 * - Handles UI states: loading, idle (content shown), and error.
 * - Provides retry functionality when an error occurs.
 * - Tracks category selection events for analytics.
 *
 * Lifecycle:
 * - Adapter and ViewPager2 are initialized in [onViewCreated].
 *
 * UI updates are driven by [LoadState] changes from the ViewModel.
 */
class WidgetListFragment : BaseFragment() {

    private lateinit var binding: ThemeListBinding

    // Shared with the hosting activity
    private val viewModelLazy: CategoryViewModel by activityViewModels {
        // The factory runs only when the activity has no CategoryViewModel yet. The application
        // context is passed because the shared model can outlive this fragment.
        viewModelFactory {
            initializer {
                CategoryViewModel(requireContext().applicationContext)
            }
        }
    }

    // ========== VIEW COMPONENTS ==========
    private var pagerAdapter: TabPagerAdapter? = null

    // ========== PAGER SETUP ==========
    /**
     * Initializes ViewPager2 and TabLayout with tab adapter.
     *
     * Sets up:
     * - TabLayout linked with ViewPager2 through TabLayoutMediator
     * - Page selection tracking for analytics
     *
     */
    private fun setupPager() {
        // Initialize adapter with fragment management
        pagerAdapter = TabPagerAdapter(childFragmentManager, lifecycle)

        binding.featuredPager.adapter = pagerAdapter

        // Attach TabLayout with ViewPager2
        TabLayoutMediator(binding.tabLayout, binding.featuredPager) { tab, position ->
            bindTab(tab, position)
        }.attach()

        // Track user page swipes
        ThemeEvents.addPageSelectListener(binding.featuredPager) { position ->
            trackCategoryClick(position)
        }
    }

    /**
     * Binds custom view and click listener to a category tab.
     *
     * @param tab Tab instance from TabLayout
     * @param position Index position in ViewPager2
     */
    private fun bindTab(tab: TabLayout.Tab, position: Int) {
        // The mediator can call this after the fragment is detached. Without a context, the tab is
        // left unbound.
        val context = context ?: return

        // When the tab already holds a TextViewCustomFont, only its text is refreshed from the
        // adapter item instead of building a new view.
        if (tab.customView is TextViewCustomFont) {
            // Reuse existing view
            val item = pagerAdapter?.getItem(position)
            (tab.customView as TextViewCustomFont).text = item?.name
        } else {
            // Create a new tab view
            tab.customView = pagerAdapter?.createTabView(position, context)
        }

        tab.view.setOnClickListener {
            trackCategoryClick(position)
        }

        // The indicator is cleared on every bind, so no tab ever shows the default underline.
        binding.tabLayout.setSelectedTabIndicator(null)
    }

    /**
     * Sends analytics event when the user selects a category tab.
     *
     * @param position Index of the selected tab in the ViewPager
     */
    private fun trackCategoryClick(position: Int) {
        // Get current category safely from adapter
        val item = pagerAdapter?.getItems()?.getOrNull(position) ?: return

        // Ensure fragment context is valid
        val context = context ?: return

        ThemeEvents.sendCategoryClick(
            context,
            ThemeEvents.categoryLabel(item),
            getScreen()
        )
    }

    // ========== OVERRIDE FUNCTIONS ==========
    override fun getScreen(): String {
        return "widget_list_style"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ThemeListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupPager creates pagerAdapter, and submitImages silently drops items
        // while it is null.
        initView()
        handleData()
        setListener()
    }

    // ========== INIT UI FUNCTIONS ==========
    private fun initView() {
        setupPager()
    }

    // ========== DATA FUNCTIONS ==========
    private fun handleData() = with(viewModelLazy) {
        getImages()
    }

    private fun submitImages(items: List<*>) {
        // An empty list is ignored, so the tabs already shown are kept rather than cleared.
        if (items.isNotEmpty()) {
            pagerAdapter?.setItems(items.filterIsInstance<IconCategory>())
        }
    }

    private fun getImages() = with(viewModelLazy) {
        viewLifecycleOwner.lifecycleScope.launch {
            imagesFlow.collect {
                submitImages(it)
            }
        }
    }

    // ========== LISTENER FUNCTIONS ==========
    private fun setListener() {
        val context = requireContext()

        // The spinner starts before any state arrives and keeps turning until the first IDLE or
        // FAILED.
        val itemAnimator = createRotateAnimator(context, binding.progressItem)
        itemAnimator.start()
        onViewsReady()

        viewLifecycleOwner.lifecycleScope.launch {
            val reporter = ScreenErrorReporter(getScreen())

            // With collectLatest, a newer state cancels the block still running. A FAILED followed
            // by another state within 300 ms never fades the error view in.
            viewModelLazy.loadStateFlow.collectLatest { state ->
                when(state) {
                    LoadState.IDLE -> {
                        reporter.reset()
                        itemAnimator.cancel()

                        binding.tabLayout.visibility = View.VISIBLE
                        binding.featuredPager.visibility = View.VISIBLE

                        binding.progressItem.visibility = View.GONE
                        binding.noItemContainer.visibility = View.GONE

                        // Showing content resets the shared selection to 0L.
                        viewModelLazy.setSelectedId(0L)
                    }

                    LoadState.LOADING -> {
                        reporter.allowRetry()
                        binding.progressItem.visibility = View.VISIBLE
                        itemAnimator.start()

                        binding.noItemContainer.visibility = View.VISIBLE
                        binding.errorLayout.root.visibility = View.GONE
                    }

                    LoadState.FAILED -> {
                        reporter.reportError(this@WidgetListFragment.context, "load_failed")
                        itemAnimator.cancel()

                        binding.progressItem.visibility = View.GONE
                        binding.noItemContainer.visibility = View.VISIBLE
                        binding.errorLayout.root.visibility = View.VISIBLE

                        // Hide main content immediately
                        binding.tabLayout.visibility = View.INVISIBLE
                        // INVISIBLE rather than GONE keeps the tabs and pager in the layout, so
                        // their space stays reserved.
                        binding.featuredPager.visibility = View.INVISIBLE

                        // Alpha starts at 0, then after 300 ms the error view fades to 1 with the
                        // default animation.
                        binding.errorLayout.root.alpha = 0f

                        delay(300)

                        binding.errorLayout.root.animate()
                            .alpha(1f)
                            .start()
                    }

                    else -> {}
                }
            }
        }.invokeOnCompletion {
            // The collecting coroutine ends when the view's lifecycleScope is cancelled. Cancelling here
            // stops the animator so it does not run after the view is destroyed.
            itemAnimator.cancel()
        }

        binding.errorLayout.retryButton.setOnClickListener {
            // Retry only asks for categories again. The UI changes when loadStateFlow emits the
            // new state.
            getCategories()
        }
    }

    private fun getCategories() {
        viewModelLazy.loadCategories()
    }
}
