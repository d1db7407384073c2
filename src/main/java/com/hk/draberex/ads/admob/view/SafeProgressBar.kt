package com.hk.draberex.ads.admob.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.widget.ProgressBar

/**
 * ProgressBar that does not crash when restoring its saved instance state.
 *
 * Any exception thrown by `ProgressBar.onRestoreInstanceState` is logged and swallowed,
 * so the view simply keeps its default state instead.
 */
internal class SafeProgressBar(
    context: Context,
    attrs: AttributeSet?,
) : ProgressBar(context, attrs) {

    /**
     * Only Exception is caught, so Errors still propagate. When restoring fails, the bar keeps the
     * state it already had rather than the saved one.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            super.onRestoreInstanceState(state)
        } catch (t: Exception) {
            // Swallow and keep the default state.
            Log.w("SafeProgressBar", "onRestoreInstanceState: ", t)
            // ProgressBar casts before View's restore runs, so its own state is restored instead.
            super.onRestoreInstanceState(super.onSaveInstanceState())
        }
    }

    private companion object
}
