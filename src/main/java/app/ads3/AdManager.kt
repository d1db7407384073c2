package app.ads3

import android.app.Activity
import app.ads3.AdEvents
import app.ads3.AdLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Implementation structure:
 * 1. Load an ad: [AdManager.loadAd]
 * 2. Show a loaded ad: [AdManager.showAd]
 **/
interface AdManager : AdEvents, AdLifecycle, app.core.StatusAdProvider {
    override fun isShowing(): Boolean = false

  fun getTotalCount(): Int
  /**
   * Does nothing unless an implementation overrides it.
   */
  fun trackScreen(screen: String) = Unit

  /**
   * Never negative. For example, total 3 and shown 5 gives 0, not -2.
   */
  fun getRemainingCount(): Int = (getTotalCount() - getShownCount()).coerceAtLeast(0)

  /**
   * Load ad content async
   * @param preload true if this request used for preload action
   **/
  fun loadAd(activity: Activity, preload: Boolean, callback: AdLoadCallback)

  fun getShownCount(): Int

  /**
   * Get count of ads shown flow
   **/
  val adCountFlow: Flow<Int>

  /**
   * The default callback ignores both success and error, for callers that only want to warm up an
   * ad.
   */
  fun load(
    activity: Activity,
    callback: AdLoadCallback = object : AdLoadCallback {
      override fun onError(reason: String) {
      }

      override fun onSuccess() {
      }
    },
  )

  /**
   * Show loaded ad, failures are reported through the callback
   **/
  fun showAd(activity: Activity, reload: Boolean, callback: AdShowCallback)
}
