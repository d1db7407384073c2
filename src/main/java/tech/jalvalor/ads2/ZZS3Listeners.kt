/*
 * Adapts Google Mobile Ads load and full-screen callbacks to the Crackle listener interfaces and
 * forwards impressions, clicks, failures and revenue to AdManager. Several load callbacks can
 * share one pendingCount and one loaded flag across parallel requests: the first successful load
 * reports success, and only the last outstanding failure reports failure when nothing has loaded.
 * Load callbacks queue a loaded ad through AdManager.addAdToQueue and wire a paid-event listener
 * to an onRevenue callback. Two view helpers block touches for a period after a stored time and
 * force a media view to re-measure after each layout request.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS3

import com.google.android.gms.ads.MobileAds

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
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

/**
 * Banner load listener; it reports only the final failure and clicks, and passes impressions to
 * onImpression alone.
 */
class BannerAdListener(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit
) : AdListener() {
    /**
     * The failure is reported only if the decrement reaches zero and nothing has loaded. With
     * pendingCount 2, the first failure leaves 1 and stays silent; the second reaches 0 and
     * reports unless loaded is already true.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() = onImpression.invoke()
    override fun onAdClicked() = listener.onAdClicked()
}

/**
 * View-ad listener that also notifies AdManager of impressions and clicks under adKey and records
 * when the ad was shown.
 */
class ViewAdListener(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adKey: Ref.ObjectRef<*>,
    private val onImpression: () -> Unit,
    private val refreshMs: Long,
    private val lastShown: Ref.LongRef
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    /**
     * The time is recorded only when refreshMs is positive, so lastShown stays untouched for
     * non-refreshing ads.
     */
    override fun onAdImpression() {
        listener.onAdImpression()
        // adKey must hold a String when an impression or click arrives, or the cast throws.
        AdManager.notifyAdImpression(adKey.element as String)
        onImpression.invoke()
        if (refreshMs > 0) lastShown.element = android.os.SystemClock.uptimeMillis()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adKey.element as String)
        listener.onAdClicked()
    }
}

/**
 * Interstitial load callback that queues a loaded ad in AdManager and reports the first success
 * among the shared requests.
 */
class ZZS3InterstitialLoadCallback(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS3,
    private val price: Double,
    private val priority: Int,
    private val adId: String,
    private val onRevenue: (Double) -> Unit
) : AdManagerInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdLoaded(ad: com.google.android.gms.ads.admanager.AdManagerInterstitialAd) {
        val adapterClass = ad.responseInfo.mediationAdapterClassName
        // A fill served through CrackleMediationAdapter is treated as a failure: it consumes a
        // pending slot and is never queued.
        if (adapterClass == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adapter.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(price, 0, 0)
        // A priority of zero or below is replaced by 55, so priority 0 queues at 55 and priority 7
        // stays 7.
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.I, ad,
            if (priority <= 0) 55 else priority, adId, crackleAd, "", false
        )
        ad.setOnPaidEventListener { adValue -> reportRevenue(adValue, onRevenue) }
        // compareAndSet lets only one callback report success. Success also needs a pending
        // request, because this path does not decrement pendingCount.
        if (loaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(price)
        }
    }

    companion object {
        /**
         * Converts micros to currency units, so 2_500 micros becomes 0.0025.
         */
        private fun reportRevenue(adValue: AdValue, onRevenue: (Double) -> Unit) {
            onRevenue(adValue.valueMicros.toDouble() / 1_000_000)
        }
    }
}

/**
 * Full-screen callback that forwards show events and reports show failures to AdManager together
 * with the adapter name and the SDK version.
 */
class RewardedAddOnRewardedInterstitialContentCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS3,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdClicked() = listener.onAdClicked()
    override fun onAdDismissedFullScreenContent() = listener.onAdDismissed()
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        listener.onAdFailedToShow(AdsError(error.code, error.message))
        val description =
            "onAdFailedToShowFullScreenContentRewardedInterstitial=" + error.message
        AdManager.reportSspException(description, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    /**
     * The onImpression callback runs before the listener is told.
     */
    override fun onAdImpression() {
        onImpression.invoke()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() = listener.onAdDisplayed()
}

/**
 * General load listener with the same failure counting as BannerAdListener.
 */
class SimpleAdListener(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() = onImpression.invoke()
    override fun onAdClicked() = listener.onAdClicked()
}

/** Frame that swallows touches until an impression time is set and [touchBlockDurationMs] has passed since it. */
class TouchBlockFrameLayout(
    context: Context,
    private val lastTouch: Ref.LongRef,
    private val touchBlockDurationMs: Long
) : FrameLayout(context) {

    /**
     * A zero time always blocks. With a duration of 1000 and a time of 5000, a touch at 5600 is
     * blocked and one at 6000 passes, because 1000 is not less than 1000.
     */
    private fun isTouchBlocked(): Boolean {
        return lastTouch.element == 0L ||
            (android.os.SystemClock.uptimeMillis() - lastTouch.element) < touchBlockDurationMs
    }

    /**
     * Returning true steals events from child views while blocked.
     */
    override fun onInterceptTouchEvent(ev: android.view.MotionEvent?): Boolean {
        return isTouchBlocked()
    }

    override fun onTouchEvent(event: android.view.MotionEvent?): Boolean {
        if (isTouchBlocked()) return true
        return super.onTouchEvent(event)
    }
}

/**
 * Full-screen callback that grants a reward once the ad is dismissed.
 */
class RewardedInterstitialAddOnInterstitialContentCallback(
    private val listener: CrackleNewAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val adapter: ZZS3,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdClicked() = listener.onAdClicked()
    /**
     * Every dismissal calls onAdDismissed first and then grants a default CrackleReward, however
     * long the ad was shown.
     */
    override fun onAdDismissedFullScreenContent() {
        listener.onAdDismissed()
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        listener.onAdFailedToShow(AdsError(error.code, error.message))
        val description = "onAdFailedToShowFullScreenContentInterstitialInRewardedInterstitial=" + error.message
        AdManager.reportSspException(description, StringBuilder("ssp=s").append(adapter.getName()).append("&core=1.2.7&sv=").append(MobileAds.getVersion()).append("&av=1.2.7.0").toString())
    }

    override fun onAdImpression() {
        onImpression.invoke()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() = listener.onAdDisplayed()
}

/**
 * App-open load callback that follows the same counting and queuing rules as the interstitial
 * callback.
 */
class ZZS3AppOpenLoadCallback(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS3,
    private val context: Context,
    private val price: Double,
    private val priority: Int,
    private val adId: String,
    private val onRevenue: (Double) -> Unit
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        val adapterClass = ad.responseInfo.mediationAdapterClassName
        if (adapterClass == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adapter.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(price, 0, 0)
        // A priority of zero or below is replaced by 230 here.
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.AO, ad,
            if (priority <= 0) 230 else priority, adId, crackleAd, "", false
        )
        ad.setOnPaidEventListener { adValue ->
            onRevenue(adValue.valueMicros.toDouble() / 1_000_000)
        }
        if (loaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(price)
        }
    }
}

/** MediaView that measures and lays itself out again after every layout request. */
class LayoutMediaView(context: Context) : MediaView(context) {
    companion object {
        /**
         * Measures the view at exactly its current width and height, then lays it out again in its
         * current bounds.
         */
        fun measureAndLayout(view: LayoutMediaView) {
            val w = view.width
            val h = view.height
            view.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(w, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.EXACTLY)
            )
            view.layout(view.left, view.top, view.right, view.bottom)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    /**
     * Each layout request also posts a forced measure and layout to run later on the view's
     * message queue.
     */
    override fun requestLayout() {
        super.requestLayout()
        post { measureAndLayout(this) }
    }
}
