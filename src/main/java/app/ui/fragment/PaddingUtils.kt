package app.ui.fragment

import android.view.View

object PaddingUtils {
    /** Keeps the view's other paddings and sets its bottom one to [bottom] px. */
    fun applyBottomPadding(view: View, bottom: Int) =
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
}
