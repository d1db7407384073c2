/*
 * Implements FullScreenAdPresenter without any ad: it always claims an ad is available, shows
 * nothing, and finishes every load and close callback at once, so flows built on it move straight
 * to their next step.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.ads.callback.AdCallback
import app.ads.callback.AdCallback2

/**
 * No-op [FullScreenAdPresenter].
 */
class NoOpAppOpenAds : FullScreenAdPresenter {

    override val delayMillis: Long get() = 0L

    override fun getAd(): Any? = null

    override fun init(context: Context, adId: String, configKey: String) { }

    override fun setAdId(adId: String?) { }

    override fun prepareAd(activity: Activity, appContainer: ViewGroup) { }

    override fun loadAd(onLoadDone: AdCallback2) {
        onLoadDone.onDone()
    }

    override fun showAd(
        activity: Activity,
        onAdsClose: AdCallback,
        onAdOpenFromOtherApp: Boolean,
        isBackPressed: Boolean,
    ) {
        // Reports the close with true immediately; the shorter showAd overloads delegate down to
        // the two five-/four-argument versions, so each of them ends this way.
        onAdsClose.onResult(true)
    }

    override fun showAd(
        activity: Activity,
        appContainer: ViewGroup,
        onAdsClose: AdCallback,
        isFullScreen: Boolean,
        isBackPressed: Boolean,
    ) {
        onAdsClose.onResult(true)
    }

    override fun onResume(activity: Activity) { }

    override fun onPause(activity: Activity) { }

    override fun onAdClosed() { }

    override fun destroy() { }

    /**
     * Since this is true, showAdThenRun skips showAd and runs its next action directly.
     */
    override fun isAdAvailable(): Boolean = true

    override fun isShowing(): Boolean = false
}
