/*
 * Manages one FrameLayout ad slot. bind replaces the container's single ad view with a
 * NativeAdView freshly inflated and filled from a cached ad. setState switches the visibility of
 * the container and of the ad view. release and destroy take the slot down. The fields data and
 * adView are shared by all of these; once release has run, the container is null, and bind and
 * setState do nothing. The companion functions style the inflated layout from the BannerConfig and
 * wire house-ad clicks.
 */
package com.hk.draberex.ads.admob.nativead

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.ads.model.NoAdsModel
import app.banner.BannerConfig
import app.banner.Orientation
import com.google.android.gms.ads.nativead.NativeAdView

/** Shows one native ad slot: binds a cached GMA NativeAd into a NativeAdView inside the given container. */
class NativeAdBinder(
    private var container: FrameLayout?,
    private var config: BannerConfig,
    private val context: Context,
) {
    private val resolver = NativeAdLayoutResolver()
    /**
     * The last ad passed to bind, even one that was null or already destroyed.
     */
    private var data: CachedNativeAd? = null
    /**
     * The view currently added to the container, or null when nothing is shown.
     */
    private var adView: NativeAdView? = null

    /**
     * Throws IllegalStateException once release has cleared the container.
     */
    fun requireContainer(): FrameLayout = checkNotNull(container)

    fun getView(): FrameLayout? = container

    fun getNativeAdsData(): CachedNativeAd? = data

    /** Binds an ad prepared ahead of the slot's current one. */
    fun applyConfig(ad: CachedNativeAd?) = bind(ad)

    /**
     * bindNativeAd, setAd and applyConfig all do exactly what bind does.
     */
    fun bindNativeAd(ad: CachedNativeAd?) = bind(ad)

    fun setAd(ad: CachedNativeAd?) = bind(ad)

    fun updateState(state: LoadState) = setState(state)

    /** Height of the slot's layout for a landscape ad, in pixels. */
    fun getAdHeight(): Int = config.getAdHeight(context)

    fun bind(ad: CachedNativeAd?) {
        val parent = container ?: return
        // Binding the ad that is already shown (compared with equals) keeps the existing view
        // instead of inflating a new one. If adView is null, the same ad still goes through.
        if (ad == data && adView != null) return
        data = ad
        // The old view is removed first, so a null or destroyed ad leaves the slot empty instead
        // of still showing the previous ad.
        adView?.let { parent.removeView(it) }
        adView = null
        if (ad == null || ad.isDestroyed()) return
        val view = NativeAdView(context)
        // ALL lets the ad's own media decide the shape; for example, portrait media in a large
        // slot then gets the portrait layout.
        val mediaType = if (ad.nativeMediaType == Orientation.ALL) ad.nativeAd.resolveMediaType() else ad.nativeMediaType
        // attachToRoot is true, so the layout goes inside the NativeAdView, which populate and
        // bindBanner then search.
        LayoutInflater.from(context).inflate(
            NativeAdLayoutResolver.resolveLayout(config.adSize, mediaType, config.layoutRes, config), view, true
        )
        ad.nativeAd.mediaContent?.videoController?.setVideoLifecycleCallbacks(NativeHelperVideoCallbacks(resolver))
        NativeAdLayoutResolver.populate(view, ad.nativeAd, config)
        // Styling runs after populate, so the config's colours and fonts override what the layout
        // set on the bound texts.
        bindBanner(NativeAdViewHolder(view), config, context)
        parent.addView(view)
        adView = view
    }

    fun setState(state: LoadState) {
        val parent = container ?: return
        // HIDE collapses the whole slot, and every other state keeps its space. The ad view is
        // visible only in SHOW, so a loading state keeps the slot's size while the ad stays
        // invisible.
        parent.visibility = if (state == LoadState.HIDE) View.GONE else View.VISIBLE
        adView?.visibility = if (state == LoadState.SHOW) View.VISIBLE else View.INVISIBLE
    }

    /** Detaches the ad view from the container; the cached ad itself stays alive for reuse. */
    fun release() {
        // removeView needs the container, so this runs before the container is cleared.
        adView?.let { container?.removeView(it) }
        adView = null
        data = null
        container = null
    }

    /**
     * Destroys the view and the cached ad, then lets release clear the references; unlike after
     * release alone, the ad cannot be bound again.
     */
    fun destroy() {
        adView?.destroy()
        data?.destroy()
        release()
    }

    companion object {
        /** A house (cross-promotion) ad: a tap opens its store link. */
        @JvmStatic
        fun bindCrossAd(activity: Activity, view: View, model: NoAdsModel, placement: String, format: String) {
            view.setOnClickListener {
                Log.d("NativeAdBinder", "cross ad click: $format $placement ${model.appPackage}")
                // Opens actionLink with ACTION_VIEW; runCatching absorbs the exception thrown when
                // no app can handle the link.
                runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.actionLink))) }
            }
        }

        /** The loading placeholder takes the slot's background colour. */
        @JvmStatic
        fun bindShimmer(view: View, config: BannerConfig, context: Context) {
            // A colour of 0 counts as unset, so the view keeps its own background.
            if (config.bgColor != 0) view.setBackgroundColor(config.bgColor)
        }

        /** Applies the slot's colours, fonts and outline to a bound ad layout. */
        @JvmStatic
        fun bindBanner(holder: NativeAdViewHolder, config: BannerConfig, context: Context) {
            // bgColor is applied first, and a background resource colour, when one is set,
            // replaces it.
            if (config.bgColor != 0) holder.rootView.setBackgroundColor(config.bgColor)
            config.background?.let { holder.rootView.setBackgroundColor(context.getColor(it)) }
            // The border keeps the fill colour only when the background is a plain ColorDrawable;
            // otherwise the fill is transparent. The stroke is one dp truncated to whole pixels
            // and at least 1; for example, density 2.75 gives 2.
            if (config.showBorder) {
                val fill = (holder.rootView.background as? ColorDrawable)?.color ?: Color.TRANSPARENT
                holder.rootView.background = GradientDrawable().apply {
                    setColor(fill)
                    setStroke((context.resources.displayMetrics.density).toInt().coerceAtLeast(1), Color.LTGRAY)
                }
            }
            // A text colour of 0 counts as unset; titleColor and subtitleColor take precedence
            // over it on their own views.
            val textColor = config.textColor.takeIf { it != 0 }
            holder.findHeadlineView().ifPresent { v ->
                (config.titleColor ?: textColor)?.let { v.setTextColor(it) }
                config.boldTypeface?.let { v.typeface = it }
            }
            holder.findBodyView().ifPresent { v ->
                (config.subtitleColor ?: textColor)?.let { v.setTextColor(it) }
                config.typeface?.let { v.typeface = it }
            }
            // Only the call-to-action button's background is tinted; its text colour is left to
            // the layout.
            holder.findCallToActionView().ifPresent { v ->
                config.backgroundTint?.let { ViewCompat.setBackgroundTintList(v, it) }
            }
        }
    }
}
