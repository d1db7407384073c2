package adrequest

import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.getNativeRatio
import ads.provider.AdManagerProvider
import android.widget.FrameLayout
import app.ads.callback.AdManagerHolder
import app.banner.AdSize2
import app.config2.applyButtonStyle
import app.config2.dpToPxInt

/** The native ad that a list cell asks for. */
sealed class NativeAdRequest {
    /** The ad cached under [key], drawn at [size]. */
    data class Cached(val key: String, val size: AdSize2) : NativeAdRequest()
}

/** Native ads drawn in list cells. */
object NativeAd {
    /** Fills [frame] with the ad that the bound request names and records it on [screen] while shown. */
    class Presenter(private val frame: FrameLayout, private val forWallpaper: Boolean, private val screen: String) {
        private var request: NativeAdRequest.Cached? = null

        fun onBind(request: NativeAdRequest) {
            val cached = request as? NativeAdRequest.Cached ?: return
            this.request = cached
            if (forWallpaper) dpToPxInt(6, frame.context).let { frame.setPadding(it, 0, it, 0) }
            val config = AdManagerHolder.ImageRequestBuilder.defaultConfig().toBuilder()
                .setAdSize(cached.size).applyButtonStyle(cached.size).build()
            AdManagerProvider.getInstance().getCacheNative(cached.key).showBanner(frame, config)
        }

        fun onAttached() {}

        fun onVisible() {
            val cached = request ?: return
            AdEventLogger.logShown(AdType.NativeType(cached.size.getNativeRatio(), frame.id), screen)
        }

        fun onDetached() {
            val cached = request ?: return
            AdManagerProvider.getInstance().getCacheNative(cached.key).release()
        }
    }
}
