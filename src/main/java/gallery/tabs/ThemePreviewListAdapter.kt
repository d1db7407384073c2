/*
 * Pages ThemePreviewItem rows into ThemePreviewViewHolder, building each holder through
 * ThemePreviewViewHolder.create with the row's view type. getItem can return null for positions
 * not yet loaded, so the type falls back to 0 and bind receives the possibly null item. Window
 * attach and detach events are forwarded to the holder after the superclass call.
 */
package gallery.tabs

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.themepreview.ThemePreviewViewHolder
import app.wallpaper.items.ItemDiffCallback
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemePreviewItem

class ThemePreviewListAdapter(
    private val onItemClick: (Int, Boolean) -> Unit
) : PagingDataAdapter<ThemePreviewItem, ThemePreviewViewHolder>(ItemDiffCallback()) {

    override fun onBindViewHolder(holder: ThemePreviewViewHolder, position: Int) {
        // The click callback is passed on every bind instead of being stored in the holder.
        holder.bind(getItem(position), onItemClick)
    }

    override fun getItemViewType(position: Int): Int {
        // A position whose page is not loaded yet has a null item, and type 0 is then used.
        return getItem(position)?.type ?: 0
    }

    override fun onViewAttachedToWindow(holder: ThemePreviewViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: ThemePreviewViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThemePreviewViewHolder {
        return ThemePreviewViewHolder.create(
            parent,
            viewType
        )
    }
}
