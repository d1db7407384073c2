/*
 * Loads one gallery item's image as a bitmap sized to the bottom list's cells, returning null when
 * the list is absent or loading fails.
 */
package com.lanrivio.iosgallery.lib.details

import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.concurrent.Future
import gallery.model.GalleryModel

internal suspend fun loadThumbnailBitmap(
    activity: PhotoDetailsActivity,
    item: GalleryModel,
    useDiskCache: Boolean,
): Bitmap? =
    try {
        // If the binding or selectList is null, nothing is requested and the result is null.
        activity.binding()?.selectList?.let { recyclerView ->
            val loader =
                Glide
                    .with(activity.applicationContext)
                    .asBitmap()
                    .load(item.uri)
            val request = if (useDiskCache) loader.m0(true).diskCacheStrategy(DiskCacheStrategy.b) else loader

            val future: Future<Bitmap> =
                request
                    .override(recyclerView.itemWidth, recyclerView.itemHeight)
                    .c()
                    .submit()

            // get blocks the thread running this coroutine until Glide delivers the bitmap or
            // fails.
            future.get()
        }
    } catch (e: Exception) {
        // Any exception, including one thrown by get, is logged and turned into a null bitmap.
        Log.e("PhotoDetailsScreen", "updateBottomList: ", e)
        null
    }
