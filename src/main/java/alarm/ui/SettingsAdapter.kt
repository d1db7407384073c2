/*
 * Lists AlarmRepeat choices, shows an icon on each selected one, and reports taps through callBack
 * with the item and its bound position. Rows are identified by dayBit and redrawn when dayBit,
 * isSelectDay or dayRepeat changes. As a result, submitting a list in which one day flipped
 * rebinds only that row.
 */
package alarm.ui

import alarm.AlarmRepeat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding3.IconLabelBinding

class SettingsAdapter(private val callBack: (AlarmRepeat, Int) -> Unit) :
    ListAdapter<AlarmRepeat, SettingsAdapter.ItemViewHolder>(ItemDiffCallback()) {

    private class ItemDiffCallback : DiffUtil.ItemCallback<AlarmRepeat>() {
        override fun areItemsTheSame(oldItem: AlarmRepeat, newItem: AlarmRepeat): Boolean {
            return oldItem.dayBit == newItem.dayBit
        }

        override fun areContentsTheSame(oldItem: AlarmRepeat, newItem: AlarmRepeat): Boolean {
            return oldItem.dayBit == newItem.dayBit && oldItem.isSelectDay == newItem.isSelectDay && oldItem.dayRepeat == newItem.dayRepeat
        }
    }

    inner class ItemViewHolder(private val binding: IconLabelBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AlarmRepeat, position: Int) {
            binding.labelText.setText(item.dayRepeat)
            binding.icon.visibility =
                if (item.isSelectDay) View.VISIBLE else View.INVISIBLE
            // Each bind replaces the listener, so a tap always reports the item and position from
            // this holder's latest bind.
            binding.root.setOnClickListener { callBack.invoke(item, position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = IconLabelBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }
}
