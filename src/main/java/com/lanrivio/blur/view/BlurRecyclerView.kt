/*
 * A RecyclerView that hands a shared wallpaper bitmap and a blur alpha to the blur-capable views
 * inside its visible rows. forEachBlurable walks the rows that a LinearLayoutManager reports as
 * visible, finds a Blurable in each row and applies an action. Nothing happens when activeBlur is
 * false or another layout manager is used. Listeners are added on attach and removed on detach,
 * and the adapter observer follows adapter changes. Setting an adapter also schedules a delayed
 * push of the wallpaper.
 */
package com.lanrivio.blur.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class BlurRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {
    /**
     * Implemented by views that can be found in rows; blurable is the view whose blur settings
     * change.
     */
    interface Blurable {
        val blurable: BlurableView

        fun invalidateBlur()
    }

    /**
     * Returns whether this blur view is active or not.
     */
    /**
     * Sets whether this blur view should be active.
     */
    var activeBlur: Boolean = true

    private val childAttachListener: BlurScrollListener = BlurScrollListener(this)
    private val scrollListener: BlurAttachListener = BlurAttachListener(this)
    private val adapterObserver: BlurRecyclerViewDataObserver = BlurRecyclerViewDataObserver(this)

    private var wallpaper: Bitmap? = null

    /**
     * Returns the view itself if it is Blurable, else the first match in child order, searching
     * each child's subtree before moving on. This list itself is never searched.
     */
    private fun findBlurableIn(view: View): Blurable? {
        if (view is Blurable) {
            return view
        }
        if (view !is ViewGroup || view == this) {
            return null
        }

        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            if (child is Blurable) {
                return child
            }
            if (child is ViewGroup) {
                val nested = findBlurableIn(child)
                if (nested != null) {
                    return nested
                }
            }
        }
        return null
    }

    private fun forEachBlurable(action: (Blurable) -> Unit) {
        if (!activeBlur) return

        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        // With no visible rows both positions are -1, and the single pass finds no holder and does
        // nothing.
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()

        for (i in start..end) {
            // Rows with no bound holder or no Blurable are skipped.
            val holder = findViewHolderForAdapterPosition(i)
            val itemView = holder?.itemView ?: continue
            val blurable = findBlurableIn(itemView) ?: continue
            action(blurable)
        }
    }

    fun invalidateAll() {
        forEachBlurable { blurable -> blurable.invalidateBlur() }
    }

    fun setBlurAlpha(alpha: Float) {
        forEachBlurable { blurable -> blurable.blurable.blurAlpha = alpha }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addOnScrollListener(childAttachListener)
        addOnChildAttachStateChangeListener(scrollListener)

            // Registering an observer twice throws IllegalStateException, so any earlier
            // registration is removed first; runCatching absorbs the throw when there was none.
            runCatching { getAdapter()?.unregisterAdapterDataObserver(adapterObserver) }
            getAdapter()?.registerAdapterDataObserver(adapterObserver)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnScrollListener(childAttachListener)
        removeOnChildAttachStateChangeListener(scrollListener)

            getAdapter()?.unregisterAdapterDataObserver(adapterObserver)

    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Moves the observer from the old adapter to the new one, so only one adapter notifies
        // this view.
        getAdapter()?.unregisterAdapterDataObserver(adapterObserver)

        super.setAdapter(adapter)

        adapter?.registerAdapterDataObserver(adapterObserver)
        // Runs 500 ms later, so rows of the new adapter that are laid out by then receive the
        // current bitmap.
        scheduleWallpaper()
    }

    var blurWallpaper: Bitmap?
        get() = wallpaper
        set(value) {
            // Children are updated only when the bitmap changes; assigning the same one again does
            // nothing.
            val changed = wallpaper != value
            wallpaper = value

            if (!changed) return
            applyWallpaperToChildren()
        }

    private fun applyWallpaperToChildren() {
        forEachBlurable { blurable ->
            blurable.blurable.setBlurBitmap(wallpaper)
        }
    }

    private fun scheduleWallpaper() {
        postDelayed({ applyWallpaperToChildren() }, 500L)
    }

    companion object {
        /**
         * These wrappers let code outside the class call its private helpers.
         */
        fun findBlurable(view: BlurRecyclerView, target: View): Blurable? {
            return view.findBlurableIn(target)
        }

        fun applyWallpaperStatic(view: BlurRecyclerView) {
            view.applyWallpaperToChildren()
        }

        @JvmStatic
        fun scheduleWallpaperStatic(view: BlurRecyclerView) {
            view.scheduleWallpaper()
        }
    }
}
