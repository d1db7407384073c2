/*
 * A handler that clears the activity's isLoading flag whenever it runs, with or without a cause.
 */
package com.lanrivio.iosgallery.lib.details

internal class ResetLoadingStateOnError(
    private val activity: PhotoDetailsActivity,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        activity.isLoading = false
    }
}
