/*
 * Shows search results in a RecyclerView by turning each SearchResultItem's numeric type into a
 * matching view holder. Data comes in through ListAdapter submissions, is diffed by
 * SearchResultDiffCallback and is bound by the holder for its type. The adapter is also the
 * ScreenTracker handed to every holder, reporting the "search_page" screen with the launcher as
 * context. Permission changes, the more-apps toggle and web search actions are passed from the
 * constructor callbacks straight into the holders that raise them.
 */
package app.search2

import app.analytics3.ScreenTracker
import app.search.model.SearchResultItem
import app.search2.SearchResultViewHolder.AdViewHolder
import app.search2.SearchResultViewHolder.AppResultViewHolder
import app.search2.SearchResultViewHolder.CalendarResultViewHolder
import app.search2.SearchResultViewHolder.ContactResultViewHolder
import app.search2.SearchResultViewHolder.GalleryPermissionViewHolder
import app.search2.SearchResultViewHolder.GalleryResultViewHolder
import app.search2.SearchResultViewHolder.MoreAppViewHolder
import app.search2.SearchResultViewHolder.WebSearchViewHolder
import app.ui.binding.AppItemBinding
import app.ui.binding.CardImageBinding
import app.ui.binding.FontPairBinding
import app.ui.binding.FontPreviewBinding
import app.ui.binding.ListItemActionBinding
import app.ui.binding.SettingsPanelBinding
import app.ui.binding.ThemeOptionBinding
import app.ui.calendaricon.SearchResultDiffCallback

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.ListAdapter

import com.android.launcher3.Launcher

class SearchResultsAdapter(
    private val launcher: Launcher,
    private val onMediaPermissionChanged: (Boolean) -> Unit,
    private val onContactPermissionChanged: (Boolean) -> Unit,
    private val onCalendarPermissionChanged: (Boolean) -> Unit,
    private val callback: SearchActions,
    private val onMoreAppResultCallback: (Boolean) -> Unit,
) : ListAdapter<SearchResultItem, SearchResultViewHolder>(SearchResultDiffCallback()), ScreenTracker {

    /**
     * Stable ids let RecyclerView keep views and animations tied to an item's id rather than to
     * its position, which is why getItemId must stay consistent for the same result.
     */
    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = getItem(position).id

    /**
     * The item's type picks the layout in onCreateViewHolder, so a type with no branch there makes
     * creation throw.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun getContext(): Context = launcher

    override fun getScreen(): String = "search_page"

    /**
     * Bounds-checked lookup: a position that is negative or at or past itemCount gives null rather
     * than the exception getItem would raise, e.g. position 3 in a 3-item list returns null.
     */
    fun getItemOrNull(position: Int): SearchResultItem? {
        return if (position in 0..<itemCount) {
            getItem(position)
        } else null
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): SearchResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Maps types 1 through 6, 8 and 9 to holders; type 7 and any other value fall through to
        // the IllegalArgumentException.
        return when (viewType) {
            1 -> {
                val binding = AppItemBinding.inflate(inflater, parent, false)
                AppResultViewHolder(binding, this)
            }

            2 -> {
                val binding = FontPairBinding.inflate(inflater, parent, false)
                MoreAppViewHolder(binding, onMoreAppResultCallback, this)
            }

            3 -> {
                val binding = CardImageBinding.inflate(inflater, parent, false)
                GalleryResultViewHolder(
                    binding, onMediaPermissionChanged, this
                )
            }

            4 -> {
                val binding = SettingsPanelBinding.inflate(inflater, parent, false)
                ContactResultViewHolder(
                    binding, onContactPermissionChanged, this
                )
            }

            5 -> {
                val binding = ThemeOptionBinding.inflate(inflater, parent, false)
                CalendarResultViewHolder(
                    binding, onCalendarPermissionChanged, this
                )
            }

            6 -> {
                val binding = FontPreviewBinding.inflate(inflater, parent, false)
                GalleryPermissionViewHolder(binding, this)
            }

            8 -> {
                val binding = ListItemActionBinding.inflate(inflater, parent, false)
                // The three web search actions are wrapped in lambdas, so each click calls into
                // callback at that moment.
                WebSearchViewHolder(
                    binding,
                    { callback.onWebSearchPrimaryAction() },
                    { callback.onWebSearchSecondaryAction() },
                    { callback.onWebSearchTertiaryAction() },
                    this
                )
            }

            9 -> {
                // The ad holder gets a bare FrameLayout with no inflated layout, so the holder
                // fills its content itself.
                val frameLayout = FrameLayout(parent.context)
                AdViewHolder(frameLayout, this)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The holder's onRecycled cleanup runs each time its view leaves the window, not only when
     * RecyclerView recycles it, so a view scrolled back in is bound again afterwards.
     */
    override fun onViewDetachedFromWindow(holder: SearchResultViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onRecycled()
    }
}
