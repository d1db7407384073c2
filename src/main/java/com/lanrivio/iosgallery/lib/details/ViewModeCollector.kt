/*
 * Forwards each received view mode unchanged to the activity's applyViewMode.
 */
package com.lanrivio.iosgallery.lib.details

import gallery.ViewMode

class ViewModeCollector(
    private val activity: PhotoDetailsActivity
) {
    suspend fun runApply(mode: ViewMode) {
        activity.applyViewMode(mode)
    }
}
