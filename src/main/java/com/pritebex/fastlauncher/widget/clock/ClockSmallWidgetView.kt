/*
 * Shows a single analog clock. The constructor inflates the small layout, replaces any inherited
 * clock faces with this layout's one face, and looks up the three hand views. updateHands passes
 * the hands to moveHands. The hand views may be null if the layout lacks them.
 */
package com.pritebex.fastlauncher.widget.clock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

class ClockSmallWidgetView : ClockHandsWidgetView {
    private val secondHandle: ImageView?
    private val minuteHandle: ImageView?
    private val hourHandle: ImageView?

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.clock_visual_small_layout, this, true)

        // Clearing first leaves exactly one face in the list.
        clockFaces.clear()
        clockFaces.add(findViewById(R.id.clock_1_rect))
        secondHandle = findViewById(R.id.second_handle)
        minuteHandle = findViewById(R.id.minute_handle)
        hourHandle = findViewById(R.id.hour_handle)
    }

    override fun updateHands() {
        moveHands(secondHandle, minuteHandle, hourHandle)
    }

    /**
     * Decodes the small background drawable on each call.
     */
    override fun getBorderBackground(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.widget_clock_small_md3)
    }
}
