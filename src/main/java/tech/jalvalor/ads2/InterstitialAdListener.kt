package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Shares pendingLoads and loaded with the other loads of one request. Impressions go only to
 * impressionCallback and not to listener.
 */
class InterstitialAdListener(
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val impressionCallback: () -> Unit
) : AdListener() {
    /** Called when an ad fails to load. */
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }

        // If all pending loads failed and no win happened — report a single error.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            // Reached only by the failure whose decrement hits zero while no load has won, so
            // exactly one error is sent, taken from the last failure.
            listener.onAdFailedToLoad(
                AdsError(
                    error.code,
                    error.message
                )
            )
        }
    }

    /** Called when an ad impression has been recorded. */
    override fun onAdImpression() {
        impressionCallback()
    }

    /** Called when an ad is clicked. */
    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
