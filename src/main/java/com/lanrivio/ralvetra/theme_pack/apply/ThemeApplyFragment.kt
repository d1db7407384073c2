/*
 * Shows the widget items from the activity-scoped view model in a six-column grid and passes
 * clicks to the host activity. onCreateView inflates the binding. onViewCreated sets up the
 * empty-state layout, the grid and the adapter, then collects the item flow for as long as the
 * view exists. On each emission it shows or hides the empty layout and submits the list. Clicks
 * reach ThemeApplyActivity only when that is the host; otherwise they are dropped.
 */
package com.lanrivio.ralvetra.theme_pack.apply

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.databinding.ThemeApplyBinding
import com.pritebex.fastlauncher.R.string as AppStrings
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ThemeApplyFragment : Fragment() {

    private var _binding: ThemeApplyBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the host activity and its other fragments share this instance and
     * its flow.
     */
    private val viewModel: ThemeApplyViewModel by activityViewModels()

    private val adapter = ThemeApplyAdapter { item ->
        forwardItemClick(item)
    }

    /**
     * The safe cast makes a click a no-op when the fragment is attached to any other activity.
     */
    private fun forwardItemClick(item: ThemeApplyViewModel.WidgetApplyItem) {
        (activity as? ThemeApplyActivity)?.onItemClicked(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ThemeApplyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is a field that outlives the view, so it is detached here while the binding
        // is still set, letting the old RecyclerView be released.
        binding.recyclerView.adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TextViewFontHelper.applyFont(binding.layoutEmpty.exploreButton)
        binding.layoutEmpty.textMessage.setText(AppStrings.explore)

        // Grid of 6 columns; certain item view types take a fraction of the row
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // For example, type -28 takes 4 of the 6 columns, -29 takes half the row and
                    // -27 a third; any other type fills the whole row.
                    return when (adapter.getItemViewType(position)) {
                        -28 -> 4
                        -29 -> 3
                        -27 -> 2
                        else -> 6
                    }
                }
            }
        }
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Tied to the view lifecycle, so collection stops with the view instead of touching a
        // cleared binding; collectLatest drops an unfinished block when a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.widgetItemsFlow.collectLatest { items ->
                binding.layoutEmpty.root.isVisible = items.isEmpty()
                adapter.submitList(items)
            }
        }
    }
}
