/*
 * Relays a loaded native ad to ZZS21.onSizedNativeBannerLoaded with the values captured when this
 * listener was built, keeping no logic of its own.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS21
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class NativeAdForwarderB(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS21,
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
        // Argument order follows the native-forwarder layout, with context before value and list
        // before startTime, and the ad last. The counter and flag are shared objects, so the
        // handler's updates are seen by every holder.
        ZZS21.onSizedNativeBannerLoaded(
            counter, loaded, adListener, helper, scope, context, value, list, startTime, index,
            adUnitId, marker, callback, nativeAd
        )
    }
}
