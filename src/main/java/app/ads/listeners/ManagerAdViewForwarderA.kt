/*
 * Hands a loaded Ad Manager view to ZZS24.onUnifiedManagerViewLoaded, together with the request
 * state captured when this listener was built; the forwarder itself makes no decisions.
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

class ManagerAdViewForwarderA(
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
        // Arguments follow the constructor order with the loaded view last; the atomic counter and
        // flag are passed by reference, so any update the handler makes is seen by every other
        // holder of those instances.
        ZZS24.onUnifiedManagerViewLoaded(
            counter, loaded, adListener, helper, scope, value, startTime, context,
            list, index, adUnitId, marker, callback, adManagerAdView, )
    }
}
