/*
 * Supplies one pager page and one tab view for each icon category, both read from the same list.
 * setItems replaces that list and tells the pager to refresh. Page ids come from category ids, and
 * a null id counts as 0. Each page is a theme list fragment built from its category's id and
 * label.
 */
package gallery.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.config2.ThemeEvents
import app.icon.category.IconCategory
import app.theme.list.ThemeListFragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pritebex.fastlauncher.R.layout as LayoutIds
import com.pritebex.fastlauncher.R.id as ViewIds

internal class TabPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val items = ArrayList<IconCategory>()

    fun getCategory(position: Int): IconCategory = items[position]

    fun getItemAt(position: Int): IconCategory = getCategory(position)

    fun createTabView(position: Int, context: Context): View = getTabView(position, context)

    /** Builds the custom tab view showing the category name. */
    fun getTabView(position: Int, context: Context): View {
        // Inflated without a parent, so the root layout params from the tab layout file are not
        // applied.
        val view: View = LayoutInflater.from(context).inflate(LayoutIds.tab_item, null)
        val tabTitle: TextView = view.findViewById(ViewIds.tabTitle)!!
        val item = items[position]
        // A category with no name gets an empty title.
        tabTitle.text = item.name ?: ""
        return view
    }

    fun setItems(data: List<IconCategory>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    // Ids follow the categories, so a new list gets new pages for the categories it changes.
    override fun getItemId(position: Int): Long = (items[position].id ?: 0).toLong()

    /**
     * Checks the same id that getItemId gives, so the pager keeps a page only while its category
     * is still in the list.
     */
    override fun containsItem(itemId: Long): Boolean = items.any { (it.id ?: 0).toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        return ThemeListFragment.newInstance(item.id ?: 0, ThemeEvents.categoryLabel(item))
    }
}
