/*
 * Reapplies the blurred wallpaper to the owning BlurRecyclerView on every scroll callback,
 * whatever the offsets.
 */
package com.lanrivio.blur.view

import androidx.recyclerview.widget.RecyclerView

internal class BlurScrollListener(private val recyclerView: BlurRecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        BlurRecyclerView.applyWallpaperStatic(this.recyclerView)
    }
}
