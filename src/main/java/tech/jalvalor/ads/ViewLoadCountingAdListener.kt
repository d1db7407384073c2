/*
 * Listens to a group of banner-style ad view loads that share one failure counter. It forwards
 * failures, impressions and clicks to a CrackleNewAdViewAdListener and AdManager, using the key
 * held in keyRef. On impression it may stamp touchTime, which is the reference time that
 * TouchGuardFrameLayout5 measures its guard window from.
 */
package tech.jalvalor.ads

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
 * [AdListener] for ad view loads.
 *
 * Handles parallel load counting and impression/click forwarding.
 *
 * @param remainingLoads counts down per failed load; when it reaches 0 onAdFailedToLoad fires
 * @param isDone         when set, suppresses the failure callback
 */
internal class ViewLoadCountingAdListener(
    private val remainingLoads: AtomicInteger,
    private val isDone: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val keyRef: Ref.ObjectRef<String>,
    private val onImpressionCallback: () -> Unit,
    private val touchGuardMs: Long,
    private val touchTime: Ref.LongRef,
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        // With two loads sharing a counter of 2, only the second failure reaches 0 and is
        // reported, and only if isDone is still false.
        if (remainingLoads.decrementAndGet() == 0 && !isDone.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // keyRef.element is read when the event arrives, so a key assigned after this listener was
        // built is still used.
        AdManager.notifyAdImpression(keyRef.element)
        onImpressionCallback()
        // The stamp happens only when a guard length is set. Until touchTime changes from 0,
        // TouchGuardFrameLayout5 blocks every touch. After the stamp, touches stay blocked for
        // touchGuardMs.
        if (touchGuardMs > 0) touchTime.element = SystemClock.uptimeMillis()
    }

    override fun onAdClicked() {
        // On a click, AdManager is told before the listener. On an impression the listener is told
        // first.
        AdManager.notifyAdClicked(keyRef.element)
        listener.onAdClicked()
    }
}
