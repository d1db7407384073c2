/*
 * Sends a loaded native ad to ZZS24.onBannerNativeAdLoaded along with the request state fixed when
 * this listener was created; nothing else happens here.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS24
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class NativeAdForwarderE(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS24,
    val scope: J,
    val context: Context,
    val value: Double,
    val list: List<Any>,
    val startTime: Long,
    val index: Int,
    val adUnitId: String,
    val marker: I_2,
    val callback: Function1<*, Unit>
) : NativeAd.OnNativeAdLoadedListener{
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // The order is context before value and list before startTime, with the ad last. Because
        // the counter and flag are passed by reference, the handler's changes reach every other
        // holder of those atomics.
        ZZS24.onBannerNativeAdLoaded(
            counter, loaded, adListener, helper, scope, context, value, list, startTime, index,
            adUnitId, marker, callback, nativeAd
        )
    }
}
