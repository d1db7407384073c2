/*
 * Hands a loaded ad-manager view back into the adapter's load flow. State captured at construction
 * goes unchanged, with the loaded view added last, to AdManagerSsp.forwardUnifiedAdLoaded when the
 * SDK reports a loaded view.
 */
package app.ads.loader

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads2.AdManagerSsp
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * adUnitId is the only non-null reference field, so a Java caller passing null fails before any
 * load. The atomics are passed by reference, so the handler's counter and flag updates are shared
 * with every other holder.
 */
class AdManagerViewLoadCallback23(val adCounter: AtomicInteger?,
                                  val loaded: AtomicBoolean?,
                                  val listener: CrackleNewAdViewAdListener?,
                                  val helper: AdManagerSsp?,
                                  val ref: J?,
                                  val ratio: Double,
                                  val delayMillis: Long,
                                  val context: Context?,
                                  val list: List<*>?,
                                  val index: Int,
                                  val adUnitId: String,
                                  val options: I_2?,
                                  val callback: Function1<*, *>?
) : OnAdManagerAdViewLoadedListener {
    /**
     * The method is stateless, so each invocation forwards again without checking an earlier one.
     */
    override fun onAdManagerAdViewLoaded(adManagerAdView: AdManagerAdView) {
        // Arguments are positional, so they must keep the handler's parameter order.
        AdManagerSsp.forwardUnifiedAdLoaded(
            adCounter, loaded, listener, helper, ref, ratio, delayMillis, context, list, index, adUnitId, options, callback, adManagerAdView
        )
    }
}
