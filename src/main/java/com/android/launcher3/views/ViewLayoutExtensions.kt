package com.android.launcher3.views

import android.view.View
import android.view.ViewGroup

fun View.setSize(width: Int, height: Int) = ViewSizeUtils.setSize(this, width, height)

/** Sets the margins that are not -1; the others keep their value. */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (left != -1) lp.leftMargin = left
    if (top != -1) lp.topMargin = top
    if (right != -1) lp.rightMargin = right
    if (bottom != -1) lp.bottomMargin = bottom
    layoutParams = lp
}
