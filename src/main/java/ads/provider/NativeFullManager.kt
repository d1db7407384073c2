package ads.provider

import android.app.Activity
import app.ads.callback.AdCallback
import app.ads.callback.AdCallback2
import app.ads2.FullScreenAdPresenter

/**
 * The in-app full-screen native ad as the interstitial managers use it: loads and shows the
 * provider's current native full, and keeps the time of its last show (the inter interval is
 * measured from it).
 */
class NativeFullManager(private val presenter: () -> FullScreenAdPresenter) {
    @Volatile
    var lastShowTime: Long = 0L
        private set

    /** Screen name that the native full's events carry. */
    fun setPlacement(placement: String) = presenter().setScreenName(placement)

    fun loadNativeFull(onDone: AdCallback2) = presenter().loadAd(onDone)

    /** Shows the loaded native full; [onResult] gets whether it was shown. */
    fun showNativeFull(activity: Activity, onResult: AdCallback, reloadAfterShow: Boolean) {
        show(activity, reloadAfterShow, true) { shown -> onResult.onResult(shown) }
    }

    /** Shows the native full in place of an interstitial; [onResult] gets true when it was not shown. */
    fun showInsteadOfInter(activity: Activity, onResult: AdCallback, reloadAfterShow: Boolean, openFromOtherApp: Boolean) {
        show(activity, reloadAfterShow, openFromOtherApp) { shown -> onResult.onResult(!shown) }
    }

    private fun show(activity: Activity, reloadAfterShow: Boolean, openFromOtherApp: Boolean, onShown: (Boolean) -> Unit) {
        val ad = presenter()
        if (!ad.isAdAvailable()) {
            onShown(false)
            if (reloadAfterShow) ad.loadAd {}
            return
        }
        lastShowTime = System.currentTimeMillis()
        ad.showAd(activity, { shown ->
            onShown(shown)
            if (reloadAfterShow) ad.loadAd {}
        }, openFromOtherApp)
    }
}
