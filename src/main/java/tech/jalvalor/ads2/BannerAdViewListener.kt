/*
 * Relays banner ad view events to a CrackleNewAdViewAdListener and to AdManager. Load failures
 * share a countdown with sibling requests, and impressions and clicks are keyed by the string held
 * in keyHolder.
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

class BannerAdViewListener(
    private val pendingCount      : AtomicInteger,
    private val adLoaded          : AtomicBoolean,
    private val listener          : CrackleNewAdViewAdListener,
    private val context           : Context,
    private val keyHolder         : Ref.ObjectRef<*>,
    private val onImpression      : () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(e: LoadAdError) {
        e.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // The listener is told of a failure only when the shared count falls to zero and adLoaded
        // is still false.
        if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(e.code, e.message))
        }
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        // keyHolder.element is read when the event fires, so it must hold a String by then or the
        // cast throws.
        AdManager.notifyAdImpression(keyHolder.element as String)
        onImpression()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(keyHolder.element as String)
        listener.onAdClicked()
    }
}
