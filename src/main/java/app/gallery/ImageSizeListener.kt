/*
 * Records the intrinsic width and height of each drawable Glide loads for a holder, which dragBy
 * uses to compute the picture's fitted size. Both callbacks return false, so Glide still sets the
 * drawable or error as usual. A failed load leaves the previous sizes in place.
 */
package app.gallery

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import android.graphics.drawable.Drawable

internal class ImageSizeListener(private val holder: GalleryPagerAdapter.MediaViewHolder) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean = false

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.imageWidth = resource.intrinsicWidth
        holder.imageHeight = resource.intrinsicHeight
        return false
    }
}
