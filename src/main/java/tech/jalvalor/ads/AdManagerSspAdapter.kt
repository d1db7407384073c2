/*
 * Bridges Google Mobile Ads (Ad Manager) callbacks to the CrackleNew listeners and to AdManager,
 * covering load results, impressions, clicks, paid events and full-screen events. The load
 * callbacks for one request share an AtomicInteger count of pending loads and an AtomicBoolean
 * done flag. Each failure decrements the count, and failure is reported only by the callback that
 * brings it to zero while done is still false. The first successful interstitial or app-open load
 * queues the ad in AdManager and sets done. The touch-blocking layouts and ViewAdListener share a
 * Ref.LongRef: the listener writes the impression time, and the layouts read it to decide when
 * touches pass through.
 */
package tech.jalvalor.ads

import com.google.android.gms.ads.MobileAds

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.MediaView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * Groups the listener, callback and view types; the load and full-screen callbacks take an
 * instance for its getName() and internalErrorMsg.
 */
class AdManagerSspAdapter{
    /**
     * A MediaView that, after every layout request, measures itself exactly at its
     * current size and lays itself out again in place.
     */
    class FullSizeMediaView(context: Context) : MediaView(context) {

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Requesting layout on attach reaches the overridden requestLayout, which queues the
            // exact re-measure once the view has bounds.
            requestLayout()
        }

        override fun requestLayout() {
            super.requestLayout()
            // The measure is posted to run later on the UI thread, after this layout request has
            // been handled, so width and height reflect the bounds the parent assigns rather than
            // the values at request time.
            post { measureAndLayout(this) }
        }

