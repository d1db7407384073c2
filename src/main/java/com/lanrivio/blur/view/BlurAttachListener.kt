/*
 * Pushes the recycler view's current blurred wallpaper into each child that exposes a blurable, at
 * the moment the child attaches to the window.
 */
package com.lanrivio.blur.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class BlurAttachListener(private val recyclerView: BlurRecyclerView) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewDetachedFromWindow(view: View) {}

    override fun onChildViewAttachedToWindow(view: View) {
        BlurRecyclerView.findBlurable(recyclerView, view)?.blurable?.setBlurBitmap(recyclerView.blurWallpaper)
    }
}
