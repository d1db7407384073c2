/*
 * Hands a loaded native ad back into the adapter's load flow. The constructor captures the
 * request's state. On callback, it passes that state unchanged to
 * AdManagerSspAdapter.onBinderBannerLoaded, with the NativeAd added last.
 */
package app.ads.loader

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads2.AdManagerSspAdapter
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Here context comes before ratio and list before delayMillis, unlike in the view callbacks.
 * adUnitId is the only non-null reference, so a null from Java fails at construction.
 */
class NativeAdLoadCallbackLong20(val adCounter: AtomicInteger?,
                                 val loaded: AtomicBoolean?,
                                 val listener: CrackleNewAdViewAdListener?,
                                 val helper: AdManagerSspAdapter?,
                                 val ref: J?,
                                 val context: Context?,
                                 val ratio: Double,
                                 val list: List<*>?,
                                 val delayMillis: Long,
                                 val index: Int,
                                 val adUnitId: String,
                                 val options: I_2?,
                                 val callback: Function1<*, *>?
) : NativeAd.OnNativeAdLoadedListener {
    /**
     * The method is stateless, so each delivery reaches the handler.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Arguments are positional, so this order must match the handler's parameters.
        AdManagerSspAdapter.onBinderBannerLoaded(
            adCounter, loaded, listener, helper, ref, context, ratio, list, delayMillis, index, adUnitId, options, callback, nativeAd
        )
    }
}
