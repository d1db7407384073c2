package app.gallery

import J5.g_2
import K5.h_2
import r5.a_2
import t5.q_2

import android.graphics.drawable.Drawable

/**
 * Copies the loaded drawable's intrinsic size onto the holder; both callbacks return false.
 */
internal class ImageSizeListener(private val holder: GalleryPagerAdapter.MediaViewHolder) : g_2<Drawable> {

    override fun e(
        e: q_2?,
        model: Any?,
        target: h_2<Drawable>,
        isFirstResource: Boolean
    ): Boolean = false

    override fun c(
        resource: Drawable,
        model: Any,
        target: h_2<Drawable>?,
        dataSource: a_2,
        isFirstResource: Boolean
    ): Boolean {
        // A failed load leaves the previous values, which are 0 on first bind.
        holder.imageWidth = resource.intrinsicWidth
        holder.imageHeight = resource.intrinsicHeight
        return false
    }
}
