package app.ui

import android.view.View

object AnimationsUtils {
    /** Fades [view] in, unless it is already shown. */
    fun show(view: View) {
        if (view.visibility == View.VISIBLE) return
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }
}
