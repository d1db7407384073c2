package tech.jalvalor.ads

import android.content.Context
import android.view.View

import com.google.android.gms.ads.nativead.MediaView

/**
 * MediaView that measures and lays itself out again with its current bounds after
 * every layout request. It does this on attach and on every [requestLayout], so the
 * media content is sized even when the parent does not run a layout pass.
 */
class ForcedLayoutMediaView(context: Context) : MediaView(context) {

    /**
     * Asking for layout on attach queues the forced pass, so the media is sized with the bounds
     * the view has once it is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posted rather than run inline, so the pass runs after this request returns, using
        // whatever bounds the view holds by then.
        post { measureAndLayout(this) }
    }

    private companion object {
        fun measureAndLayout(view: ForcedLayoutMediaView) {
            // EXACTLY with the current size keeps the view at its present size; before the first
            // layout both values are 0.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            )
            view.layout(view.left, view.top, view.right, view.bottom)
        }
    }
}
