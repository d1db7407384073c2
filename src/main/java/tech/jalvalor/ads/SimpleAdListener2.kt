/*
 * Relays a Google Mobile Ads listener's load-failure, impression and click events. A load failure
 * decrements the shared remaining counter and reaches the CrackleNewAdListener only when the
 * counter hits zero while isLoaded is false. This class reads isLoaded but never sets it.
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

class SimpleAdListener2(
    private val remaining: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpressionCallback: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    code = adError.code,
                    message = adError.message
                )
            )
        }
    }

    override fun onAdImpression() {
        // Impressions go only to onImpressionCallback, not to the listener.
        onImpressionCallback()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
