/*
 * Models the rows of the library settings list as a closed set of types, each carrying a fixed
 * viewType number, and supplies the item callback the adapter diffs with.
 */
package com.pritebex.fastlauncher.settings.applibs

import androidx.recyclerview.widget.DiffUtil

sealed class SettingsListItem private constructor(val viewType: Int)
{
    /**
     * Every instance builds its own callback object; the adapter reads the one held by the
     * DividerItem singleton.
     */
    val diffCallback: DiffUtil.ItemCallback<SettingsListItem> = LibraryItemDiffCallback()

    data class LibraryItem(
        val libraryId: String,
        var libraryName: String,
        val isChecked: Boolean,
        val isDefault: Boolean,
    ): SettingsListItem(0)

    data class TitleItem(
        val text: String
    ): SettingsListItem(1)

    object DividerItem: SettingsListItem(2)

    companion object

    class LibraryItemDiffCallback : DiffUtil.ItemCallback<SettingsListItem>()
    {
        override fun areItemsTheSame(oldItem: SettingsListItem, newItem: SettingsListItem): Boolean
        {
            // LibraryItems count as the same row when their libraryId matches, so a renamed or
            // toggled library updates in place; other items fall back to equality.
            return if (oldItem is LibraryItem && newItem is LibraryItem) oldItem.libraryId == newItem.libraryId else oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SettingsListItem, newItem: SettingsListItem): Boolean
        {
            return if (oldItem is LibraryItem && newItem is LibraryItem)
            {
                // For example, an item whose isChecked goes from false to true keeps its identity
                // but fails this check, so its row is rebound.
                oldItem.libraryId == newItem.libraryId &&
                oldItem.libraryName == newItem.libraryName &&
                oldItem.isChecked == newItem.isChecked &&
                oldItem.isDefault == newItem.isDefault
            }
            else if (oldItem is TitleItem && newItem is TitleItem)
            {
                oldItem.text == newItem.text
            }
            else
            {
                oldItem == newItem
            }
        }
    }
}
