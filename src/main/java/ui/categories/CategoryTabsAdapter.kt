/*
 * Supplies a ViewPager2 with one CategorizedIconFragment per IconCategory, plus a text view for
 * each tab. Calling setCategories replaces the list and refreshes the pager. Item ids come from
 * category.id, which lets FragmentStateAdapter keep or drop fragment state when the list changes.
 */
package ui.categories

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import app.icon.category.IconCategory
import app.iconcategory.CategorizedIconFragment
import app.config2.ThemeEvents

import androidx.viewpager2.adapter.FragmentStateAdapter

import com.pritebex.fastlauncher.R.layout as LayoutIds

class CategoryTabsAdapter(
    private val fragmentManager: FragmentManager,
    private val lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    internal var categories: List<IconCategory> = emptyList()

    fun getCategory(index: Int): IconCategory {
        return categories[index]
    }

    fun getCategories(): List<IconCategory> {
        return categories
    }

    fun createTabView(index: Int, context: Context): View {
        // The layout is inflated without a parent and cast, so its root has to be a TextView, or
        // the cast throws.
        val view = LayoutInflater.from(context).inflate(LayoutIds.category_tab, null) as android.widget.TextView
        // A null name shows as an empty tab.
        view.text = categories[index].name ?: ""
        return view
    }

    fun setCategories(value: List<IconCategory>) {
        categories = value
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = CategorizedIconFragment()
        val bundle = Bundle()
        // A null id becomes 0, matching itemIdOf.
        bundle.putInt("extra_category_id", categories[position].id ?: 0)
        bundle.putString("extra_tab_category_name", ThemeEvents.categoryLabel(categories[position]))
        fragment.setArguments(bundle)
        return fragment
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun getItemId(position: Int): Long {
        return itemIdOf(categories[position])
    }

    /**
     * FragmentStateAdapter requires this to agree with getItemId, because it uses the check to
     * decide which saved fragments to keep.
     */
    override fun containsItem(itemId: Long): Boolean {
        return categories.any { itemIdOf(it) == itemId }
    }

    /**
     * For example, id 7 gives 7L, and a null id gives 0L.
     */
    private fun itemIdOf(category: IconCategory): Long {
        return (category.id ?: 0).toLong()
    }
}
