package viewability

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import callbacks.ViewabilityCallback

/**
 * Checks the ad's WebView every [intervalMs] and tells [callback] once, the first time at least
 * half of it is on screen (the usual viewability bar); it stops then, or when the view is detached
 * after having been attached.
 */
class JsPoller(
    private val webView: WebView,
    private val callback: ViewabilityCallback,
    private val intervalMs: Long,
) : Runnable {
    private val handler = Handler(Looper.getMainLooper())
    private var attached = false

    fun start() {
        handler.post(this)
    }

    override fun run() {
        if (webView.isAttachedToWindow) attached = true else if (attached) return
        val visible = Rect()
        val area = webView.width.toLong() * webView.height
        if (area > 0 && webView.isShown && webView.getGlobalVisibleRect(visible) &&
            visible.width().toLong() * visible.height() * 2 >= area
        ) {
            callback.onViewabilityGenerated()
            return
        }
        handler.postDelayed(this, intervalMs)
    }
}
