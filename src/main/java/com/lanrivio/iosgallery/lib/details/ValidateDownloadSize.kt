/*
 * Toggles the favorite state of the details screen's current item through the repository, or shows
 * a short toast when its mediaId is not positive.
 */
package com.lanrivio.iosgallery.lib.details

import android.widget.Toast
import com.pritebex.fastlauncher.R.string as Strings

internal suspend fun validateDownloadSize(activity: PhotoDetailsActivity) {
    // With no current item, nothing happens.
    val item = activity.detailsViewModel().currentItem() ?: return

    when {
        item.mediaId > 0 -> activity.repository().toggleFavorite(item.mediaId)

        else -> Toast.makeText(activity.applicationContext, Strings.invalidMediaId, Toast.LENGTH_SHORT).show()
    }
}
