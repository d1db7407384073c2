/*
 * A nested scroll container whose size-change handling catches and logs any exception from the
 * base class instead of passing it on. Scrolling is otherwise unchanged.
 */
package com.pritebex.fastlauncher.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.core.widget.NestedScrollView

class SafeNestedScrollView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : NestedScrollView(
        context, attrs, defStyleAttr
) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        try {
            super.onSizeChanged(w, h, oldw, oldh)
        } catch (e: Exception) {
            Log.e("SafeNestedScrollView", "onSizeChanged: ", e)
        }
    }
}
