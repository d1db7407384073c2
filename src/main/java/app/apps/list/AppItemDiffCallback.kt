/*
 * Treats two entries as the same app when their component names match, and as unchanged when their
 * icons compare equal.
 */
package app.apps.list

import androidx.recyclerview.widget.DiffUtil
import app.apps.model.AppItem

class AppItemDiffCallback : DiffUtil.ItemCallback<AppItem>() {
    override fun areContentsTheSame(oldItem: AppItem, newItem: AppItem) =
        oldItem.icon == newItem.icon

    override fun areItemsTheSame(oldItem: AppItem, newItem: AppItem) =
        oldItem.info.componentName == newItem.info.componentName
}
