/*
 * Draws a frosted backdrop for a host view by clipping the canvas to a rounded rectangle inset by
 * the padding, filling it with the overlay colour and then copying onto it the part of a shared
 * blurred bitmap that lies under the view, tinted through the paint's colour filter. Settings come
 * from XML attributes in the initialiser and from the setters, and every setter except
 * setTintColor asks for a redraw through invalidate. The host calls draw from its own drawing pass
 * and supplies the bitmap with setBlurBitmap. The companion exposes Property objects for animating
 * a BlurableView's corner radius and blur alpha.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Property
import android.view.View
import com.pritebex.fastlauncher.R.color as BlurColors
import com.pritebex.fastlauncher.R.styleable as BlurStyleable
import com.lanrivio.blur.view.BlurableView

/**
 * The [BlurDrawable] to draw effect bitmap.
 */
class BlurDrawable(context: Context, attrs: AttributeSet?, private val hostView: View) {
    /**
     * When false, the overlay colour is still painted but the bitmap is skipped.
     */
    private var enabled = true
    private val srcRect = Rect()
    private val dstRect = Rect()
    private val clipPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds eight values, an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left that Path.addRoundRect expects.
     */
    private var cornerRadii = FloatArray(8)
    private var blurRadius = 10
    /**
     * Scratch array reused by getLocationOnScreen, first for the host view and then for the root
     * view.
     */
    private val location = IntArray(2)
    private val displayMetrics = context.resources.displayMetrics
    private var alpha = 1.0f
    private var overlayColor = 0
    private var blurBitmap: Bitmap? = null
    private var rootView: View? = null
    /**
     * Added to the host's screen top, so it shifts only which part of the bitmap is sampled, not
     * where the result is drawn.
     */
    private var offsetY = 0.0f
    /**
     * Insets the drawn area by the same amount on all four sides.
     */
    private var padding = 0

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, BlurStyleable.BlurView)
            try {
                // The uniform radius is applied first, so any per-corner attribute read afterwards
                // overrides just its own corner.
                if (typedArray.hasValue(BlurStyleable.BlurView_blur_corner_radius)) {
                    val cornerRadius = typedArray.getDimension(BlurStyleable.BlurView_blur_corner_radius, 0f)
                    for (i in cornerRadii.indices) {
                        cornerRadii[i] = cornerRadius
                    }
                }

                if (typedArray.hasValue(BlurStyleable.BlurView_blur_top_left_corner_radius)) {
                    cornerRadii[0] = typedArray.getDimension(BlurStyleable.BlurView_blur_top_left_corner_radius, 0f)
                    cornerRadii[1] = cornerRadii[0]
                }

                if (typedArray.hasValue(BlurStyleable.BlurView_blur_top_right_corner_radius)) {
                    cornerRadii[2] = typedArray.getDimension(BlurStyleable.BlurView_blur_top_right_corner_radius, 0f)
                    cornerRadii[3] = cornerRadii[2]
                }

                if (typedArray.hasValue(BlurStyleable.BlurView_blur_bottom_right_corner_radius)) {
                    cornerRadii[4] = typedArray.getDimension(BlurStyleable.BlurView_blur_bottom_right_corner_radius, 0f)
                    cornerRadii[5] = cornerRadii[4]
                }

                if (typedArray.hasValue(BlurStyleable.BlurView_blur_bottom_left_corner_radius)) {
                    cornerRadii[6] = typedArray.getDimension(BlurStyleable.BlurView_blur_bottom_left_corner_radius, 0f)
                    cornerRadii[7] = cornerRadii[6]
                }

                if (typedArray.hasValue(BlurStyleable.BlurView_blur_tint_color)) {
                    setTintColor(typedArray.getColor(BlurStyleable.BlurView_blur_tint_color, context.getColor(BlurColors.BLUR_TINT_COLOR_DEFAULT)))
                } else {
                    setTintColor(context.getColor(BlurColors.BLUR_TINT_COLOR_DEFAULT))
                }

                // The overlay falls back to the same default colour resource as the tint.
                if (typedArray.hasValue(BlurStyleable.BlurView_blur_overlay_color)) {
                    setOverlayColor(typedArray.getColor(BlurStyleable.BlurView_blur_overlay_color, context.getColor(BlurColors.BLUR_TINT_COLOR_DEFAULT)))
                } else {
                    setOverlayColor(context.getColor(BlurColors.BLUR_TINT_COLOR_DEFAULT))
                }

                if (typedArray.hasValue(BlurStyleable.BlurView_blur_radius)) {
                    setBlurRadius(typedArray.getInteger(BlurStyleable.BlurView_blur_radius, 10))
                }
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * Multiplies the scaleX of the view and of each ancestor that is a View, and stops at the
     * first parent that is not; a 0.5 view inside a 2.0 parent gives 1.0.
     */
    private fun getAbsoluteScaleX(view: View?): Float {
        if (view == null) {
            return 1.0f
        }

        val scale = view.scaleX

        val parent = view.parent

        return scale * getAbsoluteScaleX(parent as? View)
    }

    private fun getAbsoluteScaleY(view: View?): Float {
        if (view == null) {
            return 1.0f
        }

        val scale = view.scaleY

        val parent = view.parent

        return scale * getAbsoluteScaleY(parent as? View)
    }

    private fun setBlurRadius(radius: Int) {
        blurRadius = radius
        invalidate(hostView)
    }

    fun draw(canvas: Canvas) {
        val width = (hostView.width - (padding * 2))
        val height = (hostView.height - (padding * 2))

        // A padding of at least half the width or height leaves nothing to draw.
        if (width <= 0 || height <= 0) {
            return
        }

        // Every early return below still passes through the finally block, which undoes the
        // translation and the clip.
        val saveCount = canvas.save()
        try {
            canvas.translate(padding.toFloat(), padding.toFloat())

            // 设置圆角路径并裁剪canvas
            clipPath.reset()
            clipPath.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadii, Path.Direction.CW)
            canvas.clipPath(clipPath)

            // 绘制覆盖颜色
            canvas.drawColor(overlayColor)

            // The check is also true for a NaN alpha, so zero, negative or NaN alpha skips the
            // bitmap, with the overlay already painted.
            if (!(alpha > 0f) || !enabled) {
                return
            }

            val blurBmp = blurBitmap
            if (blurBmp != null && !blurBmp.isRecycled) {
                // 计算当前view相对于屏幕的位置
                hostView.getLocationOnScreen(location)
                location[1] = (location[1] + offsetY).toInt()

                // 获取View的实际缩放值
                val scaleX = getAbsoluteScaleX(hostView)
                val scaleY = getAbsoluteScaleY(hostView)

                // 该View在屏幕上的左、上、右、下的位置
                val left = (location[0]) + padding
                val top = (location[1]) + padding
                // The screen position already includes transforms but width does not, so the size
                // is scaled by the combined ancestor scale.
                val right = left + (width * scaleX).toInt()
                val bottom = top + (height * scaleY).toInt()

                // 根Window中的View的位置
                rootView?.getLocationOnScreen(location) ?: run {
                    location[0] = 0
                    location[1] = 0
                }
                val windowLeft = location[0]
                val windowTop = location[1]

                // 设置要绘制的Bitmap的实际区域
                srcRect.set(
                    ((left - windowLeft) * 0.125f).toInt(),
                    ((top - windowTop) * 0.125f).toInt(),
                    ((right - windowLeft) * 0.125f).toInt(),
                    ((bottom - windowTop) * 0.125f).toInt()
                )

                // The source is the window-relative screen rectangle times 0.125, e.g. a 200 by
                // 160 host at 400,800 with no padding or scaling gives 50,100,75,120; a view under
                // about eight screen pixels wide truncates to an empty rectangle and nothing is
                // drawn.
                if (srcRect.isEmpty) {
                    return
                }

                // The destination is the whole padded area, so the small source region is
                // stretched back up, for example 25 by 20 to 200 by 160.
                dstRect.set(0, 0, width, height)

                if (dstRect.isEmpty) {
                    return
                }

                // 绘制到View上
                canvas.drawBitmap(blurBmp, srcRect, dstRect, paint)
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    fun getAlpha(): Float {
        return alpha
    }

    fun getBlurBitmap(): Bitmap? {
        return blurBitmap
    }

    fun getCornerRadius(): Float {
        // Reports only the first entry, the top-left x radius.
        return cornerRadii[0]
    }

    fun getCornerRadii(): FloatArray {
        // Returns the live array, so edits to it change the next draw without requesting one.
        return cornerRadii
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
        // For example 0.5 gives 127; values outside 0..1 are clamped for the paint while the alpha
        // field keeps the raw value.
        paint.alpha = (alpha * 255).toInt().coerceIn(0, 255)
        invalidate(hostView)
    }

    fun setBlurBitmap(blurBitmap: Bitmap?) {
        this.blurBitmap = blurBitmap
        invalidate(hostView)
    }

    fun setTintColor(blurTintColor: Int) {
        // SRC_ATOP lays the tint only over the bitmap's non-transparent pixels; unlike the other
        // setters this one does not request a redraw.
        val colorFilter = PorterDuffColorFilter(blurTintColor, android.graphics.PorterDuff.Mode.SRC_ATOP)
        paint.setColorFilter(colorFilter)
    }

    fun setCornerRadius(cornerRadius: Float) {
        for (i in cornerRadii.indices) {
            cornerRadii[i] = cornerRadius
        }
        invalidate(hostView)
    }

    fun setCornerRadii(cornerRadii: FloatArray) {
        require(cornerRadii.size == 8) { "radii size must be 8" }
        // Keeps the caller's array itself, so the caller's later edits affect drawing.
        this.cornerRadii = cornerRadii
        invalidate(hostView)
    }

    fun setOverlayColor(overlayColor: Int) {
        this.overlayColor = overlayColor
        invalidate(hostView)
    }

    fun setPadding(padding: Int) {
        this.padding = padding
        invalidate(hostView)
    }

    fun setOffsetY(y: Float) {
        this.offsetY = y
        invalidate(hostView)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        invalidate(hostView)
    }

    companion object {
        /**
         * Wraps a BlurableView's corner radius as an animatable Property; reading returns 0 when
         * cornerRadii is null.
         */
        private val RADIUS_PROPERTY: Property<BlurableView, Float> = object : Property<BlurableView, Float>(Float::class.java, "radius") {
            override fun get(o: BlurableView): Float {
                return o.cornerRadii?.get(0) ?: 0f
            }

            override fun set(o: BlurableView, value: Float?) {
                // A null animated value is applied as 0.
                o.setCornerRadius(value ?: 0f)
            }
        }

        private val BLUR_ALPHA_PROPERTY: Property<BlurableView, Float> = object : Property<BlurableView, Float>(Float::class.java, "blur_alpha") {
            override fun get(o: BlurableView): Float {
                return o.blurAlpha
            }

            override fun set(o: BlurableView, value: Float?) {
                o.blurAlpha = value ?: 0f
            }
        }

        /**
         * Returns a Property wrapper for the corner radius of the view.
         */
        fun getRadiusProperty(): Property<BlurableView, Float> {
            return RADIUS_PROPERTY
        }

        /**
         * Returns a Property wrapper for the alpha of the blur view.
         */
        fun getBlurAlphaProperty(): Property<BlurableView, Float> {
            return BLUR_ALPHA_PROPERTY
        }
    }
}
