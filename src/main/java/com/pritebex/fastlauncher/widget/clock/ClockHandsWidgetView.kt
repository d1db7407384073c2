package com.pritebex.fastlauncher.widget.clock

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/** A single analog clock whose hands are the layout's own views, turned to the first clock item's zone. */
abstract class ClockHandsWidgetView(context: Context, attrs: AttributeSet?) : ClockWidgetView(context, attrs) {

    abstract fun updateHands()

    protected fun moveHands(second: ImageView?, minute: ImageView?, hour: ImageView?) {
        rotateHands(second, minute, hour, clockItems.firstOrNull()?.timezone)
    }

    override fun refresh() {
        updateHands()
    }
}
