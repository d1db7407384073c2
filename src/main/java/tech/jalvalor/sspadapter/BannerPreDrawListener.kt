package tech.jalvalor.sspadapter

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.s13.ZZS13

/**
 * Counts the impression of a direct banner the first time its wrapper is drawn on screen: runs
 * onImpression, tells the listener and fires the "~~~"-separated impression pings of pingData[0].
 */
internal class BannerPreDrawListener(
    private val adView: View,
    private val wrapper: View,
    private val onImpression: () -> Unit,
    private val pingData: List<Any>,
    private val adapter: ZZS13,
    private val listener: CrackleNewAdViewAdListener?,
    private val context: Context
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        if (wrapper.isShown) {
            wrapper.viewTreeObserver.removeOnPreDrawListener(this)
            onImpression()
            listener?.onAdImpression()
            pingData.getOrNull(0)?.toString()
                ?.split("~~~")
                ?.filter { it.isNotBlank() }
                ?.forEach { adapter.firePings(it) }
        }
        return true
    }
}
