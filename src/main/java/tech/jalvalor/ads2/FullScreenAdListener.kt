/*
 * Reports full-screen load failures once the shared pendingCount runs out with no ad loaded.
 * Impressions go to the onImpression callback, and clicks go straight to the listener. This class
 * never touches adLoaded except to read it.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class FullScreenAdListener(
    private val pendingCount : AtomicInteger,
    private val adLoaded     : AtomicBoolean,
    private val listener     : CrackleNewAdListener,
    private val context      : Context,
    private val onImpression : () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(e: LoadAdError) {
        e.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // With pendingCount at 1 and adLoaded false, this failure takes the count to 0 and
        // triggers the callback.
        if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(e.code, e.message))
        }
    }

    override fun onAdImpression() = onImpression()
    override fun onAdClicked() = listener.onAdClicked()
}
