/*
 * Draws a region of an ImageBitmap scaled to whatever size the DrawScope has. The region is
 * checked once at construction, and its integer size becomes the intrinsic size. Alpha and color
 * filter are kept here and handed to DrawScope.draw, so the base Painter never needs a paint layer
 * for them.
 */
package app.painter

import app.geometry.ResourceUtils

import app.graphics.ColorFilter
import app.graphics.FilterQuality
import app.graphics.ImageBitmap

import app.drawing.DrawScope

import app.math.MathUtils

import app.units.CachedNativeAd
import app.units.PackedIntOffset
import app.units.PackedIntSize

/**
 * With the defaults, the painter draws the whole bitmap starting from its top-left corner.
 */
class BitmapPainter(
    private val image: ImageBitmap,
    private val srcOffset: Long = PackedIntOffset.Companion.zero(),
    private val srcSize: Long = CachedNativeAd.intSize(image.width, image.height)
) : Painter() {

    /**
     * Throws IllegalArgumentException for a negative offset coordinate, a negative size dimension,
     * or a width or height beyond the image's. For a 100x50 image, a size of 120x50 fails and
     * 100x50 passes.
     */
    private fun checkSourceRect(srcOffset: Long, srcSize: Long): Long {
        require(
            (PackedIntOffset.getX(srcOffset) < 0 || PackedIntOffset.getY(
                srcOffset
            ) < 0 || PackedIntSize.getWidth(
                srcSize
            ) < 0 || PackedIntSize.getHeight(
                srcSize
            ) < 0 || PackedIntSize.getWidth(
                srcSize
            ) > image.width || PackedIntSize.getHeight(
                srcSize
            ) > image.height).not()
        )
        return srcSize
    }

    private var alpha: Float = 1.0f

    private var colorFilter: ColorFilter? = null

    private var filterQuality: Int = FilterQuality.Companion.getDefault()

    /**
     * Running the check in this initializer makes an invalid region fail at construction rather
     * than on the first draw.
     */
    private val intrinsicSize: Long = checkSourceRect(srcOffset, srcSize)

    /**
     * Returning true here and in onApplyColorFilter keeps Painter from building a paint layer for
     * these effects.
     */
    override fun onApplyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun onApplyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    /**
     * Alpha and color filter are ignored, so painters that differ only in those compare equal.
     * hashCode mixes the same four fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BitmapPainter) {
            return false
        } else {
            if (!image.equals(other.image)) {
                return false
            } else if (!PackedIntOffset.isSame(
                    srcOffset,
                    other.srcOffset
                )
            ) {
                return false
            } else if (!PackedIntSize.isSame(
                    srcSize,
                    other.srcSize
                )
            ) {
                return false
            } else if (!FilterQuality.isSame(filterQuality, other.filterQuality)) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + PackedIntOffset.hashCodeImpl(srcOffset)
        result = 31 * result + PackedIntSize.hashCodeImpl(srcSize)
        result = 31 * result + FilterQuality.hashCodeImpl(filterQuality)
        return result
    }

    override fun getIntrinsicSize(): Long = CachedNativeAd.toSize(intrinsicSize)

    override fun onDraw(drawScope: DrawScope) {
        // The destination is the scope size rounded to whole pixels, so a 99.6 by 50.4 scope
        // becomes 100 by 50, and the source region stretches to fill it.
        drawScope.draw(
            image = image,
            srcOffset = srcOffset,
            srcSize = srcSize,
            dstSize = CachedNativeAd.intSize(
                ResourceUtils.getWidth(
                    drawScope.getSize()
                ).let { MathUtils.roundToInt(it) },
                ResourceUtils.getHeight(drawScope.getSize())
                    .let { MathUtils.roundToInt(it) }),
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality

        )
    }

    /**
     * Because filterQuality feeds equals and hashCode, changing it alters the hash of a painter
     * already stored in a hashed collection.
     */
    fun setFilterQuality(filterQuality: Int) {
        this.filterQuality = filterQuality
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=${PackedIntOffset.toStringImpl(srcOffset)}, srcSize=${PackedIntSize.toStringImpl(srcSize)}, filterQuality=${FilterQuality.toStringImpl(filterQuality)})"
    }
}
