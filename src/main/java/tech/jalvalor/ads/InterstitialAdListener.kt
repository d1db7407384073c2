/*
 * Forwards ad events from the ads SDK. A failed load decrements the passed-in remaining counter
 * and reaches the listener only when the counter hits zero while loaded is false. Impressions go
 * only to onImpression, and clicks go only to the listener.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class InterstitialAdListener(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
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

    /**
     * The listener itself is not told of impressions here.
     */
    override fun onAdImpression() = onImpression()

    override fun onAdClicked() = listener.onAdClicked()
}
