package updaters

import android.graphics.drawable.Drawable

/**
 * [ElementDrawer] for a static element, which never redraws.
 */
class StaticUpdater : ElementDrawer {

    override val tag: String
        get() = "static"

    /**
     * Both methods are no-ops, so no drawable is ever needed.
     */
    override fun setActive(active: Boolean) {
        return
    }

    override fun setDrawable(drawable: Drawable) {
        return
    }
}
