/*
 * Builds every row, whatever its view type, as a CollectionItemHolder over an inflated
 * CollectionBinding. The rest of the adapter's behaviour is inherited from BaseAdapter.
 */
package wallpaper.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseAdapter
import app.databinding.CollectionBinding
import app.ui.viewholder.CollectionHolderBase

class WallpaperHeaderAdapter : BaseAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionHolderBase {
        val binding = CollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CollectionHolderBase.CollectionItemHolder(binding)
    }
}
