/*
 * Relays load-failure, impression and click events from a Google Mobile Ads banner to a
 * CrackleNewAdViewAdListener and to AdManager. A failure is reported once, by the request that
 * brings the shared remaining counter to zero while isLoaded is still false. This class only reads
 * isLoaded and never sets it.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class BannerAdListener(
    private val remaining: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adId: Ref.ObjectRef<String>,
    private val onImpressionCallback: () -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // Only the last outstanding request reports the failure, and only if nothing loaded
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
        listener.onAdImpression()
        // adId is a Ref, so the id read here is whatever it holds when the impression fires, not
        // the value it had when this listener was built.
        AdManager.notifyAdImpression(adId.element)
        onImpressionCallback()
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adId.element)
        listener.onAdClicked()
    }
}
