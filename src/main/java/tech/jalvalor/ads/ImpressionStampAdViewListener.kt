/*
 * Reports a banner-style ad view load to a CrackleNewAdViewAdListener, using a request counter and
 * an abort flag shared with the caller. A load failure is passed on only when it brings the
 * counter to zero and the load was not aborted. An impression notifies AdManager and runs
 * onLoaded. When timeoutMillis is positive, it also stamps a shared LongRef with the current
 * uptime.
 */
package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ImpressionStampAdViewListener(
    private val remainingRequests: AtomicInteger,
    private val isAborted: AtomicBoolean,
    private val adListener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adIdRef: Ref.ObjectRef<*>,
    private val onLoaded: () -> Unit,
    private val timeoutMillis: Long,
    private val lastShownTime: Ref.LongRef,
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Any response info is sent to AdManager as text before the counter check, so this happens
        // even for failures that are not reported.
        adError.getResponseInfo()
            ?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // For example, with the counter at 2, the first failure lowers it to 1 and reports
        // nothing. The second lowers it to 0 and reports its own error, unless isAborted is set.
        if (remainingRequests.decrementAndGet() == 0 && !isAborted.get()) {
            adListener.onAdFailedToLoad(
                AdsError(
                    adError.getCode(),
                    adError.getMessage()
                )
            )
        }
    }

    override fun onAdImpression() {
        adListener.onAdImpression()
        // The cast throws if adIdRef does not hold a String when an impression or click arrives.
        AdManager.notifyAdImpression(adIdRef.element as String)
        onLoaded()
        if (timeoutMillis > 0) {
            // Uptime is used rather than wall-clock time, so clock changes do not shift the stamp.
            lastShownTime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adIdRef.element as String)
        adListener.onAdClicked()
    }
}
