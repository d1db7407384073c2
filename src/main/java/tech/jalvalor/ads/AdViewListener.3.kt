/*
 * Passes banner-view events for one of several parallel requests to a CrackleNewAdViewAdListener
 * and to AdManager. Failure is reported only by the callback that takes the shared
 * remainingRequests to zero while adLoaded is still false.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class AdViewListener(
    private val remainingRequests: AtomicInteger,
    private val adLoaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adUnitRef: Ref.ObjectRef<*>,
    private val onImpression: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        // With two requests, the first failure leaves 1 and stays silent, and the second reaches 0
        // and reports.
        if (remainingRequests.decrementAndGet() == 0 && !adLoaded.get()) {
            val error = AdsError(adError.code, adError.message)
            listener.onAdFailedToLoad(error)
        }
    }

    /**
     * The listener hears first, then AdManager, then the impression lambda.
     */
    override fun onAdImpression() {
        listener.onAdImpression()
        // adUnitRef is read when the event fires, so AdManager gets whatever String the ref holds
        // at that moment.
        AdManager.notifyAdImpression(adUnitRef.element as String)
        onImpression.invoke()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adUnitRef.element as String)
        listener.onAdClicked()
    }
}
