/*
 * Receives ad load outcomes; by default onEvent reports onError, preferring a non-null event.
 */
package app.ads3

interface AdLoadCallback {
  fun onEvent(event: String?, message: String) {
    onError(event ?: message)
  }

  fun onError(reason: String)

  fun onSuccess()
}
