package app.view

import android.view.View

/** Gives the view a fixed height of [height] px. */
fun View.setHeight(height: Int) {
    layoutParams = layoutParams?.apply { this.height = height } ?: return
}
