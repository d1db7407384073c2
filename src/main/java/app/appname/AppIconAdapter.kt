/*
 * Shows launcher apps as two-text cards with a trailing icon and passes taps back to the owner
 * through the callback given at construction. Rows come from submitItems, which redraws the whole
 * list. Each bound row's click reports its item, the item's activity info and the row's position
 * at bind time.
 */
package app.appname

import android.content.pm.LauncherActivityInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TwoTextCardBinding
import com.android.launcher3.LauncherAppState

class AppIconAdapter(
    private val onClickItem: (AppIconItem, LauncherActivityInfo, Int) -> Unit,
) : RecyclerView.Adapter<AppIconAdapter.ViewHolder> () {


    inner class ViewHolder(private val binding: TwoTextCardBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AppIconItem) {
            binding.trailingIcon.setImageDrawable(item.drawable)
            binding.titleText.text = item.appInfo.label
            // With no alternate name set, the row shows a fixed string resource instead.
            binding.subtitleText.text = item.alterName ?: itemView.context.getString(R.string.alternative_name)
            // Non-default icons are scaled by the ratio of icon size to bitmap size from the
            // device profile; for example, 96 px icons with a bitmap size of 192 give a scale of
            // 0.5.
            val scale = if (item.isDefaultIcon) 1f else {
                val iconBg = LauncherAppState.getInstance(itemView.context).getInvariantDeviceProfile().getDeviceProfile(itemView.context)
                iconBg.iconSizePx.toFloat() / iconBg.inv.iconBitmapSize
            }
            binding.trailingIcon.scaleX = scale
            binding.trailingIcon.scaleY = scale
        }

    }

    // List chứa dữ liệu icon
    private val itemList = ArrayList<AppIconItem>()

    val items: List<AppIconItem>
        get() = itemList

    /**
     * Adds to the current rows rather than replacing them, so each call grows the list.
     */
    fun submitItems(data: List<AppIconItem>) {
        itemList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = TwoTextCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.bind(item)

        holder.itemView.setOnClickListener {
            onClickItem(item, item.appInfo, position)
        }
    }

    override fun getItemCount(): Int = itemList.size
}
