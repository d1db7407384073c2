package app.banner

import android.view.View
import android.widget.FrameLayout
import app.ads.callback.AdCallback2

/**
 * No-op banner renderer.
 * Hides the banner container and finishes immediately without attaching any ad view.
 */
class EmptyNativeAdRenderer : BannerCallback {

    override fun attach(frameLayout: FrameLayout) = Unit

    override fun load(mediaType: Orientation, callback: AdCallback2) {
        // Reports completion at once so callers waiting on the load never stay pending; nothing is
        // fetched.
        callback.onComplete()
    }

    override fun show(frameLayout: FrameLayout, nativeConfig: BannerConfig) {
        frameLayout.removeAllViews()
        frameLayout.visibility = View.GONE
    }

    override fun destroy() = Unit
}
