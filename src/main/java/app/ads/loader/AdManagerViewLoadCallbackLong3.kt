/*
 * Hands a loaded ad-manager view back into the adapter's load flow. The request's state is
 * captured at construction. On callback, it goes unchanged to
 * BannerSspAdapter.onBannerAdManagerViewLoaded, with the loaded view added as the last argument.
 */
package app.ads.loader

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads2.BannerSspAdapter
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Unlike the other view callbacks, adUnitId is nullable here, so every reference parameter accepts
 * null and a null id reaches the handler as is. The atomics are shared by reference with any other
 * holder.
 */
class AdManagerViewLoadCallbackLong3(val adCounter: AtomicInteger?,
                                     val loaded: AtomicBoolean?,
                                     val listener: CrackleNewAdViewAdListener?,
                                     val helper: BannerSspAdapter?,
                                     val ref: J?,
                                     val ratio: Double,
                                     val delayMillis: Long,
                                     val context: Context?,
                                     val list: List<*>?,
                                     val index: Int,
                                     val adUnitId: String?,
                                     val options: I_2?,
                                     val callback: Function1<*, *>?
) : OnAdManagerAdViewLoadedListener {
    /**
     * Each call forwards with no guard against a repeated delivery.
     */
    override fun onAdManagerAdViewLoaded(adManagerAdView: AdManagerAdView) {
        // Arguments are positional, so they must follow the handler's parameter order.
        BannerSspAdapter.onBannerAdManagerViewLoaded(
            adCounter, loaded, listener, helper, ref, ratio, delayMillis, context, list, index, adUnitId, options, callback, adManagerAdView
        )
    }
}
