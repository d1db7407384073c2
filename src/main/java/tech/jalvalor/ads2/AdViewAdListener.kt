/*
 * Listener for one ad view request among several that share pendingCount and loaded. A failure
 * counts down and reaches the listener only at zero with nothing loaded. Impressions and clicks
 * are forwarded to both the listener and AdManager, keyed by the ad unit in adUnitHolder.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class AdViewAdListener(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adUnitHolder: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // adUnitHolder.element is read when the event fires, so a unit set after construction is
        // the one reported.
        AdManager.notifyAdImpression(adUnitHolder.element)
        onImpression()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adUnitHolder.element)
        listener.onAdClicked()
    }
}
