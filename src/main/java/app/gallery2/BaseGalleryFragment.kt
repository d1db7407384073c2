/*
 * Base fragment for a timeline page that shows a stream of gallery items in a bottom-anchored list
 * or grid, with subclasses supplying the item and loading flows, the column count and the
 * selection handling. onCreateView inflates the binding, and onViewCreated builds the adapter and
 * layout manager and then collects the items into the adapter.
 */
package app.gallery2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.gallery.adapter.TimelineAdapter
import app.gallery3.GalleryItem
import app.viewbinding.GalleryBinding
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseGalleryFragment : BaseMediaFragment()
{
    protected lateinit var binding: GalleryBinding
    private lateinit var adapter: TimelineAdapter

    abstract fun getItemsFlow(): Flow<List<GalleryItem>>
    abstract fun getLoadingFlow(): Flow<Boolean>
    abstract fun getSpanCount(): Int
    override val isReady: Boolean get() = true

    override fun onCreateView(inflater: LayoutInflater, _container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        binding = GalleryBinding.inflate(inflater, _container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no context, it returns before any adapter or layout manager is set.
        val context = context ?: return

        adapter = TimelineAdapter(requireActivity(), this, ::onItemSelected)
        // Grid or list mode is read once, when the view is created.
        binding.recyclerView.layoutManager = if (viewModel.isGridMode().value)
            SafeGridLayoutManager(context, getSpanCount()).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup()
                {
                    override fun getSpanSize(position: Int): Int
                    {
                        val type = adapter.getItemViewType(position)
                        // view types 7 and 17 take the whole row
                        return if (type == 7 || type == 17) this@BaseGalleryFragment.getSpanCount() else 1
                    }
                }
                // Reversed layout places the first item at the bottom and fills upward.
                reverseLayout = true
            }
        else
            LinearLayoutManager(context).apply { reverseLayout = true }
        binding.recyclerView.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels work on a list still pending when a newer one arrives, and
            // onItemsLoaded runs from the callback passed to submitList.
            getItemsFlow().collectLatest { items ->
                if (items.isNotEmpty()) binding.emptyText.visibility = View.GONE
                adapter.submitList(items) { onItemsLoaded(items) }
            }
        }

        val itemsFlow = getItemsFlow()
        bindViews(itemsFlow, getLoadingFlow(),
            binding.emptyText, binding.noPermission, binding.accessButton)
    }

    protected val mViewModel get() = viewModel

    /** The timeline's list under the name the month page reads it by. */
    protected val GalleryBinding.galleryList get() = recyclerView

    protected abstract fun onItemSelected(item: GalleryItem)
    /**
     * Defaults to doing nothing, as a hook that subclasses may override.
     */
    protected open fun onItemsLoaded(items: List<GalleryItem>) {}
}
