/*
 * Passes a loaded Ad Manager view on to ZZS14.loadUnifiedBannerView along with the request state
 * fixed at construction, so all load-time behaviour sits in that handler.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS14
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class ManagerAdViewForwarderB(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS14,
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
        // The call repeats the constructor's field order and appends the view. The counter and
        // flag are shared objects rather than copies, so changes the handler makes to them are
        // visible wherever they are held.
        ZZS14.loadUnifiedBannerView(
            counter, loaded, adListener, helper, scope, value, startTime, context, list, index,
            adUnitId, marker, callback, adManagerAdView
        )
    }
}
