/*
 * Shows app entries as inflated cards in a RecyclerView, and ListAdapter works out list updates
 * through AppItemDiffCallback. Binding a card sets its icon and label and a click handler that
 * reports the item together with its position. Non-fallback icons are also rescaled to the device
 * profile's icon size.
 */
package app.apps.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.apps.model.AppItem
import app.ui.binding.AppCardBinding
import app.ui.context
import com.android.launcher3.LauncherAppState

internal class AppListAdapter(val onClickItem: (AppItem, Int) -> Unit) :
    ListAdapter<AppItem, AppListAdapter.AppViewHolder>(AppItemDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AppViewHolder(
        AppCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) =
        holder.bind(getItem(position))

    inner class AppViewHolder(
        private val binding: AppCardBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(appItem: AppItem) {
            binding.thumbnail.setImageDrawable(appItem.icon)
            binding.nameText.text = appItem.info.label
            // layoutPosition is read when the click happens, so it reflects moves made after this
            // card was bound.
            binding.root.setOnClickListener { onClickItem(appItem, layoutPosition) }
            // The same factor goes to both axes, so the icon keeps its aspect ratio. A recycled
            // card is reset to 1 when it shows a fallback item.
            getIconScale(appItem).also { scale ->
                binding.thumbnail.scaleX = scale
                binding.thumbnail.scaleY = scale
            }
        }

        // Icons that are not fixed are scaled by the ratio of the two device profile icon sizes
        private fun getIconScale(item: AppItem): Float {
            return if (item.isFallback) {
                1f
            } else {
                val info = LauncherAppState.getInstance(context).getInvariantDeviceProfile()
                    .getDeviceProfile(context)
                // The size is converted first so the division keeps its fraction instead of
                // rounding down.
                info.iconSizePx.toFloat() / info.inv.iconBitmapSize
            }
        }
    }
}
