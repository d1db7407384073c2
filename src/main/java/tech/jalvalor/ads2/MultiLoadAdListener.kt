/*
 * Listens to several loads through one shared counter and cancel flag. Failures are counted down,
 * while clicks reach the CrackleNewAdListener.
 */
package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * AdListener shared by several parallel loads.
 * Reports a load failure only once every pending load has failed.
 */
class MultiLoadAdListener(
    private val pendingCount: AtomicInteger,
    private val cancelled: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onImpression: () -> Unit,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Every failure's response info is logged, not just the final one.
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(context, info.toString())
        }
        val remaining = pendingCount.decrementAndGet()
        // With 3 pending, the first two failures return early and the third reports its own error.
        if (remaining != 0) return

        // Cancellation only mutes the report, since the count has already dropped.
        if (!cancelled.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    /**
     * Impressions reach only the callback here, never the listener directly.
     */
    override fun onAdImpression() = onImpression()

    override fun onAdClicked() {
        listener.onAdClicked()
    }
}
