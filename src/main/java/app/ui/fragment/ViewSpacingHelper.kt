package app.ui.fragment

import android.view.View
import android.view.ViewGroup

object ViewSpacingHelper {
    /** Sets the view's margins in px; a view without margin layout params keeps its place. */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(left, top, right, bottom)
        view.requestLayout()
    }
}
