/*
 * Forces this media view to be measured and laid out again at its current size after every layout
 * request.
 */
package tech.jalvalor.ads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.MediaView

class MeasuredMediaView(context: Context) : MediaView(context) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching calls requestLayout, which queues the manual pass once the view is in a
        // window.
        requestLayout()
    }

    override fun requestLayout() {
        super.requestLayout()
        // The pass is posted rather than run inline, so it runs after this request returns. The
        // EXACTLY specs keep the current size, so a 300x250 view is re-measured as exactly
        // 300x250.
        post { measureAndLayout(this) }
    }

    companion object {
        // Re-measures and lays out the view at its current bounds after a layout request
        private fun measureAndLayout(view: MediaView) {
            val w = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val h = View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            view.measure(w, h)
            view.layout(view.left, view.top, view.right, view.bottom)
        }
    }
}
