/*
 * One listener instance shares a counter and a done flag across several simultaneous load
 * attempts, so at most one failure reaches the app for the whole group.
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

/**
 * [AdListener] shared by parallel loads.
 * Fails the ad only once every load has failed (see [remainingLoads]) and [isDone] is still unset.
 */
internal class LoadCountingAdListener(
    private val remainingLoads: AtomicInteger,
    private val isDone: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpressionCallback: () -> Unit,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Every failed attempt passes its response info to AdManager, including attempts whose
        // failure is never forwarded to the listener.
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // With three loads sharing a counter of 3, the first two failures bring it to 2 and then 1
        // and report nothing. The third failure brings it to 0 and reports its own error, unless
        // isDone has already been set.
        if (remainingLoads.decrementAndGet() == 0 && !isDone.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdImpression() {
        onImpressionCallback()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
