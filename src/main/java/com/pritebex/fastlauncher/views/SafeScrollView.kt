/*
 * A scroll container that wraps the base size-change handling so any exception it throws is logged
 * instead of propagating. All other behavior comes from ScrollView.
 */
package com.pritebex.fastlauncher.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ScrollView

class SafeScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ScrollView(
    context, attrs, defStyleAttr, defStyleRes
) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        try {
            super.onSizeChanged(w, h, oldw, oldh)
        } catch (e: Exception) {
            Log.e("SafeScrollView", "onSizeChanged: ", e)
        }
    }
}
