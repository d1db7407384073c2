/*
 * Adapts Google Mobile Ads callbacks to the Crackle listener interfaces. The load listeners for
 * one batch of requests share an AtomicInteger of pending requests and an AtomicBoolean delivered
 * flag, so the caller sees a single load failure, not one per request. The full-screen callbacks
 * forward show, dismiss, impression and click events and report show failures through
 * AdManager.reportSspException. Each impression runs the supplied onAdLoadedCallback. The banner
 * listener and TimedTouchBlockerLayout share a Ref.LongRef impression time, which the layout reads
 * to decide whether touches pass through.
 */
package tech.jalvalor.ads2

import com.google.android.gms.ads.MobileAds

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * Holds only nested listener, callback and layout classes here; getName(), used by the callbacks,
 * is called on the instance passed to them.
 */
class AdManagerSspAdapter {
    /**
     * Listener for loads reported through a CrackleNewAdListener; it calls onAdLoadedCallback on
     * impression, not on load.
     */
    class AdLoadCallbackListener(
        val pending: AtomicInteger, val delivered: AtomicBoolean,
        val adListener: CrackleNewAdListener, val ctx: Context,
        val onAdLoadedCallback: () -> Unit
    ) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Response info goes to AdManager before the failure check, so every failed request is
            // passed on, not just the last one.
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(ctx, it.toString()) }
            // With pending at 3, the first two failures bring it to 2 and then 1 and report
            // nothing; the third brings it to 0 and reports only if delivered is still false.
            if (pending.decrementAndGet() == 0 && !delivered.get()) adListener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
        override fun onAdImpression() = onAdLoadedCallback()
        override fun onAdClicked() = adListener.onAdClicked()
    }

    /**
     * Banner-view counterpart of AdLoadCallbackListener that also notifies AdManager of
     * impressions and clicks.
     */
    class AdViewLoadListener2(
        val pending: AtomicInteger, val delivered: AtomicBoolean,
        val adViewListener: CrackleNewAdViewAdListener, val ctx: Context,
        val adUnitId: Ref.ObjectRef<String>, val onAdLoadedCallback: () -> Unit,
        val recoveryTimeoutMs: Long, val lastImpressionTime: Ref.LongRef
    ) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adError.getResponseInfo()?.let { AdManager.handleGamInteraction(ctx, it.toString()) }
            if (pending.decrementAndGet() == 0 && !delivered.get()) adViewListener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
        /**
         * Order is listener, then AdManager, then onAdLoadedCallback, then the timestamp.
         */
        override fun onAdImpression() {
            adViewListener.onAdImpression()
            AdManager.notifyAdImpression(adUnitId.element)
            onAdLoadedCallback()
            // Uses the same uptimeMillis clock that TimedTouchBlockerLayout.isBlocked compares
            // against; the time is stored only when recoveryTimeoutMs is positive.
            if (recoveryTimeoutMs > 0L) lastImpressionTime.element = SystemClock.uptimeMillis()
        }
        /**
         * Here AdManager is notified before the listener, the reverse of the impression order.
         */
        override fun onAdClicked() { AdManager.notifyAdClicked(adUnitId.element); adViewListener.onAdClicked() }
    }

    /**
     * Forwards interstitial show events; the other full-screen callbacks below differ from it only
     * in the message prefix, except UserRewardContentCallback.
     */
    class InterstitialContentCallback(
        val adListener: CrackleNewAdListener, val adapter: AdManagerSspAdapter, val onAdLoadedCallback: () -> Unit
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() = adListener.onAdDismissed()
        override fun onAdShowedFullScreenContent() = adListener.onAdDisplayed()
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            adListener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            val msg = "onAdFailedToShowFullScreenContentInterstitial=" + adError.message
            // The second argument is a query-style string built from the adapter's getName() and
            // MobileAds.getVersion().
            AdManager.reportSspException(msg, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }
        /**
         * onAdLoadedCallback runs before the listener hears of the impression.
         */
        override fun onAdImpression() { onAdLoadedCallback(); adListener.onAdImpression() }
        override fun onAdClicked() = adListener.onAdClicked()
    }

    /**
     * Rewarded-ad counterpart; it grants no reward itself.
     */
    class RewardedContentCallback(
        val adListener: CrackleNewAdListener, val adapter: AdManagerSspAdapter, val onAdLoadedCallback: () -> Unit
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() = adListener.onAdDismissed()
        override fun onAdShowedFullScreenContent() = adListener.onAdDisplayed()
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            adListener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            val msg = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
            AdManager.reportSspException(msg, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }
        override fun onAdImpression() { onAdLoadedCallback(); adListener.onAdImpression() }
        override fun onAdClicked() = adListener.onAdClicked()
    }

    /**
     * Rewarded-interstitial counterpart with its own failure prefix.
     */
    class RewardedInterstitialContentCallback(
        val adListener: CrackleNewAdListener, val adapter: AdManagerSspAdapter, val onAdLoadedCallback: () -> Unit
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() = adListener.onAdDismissed()
        override fun onAdShowedFullScreenContent() = adListener.onAdDisplayed()
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            adListener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            val msg = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message
            AdManager.reportSspException(msg, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }
        override fun onAdImpression() { onAdLoadedCallback(); adListener.onAdImpression() }
        override fun onAdClicked() = adListener.onAdClicked()
    }

    /**
     * App-open counterpart with its own failure prefix.
     */
    class AppOpenContentCallback(
        val adListener: CrackleNewAdListener, val adapter: AdManagerSspAdapter, val onAdLoadedCallback: () -> Unit
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() = adListener.onAdDismissed()
        override fun onAdShowedFullScreenContent() = adListener.onAdDisplayed()
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            adListener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            val msg = "onAdFailedToShowFullScreenContentAppOpen=" + adError.message
            AdManager.reportSspException(msg, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }
        override fun onAdImpression() { onAdLoadedCallback(); adListener.onAdImpression() }
        override fun onAdClicked() = adListener.onAdClicked()
    }

    /**
     * Callback that also pays a reward through a separate CrackleUserRewardListener.
     */
    class UserRewardContentCallback(
        val adListener: CrackleNewAdListener, val userRewardListener: CrackleUserRewardListener,
        val adapter: AdManagerSspAdapter, val onAdLoadedCallback: () -> Unit
    ) : FullScreenContentCallback() {
        /**
         * The reward is a default CrackleReward and is paid on each dismissal, after
         * onAdDismissed, whether or not the ad was watched to the end.
         */
        override fun onAdDismissedFullScreenContent() { adListener.onAdDismissed(); userRewardListener.onUserRewarded(CrackleReward()) }
        override fun onAdShowedFullScreenContent() = adListener.onAdDisplayed()
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            adListener.onAdFailedToShow(AdsError(adError.getCode(), adError.getMessage()))
            val msg = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + adError.message
            AdManager.reportSspException(msg, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
        }
        override fun onAdImpression() { onAdLoadedCallback(); adListener.onAdImpression() }
        override fun onAdClicked() = adListener.onAdClicked()
    }

    // Swallows touches until an impression time is set and the given delay has passed since it.
    class TimedTouchBlockerLayout(
        context: Context, val lastImpressionTime: Ref.LongRef, val recoveryTimeoutMs: Long
    ) : FrameLayout(context) {
        /**
         * A zero time means no impression has been recorded, so the layout blocks. With lastTime
         * 10000 and a timeout of 2000, a touch at 11500 is blocked (1500 < 2000), while a touch at
         * 12000 passes.
         */
        fun isBlocked(): Boolean {
            val lastTime = lastImpressionTime.element
            return lastTime == 0L || SystemClock.uptimeMillis() - lastTime < recoveryTimeoutMs
        }
        /**
         * Returning true while blocked makes the events come to this layout's onTouchEvent, so
         * child views never get them.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isBlocked()
        /**
         * A blocked event is consumed; otherwise FrameLayout's default handling applies.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean = if (isBlocked()) true else super.onTouchEvent(event)
    }
}
