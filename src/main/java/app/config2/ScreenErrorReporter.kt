/*
 * Sends at most one error-show event per reporter until reset, while allowRetry re-arms reporting
 * and marks the next event as a retry.
 */
package app.config2

import android.content.Context

class ScreenErrorReporter(private val screenName: String) {

    private var reported: Boolean = false
    private var retryPending: Boolean = false

    fun reportError(context: Context?, errorType: String) {
        if (reported) return
        reported = true
        context?.let {
            ThemeEvents.sendErrorShow(
                context = it,
                screenName = screenName,
                errorType = errorType,
                isRetry = retryPending
            )
        }
    }

    fun reset() {
        reported = false
        retryPending = false
    }

    fun allowRetry() {
        // Re-arms only after an error was reported, so calling it earlier leaves the retry flag
        // unset.
        if (reported) {
            reported = false
            retryPending = true
        }
    }
}
