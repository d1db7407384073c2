/*
 * Pushes the bitmaps to the bottom list, and does nothing if the binding or list is absent.
 */
package com.lanrivio.iosgallery.lib.details

import android.graphics.Bitmap

internal suspend fun updateListItems(
    activity: PhotoDetailsActivity,
    bitmaps: List<Bitmap?>,
) {
    activity.binding()?.selectList?.setListItems(bitmaps)
}
