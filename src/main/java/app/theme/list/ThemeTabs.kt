package app.theme.list

import android.content.Context
import android.view.View
import app.icon.category.IconCategory
import androidx.lifecycle.LifecycleOwner
import app.theme2.ThemeViewModel
import app.themepreview.ThemeViewHolder
import gallery.tabs.TabPagerAdapter
import gallery.tabs.ThemeListAdapter
import app.wallpaper.util.submitItems

internal fun TabPagerAdapter.getItemAt(index: Int): IconCategory? = items.getOrNull(index)
internal fun TabPagerAdapter.createTabView(index: Int, context: Context): View = getTabView(index, context)
internal fun TabPagerAdapter.getItems(): List<IconCategory> = items

/** The tab's themes grid: its holders follow [lifecycleOwner] and show the tab's [cateName]. */
fun ThemeListAdapter(
    lifecycleOwner: LifecycleOwner,
    listener: ThemeViewHolder.ThemeClickListener,
    cateName: String?,
) = ThemeListAdapter(lifecycle = lifecycleOwner.lifecycle, listener = listener, variant = cateName)

/** The retry delay of the next page load (0 after a success, 300 or 500 ms after a failure). */
internal fun ThemeViewModel.setRetryDelay(value: Int) {
    retryDelay = value.toLong()
}

/** The themes grid takes the view model's pages of theme items as list items. */
internal suspend fun <T : com.lanrivio.ralvetra.base.model.BaseItem> ThemeListAdapter.submitData(data: androidx.paging.PagingData<T>) =
    submitItems(data)
