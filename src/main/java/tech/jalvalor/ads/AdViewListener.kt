/*
 * Relays ad-view events from the ads SDK. A failed load is counted down against a passed-in
 * remaining counter and reported once the counter hits zero with loaded still false. Impressions
 * and clicks go both to the listener and to AdManager under the current ad unit.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class AdViewListener(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adUnitRef: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.getResponseInfo()?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }

        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // adUnitRef is read when the event fires, so a unit id placed in the ref after
        // construction is the one reported.
        AdManager.notifyAdImpression(adUnitRef.element)
        onImpression()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adUnitRef.element)
        listener.onAdClicked()
    }
}
