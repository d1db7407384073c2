/*
 * Hands a loaded native ad to ZZS18.onBannerNativeAdLoaded along with the request state captured
 * at construction; no decision is made here.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS18
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class NativeAdForwarderA(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS18,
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
        // Unlike the Ad Manager view forwarders, context comes before value and list before
        // startTime, matching this handler's order; the native ad goes last and the atomics are
        // shared by reference.
        ZZS18.onBannerNativeAdLoaded(
            counter, loaded, adListener, helper, scope, context, value, list, startTime, index,
            adUnitId, marker, callback, nativeAd
        )
    }
}
