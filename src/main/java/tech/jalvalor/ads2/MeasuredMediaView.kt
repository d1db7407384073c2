/*
 * A MediaView that, after every layout request, including the one issued on attach, re-measures
 * and re-lays itself out at its current size on a later message-loop pass.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.nativead.MediaView

class MeasuredMediaView(context: Context) : MediaView(context) {
    private fun relayout() {
        // EXACTLY specs pin the view to the width and height it already has, so relayout changes
        // no size, only re-runs measure and layout.
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posting runs the relayout after the framework has handled this request.
        post { relayout() }
    }
}
