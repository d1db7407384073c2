package updaters

import android.graphics.drawable.Drawable

/** Decides when a widget element's drawable is redrawn. */
interface ElementDrawer {
    val tag: String

    fun setActive(active: Boolean)

    fun setDrawable(drawable: Drawable)
}
