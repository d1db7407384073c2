/*
 * Makes a native-ad MediaView lay itself out again after every layout request. Each request posts
 * a pass that measures the view exactly at its current width and height and lays it out at its
 * current bounds. Attaching to a window triggers one such request.
 */
package tech.jalvalor.ads2

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.MediaView

class ForcedLayoutMediaView(context: Context) : MediaView(context) {

    companion object {
        fun forceLayout(view: ForcedLayoutMediaView) {
            val wSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val hSpec = View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            view.measure(wSpec, hSpec)
            view.layout(view.left, view.top, view.right, view.bottom)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posting runs the pass later on the view's message queue, so it uses whatever size the
        // view has by then.
        post { forceLayout(this) }
    }
}
