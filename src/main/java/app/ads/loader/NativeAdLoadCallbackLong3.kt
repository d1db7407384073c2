/*
 * Hands a loaded native ad back into the adapter's load flow. The request's state is captured in
 * the constructor. On callback, it goes unchanged to BannerSspAdapter.onBannerNativeAdWrapped,
 * with the NativeAd last.
 */
package app.ads.loader

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads2.BannerSspAdapter
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * adUnitId is nullable here, unlike in NativeAdLoadCallbackLong3Alt, so every reference parameter
 * accepts null and a null id passes straight through. The fields follow the native ordering.
 */
class NativeAdLoadCallbackLong3(val adCounter: AtomicInteger?,
                                val loaded: AtomicBoolean?,
                                val listener: CrackleNewAdViewAdListener?,
                                val helper: BannerSspAdapter?,
                                val ref: J?,
                                val context: Context?,
                                val ratio: Double,
                                val list: List<*>?,
                                val delayMillis: Long,
                                val index: Int,
                                val adUnitId: String?,
                                val options: I_2?,
                                val callback: Function1<*, *>?
) : NativeAd.OnNativeAdLoadedListener {
    /**
     * There is no guard, so each delivery is forwarded again.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Arguments are positional, so this order must match the handler's parameter list.
        BannerSspAdapter.onBannerNativeAdWrapped(
            adCounter, loaded, listener, helper, ref, context, ratio, list, delayMillis, index, adUnitId, options, callback, nativeAd
        )
    }
}
