package ads.cache

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView

/**
 * Tracks ad view state per activity, keyed by the activity's hashCode as a string.
 */
internal class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Sets the current key on create as well as on resume, so views added before the first
        // resume land under this activity.
        ActivityListenerTask.currentKey.set(
            activity.hashCode().toString()
        )
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Dropping the entry keeps a destroyed activity's views from being held in the map.
        ActivityListenerTask.viewsByKey.remove(
            activity.hashCode().toString()
        )
    }

    override fun onActivityStopped(activity: Activity) {
        // Stop handling runs asynchronously on the cache scope, so it may finish after the next
        // callback.
        AdCacheManager.scope.launch {
            ActivityListenerTask.invoke(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Pauses both the shared "crackle" entry and this activity's own entry. Each view is
        // flagged true as paused.
        try {
            // Mark every ad view as paused and stop its auto refresh
            (ActivityListenerTask.viewsByKey["crackle"] as? ActivityAdViewState)?.adViewMap?.forEach { adView ->
                (ActivityListenerTask.viewsByKey["crackle"] as? ActivityAdViewState)?.adViewMap?.put(
                    adView.key,
                    true
                )
                if (adView.key is CrackleAdView) {
                    (adView.key as CrackleAdView).pauseAutoRefresh()
                }
                if (adView.key is CrackleMediationAdView) {
                    (adView.key as CrackleMediationAdView).pauseAutoRefresh()
                }
            }
            (ActivityListenerTask.viewsByKey[activity.hashCode()
                .toString()] as? ActivityAdViewState)?.adViewMap?.forEach { adView ->
                (ActivityListenerTask.viewsByKey[activity.hashCode()
                    .toString()] as? ActivityAdViewState)?.adViewMap?.put(adView.key, true)
                if (adView.key is CrackleAdView) {
                    (adView.key as CrackleAdView).pauseAutoRefresh()
                }
                if (adView.key is CrackleMediationAdView) {
                    (adView.key as CrackleMediationAdView).pauseAutoRefresh()
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "ACTIVITY_PAUSED_EXCEPTION")
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {

            ActivityListenerTask.currentKey.set(
                activity.hashCode().toString()
            )

            // The first resume of an activity creates its state.
            ActivityListenerTask.viewsByKey.getOrPut(
                activity.hashCode().toString(),
            ) {
                ActivityAdViewState()
            }.run {
                // The first resume only clears the flag.
                if (isFirstTime.compareAndSet(true, false)) {
                    // This non-local return leaves onActivityResumed entirely, so nothing is
                    // restarted on the first resume.
                    return
                }

                adViewMap.forEach { adView ->
                    (ActivityListenerTask.viewsByKey[activity.hashCode()
                        .toString()] as? ActivityAdViewState)?.adViewMap?.put(adView.key, false)
                    // Only views with at least one ad format restart refresh. The others stay
                    // stopped but are flagged false.
                    if (adView.key is CrackleAdView && (adView.key as CrackleAdView).adFormats.isNotEmpty()) {
                        (adView.key as CrackleAdView).startAutoRefresh()
                    }
                    if (adView.key is CrackleMediationAdView && (adView.key as CrackleMediationAdView).adFormats.isNotEmpty()) {
                        (adView.key as CrackleMediationAdView).startAutoRefresh()
                    }
                }
            }

        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "ACTIVITY_RESUMED_EXCEPTION")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
