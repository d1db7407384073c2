package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * Shares pendingLoads and loaded with the other listeners of one request. adUnitRef is read at
 * each event, so a unit set after construction is still reported.
 */
class AdViewLoadListener(
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adUnitRef: Ref.ObjectRef<String>,
    private val impressionCallback: () -> Unit
) : AdListener() {
    /** Called when an ad fails to load. */
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }

        // If all pending loads failed and no win happened — report a single error.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            // Only the call whose decrement reaches zero gets here, so one error is sent, carrying
            // the last failure's code and message. Once loaded is set, nothing is sent.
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
        listener.onAdImpression()
        AdManager.notifyAdImpression(adUnitRef.element)
        impressionCallback()
    }

    /** Called when an ad has been clicked. */
    override fun onAdClicked() {
        AdManager.notifyAdClicked(adUnitRef.element)
        listener.onAdClicked()
    }
}
