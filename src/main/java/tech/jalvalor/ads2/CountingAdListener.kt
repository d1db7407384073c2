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
 * AdListener that reports a load failure only when the last pending request fails
 * and loading has not already finished.
 * Calls [onImpression] from the impression callback [j].
 */
class CountingAdListener(
    private val remaining: AtomicInteger,
    private val finished: AtomicBoolean,
    private val adListener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.getResponseInfo()?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Each failed request lowers the shared count once. Only the call that takes it to exactly
        // zero reports, and only if loading has not finished, so one batch yields at most one
        // failure report.
        if (remaining.decrementAndGet() == 0 && !finished.get()) {
            adListener.onAdFailedToLoad(AdsError(adError.getCode(), adError.getMessage()))
        }
    }

    override fun onAdImpression() {
        onImpression()
    }

    override fun onAdClicked() {
        adListener.onAdClicked()
    }
}
