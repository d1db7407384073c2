package com.lanrivio.blur.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class BlurAttachListener(private val recyclerView: BlurRecyclerView) : RecyclerView.OnChildAttachStateChangeListener {
    override fun b(view: View) {}

    /**
     * Nothing happens when findBlurable or getBlurable yields null for this view.
     */
    override fun d(view: View) {
        recyclerView.findBlurable(view)?.getBlurable()?.setBlurBitmap(recyclerView.blurWallpaper)
    }
}
