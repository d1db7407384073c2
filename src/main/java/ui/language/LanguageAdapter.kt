/*
 * Shows a list of language rows and tracks two separate states: selectedPosition, which drives the
 * selected styling and is reported through onItemSelected, and selectedItemNow, which drives a
 * click animation. Both update paths change the field first, then patch a bound holder directly or
 * fall back to notifyItemChanged so onBindViewHolder reapplies state from the fields. A tap goes
 * from the holder's click listener to selectItem, which also clears the animation state.
 */
package ui.language

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.LanguageItemBinding

class LanguageAdapter(
    private val uiConfig: app.onboarding2.LanguageUiConfig,
    private val onItemSelected: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    val items = uiConfig.languageItems
    /**
     * -1 means nothing is selected yet; getSelectedItemAtPosition returns null in that case.
     */
    private var selectedPosition = -1
    
    private var recyclerView: RecyclerView? = null
    
    var selectedItemNow: com.hk.draberex.ads.provider.common.LanguageItem? = null
        private set
    
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
    
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
    
    /**
     * Returns null when the adapter is detached or the row is not currently laid out, which
     * callers treat as a cue to request a rebind instead.
     */
    private fun findViewHolder(position: Int): LanguageViewHolder? {
        val rv = recyclerView ?: return null
        return rv.findViewHolderForAdapterPosition(position) as? LanguageViewHolder
    }
    
    fun setSelectedItem(item: com.hk.draberex.ads.provider.common.LanguageItem?) {
        // The old index is taken before selectedItemNow is overwritten; taken after, the previous
        // row would never have its animation stopped.
        val oldIndex = items.indexOfFirst { it == selectedItemNow }
        selectedItemNow = item
        val newIndex = items.indexOfFirst { it == item }
        if (oldIndex != -1) {
            val vh = findViewHolder(oldIndex)
            if (vh != null) vh.setClickAnimVisible(false)
            else notifyItemChanged(oldIndex) // Fallback on change if ViewHolder isn't bound yet
        }
        if (newIndex != -1) {
            val vh = findViewHolder(newIndex)
            if (vh != null) vh.setClickAnimVisible(true)
            else notifyItemChanged(newIndex) // Fallback on change if ViewHolder isn't bound yet
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = LanguageItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LanguageViewHolder(binding, uiConfig) { item ->
            selectItem(item)
        }
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LanguageViewHolder) {
            holder.bind(items[position])
            holder.setSelectedState(position == selectedPosition)
            // Both states are recomputed on every bind, so a recycled holder never keeps styling
            // from another row.
            holder.setClickAnimVisible(selectedItemNow == items[position])
            // The flag means last row, so a list of 5 hides the divider only at position 4.
            holder.setDividerVisible(position == items.lastIndex)
        }
    }
    
    override fun getItemCount(): Int = items.size
    
    fun selectItem(item: com.hk.draberex.ads.provider.common.LanguageItem) {
        val index = items.indexOfFirst { it == item }
        if (index != -1) {
            val previousPosition = selectedPosition
            selectedPosition = index
            
            // The callback runs before any view is updated and receives the index, not the item.
            onItemSelected(selectedPosition)
            // Clears the click animation on whatever row showed it, so a tap ends any animation
            // set through setSelectedItem.
            setSelectedItem(null)
            
            // Update previous selection
            if (previousPosition >= 0 && previousPosition < items.size) {
                val vh = findViewHolder(previousPosition)
                if (vh != null) vh.setSelectedState(false)
                else notifyItemChanged(previousPosition)
            }
            
            // Update new selection
            val vhNew = findViewHolder(selectedPosition)
            // Tapping the already selected row makes previousPosition equal this index, so the row
            // is first unstyled and then styled again, ending selected.
            if (vhNew != null) vhNew.setSelectedState(true)
            else notifyItemChanged(selectedPosition)
        }
    }
    
    fun getSelectedItemAtPosition(): com.hk.draberex.ads.provider.common.LanguageItem? {
        return if (selectedPosition >= 0 && selectedPosition < items.size) {
            items[selectedPosition]
        } else {
            null
        }
    }
    
    class LanguageViewHolder(
        private val binding: LanguageItemBinding,
        private val uiConfig: app.onboarding2.LanguageUiConfig,
        private val onSelected: (com.hk.draberex.ads.provider.common.LanguageItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.applyPaddings(uiConfig)
        }
        
        @SuppressLint("ResourceAsColor")
        fun bind(item: com.hk.draberex.ads.provider.common.LanguageItem) {
            // An empty content string falls back to the display language of item.toLocale(), named
            // in the current default locale.
            binding.languageName.text = item.content.ifEmpty { item.toLocale().displayLanguage }
            // 0 means no icon, and the image is cleared.
            if (item.iconRes != 0) {
                binding.languageIcon.setImageResource(item.iconRes)
            } else {
                binding.languageIcon.setImageDrawable(null)
            }
            
            // The listener is replaced on every bind, so a recycled holder reports the item it now
            // shows.
            binding.root.setOnClickListener {
                onSelected(item)
            }
        }
        
        fun setSelectedState(selected: Boolean) {
            if (selected) {
                binding.applySelectedState(uiConfig)
            } else {
                binding.applyUnselectedState(uiConfig)
            }
        }
        
        fun setClickAnimVisible(visible: Boolean) {
            if (visible) {
                binding.clickAnim.playAnimation()
                binding.clickAnim.visibility = View.VISIBLE
            } else {
                binding.clickAnim.cancelAnimation()
                binding.clickAnim.visibility = View.GONE
            }
        }
        
        fun setDividerVisible(isLast: Boolean) {
            binding.divider.visibility = if (isLast) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }
    
    companion object
}
