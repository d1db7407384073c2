/*
 * Passes a loaded native ad to ZZS14.loadBannerWithNativeBinder together with the request state
 * captured at construction; all load handling lives in that method.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS14
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class NativeAdForwarderC(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS14,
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
        // The order is context, value, list, startTime, then the remaining fields and the ad.
        // Because the atomic counter and flag go by reference, anything the handler changes in
        // them is visible to every holder.
        ZZS14.loadBannerWithNativeBinder(
            counter, loaded, adListener, helper, scope, context, value, list, startTime, index,
            adUnitId, marker, callback, nativeAd
        )

    }
}
