package tech.jalvalor.s3

import com.google.android.gms.ads.MobileAds

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.MediaView
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class ZZS20 {
    class InterstitialListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: android.content.Context,
        private val onImpression: () -> Unit,
    ) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Response info is logged only when the error carries it.
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            // Failure is reported once, and only when the last outstanding request fails with
            // nothing loaded. With three requests, remaining goes 3 → 2 → 1 → 0, and only the
            // third failure calls the listener.
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        override fun onAdImpression() = onImpression()

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }

    class BannerAdListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: android.content.Context,
        private val onImpression: () -> Unit,
    ) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        override fun onAdImpression() = onImpression()

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }

    class AdViewClickListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdViewAdListener,
        private val context: android.content.Context,
        private val adId: Ref.ObjectRef<String>,
        private val onImpression: () -> Unit,
        private val shieldMs: Long,
        private val touchStart: Ref.LongRef,
    ) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        override fun onAdImpression() {
            listener.onAdImpression()
            AdManager.notifyAdImpression(adId.element)
            onImpression()
            // The impression time starts the touch-shield window. uptimeMillis is used because it
            // is monotonic and unaffected by wall-clock changes. touchStart is only set when
            // shieldMs > 0; a shield layout sharing this ref keeps blocking for as long as the
            // value stays 0.
            if (shieldMs > 0) touchStart.element = SystemClock.uptimeMillis()
        }

        override fun onAdClicked() {
            // The click is recorded with AdManager before the publisher listener runs, so the
            // record exists even if the listener throws.
            AdManager.notifyAdClicked(adId.element)
            listener.onAdClicked()
        }
    }

    class AdViewImpressionListener(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdViewAdListener,
        private val context: android.content.Context,
        private val adId: Ref.ObjectRef<String>,
        private val onImpression: () -> Unit,
        private val shieldMs: Long,
        private val touchStart: Ref.LongRef,
    ) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        override fun onAdImpression() {
            listener.onAdImpression()
            AdManager.notifyAdImpression(adId.element)
            onImpression()
            // The impression time starts the touch-shield window. touchStart is only set when
            // shieldMs > 0; a shield layout sharing this ref keeps blocking for as long as the
            // value stays 0.
            if (shieldMs > 0) touchStart.element = SystemClock.uptimeMillis()
        }

        override fun onAdClicked() {
            AdManager.notifyAdClicked(adId.element)
            listener.onAdClicked()
        }
    }

    class AppOpenLoadCallback(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val adapter: ZZS20,
        private val context: android.content.Context,
        private val price: Double,
        private val sortOrder: Int,
        private val placementId: String,
        private val onPaidRevenue: (Double) -> Unit,
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        override fun onAdLoaded(ad: AppOpenAd) {
            val customAdapterClassName = "tech.jalvalor.customadapter.CrackleMediationAdapter"

            // A fill served through Crackle's own mediation adapter is counted as a failure
            if (ad.getResponseInfo().getMediationAdapterClassName() == customAdapterClassName) {
                // This fill counts toward remaining exactly like a load error, but it reports
                // adapter.internalErrorMsg instead of a network error.
                if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
            } else {
                AdManager.handleGamInteraction(context, ad.getResponseInfo().toString())
                val data = CrackleAd(price, 0, 0)
                // A sortOrder of zero or below falls back to priority 230 for app open ads. Any
                // positive sortOrder is used as given.
                AdManager.addAdToQueue(
                    context.applicationContext,
                    adapter.name,
                    AdFormat.AO,
                    ad,
                    if (sortOrder <= 0) 230 else sortOrder,
                    placementId,
                    data,
                    "",
                    false,
                )
                // The paid handler is attached after the ad is queued, so revenue is reported for
                // every paid event on this ad object.
                ad.setOnPaidEventListener { reportPaidRevenue(onPaidRevenue, it) }
                // compareAndSet lets only the first fill call onAdLoaded. A success does not
                // decrement remaining. If remaining is already 0, the failure has already been
                // reported, so this fill is queued but not announced. loaded is still set to true.
                if (loaded.compareAndSet(false, true) && remaining.get() > 0) listener.onAdLoaded(price)
            }
        }

        internal companion object {
            private fun reportPaidRevenue(onPaidRevenue: (Double) -> Unit, adValue: AdValue) {
                // The raw value goes to AdRevenueConverter together with a scale of 1000000, and
                // the result is delivered through onPaidRevenue.
                onPaidRevenue(adValue.getValueMicros().toDouble() / 1000000)
            }
        }
    }

    class AdManagerInterstitialLoadCallback(
        private val remaining: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: android.content.Context,
        private val adapter: ZZS20,
        private val price: Double,
        private val sortOrder: Int,
        private val placementId: String,
        private val onPaidRevenue: (Double) -> Unit,
    ) : AdManagerInterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }

            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
            }
        }

        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
            val customAdapterClassName = "tech.jalvalor.customadapter.CrackleMediationAdapter"

            // A fill served through Crackle's own mediation adapter is counted as a failure
            if (ad.getResponseInfo().getMediationAdapterClassName() == customAdapterClassName) {
                // This fill counts toward remaining exactly like a load error, but it reports
                // adapter.internalErrorMsg instead of a network error.
                if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
            } else {
                AdManager.handleGamInteraction(context, ad.getResponseInfo().toString())
                val data = CrackleAd(price, 0, 0)
                // A sortOrder of zero or below falls back to priority 55 for interstitials. Any
                // positive sortOrder is used as given.
                AdManager.addAdToQueue(
                    context.applicationContext,
                    adapter.name,
                    AdFormat.I,
                    ad,
                    if (sortOrder <= 0) 55 else sortOrder,
                    placementId,
                    data,
                    "",
                    false,
                )
                ad.setOnPaidEventListener { reportPaidRevenue(onPaidRevenue, it) }
                // compareAndSet lets only the first fill call onAdLoaded. If remaining is already
                // 0, the failure has already been reported, so this fill is queued but not
                // announced.
                if (loaded.compareAndSet(false, true) && remaining.get() > 0) listener.onAdLoaded(price)
            }
        }

        internal companion object {
            private fun reportPaidRevenue(onPaidRevenue: (Double) -> Unit, adValue: AdValue) {
                onPaidRevenue(adValue.getValueMicros().toDouble() / 1000000)
            }
        }
    }

    class InterstitialCallback(
        private val listener: CrackleNewAdListener,
        private val adapter: ZZS20,
        private val onImpression: () -> Unit,
    ) : FullScreenContentCallback() {
        override fun onAdClicked() {
            listener.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            listener.onAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            AdManager.reportSspException("onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }

        override fun onAdImpression() {
            // The internal impression hook runs before the publisher listener.
            onImpression()
            listener.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdDisplayed()
        }
    }

    class RewardedInterstitialCallback(
        private val listener: CrackleNewAdListener,
        private val rewardListener: CrackleUserRewardListener,
        private val adapter: ZZS20,
        private val onImpression: () -> Unit,
    ) : FullScreenContentCallback() {
        override fun onAdClicked() {
            listener.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            listener.onAdDismissed()
            // The reward is granted on dismissal, after onAdDismissed, and for every dismissal,
            // with no check of how long the ad was shown.
            rewardListener.onUserRewarded(CrackleReward())
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            AdManager.reportSspException("onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + adError.message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }

        override fun onAdImpression() {
            // The internal impression hook runs before the publisher listener.
            onImpression()
            listener.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdDisplayed()
        }
    }

    // Swallows touches until an impression is recorded and for windowMs afterwards
    class TouchShieldLayout(
        context: android.content.Context,
        private val touchStart: Ref.LongRef,
        private val windowMs: Long,
    ) : FrameLayout(context) {
        /**
         * A value of 0 means no impression has been recorded yet. With windowMs = 500 and an
         * impression at uptime 10,000, touches are blocked until 10,500.
         */
        val shouldBlockTouch: Boolean
            get() = touchStart.element == 0L || SystemClock.uptimeMillis() - touchStart.element < windowMs

        /**
         * Returning true steals the gesture from child views, so the ad content underneath never
         * sees it while blocked.
         */
        override fun onInterceptTouchEvent(event: MotionEvent?) = shouldBlockTouch

        override fun onTouchEvent(event: MotionEvent?): Boolean =
            if (shouldBlockTouch) true else super.onTouchEvent(event)
    }

    // Swallows touches until an impression is recorded and for windowMs afterwards
    class BannerTouchShieldLayout(
        context: android.content.Context,
        private val touchStart: Ref.LongRef,
        private val windowMs: Long,
    ) : FrameLayout(context) {
        /**
         * A value of 0 means no impression has been recorded yet. With windowMs = 500 and an
         * impression at uptime 10,000, touches are blocked until 10,500.
         */
        val shouldBlockTouch: Boolean
            get() = touchStart.element == 0L || SystemClock.uptimeMillis() - touchStart.element < windowMs

        /**
         * Returning true steals the gesture from child views while blocked.
         */
        override fun onInterceptTouchEvent(event: MotionEvent?) = shouldBlockTouch

        override fun onTouchEvent(event: MotionEvent?): Boolean =
            if (shouldBlockTouch) true else super.onTouchEvent(event)
    }

    // Swallows touches until an impression is recorded and for windowMs afterwards
    class NativeTouchShieldLayout(
        context: android.content.Context,
        private val touchStart: Ref.LongRef,
        private val windowMs: Long,
    ) : FrameLayout(context) {
        /**
         * A value of 0 means no impression has been recorded yet. With windowMs = 500 and an
         * impression at uptime 10,000, touches are blocked until 10,500.
         */
        val shouldBlockTouch: Boolean
            get() = touchStart.element == 0L || SystemClock.uptimeMillis() - touchStart.element < windowMs

        /**
         * Returning true steals the gesture from child views while blocked.
         */
        override fun onInterceptTouchEvent(event: MotionEvent?) = shouldBlockTouch

        override fun onTouchEvent(event: MotionEvent?): Boolean =
            if (shouldBlockTouch) true else super.onTouchEvent(event)
    }

    class FixedMediaView(context: android.content.Context) : MediaView(context) {
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // This forces the posted measure and layout pass once the view is attached.
            requestLayout()
        }

        /**
         * Every layout request also queues a measure and layout at the view's current width,
         * height and position for the next message-loop turn.
         */
        override fun requestLayout() {
            super.requestLayout()
            post {
                measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
                )
                layout(left, top, right, bottom)
            }
        }
    }
}
