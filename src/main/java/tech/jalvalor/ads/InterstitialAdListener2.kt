/*
 * Relays events for one ad within a group of parallel loads: a load failure is gated on the shared
 * counters, impressions go to onImpression, and clicks go to the listener.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class InterstitialAdListener2(
    val pendingCount: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdListener,
    val context: Context,
    val onImpression: () -> Unit
) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // A failure reaches the listener only from the load that brings pendingCount to 0 while
        // loaded is still false. Earlier failures only log their response info through AdManager.
        if (pendingCount.decrementAndGet() == 0) {
            if (!loaded.get()) {
                listener.onAdFailedToLoad(
                    AdsError(
                        error.code,
                        error.message
                    )
                )
            }
        }
    }

    override fun onAdImpression() {
        onImpression()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

}
