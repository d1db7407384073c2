/*
 * Feeds the search page's section list, where each ViewState subtype (suggestions list,
 * empty-state tip, history, discovery, title actions) is shown by its own view holder. Items
 * arrive through ListAdapter submissions and are diffed by DIFF_CALLBACK, which treats both the
 * itemId and the state subtype as identity. The view type comes from each state's kind,
 * onCreateViewHolder builds the holder for that kind, and onBindViewHolder checks the holder
 * against the state's class before binding. Attach and detach events are forwarded to holders, and
 * isExpanded records the last expansion value reported by the setup suggestion holder.
 */
package app.search2

import app.analytics3.ScreenTracker
import app.search.model.ViewState
import app.search.model.ViewState.DiscoveryState
import app.search.model.ViewState.EmptyState
import app.search.model.ViewState.HistoryState
import app.search.model.ViewState.ListState
import app.search.model.ViewState.TitleState
import app.search2.SearchViewHolder.ActionViewHolder
import app.search2.SearchViewHolder.DiscoveryViewHolder
import app.search2.SearchViewHolder.HistoryViewHolder
import app.search2.SearchViewHolder.SetupSuggestionViewHolder
import app.search2.SearchViewHolder.TipViewHolder
import app.ui.binding.ExpandableSectionBinding
import app.ui.binding.MessageBinding
import app.ui.binding.SearchHistoryBinding
import app.ui.binding.ShapeableCardBinding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.android.launcher3.Launcher

class SearchSectionAdapter(
    private val launcher: Launcher,
) : ListAdapter<ViewState, SearchViewHolder>(DIFF_CALLBACK), ScreenTracker {

    override fun getContext(): Context = launcher

    /**
     * The kind value must be one of 0 to 4, because onCreateViewHolder throws for anything else.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).kind
    }

    override fun getScreen(): String = "search_page"

    /**
     * Gives null for any position outside 0 until itemCount, so callers can ask about positions
     * that may already be gone after a list update.
     */
    fun getItemOrNull(position: Int): ViewState? {
        return if (position in 0..<itemCount) {
            getItem(position)
        } else {
            null
        }
    }

    /**
     * Written only from the setup suggestion holder's onAppUsageShow callback and readable from
     * outside, so it holds whatever that holder last reported, and false until then.
     */
    var isExpanded = false
        private set

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SearchViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> SearchViewHolder.SetupSuggestionViewHolder(
                binding = ExpandableSectionBinding.inflate(inflater),
                eventScreen = this,
                onAppUsageShow = { isExpanded = it },
            )

            1 -> {
                val frameLayout = FrameLayout(parent.context)
                TipViewHolder(frameLayout, this)
            }

            2 -> SearchViewHolder.HistoryViewHolder(
                binding = SearchHistoryBinding.inflate(inflater, parent, false),
                eventScreen = this,
            )

            3 -> SearchViewHolder.DiscoveryViewHolder(
                binding = ShapeableCardBinding.inflate(inflater, parent, false),
                eventScreen = this,
            )

            4 -> SearchViewHolder.ActionViewHolder(
                binding = MessageBinding.inflate(inflater, parent, false),
                eventScreen = this,
            )

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Binds only when the holder type and the state subtype agree, e.g. a HistoryViewHolder with a
     * HistoryState; when they disagree, nothing is bound and the holder keeps its previous
     * content.
     */
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is SetupSuggestionViewHolder -> {
                if (item is ListState) {
                    holder.bind(item)
                }
            }

            is TipViewHolder -> {
                if (item is EmptyState) {
                    // The tip holder reads nothing from the EmptyState and only refreshes its tip.
                    holder.refreshTip()
                }
            }

            is HistoryViewHolder -> {
                if (item is HistoryState) {
                    holder.bind(item)
                }
            }

            is DiscoveryViewHolder -> {
                if (item is DiscoveryState) {
                    holder.bind(item)
                }
            }

            is ActionViewHolder -> {
                if (item is TitleState) {
                    holder.bind(item)
                }
            }
        }
    }

    /**
     * Paired with onViewDetachedFromWindow so each holder sees attach and detach in order as its
     * view enters and leaves the window.
     */
    override fun onViewAttachedToWindow(holder: SearchViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: SearchViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ViewState>() {

            override fun areItemsTheSame(
                oldItem: ViewState,
                newItem: ViewState,
            ): Boolean {
                // Two states count as the same item only when their itemIds match and both have
                // the same subtype, so a ListState and a HistoryState that both have itemId 5 are
                // treated as a removal plus an insertion, not a change.
                return oldItem.itemId == newItem.itemId
                        && (oldItem is ListState) == (newItem is ListState)
                        && (oldItem is EmptyState) == (newItem is EmptyState)
                        && (oldItem is DiscoveryState) == (newItem is DiscoveryState)
                        && (oldItem is HistoryState) == (newItem is HistoryState)
                        && (oldItem is TitleState) == (newItem is TitleState)
            }

            override fun areContentsTheSame(
                oldItem: ViewState,
                newItem: ViewState,
            ): Boolean {
                // Repeats the identity checks, then requires full equality, so any changed field
                // in an otherwise matching state is redrawn as a change.
                return oldItem.itemId == newItem.itemId
                        && (oldItem is ListState) == (newItem is ListState)
                        && (oldItem is EmptyState) == (newItem is EmptyState)
                        && (oldItem is HistoryState) == (newItem is HistoryState)
                        && (oldItem is DiscoveryState) == (newItem is DiscoveryState)
                        && (oldItem is TitleState) == (newItem is TitleState)
                        && oldItem == newItem
            }
        }
    }
}
