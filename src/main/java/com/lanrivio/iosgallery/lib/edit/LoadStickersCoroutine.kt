/*
 * Decodes every file in the assets' sticker folder into a bitmap, in listing order, and returns
 * them; a null or empty listing yields an empty list.
 */
package com.lanrivio.iosgallery.lib.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream
import java.util.ArrayList

internal fun loadStickers(activity: EditPhotoActivity): ArrayList<Bitmap> {
    val list = ArrayList<Bitmap>()
    activity.assets.list("sticker")?.forEach { fileName: String ->
        val stream: InputStream = activity.assets.open("sticker/$fileName")
        val bitmap = BitmapFactory.decodeStream(stream)
        stream.close()
        list.add(bitmap)
    }
    return list
}
