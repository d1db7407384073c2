package app.applist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TwoTextCardBinding

typealias AppItem = app.apps.model.AppItem

/**
 * The App Library screen's list: each app with the category it is filed under; a tap opens the
 * category picker for it. Apps that need a shadow (hidden ones) are drawn dimmed.
 */
class AppListAdapter(private val onClickItem: (AppItem) -> Unit) :
    RecyclerView.Adapter<AppListAdapter.ViewHolder>() {

    private val items = ArrayList<AppItem>()

    fun setItems(list: List<AppItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(TwoTextCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(private val binding: TwoTextCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AppItem) {
            binding.leadingIcon.setImageDrawable(item.icon)
            binding.leadingIcon.alpha = if (item.needShadow) 0.5f else 1f
            binding.titleText.text = item.info.label
            binding.subtitleText.text = item.label
            binding.root.setOnClickListener { onClickItem(item) }
        }
    }
}
