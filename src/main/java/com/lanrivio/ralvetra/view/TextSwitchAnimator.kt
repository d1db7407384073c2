package com.lanrivio.ralvetra.view

import android.animation.LayoutTransition
import android.view.ViewGroup
import android.widget.TextView

/** Lets a TextView's parent animate the size change that a new text brings. */
object TextSwitchAnimator {
    fun attach(textView: TextView) {
        val parent = textView.parent as? ViewGroup ?: return
        parent.layoutTransition = (parent.layoutTransition ?: LayoutTransition()).apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
    }
}
