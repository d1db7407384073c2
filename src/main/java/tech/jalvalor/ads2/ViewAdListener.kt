/*
 * Listens to a view-based ad belonging to a group of parallel requests that share a pending
 * counter and a completed flag. A failure reports an error only when it drops the counter to zero
 * and no request has completed. An impression notifies the listener and AdManager under the key in
 * adKey and runs onShown. When blockMillis is positive, it also stamps clickTime, which opens the
 * blocking window of a ClickGuardFrameLayout sharing that Ref.
 */
package tech.jalvalor.ads2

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

internal class ViewAdListener(
    private val counter: AtomicInteger,
    private val completed: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adKey: Ref.ObjectRef<String>,
    private val onShown: () -> Unit,
    private val blockMillis: Long,
    private val clickTime: Ref.LongRef,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A null response info skips AdManager; otherwise its text is passed on before the
        // countdown.
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if(counter.decrementAndGet() == 0 && !completed.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    adError.code,
                    adError.message
                )
            )
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // adKey is read at call time, so a key stored into the Ref after this listener was built
        // is the one used.
        AdManager.notifyAdImpression(adKey.element)
        onShown()
        // Record the impression time that starts the touch-blocking window.
        if (blockMillis > 0L) {
            // uptimeMillis is the clock the click guards compare against; with blockMillis 0, the
            // stamp is left as it was.
            clickTime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        // Clicks use the same adKey as impressions, read fresh, and AdManager is told before the
        // listener.
        AdManager.notifyAdClicked(adKey.element)
        listener.onAdClicked()
    }
}
