/*
 * Receives ad display outcomes; by default onEvent reports onError, preferring a non-null event.
 */
package app.ads3

interface AdShowCallback {
  fun onEvent(event: String?, message: String) {
    onError(event ?: message)
  }

  fun onShow()

  fun onDismiss()

  fun onError(reason: String)
}
