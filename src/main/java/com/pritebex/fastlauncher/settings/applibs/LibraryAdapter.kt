/*
 * Shows a settings list of title rows, checkable library rows and spacer rows in a RecyclerView,
 * and reports taps on library rows to the caller. ListAdapter diffs each submitted list with the
 * callback taken from SettingsListItem. getItemViewType reads each item's viewType,
 * onCreateViewHolder turns that number into a holder, and onBindViewHolder hands the item to that
 * holder's bind. A holder given an item of another type leaves its view unchanged.
 */
package com.pritebex.fastlauncher.settings.applibs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CheckedSettingsItemBinding
import app.ui.binding.LabelBinding
import app.ui.binding.RootViewBinding

/**
 * onClickItem receives the bound item, and only LibraryItem rows set a click listener.
 */
class LibraryAdapter(
    private val onClickItem: (SettingsListItem) -> Unit,
) : ListAdapter<SettingsListItem, LibraryAdapter.ItemViewHolder>(SettingsListItem.DividerItem.diffCallback)
{
    /**
     * Each row type subclasses this so onBindViewHolder can call bind without knowing which layout
     * the holder wraps.
     */
    abstract class ItemViewHolder(root: View): RecyclerView.ViewHolder(root)
    {
        abstract fun bind(item: SettingsListItem)
    }

    inner class SpacerViewHolder(
        private val view: View,
    ): ItemViewHolder(view) {

        override fun bind(item: SettingsListItem)
        {
            // noop
        }
    }

    inner class LibraryViewHolder(
        private val binding: CheckedSettingsItemBinding,
    ): ItemViewHolder(binding.root) {

        private fun onItemClicked(
            adapter: LibraryAdapter,
            item: SettingsListItem,
            view: View
        ) {
            // Forwards only the item to the adapter's callback; the tapped view is not passed on.
            adapter.onClickItem(item)
        }

        override fun bind(item: SettingsListItem) {
            if (item !is SettingsListItem.LibraryItem) {
                return
            }
            binding.root.setText(item.libraryName)
            binding.root.setChecked(item.isChecked)
            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows rather than the one it was created for.
            binding.root.setOnClickListener {
                onItemClicked(this@LibraryAdapter,item, it)
            }
        }
    }

    inner class TitleViewHolder(
        private val binding: LabelBinding,
    ): ItemViewHolder(binding.root)
    {
        override fun bind(item: SettingsListItem)
        {
            if (item !is SettingsListItem.TitleItem)
            {
                return
            }
            binding.root.text = item.text
        }
    }

    override fun getItemViewType(position: Int): Int
    {
        val item = getItem(position)
        // The returned number must match a branch in onCreateViewHolder; for example, a TitleItem
        // yields 1, which builds a TitleViewHolder.
        return item.viewType
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int)
    {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder
    {
        return when(viewType)
        {
            // 0, 1 and 2 are the viewType values of LibraryItem, TitleItem and DividerItem.
            0 -> {
                val binding = CheckedSettingsItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false,
                )
                LibraryViewHolder(binding)
            }
            1 ->
            {
                val binding = LabelBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false,
                )
                TitleViewHolder(binding)
            }
            2 ->
            {
                val binding = RootViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SpacerViewHolder(binding.root)
            }
            else ->
            {
                // Any unknown viewType falls back to an empty spacer row, as DividerItem does,
                // instead of failing.
                val binding = RootViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SpacerViewHolder(binding.root)
            }
        }
    }
}
