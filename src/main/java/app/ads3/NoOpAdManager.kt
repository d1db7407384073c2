/*
 * AdManager with no ads: all counts are zero and isReady is false. Both load calls succeed at
 * once, and showAd reports the ad shown and then dismissed, so callers continue as if an ad ran.
 */
package app.ads3

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class NoOpAdManager : AdManager {
  /**
   * Each read builds a new flow that emits 0 once.
   */
  override val adCountFlow: Flow<Int>
    get() = flowOf(0)

  override fun getTotalCount(): Int {
    return 0
  }

  override fun getShownCount(): Int {
    return 0
  }

  override fun load(activity: Activity, callback: AdLoadCallback) {
    callback.onSuccess()
  }

  override fun isReady(): Boolean {
    return false
  }

  override fun loadAd(activity: Activity, preload: Boolean, callback: AdLoadCallback) {
    callback.onSuccess()
  }

  override fun showAd(activity: Activity, interacted: Boolean, callback: AdShowCallback) {
    callback.onShow()
    callback.onDismiss()
  }
}