        private companion object {

            /**
             * Measures the view exactly at its current width/height and lays it out at its current bounds.
             */
            fun measureAndLayout(view: FullSizeMediaView) {
                // EXACTLY specs pin the view to its current size whatever its content asks for: a
                // 300x250 view stays 300x250, and a view not yet laid out measures as 0x0.
                val widthSpec =
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
                val heightSpec =
                    View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
                view.measure(widthSpec, heightSpec)
                // Laying out at the unchanged left/top/right/bottom keeps the position and reruns
                // layout of the children at the new measurement.
                view.layout(view.left, view.top, view.right, view.bottom)
            }
        }
    }

    /**
     * A container that swallows all touches until the ad has been shown (shownAtMillis set)
     * and blockMillis have passed since then.
     */
    class TimedTouchLayout(
        context: Context,
        private val shownAtMillis: Ref.LongRef,
        private val blockMillis: Long,
    ) :
        FrameLayout(context) {
        /**
         * A t of 0 means no impression has been stamped yet. Example: t=10000, blockMillis=1500;
         * at uptime 11000, 1000 < 1500 so touches are blocked; from 11500 on they pass. The value
         * must come from the same uptimeMillis clock that ViewAdListener writes.
         */
        private fun isTouchBlocked(): Boolean {
            val t = shownAtMillis.element
            return t == 0L || (SystemClock.uptimeMillis() - t) < blockMillis
        }

        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            // Intercepting while blocked takes the gesture away from the child ad views and sends
            // it to this layout's onTouchEvent.
            return isTouchBlocked()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Returning true consumes the event, so it goes no further; once unblocked,
            // FrameLayout's own handling applies.
            return if (isTouchBlocked()) true else super.onTouchEvent(event)
        }
    }

    /**
     * Same touch rule as TimedTouchLayout: blocked until an impression time is set and blockMillis
     * have passed.
     */
    class TimedTouchLayoutSecond(
        context: Context,
        private val shownAtMillis: Ref.LongRef,
        private val blockMillis: Long,
    ) :
        FrameLayout(context) {
        private fun isTouchBlocked(): Boolean {
            val t = shownAtMillis.element
            return t == 0L || (SystemClock.uptimeMillis() - t) < blockMillis
        }

        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            return isTouchBlocked()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            return if (isTouchBlocked()) true else super.onTouchEvent(event)
        }
    }

    /**
     * Same touch rule as TimedTouchLayout, driven by its own LongRef and blockMillis.
     */
    class TimedTouchLayoutThird(
        context: Context,
        private val shownAtMillis: Ref.LongRef,
        private val blockMillis: Long,
    ) :
        FrameLayout(context) {
        private fun isTouchBlocked(): Boolean {
            val t = shownAtMillis.element
            return t == 0L || (SystemClock.uptimeMillis() - t) < blockMillis
        }

        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            return isTouchBlocked()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            return if (isTouchBlocked()) true else super.onTouchEvent(event)
        }
    }

    /**
     * Forwards clicks to the listener but sends impressions only to the onImpression lambda. It
     * reports a load failure just once, for the last pending load, and never sets done itself.
     */
    class SimpleAdListener(
        private val loadCount: AtomicInteger,
        private val done: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val onImpression: () -> Unit,
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // The failed response, when present, is handed to AdManager as text before the shared
            // count changes.
            loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
            // Example: the count starts at 2. The first failure leaves 1 and reports nothing; the
            // second leaves 0 and reports only if no success has set done.
            val remaining = loadCount.decrementAndGet()
            if (remaining == 0 && !done.get()) {
                listener.onAdFailedToLoad(AdsError(loadAdError.code, loadAdError.message))
            }
        }

        override fun onAdImpression() {
            onImpression()
        }

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }

    /**
     * Same behaviour as SimpleAdListener: shared-count failure reporting, impressions to the
     * lambda, clicks to the listener.
     */
    class SimpleAdListenerSecond(
        private val loadCount: AtomicInteger,
        private val done: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val onImpression: () -> Unit,
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
            val remaining = loadCount.decrementAndGet()
            if (remaining == 0 && !done.get()) {
                listener.onAdFailedToLoad(AdsError(loadAdError.code, loadAdError.message))
            }
        }

        override fun onAdImpression() {
            onImpression()
        }

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }

    /**
     * adTag is read through a Ref when each callback fires, so a tag assigned after construction
     * is the one reported.
     */
    class ViewAdListener(
        private val loadCount: AtomicInteger,
        private val done: AtomicBoolean,
        private val listener: CrackleNewAdViewAdListener,
        private val context: Context,
        private val adTag: Ref.ObjectRef<String>,
        private val onImpression: () -> Unit,
        private val blockMillis: Long,
        private val shownAtMillis: Ref.LongRef,
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
            val remaining = loadCount.decrementAndGet()
            if (remaining == 0 && !done.get()) {
                listener.onAdFailedToLoad(AdsError(loadAdError.code, loadAdError.message))
            }
        }

        override fun onAdImpression() {
            // Order: listener first, then AdManager with the current tag, then the caller's
            // lambda, then the touch-unblock stamp.
            listener.onAdImpression()
            AdManager.notifyAdImpression(adTag.element)
            onImpression()
            // This write starts the countdown in any TimedTouchLayout holding the same LongRef;
            // with blockMillis 0 or less, no time is stored here.
            if (blockMillis > 0L) {
                shownAtMillis.element = SystemClock.uptimeMillis()
            }
        }

        override fun onAdClicked() {
            // AdManager records the click under the current tag before the listener is told.
            AdManager.notifyAdClicked(adTag.element)
            listener.onAdClicked()
        }
    }

    /**
     * Same behaviour as ViewAdListener, including the impression stamp shared with the touch
     * layouts.
     */
    class ViewAdListenerSecond(
        private val loadCount: AtomicInteger,
        private val done: AtomicBoolean,
        private val listener: CrackleNewAdViewAdListener,
        private val context: Context,
        private val adTag: Ref.ObjectRef<String>,
        private val onImpression: () -> Unit,
        private val blockMillis: Long,
        private val shownAtMillis: Ref.LongRef,
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
            val remaining = loadCount.decrementAndGet()
            if (remaining == 0 && !done.get()) {
                listener.onAdFailedToLoad(AdsError(loadAdError.code, loadAdError.message))
            }
        }

        override fun onAdImpression() {
            listener.onAdImpression()
            AdManager.notifyAdImpression(adTag.element)
            onImpression()
            if (blockMillis > 0L) {
                shownAtMillis.element = SystemClock.uptimeMillis()
            }
        }

        override fun onAdClicked() {
            AdManager.notifyAdClicked(adTag.element)
            listener.onAdClicked()
        }
    }

    /**
     * Handles one interstitial load in a group sharing loadCount and done. A success queues the ad
     * and reports the price; failures follow the shared last-one-reports rule.
     */
    class AdManagerInterstitialLoadCallback(
        private val loadCount: AtomicInteger,
        private val done: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: AdManagerSspAdapter,
        private val price: Double,
        private val priority: Int,
        private val adUnitId: String,
        private val onRevenue: (Double) -> Unit,
    ) : AdManagerInterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
            val remaining = loadCount.decrementAndGet()
            if (remaining == 0 && !done.get()) {
                listener.onAdFailedToLoad(AdsError(loadAdError.code, loadAdError.message))
            }
        }

        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
            val responseInfo = ad.responseInfo
            val responseText = responseInfo.toString()
            // A response served through the mediation adapter class named here counts as a failed
            // load and is reported with internalErrorMsg if it was the last pending one. The ad is
            // neither queued nor reported as loaded.
            if (responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
                if (loadCount.decrementAndGet() == 0 && !done.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
                return
            }
            AdManager.handleGamInteraction(context, responseText)
            val crackleAd = CrackleAd(price, 0, 0)
            // A priority of 0 or less falls back to 55 (0 → 55, 70 → 70). The ad is queued under
            // the application context with a CrackleAd carrying the price.
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.I,
                ad,
                if (priority > 0) priority else 55,
                adUnitId,
                crackleAd,
                "",
                false
            )
            // Paid events arrive in micros and are converted to currency units: 1,250,000 micros →
            // 1.25.
            ad.setOnPaidEventListener { adValue ->
                onRevenue(adValue.valueMicros.toDouble() / 1000000)
            }
            // compareAndSet lets only the first success report, even if several loads succeed. A
            // success does not decrement the count: with two loads, one failure (count 1) then a
            // success gives onAdLoaded(price). Once failures have already taken the count to 0, a
            // later success is queued but not reported.
            if (done.compareAndSet(false, true) && loadCount.get() > 0) {
                listener.onAdLoaded(price)
            }
        }
    }

    /**
     * Same flow as AdManagerInterstitialLoadCallback for app-open ads, queued as AdFormat.AO with
     * a fallback priority of 230.
     */
    class AppOpenLoadCallback(
        private val loadCount: AtomicInteger,
        private val done: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val adapter: AdManagerSspAdapter,
        private val context: Context,
        private val price: Double,
        private val priority: Int,
        private val adUnitId: String,
        private val onRevenue: (Double) -> Unit,
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
            val remaining = loadCount.decrementAndGet()
            if (remaining == 0 && !done.get()) {
                listener.onAdFailedToLoad(AdsError(loadAdError.code, loadAdError.message))
            }
        }

        override fun onAdLoaded(ad: AppOpenAd) {
            val responseInfo = ad.responseInfo
            val responseText = responseInfo.toString()
            if (responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
                if (loadCount.decrementAndGet() == 0 && !done.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
                return
            }
            AdManager.handleGamInteraction(context, responseText)
            val crackleAd = CrackleAd(price, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.AO,
                ad,
                if (priority > 0) priority else 230,
                adUnitId,
                crackleAd,
                "",
                false
            )
            ad.setOnPaidEventListener { adValue ->
                onRevenue(adValue.valueMicros.toDouble() / 1000000)
            }
            if (done.compareAndSet(false, true) && loadCount.get() > 0) {
                listener.onAdLoaded(price)
            }
        }
    }

    /**
     * Passes full-screen events straight to the listener. A show failure is also sent to
     * AdManager.reportSspException, tagged with the adapter name and the MobileAds SDK version.
     */
    class RewardedInterstitialCallback(
        private val listener: CrackleNewAdListener,
        private val adapter: AdManagerSspAdapter,
        private val onImpression: () -> Unit,
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            listener.onAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener.onAdFailedToShow(AdsError(adError.code, adError.message))
            val message =
                "onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message
            // The report string takes the form ssp=s<name>&core=…&sv=<SDK version>&av=…, built in
            // that order.
            AdManager.reportSspException(message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdDisplayed()
        }

        override fun onAdImpression() {
            // The caller's lambda runs before the listener hears of the impression.
            onImpression()
            listener.onAdImpression()
        }

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }

    /**
     * Unlike RewardedInterstitialCallback, each dismissal also calls onUserRewarded with a default
     * CrackleReward, right after onAdDismissed. No SDK reward event is consulted in this class.
     */
    class RewardedCallback(
        private val listener: CrackleNewAdListener,
        private val rewardListener: CrackleUserRewardListener,
        private val adapter: AdManagerSspAdapter,
        private val onImpression: () -> Unit,
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            listener.onAdDismissed()
            rewardListener.onUserRewarded(CrackleReward())
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener.onAdFailedToShow(AdsError(adError.code, adError.message))
            // The message prefix differs from RewardedInterstitialCallback's, which is what tells
            // the two show-failure reports apart.
            val message =
                "onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + adError.message
            AdManager.reportSspException(message, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdDisplayed()
        }

        override fun onAdImpression() {
            // Same order as the other full-screen callback: lambda first, then the listener's
            // onAdImpression.
            onImpression()
            listener.onAdImpression()
        }

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }
}
