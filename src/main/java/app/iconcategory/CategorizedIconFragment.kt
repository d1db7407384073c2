/*
 * Shows one category of remote icons as a paged, staggered grid and opens preview or banner
 * screens from clicks. A PagingViewModel built with the category id emits paging data.
 * observeIcons collects it, adds a header and one separator for category 0, and hands it to
 * IconRemoteListAdapter; setupRecyclerView attaches that adapter with a load-state footer. A
 * second collector turns the adapter's refresh state into progress, list and error-panel
 * visibility and reports failures. Both paths use the lazily built adapter, which needs
 * viewLifecycleOwner, so they may only run once the view exists.
 */
package app.iconcategory

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.LoadState
import androidx.paging.insertHeaderItem
import androidx.paging.insertSeparators
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.R
import app.ads.callback.BaseFragment
import app.iconpreview.RemotePreviewAdapter
import app.jalrovik.PagingViewModel
import app.paging.FooterLoadStateAdapter
import app.ui.ViewExtensions.isLargeScreen
import app.ui.items.ListItem
import app.config2.ScreenErrorReporter
import app.config2.startIntent
import app.databinding.CategoryIconsBinding
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.notifyVisibleHolders
import com.lanrivio.ralvetra.icon_studio.activity.IconRemotePreviewActivity
import com.lanrivio.ralvetra.theme_pack.activity.ThemeBannerActivity
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeFavoriteType
import com.lanrivio.ralvetra.view.SafeStaggeredGridlayoutManager
import icon.remote.IconRemoteListAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.net.UnknownHostException

class CategorizedIconFragment : BaseFragment(), RemotePreviewAdapter.ItemIconClickListener {

    /**
     * Assigned in onCreateView and still read in onDestroy to notify visible holders.
     */
    private lateinit var binding: CategoryIconsBinding
    /**
     * Set once in onCreate from isLargeScreen; it decides whether the top-icon separator lands at
     * count 2 or count 3.
     */
    private var isPremium = false
    /**
     * The factory runs when viewModel is first read, which also resolves the lazy categoryId from
     * the arguments at that moment.
     */
    private val viewModel by viewModels<PagingViewModel> { viewModelFactory {
        initializer {
            PagingViewModel(
                requireContext().applicationContext,
                categoryId
            )
        }
    } }

    /**
     * Built on first access; because it takes viewLifecycleOwner, the first access must come after
     * onCreateView. The tab name is null when the argument is absent.
     */
    private val presenter by lazy { IconRemoteListAdapter(
        requireActivity(),
        viewLifecycleOwner,
        this,
        arguments?.getString(EXTRA_TAB_CATEGORY_NAME)
    ) }

    /**
     * The value is -1 only when there are no arguments at all; a bundle without the key yields
     * getInt's default 0, which selects the category 0 path.
     */
    private val categoryId: Int by lazy { arguments?.getInt(EXTRA_CATEGORY_ID) ?: -1 }
    /**
     * Running total kept by countSelected; as a field it persists across pages and across every
     * PagingData emission.
     */
    private var selectionCount = 0

    /**
     * For example, category 7 reports "categoried_icon_7".
     */
    override fun getScreen(): String = "categoried_icon_$categoryId"

