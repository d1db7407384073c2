package icon.remote

import android.widget.FrameLayout
import app.ads.callback.BaseActivity
import app.ads.callback.NativeAdType

/** The icon-pack list's ad row: a native ad of the given type in the row's frame. */
fun BaseActivity.showAdsForType(adLayout: FrameLayout, nativeAdType: NativeAdType) =
    renderNativeAds(adLayout, nativeAdType)
