/*
 * Hands every view type to ThemeItemViewHolder.create together with the lifecycle owner, the title
 * and compact flags and the selection listener. The secondary constructor leaves both flags false.
 */
package wallpaper.adapter

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.base.BaseAdapter
import app.ui.viewholder.ThemeItemViewHolder

class WallpaperGridAdapter(
    private val showTitles: Boolean = false,
    private val compact: Boolean = false,
    private val lifecycleOwner: LifecycleOwner,
    private val onWallpaperItemClick: ThemeItemViewHolder.ItemSelectListener,
) : BaseAdapter() {

    constructor(lifecycleOwner: LifecycleOwner, listener: ThemeItemViewHolder.ItemSelectListener) :
        this(lifecycleOwner = lifecycleOwner, onWallpaperItemClick = listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeItemViewHolder =
        ThemeItemViewHolder.create(parent, viewType, lifecycleOwner, showTitles, compact, onWallpaperItemClick)
}
