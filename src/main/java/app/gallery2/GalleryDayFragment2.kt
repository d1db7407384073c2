/*
 * Shows a grid of gallery items grouped by day. onCreateView inflates the binding, offsets the
 * grid by the top inset and attaches the scroll listener, and setupList builds the adapter and a
 * reversed grid layout. onViewCreated collects the view model's item flow, toggles the empty text
 * and top action, and submits each list. After a list is committed, scrollAfterLoad can jump once
 * to the day nearest a timestamp passed in the arguments. Transition progress drives the overlay
 * fade and the text colors.
 */
package app.gallery2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.PhotoGridAdapter
import app.gallery3.GalleryItem
import app.viewbinding.GalleryDayBinding
import app.viewbinding.TopBarBinding
import app.media.util.dayKey
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import gallery.model.GalleryModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import com.pritebex.fastlauncher.R.dimen as Dimens
import kotlin.math.abs

class GalleryDayFragment2 : BaseMediaFragment2() {

    companion object

    private lateinit var binding: GalleryDayBinding

    /**
     * Starts at 3; setupList sets it to 5 for a dense grid or 3 otherwise, and the same value goes
     * to both the adapter and the layout manager.
     */
    private var columnCount: Int = 3

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GalleryDayBinding.inflate(inflater, container, false)

        context?.let { ctx ->
            val topInset = ctx.resources.getDimensionPixelSize(Dimens.topInset)
            binding.grid.setPadding(
                binding.grid.paddingLeft,
                topInset,
                binding.grid.paddingRight,
                binding.grid.paddingBottom
            )
            // The fade overlay is given the inset's height so it covers exactly the padded strip
            // above the grid.
            binding.fadeOverlay.layoutParams?.height = topInset
        }


        binding.grid.addOnScrollListener(gridListener())

        return binding.root
    }

    override fun getScreen(): String = "gallery_day_fragment"
    override fun getToolbar(): TopBarBinding? = binding.topBar

    override fun hasTopBar(): Boolean = true

    override fun onViewCreated() {
        super.onViewCreated()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel().items().collectLatest { list ->
                if (list.isNotEmpty()) {
                    binding.emptyText.visibility = View.GONE
                }
                binding.topBar.topAction.visibility =
                    if (list.isNotEmpty()) View.VISIBLE else View.GONE

                // The callback runs once the diff is committed, so indexes in list match adapter
                // positions when the scroll is computed.
                listAdapter().submitList(list) {
                    scrollAfterLoad(list)
                }
            }
        }

        bindEmptyState(
            models = viewModel().items(),
            isLoading = viewModel().loadingState(),
            emptyView = binding.emptyText,
            noPermissionView = binding.noPermission,
            accessButton = binding.accessButton
        )
    }

    override fun applyTransitionState(
        state: TransitionState,
        transitionProgress: Float
    ) {
        binding.topBar.topAction.setTextColor(state.topBarTextColor())
        binding.titleText.setTextColor(state.textColor())
        binding.fadeOverlay.alpha = transitionProgress
    }

    private fun distanceFromDay(model: GalleryModel, julianDay: Int): Int {
        val day = dayKey(model.createdTime)
        // Only days on or after the target count. With a target of 100, day 103 gives 3 and day 98
        // gives Int.MAX_VALUE.
        return if (day >= julianDay) abs(day - julianDay) else Int.MAX_VALUE
    }

    private fun scrollAfterLoad(list: List<GalleryItem>) {
        onGridUpdated(binding.grid)

        // -1 marks a missing timestamp.
        val timestamp = arguments?.getLong("extra_time", -1L) ?: -1L
        if (timestamp != -1L && list.isNotEmpty()) {
            // The argument is consumed so later emissions of the item flow do not scroll again.
            arguments?.remove("extra_time")
            scrollToTime(list, timestamp)
        }
    }

    private fun scrollToTime(list: List<GalleryItem>, timestamp: Long) {
        viewLifecycleOwner.lifecycleScope.launch {
            val targetDay = dayKey(timestamp)

            val minDistance = withContext(Dispatchers.Default) {
                // Items that are not DayBigItem count as Int.MAX_VALUE. If no day falls on or
                // after the target, the minimum is Int.MAX_VALUE, every item matches it, and the
                // scroll goes to index 0.
                list.minOf { item ->
                    (item as? GalleryItem.DayBigItem)
                        ?.let { distanceFromDay(it.model, targetDay) }
                        ?: Int.MAX_VALUE
                }
            }

            val targetIndex = withContext(Dispatchers.Default) {
                // The second pass returns the first index whose distance equals the minimum, so
                // the earliest position wins ties.
                list.indexOfFirst { item ->
                    ((item as? GalleryItem.DayBigItem)
                        ?.let { distanceFromDay(it.model, targetDay) }
                        ?: Int.MAX_VALUE) == minDistance
                }
            }

            if (targetIndex != RecyclerView.NO_POSITION) {
                binding.grid.scrollToPosition(targetIndex)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.grid.removeOnScrollListener(gridListener())
    }

    override fun setupList() {
        super.setupList()

        // A detached fragment returns here, so no adapter or layout manager is installed.
        val activity = activity ?: return

        columnCount = if (viewModel().denseGrid().value) 5 else 3

        val adapter = PhotoGridAdapter(requireActivity(), this, columnCount, viewModel().albumKind().value)
        setListAdapter(adapter)

        val layoutManager = SafeGridLayoutManager(activity, columnCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Each position asks the adapter how many of the columnCount spans it takes,
                    // so some items can be wider than one cell.
                    return (listAdapter() as PhotoGridAdapter).getSpanSize(position) // Dynamic span size
                }
            }
            // With reverseLayout, position 0 is laid out at the far end, and later positions are
            // laid out from there back toward the start.
            reverseLayout = true
        }

        binding.grid.setLayoutManager(layoutManager)
        binding.grid.setAdapter(listAdapter())

    }

}
