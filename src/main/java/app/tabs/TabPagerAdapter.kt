/*
 * Supplies ViewPager2 with one CategoryWidgetFragment per IconCategory and builds a matching tab
 * view. The items list holds the state: setItems replaces it wholesale and notifies. getItemId and
 * containsItem derive ids from the category id, so FragmentStateAdapter can keep or drop fragments
 * across updates.
 */
package app.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.config2.ThemeEvents
import app.icon.category.IconCategory
import com.pritebex.fastlauncher.R.id as ViewIds
import com.pritebex.fastlauncher.R.layout as LayoutIds
import app.widget.category.CategoryWidgetFragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val items = ArrayList<IconCategory>()
    fun getItem(position: Int): IconCategory = items[position]
    /**
     * Returns the live list, not a copy. Changing it directly skips notifyDataSetChanged.
     */
    fun getItems(): ArrayList<IconCategory> = items

    fun createTabView(position: Int, context: Context): View {
        val tabView: View = LayoutInflater.from(context).inflate(LayoutIds.icon_tab, null)
        // A null category name shows as empty text.
        tabView.findViewById<TextView>(ViewIds.text)!!.text = items[position].name ?: ""
        return tabView
    }

    fun setItems(data: List<IconCategory>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // A null category id is passed as 0.
        return CategoryWidgetFragment.newInstance(items[position].id ?: 0,
            ThemeEvents.categoryLabel(items[position]))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return stableId(items[position])
    }

    override fun containsItem(itemId: Long): Boolean {
        return items.any { stableId(it) == itemId }
    }

    /**
     * Categories without an id all map to 0, the same value as a category whose id is 0.
     */
    private fun stableId(category: IconCategory): Long = category.id?.toLong() ?: 0L
}
