package tech.jalvalor.s10

import android.content.Context
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener

public class ZZS10 {

    /**
     * Reports the outcome of one of several parallel interstitial requests that share
     * remainingCount and loaded, queuing the ad under AdFormat.AO. Display callbacks are ignored
     * here.
     */
    private class InterstitialLoadListener(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbInterstitialAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbInterstitialAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            // Only failures decrement the shared count, so the group reports failure once, when
            // the last outstanding request fails and none has loaded.
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            // Runs after any failure report, whether or not one was sent.
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.AO,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            // cpm is per thousand impressions, so cpm 2.5 reports 0.0025.
            onCpmPrice(adData.cpm / 1000.0)

            // The first success wins the compareAndSet, so onAdLoaded fires at most once per
            // group. A zero count means the group has already reported failure.
            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }
    }

    /**
     * Same as InterstitialLoadListener, but the ad is queued as AdFormat.I.
     */
    private class InterstitialLoadListenerB(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbInterstitialAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbInterstitialAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.I,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }
    }

    /**
     * Same as InterstitialLoadListener, but the ad is queued as AdFormat.R with the final
     * addAdToQueue flag set to true.
     */
    private class InterstitialLoadListenerFlagged(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbInterstitialAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbInterstitialAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.R,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                true
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }
    }

    /**
     * Banner counterpart of the fullscreen listeners. It also forwards clicks and impressions and
     * can wrap the view in a touch guard.
     */
    private class BannerLoadListener(
        private val adId: Ref.ObjectRef<String>,
        private val listener: CrackleNewAdViewAdListener,
        private val notifyImpression: () -> Unit,
        private val touchGuardMillis: Long,
        private val lastTrackedImpressionElapsed: Ref.LongRef,
        private val adView: CrackleRtbBannerView,
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val adapter: ZZS10,
        private val context: Context,
        private val adType: List<Any>,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbBannerViewListener {
        override fun onAdClicked() {
            AdManager.notifyAdClicked(adId.element)
            listener.onAdClicked()
        }

        override fun onAdDisplayed() {}

        override fun onAdFailedToDisplay() {}

        /**
         * The impression time is recorded only when a guard is active, because the guarded
         * container is the only reader.
         */
        override fun onAdImpression() {
            listener.onAdImpression()
            AdManager.notifyAdImpression(adId.element)

            notifyImpression()
            if (touchGuardMillis > 0) {
                lastTrackedImpressionElapsed.element = SystemClock.uptimeMillis()
            }
        }

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            // The failed view is destroyed before the group outcome is decided.
            adView.destroy()
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdData) {
            // Each success appends the current time to the shared id, for example "id" becomes
            // "id_<millis>". A second success on the same Ref appends again.
            adId.element = adId.element + "_" + System.currentTimeMillis()

            (adView.parent as? ViewGroup)?.removeAllViews()
            val crackleAd = CrackleAd(adData.cpm, adData.width, adData.height)
            // Attribution is added only for a dpName of one or two characters.
            if (adData.dpName.isNotEmpty() && adData.dpName.length < 3) adapter.addAdAttribution(
                adView, context, adData.dpName
            )

            // With touchGuardMillis of zero or less, the banner is queued unwrapped.
            val rootView: View = if (touchGuardMillis > 0) {
                // Container that swallows touches until the first impression and for
                // touchGuardMillis after the latest one.
                val guardedContainer = object : FrameLayout(context) {
                    // The impression time comes from uptimeMillis, so the comparison must use the
                    // same clock.
                    private fun shouldBlockTouch(): Boolean {
                        val last = lastTrackedImpressionElapsed.element
                        // Zero means no impression has been tracked yet, so touches are blocked
                        // until the first one.
                        if (last == 0L) return true
                        // With a guard of 1000, an impression at 5000 blocks a touch at 5400 but
                        // lets one at 6200 through.
                        return SystemClock.uptimeMillis() - last < touchGuardMillis
                    }

                    // Intercepting sends the whole gesture to this container's onTouchEvent, so
                    // the banner never receives it while blocked.
                    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = shouldBlockTouch()

                    override fun onTouchEvent(event: MotionEvent): Boolean {
                        if (shouldBlockTouch()) {
                            // Consume the touch while blocked.
                            return true
                        }
                        return super.onTouchEvent(event)
                    }
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                }
                // The banner must have no parent at this point, or addView throws. The earlier
                // removeAllViews call detaches it.
                guardedContainer.addView(adView)
                guardedContainer
            } else {
                adView
            }

            // Hand the loaded banner to the ad manager
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                adType[0] as AdFormat,
                listOf(rootView),
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                adId.element,
                false
            )
            onCpmPrice(adData.cpm / 1000.0)
            // Unlike the fullscreen listeners, the banner reports the whole CrackleAd, including
            // its width and height.
            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(crackleAd)
            }
        }
    }

    /**
     * Rewarded counterpart of InterstitialLoadListener, queued as AdFormat.R. Reward and
     * display callbacks are ignored.
     */
    private class RewardedLoadListener(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbRewardedAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbRewardedAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.R,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }

        override fun onUserRewarded(brReward: CrackleReward) {}
    }

    /**
     * Same as RewardedLoadListener, but the ad is queued as AdFormat.RI.
     */
    private class RewardedLoadListenerB(
        private val remainingCount: AtomicInteger,
        private val loaded: AtomicBoolean,
        private val listener: CrackleNewAdListener,
        private val context: Context,
        private val adapter: ZZS10,
        private val rtbAd: CrackleRtbRewardedAd,
        private val adSlot: Int,
        private val tag: String,
        private val onCpmPrice: (Double) -> Unit
    ) : CrackleRtbRewardedAdListener {
        override fun onAdClicked() {}
        override fun onAdDismissed() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
        override fun onAdImpression() {}

        override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) {
            if (remainingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(AdsError(error.code, error.message))
            }
            brJson?.let { AdManager.handleJsonObject(it) }
        }

        override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
            val crackleAd = CrackleAd(adData.cpm, 0, 0)
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.RI,
                rtbAd,
                adSlot.takeIf { it > 0 } ?: 55,
                tag,
                crackleAd,
                "",
                false
            )
            onCpmPrice(adData.cpm / 1000.0)

            if (loaded.compareAndSet(false, true) && remainingCount.get() > 0) {
                listener.onAdLoaded(adData.cpm)
            }
        }

        override fun onUserRewarded(brReward: CrackleReward) {}
    }
}
