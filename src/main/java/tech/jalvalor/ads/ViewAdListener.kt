package tech.jalvalor.ads

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * Shares lastTouch with a touch-guard layout; setting it on impression starts that layout's lock window.
 */
class ViewAdListener(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adId: Ref.ObjectRef<String>,
    private val function: () -> Unit,
    private val lockDuration: Long,
    private val lastTouch: Ref.LongRef,
) : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loadAdError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Only the final outstanding request reports failure, and only if no sibling has loaded.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(loadAdError.code, loadAdError.message)
            )
        }
    }

    override fun onAdImpression() {
        // An impression is reported only once the ad is actually shown, before the hook that
        // counts it runs.
        listener.onAdImpression()
        AdManager.notifyAdImpression(adId.element)
        function.invoke()
        // Starts the touch lock window of the guarding layout
        if (lockDuration > 0L) {
            // Uses the same uptime clock as the guard's check, so wall-clock changes do not shift
            // the window.
            lastTouch.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdClicked() {
        AdManager.notifyAdClicked(adId.element)
        listener.onAdClicked()
    }
}
