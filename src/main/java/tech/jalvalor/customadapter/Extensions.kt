/*
 * Destroys Google Mobile Ads banner views, and renders or destroys native ads served by the
 * Crackle mediation adapter. Native ads go to CrackleGamNativeAdView, keyed by the response id in
 * their ResponseInfo. Rendering copies the asset view ids of an existing NativeAdView into a
 * CrackleNativeAdViewBinder, then swaps in the view that comes back. Both native paths catch every
 * Throwable and report it through AdManager.reportSspException instead of rethrowing.
 */
package tech.jalvalor.customadapter

import android.content.Context
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleGamNativeAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdManager

/**
 * Helper extensions for rendering and destroying Crackle ads.
 */
class Extensions {
    object Helper {
        /* The same calls in plain form, for callers that name the receiver as the first argument. */
        @JvmName("setCrackleNativeAdOn")
        fun setCrackleNativeAd(view: NativeAdView, context: Context, nativeAd: NativeAd, layoutId: Int) =
            view.setCrackleNativeAd(context, nativeAd, layoutId)

        /**
         * The JvmName is needed because each plain overload would otherwise compile to the same
         * JVM signature as its matching extension below, for example destroyCrackleAd(AdView). All
         * three can share destroyCrackleAdOf because their parameter types differ.
         */
        @JvmName("destroyCrackleAdOf")
        fun destroyCrackleAd(adView: AdManagerAdView) = adView.destroyCrackleAd()

        @JvmName("destroyCrackleAdOf")
        fun destroyCrackleAd(adView: AdView) = adView.destroyCrackleAd()

        @JvmName("destroyCrackleAdOf")
        fun destroyCrackleAd(nativeAd: NativeAd) = nativeAd.destroyCrackleAd()

        /**
         * This method is used to destroy crackle ad manager ad view.
         */
        fun AdManagerAdView.destroyCrackleAd() {
            destroy()
        }

        /**
         * This method is used to destroy crackle ad view.
         */
        fun AdView.destroyCrackleAd() {
            destroy()
        }

        /**
         * This method is used to destroy crackle native ad.
         */
        fun NativeAd.destroyCrackleAd() {
            try {
                // When ResponseInfo or its response id is null, an empty string is passed instead
                // of skipping the call.
                CrackleGamNativeAdView.destroyNativeAd(responseInfo?.responseId ?: "")
            } catch (e: Throwable) {
                // Only the first 10 lines of the stack trace are sent, together with a fixed
                // adapter string.
                AdManager.reportSspException(
                    e.stackTraceToString().lines().take(10).joinToString("\n"),
                    "adapter=s3&av=1.2.7.1"
                )
            }
        }

        /**
         * This method is used to set crackle native ad.
         */
        fun NativeAdView.setCrackleNativeAd(context: Context, nativeAd: NativeAd, layoutId: Int) {
            try {
                // Ads from any other mediation adapter return here and leave the view untouched.
                if (nativeAd.responseInfo?.mediationAdapterClassName != "tech.jalvalor.customadapter.CrackleMediationAdapter") return
                // Each asset view already set on this NativeAdView passes its id to the binder;
                // unset ones are skipped, so the binder gets ids only for the assets this view
                // defines.
                val renderer = CrackleNativeAdViewBinder.Builder(layoutId).apply {
                    headlineView?.let { setHeadlineTextViewId(it.id) }
                    bodyView?.let { setBodyTextViewId(it.id) }
                    advertiserView?.let { setAdvertiserTextViewId(it.id) }
                    iconView?.let { setIconImageViewId(it.id) }
                    callToActionView?.let { setCallToActionButtonId(it.id) }
                    starRatingView?.let { setStarRatingContentViewGroupId(it.id) }
                    mediaView?.let { setMediaContentViewGroupId(it.id) }
                }.build()
                val crackleNativeAd = CrackleGamNativeAdView.showNativeAd(
                    context,
                    nativeAd.responseInfo?.responseId ?: "",
                    renderer
                )
                // Old children are removed first so that, after addView, the view holds only the
                // Crackle view.
                removeAllViews()
                addView(crackleNativeAd)
            } catch (e: Throwable) {
                AdManager.reportSspException(
                    e.stackTraceToString().lines().take(10).joinToString("\n"),
                    "adapter=s3&av=1.2.7.1"
                )
            }
        }
    }
}
