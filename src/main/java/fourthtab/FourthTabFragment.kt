package fourthtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseFragment
import app.list.AlarmListener
import app.timeline.TimelineAdapter
import app.ui.binding3.ListWithCardBinding
import app.worldclock.WorldClockListItem
import app.worldclock.city.CitySelectBottomSheet
import app.worldclock.list.WorldClockListViewModel
import com.lanrivio.clockios.lib.common.view.CustomLinearLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.string as StringResources

/**
 * The clock's fourth tab: the world clock list. Adding opens the city picker, which shares the
 * activity's view model; edit mode allows swipe-delete and reordering.
 */
class FourthTabFragment : BaseFragment(), AlarmListener<WorldClockListItem> {

    private lateinit var binding: ListWithCardBinding
    private lateinit var adapter: TimelineAdapter

    private val viewModel: WorldClockListViewModel by activityViewModels {
        WorldClockListViewModel.Factory(requireContext().applicationContext)
    }

    override fun getScreen(): String = "world_clock_screen"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ListWithCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.card.titleText.setText(StringResources.fourth_tab)
        binding.itemList.layoutManager = CustomLinearLayoutManager(context)
        adapter = TimelineAdapter(this)
        binding.itemList.adapter = adapter
        binding.card.subtitleText.setText(StringResources.edit)
        binding.card.subtitleText.setOnClickListener {
            adapter.setSelectionEnabled(!adapter.isSelectionEnabled())
            binding.card.subtitleText.setText(
                if (adapter.isSelectionEnabled()) StringResources.done else StringResources.edit
            )
        }
        binding.card.rightImage.setOnClickListener {
            CitySelectBottomSheet().show(childFragmentManager, "city_select")
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.items.collectLatest { adapter.submitList(it) }
        }
    }

    override fun onItemsReordered(list: List<WorldClockListItem>) {
        viewModel.updateItems(list)
    }

    override fun onDeleteItem(item: WorldClockListItem) {
        (item as? WorldClockListItem.ClockItem)?.let { viewModel.removeClock(it.worldClock) }
    }
}
