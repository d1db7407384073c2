package tech.jalvalor.sspadapter

import android.content.Context
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Reports one source's video MREC result into the shared countdown. Failures decrement
 * countProcess, and the first success wins through didSuccess.
 */
internal class VideoMrecSspListener(
    private val ref: Ref.ObjectRef<String>,
    private val delay: Double,
    private val context: Context,
    private val adapter: ZZS13,
    private val adFormat: AdFormat,
    private val priority: Int,
    private val platform: String,
    private val didLoad: (Double) -> Unit,
    private val didSuccess: AtomicBoolean,
    private val countProcess: AtomicInteger,
    private val adListener: CrackleNewAdViewAdListener,
    private val impressionDone: () -> Unit
) : VideoMrecSSPListener {

    override fun onAdLoadFailed(error: AdsError) {
        // Only the last failing source, with no earlier success, forwards its own error.
        if (!didSuccess.get() && countProcess.decrementAndGet() == 0) {
            adListener.onAdFailedToLoad(error)
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(ref.element!!)
        adListener.onAdClicked()
    }

    override fun onAdImpression() {
        AdManager.notifyAdImpression(ref.element!!)
        impressionDone.invoke()
        adListener.onAdImpression()
    }

    override fun onAdLoaded(adContainerView: FrameLayout?, sspAd: Any) {
        // The id gets a _<millis> suffix before queueing, so later click and impression reports
        // carry it. A non-positive priority queues at 55.
        ref.element += "_${System.currentTimeMillis()}"
        CrackleAd(
            eCpm = delay,
            width = 300,
            height = 250
        ).also { ad ->
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                adFormat,
                listOf(adContainerView, sspAd),
                if (priority > 0) priority else 55,
                platform,
                ad,
                ref.element!!,
                false
            )
            // Converts the millisecond delay to seconds.
            didLoad(delay / 1_000.0)
            // Only the first success notifies, and only while some source has not failed.
            if (didSuccess.compareAndSet(false, true)) {
                if (countProcess.get() > 0) {
                    adListener.onAdLoaded(ad)
                }
            }
        }
    }
}
