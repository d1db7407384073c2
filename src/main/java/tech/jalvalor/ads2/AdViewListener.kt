/*
 * Bridges ad view events to a CrackleNewAdViewAdListener. Load failures count down a shared
 * counter, and impressions and clicks go both to the listener and to AdManager under adUnitKey's
 * string. The impression time is written into lastClickTime, the kind of ref
 * TouchBlockingFrameLayout reads.
 */
package tech.jalvalor.ads2

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * AdListener for ad view loads.
 * Records the impression time used to block touches for a while.
 */
class AdViewListener(
    private val pendingCount: AtomicInteger,
    private val cancelled: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adUnitKey: Ref.ObjectRef<*>,
    private val onImpression: () -> Unit,
    private val timeoutMillis: Long,
    private val lastClickTime: Ref.LongRef,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Response info, when present, goes to AdManager before the countdown, so every failure is
        // logged even if it is not reported.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(context, info.toString())
        }
        val remaining = pendingCount.decrementAndGet()
        // Only the call that takes the count to exactly zero goes on; starting at 2, the first
        // failure leaves 1 and returns, and the second reports its own code and message.
        if (remaining != 0) return

        // A set cancelled flag suppresses the report, not the decrement.
        if (!cancelled.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // adUnitKey.element must hold a String here, or the cast throws.
        AdManager.notifyAdImpression(adUnitKey.element as String)
        onImpression()

        // With a timeout of zero or less the stored time stays unchanged.
        if (timeoutMillis > 0) {
            lastClickTime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adUnitKey.element as String)
        listener.onAdClicked()
    }
}
