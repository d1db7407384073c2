package com.lanrivio.clockios.lib.common.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off, e.g. while a row is dragged.
 */
class CustomLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()
}
