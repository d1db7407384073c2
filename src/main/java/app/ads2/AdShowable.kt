package app.ads2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import app.ads.callback.AdEventsListener
import app.ads.callback.AdLoadWithTimeout
import app.ads.callback.AdRenderer
import app.ads.callback.AdStateListener
import app.banner.BannerConfig
import com.hk.draberex.ads.provider.common.DisplayUtils

/**
 * Ads wrapper interface for showing ads.
 */
interface AdShowable : AdRenderer,
    AdLoadWithTimeout.Listener,
    AdStateListener,
    AdEventsListener {

    /**
     * Shows the ad if conditions allow.
     *
     * @param createdTimeStamp The timestamp taken when showing was requested.
     * @param activity The activity context.
     * @param appContainer The container for the ad view.
     * @param bannerConfig Optional banner configuration.
     * @param anchorViews Views passed along with the ad.
     * @return True if the ad was shown, false otherwise.
     */
    fun showAd(
        createdTimeStamp: Long,
        activity: Activity,
        appContainer: ViewGroup,
        bannerConfig: BannerConfig?,
        anchorViews: List<View>,
    ): Boolean

    /**
     * Shows the ad within a specific container and records the show time
     * through [DisplayUtils.runOnDestroy] with [lifecycleOwner].
     */
    fun show(
        activity: ComponentActivity,
        appContainer: ViewGroup,
        lifecycleOwner: LifecycleOwner = activity,
        bannerConfig: BannerConfig? = null,
        anchorViews: List<View> = emptyList(),
    ): Boolean {
        // Taken once so showAd and recordShowTime get the same value.
        val showTimestamp = System.currentTimeMillis()
        val isShowing = showAd(
            createdTimeStamp = showTimestamp,
            activity = activity,
            appContainer = appContainer,
            bannerConfig = bannerConfig,
            anchorViews = anchorViews,
        )
        // Registered only when showAd returned true, so the time is recorded through
        // lifecycleOwner only for an ad that was shown.
        if (isShowing) {
            DisplayUtils.runOnDestroy(lifecycleOwner) { recordShowTime(showTimestamp) }
        }
        return isShowing
    }

    /**
     * Records the show time.
     */
    fun recordShowTime(time: Long)

    /**
     * Enables or disables ads.
     */
    fun setEnabled(enabled: Boolean)

    /**
     * Releases resources associated with the ad.
     */
    fun release()
}
