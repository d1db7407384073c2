/*
 * Relays ad view events to a CrackleNewAdViewAdListener and coordinates with other requests
 * through the remaining counter and finished flag passed in. Each failure first hands its response
 * info, if any, to AdManager, but only the failure that brings remaining to zero while finished is
 * false reaches the listener. Impressions and clicks are also announced to AdManager under the key
 * held in adKey.
 */
package tech.jalvalor.ads2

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
 * AdListener that reports a load failure only when the last pending request fails
 * and loading has not already finished.
 * Tracks impressions (in [j]) and clicks for ad views.
 */
class ImpressionTrackingAdViewListener(
    private val remaining: AtomicInteger,
    private val finished: AtomicBoolean,
    private val adListener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adKey: Ref.ObjectRef<Any?>,
    private val onImpression: () -> Unit,
    private val blockDurationMs: Long,
    private val impressionTime: Ref.LongRef
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // decrementAndGet is atomic, so only one failure can see zero. With remaining at 3, the
        // third failure reports, and any later ones drive it negative and stay silent. If finished
        // is already true, nothing is reported.
        if (remaining.decrementAndGet() == 0 && !finished.get()) {
            adListener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
    }

    override fun onAdImpression() {
        adListener.onAdImpression()
        // adKey must hold a String by the time of an impression or click, or the cast throws.
        AdManager.notifyAdImpression(adKey.element as String)
        onImpression()
        // The uptime stamp starts the window that a TouchBlockingFrameLayout2 built on the same
        // LongRef measures from. When no block duration is set, the stamp is skipped.
        if (blockDurationMs > 0) impressionTime.element = SystemClock.uptimeMillis()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adKey.element as String)
        adListener.onAdClicked()
    }
}
