/*
 * Ad listener for one interstitial request that shares pendingCount and loaded with others. A
 * failure counts down and reaches the listener only when the count hits zero while nothing has
 * loaded.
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

class InterstitialAdListener2(
    private val pendingCount: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if (pendingCount.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        // Impressions go only to the onImpression callback and never to the listener, while clicks
        // go only to the listener and skip AdManager.
        onImpression()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
