/*
 * Loads the thumbnails of items within preloadRange of a center index in parallel, then hands a
 * list aligned with the items to the bottom list on the main thread.
 */
package com.lanrivio.iosgallery.lib.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

internal suspend fun CoroutineScope.loadVisibleThumbnails(
    centerIndex: Int,
    activity: PhotoDetailsActivity,
    useDiskCache: Boolean,
) {
    // With center 10 and range 3 this gives indices 7..13. Near the ends, out-of-range indices
    // simply match no item.
    val startIndex = centerIndex - activity.preloadRange()
    val endIndex = centerIndex + activity.preloadRange()

    val items = activity.galleryViewModel().items().value
    // Only items near the center are loaded; the others stay empty slots.
    val bitmaps =
        items
            .mapIndexed { i, item ->
                if (i in startIndex..endIndex) async { loadThumbnailBitmap(activity, item, useDiskCache) } else null
            }.map { it?.await() }

    // Lets a cancelled job stop here before the list is touched.
    yield()
    withContext(Dispatchers.Main) {
        updateListItems(activity, bitmaps)
    }
}
