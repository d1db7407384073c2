/*
 * Relays ad view events for a group of parallel loads. Failures are gated on the shared counters,
 * while each impression and click is sent both to the listener and to AdManager, keyed by the ad
 * unit id held in adUnitIdRef.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 AdListener shared by several parallel loads.
 Calls listener.onAdFailedToLoad only once the last pending load has failed
 (pendingCount reaches 0) and none loaded successfully (loaded == false).
*/

class NewAdViewListener(
    val pendingCount: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdViewAdListener,
    val context: Context,
    val adUnitIdRef: Ref.ObjectRef<String>,
    val onImpression: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The response info is logged for every failure that carries it, including failures that
        // do not end up calling the listener.
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }

        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // element is read when the event fires, so AdManager receives whatever ad unit id the ref
        // holds at that moment, not the value it held at construction.
        AdManager.notifyAdImpression(adUnitIdRef.element)
        onImpression()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adUnitIdRef.element)
        listener.onAdClicked()
    }
}
