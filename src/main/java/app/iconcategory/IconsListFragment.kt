/*
 * Shows icon categories as swipeable pages under a tab strip, fed by a view model shared with the
 * host activity. On view creation it starts collecting the view model's category list and load
 * status, attaches the tabs to the pager, then records an impression. New category lists go into
 * the pager adapter, which the tab labels and click tracking both read by position. Status changes
 * switch between a spinning progress view, the pager, and an error panel that fades in and offers
 * a retry that reloads categories.
 */
package app.iconcategory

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
import app.config2.addPageSelectListener
import app.config2.label
import app.config2.sendCategoryClick
import app.databinding.FragmentIconsListBinding
import app.jalrovik.JalroVikViewModel
import app.jalrovik.PreviewStatus
import app.wallpaper.util.createRotateAnimator
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.categories.CategoryTabsAdapter
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.drawable as DrawableIds

class IconsListFragment : BaseFragment() {

    private lateinit var binding: FragmentIconsListBinding

    /**
     * Scoped to the activity, so sibling fragments share this instance; the factory passes the
     * application context rather than this fragment's.
     */
    private val viewModel: JalroVikViewModel by activityViewModels {
        viewModelFactory {
            initializer {
                JalroVikViewModel(requireContext().applicationContext)
            }
        }
    }

    /**
     * Pages are child fragments of this one, so the adapter uses childFragmentManager and this
     * fragment's lifecycle.
     */
    private val pagerAdapter by lazy {
        CategoryTabsAdapter(childFragmentManager, lifecycle)
    }

    /**
     * Screen key used by the error reporter and the category-click events.
     */
    override fun getScreen(): String = "icons_list"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentIconsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadIcons and setupTabs both read binding, so they must run after onCreateView has set
        // it.
        loadIcons()
        setupTabs()
        trackImpression()

        binding.errorState.retryButton.setOnClickListener {
            viewModel.loadCategories()
        }
    }

    private fun setupTabs() {
        binding.iconViewPager.adapter = pagerAdapter

        // Runs for each tab on attach and when the adapter data changes; an existing text tab only
        // gets its label updated, otherwise the adapter builds a new tab view.
        TabLayoutMediator(binding.tabLayout, binding.iconViewPager) { tab, position ->
            val context = context ?: return@TabLayoutMediator
            if (tab.customView is TextViewCustomFont) {
                (tab.customView as TextViewCustomFont).text = pagerAdapter.getCategory(position).name
            } else {
                tab.customView = pagerAdapter.createTabView(position, context)
            }

            // Tab taps are tracked here; swipes reach the same tracker through the page listener
            // below.
            tab.view.setOnClickListener { trackCategoryClick(position) }

            // Cleared on every configured tab, so the strip never shows a selected-tab indicator.
            binding.tabLayout.setSelectedTabIndicator(null)
        }.attach()

        binding.iconViewPager.addPageSelectListener { position ->
            trackCategoryClick(position)
        }
    }

    private fun loadIcons() {
        lifecycleScope.launch {
            // collectLatest drops an unfinished handler when a newer list arrives, so the adapter
            // ends up with the latest list.
            viewModel.categories.collectLatest { list -> pagerAdapter.setCategories(list) }
        }

        val context = requireContext()
        // One animator is shared by all status branches, which only start or cancel it.
        val progressAnim = context.createRotateAnimator(binding.progressItem)
        lifecycleScope.launch {
            // Created once per collection, so its retry and reset state carries across status
            // changes.
            val errorReporter = ScreenErrorReporter(getScreen())
            viewModel.status.collectLatest { status ->
                when (status) {
                    PreviewStatus.LOADING -> {
                        errorReporter.allowRetry()
                        binding.progressItem.visibility = View.VISIBLE
                        progressAnim.start()
                        binding.iconViewPager.visibility = View.INVISIBLE
                        binding.errorContainer.visibility = View.VISIBLE
                        binding.errorState.root.visibility = View.GONE
                    }

                    PreviewStatus.IDLE -> {
                        errorReporter.reset()
                        progressAnim.cancel()
                        binding.iconViewPager.visibility = View.VISIBLE
                        binding.errorContainer.visibility = View.GONE
                        // A finished load clears the view model's selected id back to 0.
                        viewModel.selectedId = 0
                    }

                    PreviewStatus.FAILED -> {
                        errorReporter.reportError(this@IconsListFragment.context, "load_failed")
                        binding.errorState.errorMessage.setText(getString(AppStrings.LOAD_FAILED_MESSAGE))
                        binding.errorState.errorIcon.setImageResource(DrawableIds.ERROR_ICON)
                        binding.progressItem.visibility = View.GONE
                        progressAnim.start()
                        binding.iconViewPager.visibility = View.INVISIBLE
                        binding.errorContainer.visibility = View.VISIBLE
                        binding.errorState.root.visibility = View.VISIBLE
                        binding.errorState.root.alpha = 0f
                        // If a new status arrives during this 300 ms wait, collectLatest cancels
                        // the branch before the fade-in starts.
                        delay(300)

                        binding.errorState.root.animate()
                            .alpha(1f)
                            .start()
                    }

                    else -> {}
                }
            }
        }.invokeOnCompletion {
            // Runs when the collecting coroutine ends, such as when lifecycleScope is cancelled,
            // so the animator stops.
            progressAnim.cancel()
        }
    }

    private fun trackCategoryClick(position: Int) {
        // A position outside the current category list is ignored, so no event is sent.
        val category = pagerAdapter.categories.getOrNull(position) ?: return
        // No event is sent while the fragment has no context.
        context?.sendCategoryClick(category.label, getScreen())
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
