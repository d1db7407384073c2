package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * An [AdListener] for ad view loads.
 * In [j], reports the impression, runs [onShown] and, when [delayMillis]
 * is positive, arms the touch blocking timer. On failure, decrements a shared
 * [remaining] counter and fires [CrackleNewAdViewAdListener.onAdFailedToLoad]
 * only when the counter reaches zero and [cancelled] is not set.
 */
internal class BannerAdListener(
    private val remaining: AtomicInteger,
    private val cancelled: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adIdRef: Ref.ObjectRef<String>,
    private val onShown: () -> Unit,
    private val delayMillis: Long,
    private val touchTime: Ref.LongRef,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.getResponseInfo()?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // This is the same shared countdown as the other loaders. Only the failure that brings
        // remaining to zero reports, and only if not cancelled.
        if (remaining.decrementAndGet() == 0 && !cancelled.get()) {
            listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // adIdRef is read when the event fires, so later updates to the id are reported.
        AdManager.notifyAdImpression(adIdRef.element)
        onShown()
        // This uses the uptime clock that TouchBlockingLayout compares against. When delayMillis
        // is zero or negative, touchTime keeps its prior value.
        if (delayMillis > 0) {
            touchTime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adIdRef.element)
        listener.onAdClicked()
    }
}
