/*
 * Sends a loaded Ad Manager view to ZZS24.onBannerManagerViewLoaded together with the captured
 * request state; apart from the target method it matches ManagerAdViewForwarderA.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS24
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class ManagerAdViewForwarderE(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS24,
    val scope: J,
    val value: Double,
    val startTime: Long,
    val context: Context,
    val list: List<Any>,
    val index: Int,
    val adUnitId: String,
    val marker: I_2,
    val callback: Function1<*, Unit>
) : OnAdManagerAdViewLoadedListener {
    override fun onAdManagerAdViewLoaded(adManagerAdView: AdManagerAdView) {
        // The order is the constructor's, with the view last. Because the counter and flag are
        // shared atomic objects, any change the handler makes carries over to all code that holds
        // them.
        ZZS24.onBannerManagerViewLoaded(
            counter, loaded, adListener, helper, scope, value, startTime, context, list, index,
            adUnitId, marker, callback, adManagerAdView
        )
    }
}
