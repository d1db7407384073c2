/*
 * Hands a loaded native ad back into the adapter's load flow. It has the same fields as
 * NativeAdLoadCallbackLong20 but targets AdManagerSspAdapter.onBannerNativeAdLoaded, passing the
 * captured state unchanged with the NativeAd last.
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
 * context precedes ratio and list precedes delayMillis, the native ordering. Only adUnitId among
 * the references is non-null, so a Java null fails at construction. The atomics are shared by
 * reference.
 */
class NativeAdLoadCallbackLong20Alt(val adCounter: AtomicInteger?,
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
     * There is no guard, so a repeated delivery is forwarded again.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Arguments are positional, so this order must match the handler's parameter list.
        AdManagerSspAdapter.onBannerNativeAdLoaded(
            adCounter, loaded, listener, helper, ref, context, ratio, list, delayMillis, index, adUnitId, options, callback, nativeAd
        )
    }
}
