/*
 * Shows a fixed list of settings items as image-and-text rows, creating a CategoryViewHolder for
 * every row whatever the view type. For each LibraryItem the label shows its name, a tap on the
 * icon passes the item to the delete callback, and a tap anywhere else on the row passes it to the
 * rename callback. The caller decides what rename and delete actually do.
 */
package com.pritebex.fastlauncher.settings.applibs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ImageTextBinding

/**
 * The list is read by position on every bind, so it must keep the size that getItemCount reported.
 */
class CategoryAdapter(
    private val data: List<SettingsListItem>,
    private val onClickRenameItem: (SettingsListItem.LibraryItem) -> Unit,
    private val onClickDeleteItem: (SettingsListItem.LibraryItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when (holder) {
            is CategoryViewHolder -> {
                // Rows whose item is not a LibraryItem get no label or listeners set here, so they
                // keep whatever the recycled view last showed.
                if (item is SettingsListItem.LibraryItem) {
                    holder.binding.labelText.text = item.libraryName
                    holder.binding.iconImage.setOnClickListener {
                        onDeleteClicked(item, it)
                    }
                    holder.binding.root.setOnClickListener {
                        onRenameClicked(item, it)
                    }
                }
            }
        }
    }

    private fun onDeleteClicked(item: SettingsListItem.LibraryItem, it: View) {
        onClickDeleteItem(item)
    }

    private fun onRenameClicked(
        item: SettingsListItem.LibraryItem,
        it: View
    ) {
        onClickRenameItem(item)
    }

    inner class CategoryViewHolder(val binding: ImageTextBinding) :
        RecyclerView.ViewHolder(binding.root)
}
