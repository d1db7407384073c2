/*
 * Routes a loaded Ad Manager view to ZZS21.handleBannerViewLoaded with the state captured at
 * construction; apart from the target method it matches ManagerAdViewForwarderC.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS21
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class ManagerAdViewForwarderF(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS21,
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
        // Arguments keep constructor order and end with the view. The counter and flag travel by
        // reference, so the handler's reads and writes act on the same atomic objects that other
        // holders see.
        ZZS21.handleBannerViewLoaded(
            counter, loaded, adListener, helper, scope, value, startTime, context, list, index,
            adUnitId, marker, callback, adManagerAdView
        )
    }
}
