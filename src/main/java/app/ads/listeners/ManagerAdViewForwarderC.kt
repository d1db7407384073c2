/*
 * Relays a loaded Ad Manager view to ZZS21.handleUnifiedAdViewLoaded with the values captured when
 * the listener was created; no state of its own changes here.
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

class ManagerAdViewForwarderC(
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
        // Field order mirrors the constructor, with the view added at the end. Because the counter
        // and flag are atomic objects held by reference, the handler can update them and the
        // result is seen by any code sharing the same instances.
        ZZS21.handleUnifiedAdViewLoaded(
            counter, loaded, adListener, helper, scope, value, startTime, context, list, index,
            adUnitId, marker, callback, adManagerAdView
        )
    }
}
