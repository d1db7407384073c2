/*
 * Hands a loaded native ad back into the adapter's load flow. The request's state is captured in
 * the constructor. On the callback, it passes unchanged to
 * GoogleAdsSspAdapter.onUnifiedNativeAdLoaded, with the NativeAd last.
 */
package app.ads.loader

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.J
import tech.jalvalor.ads2.GoogleAdsSspAdapter
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Unlike the view callbacks, this one has no delayMillis or options. adUnitId is the only non-null
 * reference, so a null from Java fails at construction.
 */
class NativeAdLoadCallback17(val adCounter: AtomicInteger?,
                             val loaded: AtomicBoolean?,
                             val listener: CrackleNewAdViewAdListener?,
                             val helper: GoogleAdsSspAdapter?,
                             val ref: J?,
                             val ratio: Double,
                             val context: Context?,
                             val list: List<*>?,
                             val index: Int,
                             val adUnitId: String,
                             val callback: Function1<*, *>?

) : NativeAd.OnNativeAdLoadedListener {
    /**
     * There is no guard, so each delivery is forwarded again.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // The order is positional and must match the handler's parameter list.
        GoogleAdsSspAdapter.onUnifiedNativeAdLoaded(
            adCounter, loaded, listener, helper, ref, ratio, context, list, index, adUnitId, callback, nativeAd
        )
    }
}
