package com.pritebex.fastlauncher.settings.worksapcetransition

import android.widget.FrameLayout
import app.ads.callback.BaseAdsScreen
import app.ads.callback.NativeAdType

/** Shows the screen's native ad of the given type in the container. */
fun BaseAdsScreen.loadNativeAd(container: FrameLayout, type: NativeAdType) = renderNativeAds(container, type)
