/*
 * Picks one of two holder layouts by view type: codes of 1000 or more get a FrameBinding in a
 * WallpaperDetailHolder, and lower codes get a MaterialCardImageBinding in a ThumbHolder. All
 * other adapter behaviour is inherited from BaseAdapter.
 */
package wallpaper.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseAdapter
import app.databinding.FrameBinding
import app.databinding.MaterialCardImageBinding
import app.ui.viewholder.DetailHolderBase

class MixedWallpaperAdapter : BaseAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailHolderBase {
        val inflater = LayoutInflater.from(parent.context)
        return when {
            viewType >= 1000 -> {
                val binding = FrameBinding.inflate(inflater, parent, false)
                DetailHolderBase.WallpaperDetailHolder(binding)
            }

            else -> {
                val binding = MaterialCardImageBinding.inflate(inflater, parent, false)
                DetailHolderBase.ThumbHolder(binding)
            }
        }
    }
}
