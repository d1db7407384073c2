/*
 * Forwards a loaded native ad to ZZS18.onBannerNativeAdLoadedWithGroup with the captured request
 * values; apart from the target method it matches NativeAdForwarderA.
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

class NativeAdForwarderD(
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
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Arguments use the native-forwarder order with the ad appended. Since the counter and
        // flag are shared atomic objects, the handler works on the same instances that other
        // holders see.
        ZZS18.onBannerNativeAdLoadedWithGroup(
            counter, loaded, adListener, helper, scope, context, value, list, startTime, index,
            adUnitId, marker, callback, nativeAd
        )
    }
}
