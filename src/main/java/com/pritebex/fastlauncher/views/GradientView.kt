/*
 * Renders the slice of the launcher scrim that lies behind this view as its background. A layout
 * change, a configure call or a scrim bitmap change runs updateBlur, which crops the matching
 * region from the captured scrim, tints it with the paint's filter and blurs it on a background
 * coroutine before posting it to the UI thread. Results can be cached by source rectangle, and
 * only the newest blur job is kept. When launcher flags turn blur off, a static top or bottom
 * gradient resource is used instead.
 */
package com.pritebex.fastlauncher.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.android.launcher3.views.ScrimView
import com.lanrivio.blur.NativeBlur
import com.pritebex.fastlauncher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Draws a blurred, tinted slice of the scrim behind this view, or a static gradient drawable when
 * the blur effect is turned off.
 */
class GradientView @JvmOverloads constructor(
        context: Context, set: AttributeSet? = null, defStyle: Int = 0
) : View(context, set, defStyle), ScrimView.ScrimListener {

    /**
     * Picks the static gradient resource when blur is off, and the direction flag passed to
     * NativeBlur.gradient (0 for BOTTOM, 1 for TOP).
     */
    enum class Orientation {
        TOP,
        BOTTOM
    }

    /**
     * Turning the cache off recycles every cached bitmap and empties the map.
     */
    var bitmapCacheEnabled = false
        set(value) {
            field = value
            if (!value) {
                bitmapCache.forEach { (_, v) -> v.recycle() }
                bitmapCache.clear()
            }
        }

    private val launcher: Launcher = Launcher.getLauncher(context)
    private val paint = Paint()
    private var orientation = Orientation.BOTTOM
    /**
     * Keyed by the source rectangle in scrim-bitmap pixels; Rect compares by its coordinates, so
     * an unchanged position finds its earlier blur.
     */
    private val bitmapCache = HashMap<Rect, Bitmap>()
    /**
     * Cancelled before each new launch, so at most one blur job is tracked.
     */
    private var blurJob: Job? = null
    /**
     * The coroutine scope is built on first use, when the first blur is launched.
     */
    private val scopeLazy = lazy { createDefaultScope() }
    private val defaultScope by scopeLazy

    private fun createDefaultScope() = CoroutineScope(Dispatchers.Default)

    /**
     * Last setup value passed to updateBlur, replayed on scrim changes and on reattach.
     */
    private var clearBackground = true
    private var blurRadius: Int = 0
    private var blurSteps: Int = 0
    /**
     * Vertical shift added to top and bottom before scaling into scrim coordinates.
     */
    private var offset = 0

    init {
        setBlurFilter(launcher.getColor(R.color.workspaceTextColor))
    }

    /**
     * Redraws in the same mode as the last request, clearing again if the background was last
     * cleared.
     */
    override fun onBlurBitmapChanged(bitmap: Bitmap?, previousBitmap: Bitmap?) {
        updateBlur(clearBackground)
    }

    /**
     * With setup true the background is cleared; with false a blurred slice is built or taken from
     * the cache.
     */
    fun updateBlur(setup: Boolean) {
        clearBackground = setup
        try {
            if (!LauncherFlags.isBlurEnabled(launcher)) {
                (background as? BitmapDrawable)?.bitmap?.recycle()
                if (orientation == Orientation.BOTTOM) {
                    setBackgroundResource(R.drawable.launcher_bottom_gradient)
                } else {
                    setBackgroundResource(R.drawable.launcher_top_gradient)
                }
                return
            } else {
                // A bitmap still held in the cache is not recycled when the background is cleared.
                if (setup) {
                    (background as? BitmapDrawable)?.bitmap?.takeIf { !bitmapCache.containsValue(it) }?.recycle()
                    background = null
                    return
                }
                Log.d("GradientView", "onChange: start")
                val scrim = launcher.mScrimView
                if (scrim != null && scrim.width > 0 && scrim.height > 0) {
                    // A view that is not laid out yet has no target bitmap size.
                    if (width == 0 || height == 0) {
                        return
                    }
                    val sourceBitmap = scrim.captureScrim() ?: return
                    // Only the horizontal ratio is used, for both axes; a 540-wide scrim bitmap
                    // behind a 1080-wide view gives 0.5, so a view at top 1800 with offset 0 reads
                    // from row 900.
                    val scaleFactorH = (sourceBitmap.width * 1f / width)
                    val src =
                            Rect(
                                    (left * scaleFactorH).toInt(),
                                    ((top + offset) * scaleFactorH).toInt(),
                                    (right * scaleFactorH).toInt(),
                                    ((bottom + offset) * scaleFactorH).toInt()
                            )
                    val dst = Rect(0, 0, width, height)

                    // A cache hit shows the stored bitmap without blurring again.
                    if (bitmapCacheEnabled && bitmapCache.containsKey(src)) {
                        background = BitmapDrawable(resources, bitmapCache[src])
                        return
                    }
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // If the scrim bitmap was recycled, the new bitmap stays blank but is still
                    // blurred and shown.
                    if(!sourceBitmap.isRecycled)
                        canvas.drawBitmap(sourceBitmap, src, dst, paint)
                    blurJob?.cancel()
                    // NativeBlur.gradient runs off the main thread, and the same bitmap is then
                    // shown as the background.
                    blurJob = defaultScope.launch {
                        try {
                            NativeBlur.gradient(
                                bitmap,
                                blurRadius,
                                blurSteps,
                                if (orientation == Orientation.BOTTOM) 0 else 1
                            )
                            // A cancel that arrives during the blur stops the job here, before the
                            // post, and its exception is caught below.
                            yield()
                            // The background is set on the UI thread.
                            post {
                                // When caching is off, the previous bitmap background is recycled
                                // before it is replaced.
                                if (bitmapCacheEnabled) {
                                    bitmapCache[src] = bitmap
                                } else {
                                    (background as? BitmapDrawable)?.bitmap?.recycle()
                                }
                                background = BitmapDrawable(resources, bitmap)
                            }
                        }catch (ex:Exception){
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

    /** Off clears the gradient behind this view; on draws it again. */
    fun setGradientEnabled(enabled: Boolean) = updateBlur(!enabled)

    /**
     * rd, st and off become blurRadius, blurSteps and offset, and a blur pass follows at once.
     */
    fun configure(rd: Int, st: Int, off: Int, orientation: Orientation) {
        blurRadius = rd
        blurSteps = st
        this.orientation = orientation
        offset = off
        updateBlur(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        launcher.mScrimView?.addListener(this)
        // Detaching cancels the job, so a reattached view rebuilds its background.
        if (blurJob?.isCancelled == true) {
            updateBlur(clearBackground)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        launcher.mScrimView?.removeListener(this)
        blurJob?.cancel()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A changed position or size moves the source rectangle, so the slice is rebuilt.
        if (changed) {
            updateBlur(false)
        }
    }

    fun setBlurFilter(color: Int) {
        // SRC_ATOP paints the color only where the scrim pixels have alpha, tinting the slice
        // before it is blurred.
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        paint.colorFilter = filter
    }
}
