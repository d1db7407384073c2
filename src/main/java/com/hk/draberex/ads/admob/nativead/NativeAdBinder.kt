package com.hk.draberex.ads.admob.nativead

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.banner.BannerConfig
import com.google.android.gms.ads.nativead.NativeAdView
import com.pritebex.fastlauncher.R

/** Shows one native ad slot: binds a cached GMA NativeAd into a NativeAdView inside the given container. */
class NativeAdBinder(
    private var container: FrameLayout?,
    private var config: BannerConfig,
    private val context: Context,
) {
    private var data: CachedNativeAd? = null
    private var adView: NativeAdView? = null

    fun requireContainer(): FrameLayout = checkNotNull(container)

    fun getView(): FrameLayout? = container

    fun getNativeAdsData(): CachedNativeAd? = data

    fun applyConfig(config: BannerConfig) {
        this.config = config
    }

    fun bindNativeAd(ad: CachedNativeAd?) = bind(ad)

    fun setAd(ad: CachedNativeAd?) = bind(ad)

    fun updateState(state: LoadState) = setState(state)

    fun bind(ad: CachedNativeAd?) {
        val parent = container ?: return
        if (ad == data && adView != null) return
        data = ad
        adView?.let { parent.removeView(it) }
        adView = null
        if (ad == null || ad.isDestroyed()) return
        val view = NativeAdView(context)
        LayoutInflater.from(context).inflate(R.layout.layout_native_middle, view, true)
        view.headlineView = view.findViewById<TextView>(R.id.ad_headline)?.apply { text = ad.nativeAd.headline }
        view.bodyView = view.findViewById<TextView>(R.id.ad_text)?.apply { text = ad.nativeAd.body }
        view.advertiserView = view.findViewById<TextView>(R.id.ad_advertiser)?.apply { text = ad.nativeAd.advertiser }
        view.callToActionView = view.findViewById<TextView>(R.id.ad_call_to_action)?.apply { text = ad.nativeAd.callToAction }
        view.setNativeAd(ad.nativeAd)
        parent.addView(view)
        adView = view
    }

    fun setState(state: LoadState) {
        val parent = container ?: return
        parent.visibility = if (state == LoadState.HIDE) View.GONE else View.VISIBLE
        adView?.visibility = if (state == LoadState.SHOW) View.VISIBLE else View.INVISIBLE
    }

    /** Detaches the ad view from the container; the cached ad itself stays alive for reuse. */
    fun release() {
        adView?.let { container?.removeView(it) }
        adView = null
        data = null
        container = null
    }

    fun destroy() {
        adView?.destroy()
        data?.destroy()
        release()
    }
}

typealias NativeAdsData = CachedNativeAd
