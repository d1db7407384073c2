package tech.jalvalor.ads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.MediaView

/**
 * A [MediaView] that measures and lays itself out again at its current size
 * after every layout request.
 */
internal class FullSizeMediaView(context: Context) : MediaView(context) {

    /**
     * Requesting layout on attach gives the posted re-measure in requestLayout a first run once
     * the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posting defers the re-measure until the pending layout pass has run, so width and height
        // hold the size that pass assigned.
        post {
            measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            layout(left, top, right, bottom)
        }
    }
}
