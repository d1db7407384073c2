/*
 * Forwards a loaded Ad Manager view to ZZS18.onBannerAdViewLoaded, passing along the request state
 * this listener captured at construction and adding nothing of its own.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.J
import tech.jalvalor.ads.ZZS18
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class ManagerAdViewForwarderD(
    val counter: AtomicInteger,
    val loaded: AtomicBoolean,
    val adListener: CrackleNewAdViewAdListener,
    val helper: ZZS18,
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
        // Each field goes through in constructor order and the view comes last. The atomic counter
        // and flag are passed as the same objects, not copies, so whatever the handler writes to
        // them is visible to every holder.
        ZZS18.onBannerAdViewLoaded(
            counter, loaded, adListener, helper, scope, value, startTime, context, list, index,
            adUnitId, marker, callback, adManagerAdView
        )
    }
}
