/*
 * Handles a view-ad load in a group of sibling loads that share an atomic counter and loaded flag,
 * reporting failure once the last sibling fails with no success. Impressions notify the listener
 * and AdManager, run the hook, and record when the impression happened. Clicks notify AdManager
 * and then the listener.
 */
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

internal class ViewAdListener3(
    private val counter: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adValueRef: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit,
    private val guardMs: Long,
    private val impressionTime: Ref.LongRef
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // The check runs right after the decrement: with a counter of 2, the first failure leaves
        // 1 and stays silent.
        if (counter.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // The current element of the shared ref is passed, whatever it holds at impression time.
        AdManager.notifyAdImpression(adValueRef.element)
        onImpression()
        // A guardMs of 1,500 makes touches blocked for 1,500 ms of uptime after this stamp in a
        // guard layout reading the same ref.
        if (guardMs > 0) impressionTime.element = SystemClock.uptimeMillis()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adValueRef.element)
        listener.onAdClicked()
    }
}
