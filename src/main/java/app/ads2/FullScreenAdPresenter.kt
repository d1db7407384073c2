package app.ads2

import android.app.Activity
import android.view.ViewGroup
import app.ads.callback.AdCallback
import app.ads.callback.AdEventsListener
import app.ads.callback.AdLoadWithTimeout
import app.ads.callback.AdRenderer
import app.ads.callback.AdRequestListener
import app.ads.callback.AdStateListener

/**
 * Interface for full-screen ads.
 */
interface FullScreenAdPresenter :
    AdLoadWithTimeout.Listener,
    AdRenderer,
    AdStateListener,
    AdRequestListener,
    AdEventsListener,
    app.core.StatusAdProvider {

    /**
     * Returns the delay before showing the ad.
     */
    val delayMillis: Long

    /**
     * Returns the underlying ad object, or null if there is none.
     */
    fun getAd(): Any?

    /**
     * Forgets the underlying ad without destroying it, for a caller that takes it over.
     */
    fun forgetAd() = Unit

    /**
     * Presents the ad with [onAdsClose], passing true as the open-from-other-app flag.
     */
    fun showAd(
        activity: Activity,
        onAdsClose: AdCallback,
    ) {
        // The two-argument form goes through the three-argument one, so both defaults apply: true
        // for open-from-other-app, then false for back-pressed.
        showAd(activity, onAdsClose, true)
    }

    /**
     * Presents the ad with [onAdsClose], passing false as the back-pressed flag.
     */
    fun showAd(
        activity: Activity,
        onAdsClose: AdCallback,
        onAdOpenFromOtherApp: Boolean,
    ) {
        // Implementations only need the four-argument overload; every shorter form ends there with
        // back-pressed false.
        showAd(activity, onAdsClose, onAdOpenFromOtherApp, false)
    }

    /**
     * Presents the ad and invokes the callback when the ad is closed.
     */
    fun showAd(
        activity: Activity,
        onAdsClose: AdCallback,
        onAdOpenFromOtherApp: Boolean,
        isBackPressed: Boolean,
    )

    /**
     * Presents the ad in [appContainer], passing true as the full-screen flag.
     */
    fun showAd(
        activity: Activity,
        appContainer: ViewGroup,
        onAdsClose: AdCallback,
    ) {
        // The three-argument container form goes through the four-argument one, so full-screen is
        // true and back-pressed is false.
        showAd(activity, appContainer, onAdsClose, true)
    }

    /**
     * Presents the ad in [appContainer], passing false as the back-pressed flag.
     */
    fun showAd(
        activity: Activity,
        appContainer: ViewGroup,
        onAdsClose: AdCallback,
        isFullScreen: Boolean,
    ) {
        // All container overloads end at the five-argument form, which implementations must
        // provide.
        showAd(activity, appContainer, onAdsClose, isFullScreen, false)
    }

    /**
     * Presents the ad and invokes the callback when the ad is closed.
     */
    fun showAd(
        activity: Activity,
        appContainer: ViewGroup,
        onAdsClose: AdCallback,
        isFullScreen: Boolean,
        isBackPressed: Boolean,
    )

    /**
     * Prepares the ad for showing by attaching it to the container.
     */
    fun prepareAd(
        activity: Activity,
        appContainer: ViewGroup,
    )

    /**
     * Called when the associated activity resumes.
     */
    fun onResume(activity: Activity)

    /**
     * Called when the associated activity pauses.
     */
    fun onPause(activity: Activity)

    /**
     * Called when the ad is closed.
     */
    fun onAdClosed()

}