    override fun onCreate(sis: Bundle?) {
        super.onCreate(sis)
        context?.let { isPremium = isLargeScreen(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, holder: ViewGroup?, sis: Bundle?): View {
        binding = CategoryIconsBinding.inflate(inflater, holder, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.iconList.notifyVisibleHolders()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeIcons()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Tablets and large tablets get four columns, every other device gets two.
        val spanCount = if (resources.getBoolean(R.bool.is_tablet) || resources.getBoolean(R.bool.is_large_tablet)) 4 else 2
        binding.iconList.layoutManager = SafeStaggeredGridlayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        binding.iconList.adapter = presenter.withLoadStateFooter(FooterLoadStateAdapter())
    }

    private fun observeIcons() {
        lifecycleScope.launch {
            // collectLatest drops the transformation of an older PagingData as soon as a newer one
            // arrives.
            viewModel.state.collectLatest { state ->
                // Category 0 gets a random-icon header and one top-icon separator
                val uiState = if (categoryId == 0) state
                    .insertHeaderItem(item = ListItem.RandomItem)
                    .insertSeparators { before, after ->
                        val sel = countSelected(before, after)
                        // The header is inserted first, so it takes part in the pairs. For the
                        // list Random, A, B, C on a non-premium device, the pairs Random/A, A/B
                        // and B/C give counts 1, 2 and 3, so TopIconItem goes between B and C.
                        // With isPremium it goes between A and B.
                        when {
                            sel == 3 && !isPremium -> ListItem.TopIconItem
                            sel == 2 && isPremium -> ListItem.TopIconItem
                            else -> null
                        }
                    } else state
                presenter.submitData(uiState)
            }
        }

        binding.errorContent.retryButton.setOnClickListener { onRetryClick(it) }
        val context = requireContext()
        val progressItem = binding.progressItem
        val progressItemRotate = context.createRotateAnimator(progressItem)
        lifecycleScope.launch {
            val reporter = ScreenErrorReporter("icons_list")
            // Only the refresh state drives the screen; append progress is shown by the footer
            // adapter.
            presenter.loadStateFlow.collectLatest { loadState ->
                val prepend = loadState.refresh
                when (prepend) {
                    is LoadState.Loading -> {
                        reporter.reset()
                        binding.progressItem.isVisible = true
                        progressItemRotate.start()
                        // INVISIBLE keeps the list's layout space while the spinner inside
                        // errorContainer shows and the error content stays hidden.
                        binding.iconList.visibility = View.INVISIBLE
                        binding.errorContainer.isVisible = true
                        binding.errorContent.root.isVisible = false
                    }
                    is LoadState.NotLoading -> {
                        reporter.allowRetry()
                        progressItemRotate.cancel()
                        binding.iconList.visibility = View.VISIBLE
                        binding.errorContainer.isVisible = false
                        // Clears the view model's itemId after each successful or idle refresh.
                        viewModel.itemId = 0L
                    }
                    is LoadState.Error -> {
                        val e = prepend.error
                        // A failed host lookup gets the no-internet text and icon; every other
                        // error gets the generic load-failed pair.
                        if (e is UnknownHostException) {
                            reporter.reportError(this@CategorizedIconFragment.context, "load_failed_no_internet")
                            binding.errorContent.errorMessage.text = getString(R.string.error_no_internet)
                            binding.errorContent.errorIcon.setImageResource(R.drawable.ic_no_internet)
                        } else {
                            reporter.reportError(this@CategorizedIconFragment.context, "load_failed")
                            binding.errorContent.errorMessage.text = getString(R.string.error_load_failed)
                            binding.errorContent.errorIcon.setImageResource(R.drawable.ic_load_failed)
                        }
                        binding.progressItem.isVisible = false
                        progressItemRotate.start()
                        binding.iconList.visibility = View.INVISIBLE
                        binding.errorContainer.isVisible = true
                        binding.errorContent.root.isVisible = true
                        // The error content starts transparent and fades in after 300 ms; a new
                        // load state arriving during the delay cancels this block.
                        binding.errorContent.root.alpha = 0f
                        delay(300)
                        binding.errorContent.root.animate().alpha(1f).start()
                    }
                }
            }
        }.invokeOnCompletion { cancelAnimatorOnError(progressItemRotate, it) }
    }

    private fun onRetryClick(v: View) {
        // Retries the last failed page load of the adapter.
        presenter.retry()
    }

    /**
     * Counts a pair only when both neighbours exist, so the list edges, where one side is null, do
     * not advance the total.
     */
    private fun countSelected(before: ListItem?, after: ListItem?): Int {
        if (before != null && after != null) {
            selectionCount++
        }
        return selectionCount
    }

    /**
     * Runs when the load-state job finishes for any reason, including lifecycle cancellation, and
     * stops the spinner whatever the cause.
     */
    private fun cancelAnimatorOnError(progressItemRotate: ObjectAnimator, e: Throwable?) {
        progressItemRotate.cancel()
    }

    /**
     * Opens the preview with the clicked id and a flag saying whether it came from the server.
     */
    override fun onIconClicked(drawableResId: Int, isFromServer: Boolean) {
        context?.let {
            val intent = Intent(it, IconRemotePreviewActivity::class.java).apply {
                putExtra("extra_id", drawableResId)
                putExtra("extra_is_from_server", isFromServer)
            }
            startIntent(intent)
        }
    }

    /**
     * Chooses from loaded items only; with nothing loaded it does nothing. Unlike onIconClicked,
     * it sends no server flag.
     */
    override fun onReset() {
        val icons = presenter.snapshot().items
        if (icons.isNotEmpty()) {
            val icon = icons.random()
            context?.let {
                val intent = Intent(it, IconRemotePreviewActivity::class.java).apply {
                    putExtra("extra_id", icon.id)
                }
                launchActivity(intent)
            }
        }
    }

    /**
     * Opens the banner screen for the icon pack favourite type, passed by ordinal, with an empty
     * second argument.
     */
    override fun onRefresh() {
        context?.let {
            val intent = ThemeBannerActivity.newIntent(it,
                ThemeFavoriteType.ICON_PACK.ordinal, "")
            launchActivity(intent)
        }
    }

    companion object {
        /**
         * Argument keys read by categoryId and by the adapter's tab name.
         */
        const val EXTRA_CATEGORY_ID = "extra_category_id"
        const val EXTRA_TAB_CATEGORY_NAME = "extra_tab_category_name"
    }
}
