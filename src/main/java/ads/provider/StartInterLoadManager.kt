package ads.provider

import android.app.Activity
import app.ads.callback.AdCallback2
import app.ads.callback.LoadAd
import app.inter.AdShower

/**
 * The start interstitial ([AdManagerProvider.getDefaultStartInter]) in the form the first-run pages
 * use: loaded as one of an AdLoadWithTimeout's ads, then shown before the next page.
 */
class StartInterLoadManager(private val shower: AdShower) : LoadAd {
    private var loadInterListener: AdCallback2? = null

    /** True when the start placement also takes the native-full after the interstitial. */
    val isReady: Boolean get() = shower.isInterAvailable

    fun isFor(shower: AdShower) = this.shower === shower

    fun shouldLoadNativeFull(): Boolean = shower.isInterAvailable

    /** Replaces the callback of the load in progress (a page that leaves puts a no-op here). */
    fun setLoadInterListener(listener: AdCallback2) {
        loadInterListener = listener
    }

    override fun loadAd(onLoadDone: AdCallback2) {
        loadInterListener = onLoadDone
        shower.loadInter { loadInterListener?.onComplete() }
    }

    fun show(activity: Activity, nextAction: AdCallback2) = shower.forceShowInter(activity, false, nextAction)

    fun release() = shower.release()
}
