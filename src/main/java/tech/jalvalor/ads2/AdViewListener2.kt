/*
 * Forwards banner-view events from the Google ad SDK to a CrackleNewAdViewAdListener and
 * AdManager. Load failures share a countdown with sibling requests, so only the request that takes
 * it to zero reports, and only if none loaded. An impression notifies the listener and AdManager
 * under the id held in adIdRef and runs touchImpression. When a touch delay is set, it also stamps
 * the uptime that touch-delay layouts measure from.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class AdViewListener2(
    private val remainingRequests: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adIdRef: Ref.ObjectRef<*>,
    private val touchImpression: () -> Unit,
    private val touchDelayMs: Long,
    private val lastClickTimeHolder: Ref.LongRef
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(context, info.toString())
        }
        if (remainingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // adIdRef must hold a String by the time an impression or click arrives, or this cast
        // throws.
        AdManager.notifyAdImpression(adIdRef.element as String)
        touchImpression.invoke()
        if (touchDelayMs > 0L) {
            // A non-zero stamp is what lets a touch-delay layout start counting; while it stays 0
            // touches remain blocked.
            lastClickTimeHolder.element = android.os.SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adIdRef.element as String)
        listener.onAdClicked()
    }
}
