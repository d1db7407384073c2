package tech.jalvalor.s3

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
 * Adapters that turn Google Mobile Ads load and full-screen events into calls on Crackle
 * listeners.
 */
open class ZZS3 {
  class LoadAdListener(
    private val counter: AtomicInteger,
    private val finished: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit,
  ) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
      // The response info is logged even when this failure is not forwarded.
      adError.responseInfo
        ?.let { AdManager.handleGamInteraction(context, it.toString()) }

      // The counter is shared by every load attempt of one request, so only the last failure
      // reports, and only if no attempt has finished. With three attempts, the first two failures
      // stay silent and the third reaches the listener.
      if (counter.decrementAndGet() == 0 && !finished.get()) {
        listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
      }
    }

    override fun onAdImpression() {
      onImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  class ViewAdListener2(
    private val counter: AtomicInteger,
    private val finished: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val key: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit,
    private val timeoutMs: Long,
    private val impressionTime: Ref.LongRef,
  ) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
      adError.responseInfo
        ?.let { AdManager.handleGamInteraction(context, it.toString()) }

      if (counter.decrementAndGet() == 0 && !finished.get()) {
        listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
      }
    }

    override fun onAdImpression() {
      listener.onAdImpression()
      // The key is read through the shared ref when the event fires, so a value assigned after
      // this listener was built is the one reported.
      AdManager.notifyAdImpression(key.element)
      onImpression()
      // The stamp is skipped when no timeout is set, so impressionTime keeps whatever value it
      // already holds.
      if (timeoutMs > 0L) {
        impressionTime.element = SystemClock.uptimeMillis()
      }
    }

    override fun onAdClicked() {
      AdManager.notifyAdClicked(key.element)
      listener.onAdClicked()
    }
  }

  class TouchBlockingFrameLayout(
    context: Context,
    private val impressionTime: Ref.LongRef,
    private val timeoutMs: Long,
  ) : FrameLayout(context) {

    // Touches are blocked until an impression is recorded and for timeoutMs after it.
    fun isTouchBlocked(): Boolean {
      // Zero means no impression has been stamped yet, so touches stay blocked. With an impression
      // at 10,000 ms and timeoutMs 2,000, touches pass from 12,000 ms on. Uptime is monotonic, so
      // wall-clock changes do not shorten or stretch the window.
      return impressionTime.element == 0L || SystemClock.uptimeMillis() - impressionTime.element < timeoutMs
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
      // Returning true takes the gesture away from child views while blocked.
      return isTouchBlocked()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
      // Consuming the event here stops it from reaching the parent as well.
      if (isTouchBlocked()) return true
      return super.onTouchEvent(ev)
    }
  }

  class InterstitialContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      // The caller hears of the failure before the event is sent, so sending does not delay it.
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentInterstitial=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    override fun onAdImpression() {
      // The internal hook runs before the listener, so its bookkeeping is done when the listener
      // sees the impression.
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  class RewardedContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentRewarded=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  class RewardedInterstitialContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentRewardedInterstitial=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  class AppOpenContentCallback(
    private val listener: CrackleNewAdListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentAppOpen=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }

  class RewardGrantingCallback(
    private val listener: CrackleNewAdListener,
    private val userRewardListener: CrackleUserRewardListener,
    private val crackleSsp: ZZS3,
    private val onImpression: () -> Unit,
  ) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
      listener.onAdFailedToShow(AdsError(adError.code, adError.message))
      val bodyPayload = "onAdFailedToShowFullScreenContentInterstitialInRewarded=" + adError.message
      AdManager.reportSspException(bodyPayload, StringBuilder("ssp=s").append(crackleSsp.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    // The user is rewarded with the default reward once the ad is dismissed.
    override fun onAdDismissedFullScreenContent() {
      listener.onAdDismissed()
      // The reward follows the dismissal callback and does not depend on how much of the ad was
      // watched.
      userRewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdShowedFullScreenContent() {
      listener.onAdDisplayed()
    }

    override fun onAdImpression() {
      onImpression()
      listener.onAdImpression()
    }

    override fun onAdClicked() {
      listener.onAdClicked()
    }
  }
}
