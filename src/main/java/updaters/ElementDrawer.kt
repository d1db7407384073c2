package updaters

import android.graphics.drawable.Drawable

/**
 * Decides when the layers under [tag] are redrawn, while active, on the drawable set here.
 */
interface ElementDrawer {
    val tag: String

    fun setActive(active: Boolean)

    fun setDrawable(drawable: Drawable)
}
