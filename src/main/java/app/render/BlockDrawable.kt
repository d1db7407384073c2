/*
 * Composites groups of layers into an offscreen bitmap and draws that bitmap scaled into the
 * drawable's bounds. Each LayerBlock is rendered on the default dispatcher into its own cache
 * bitmap. renderCache then stacks all block caches in list order into bitmap and copies the result
 * under the mutex into cacheBitmap, which draw displays. Rendering needs the scope that
 * setVisible(true) creates, and draw and scheduleRender share the running flag so neither starts a
 * render while another is in flight.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import app.widget6.LayerBlock
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * width and height fix the size of every bitmap regardless of bounds; a 200x100 drawable shown in
 * 400x200 bounds is scaled 2x.
 */
class BlockDrawable(private val width: Int, private val height: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { isFilterBitmap = true }
    private var blocks = listOf<LayerBlock>()
    /**
     * bitmap holds the composite being built, while cacheBitmap holds the finished copy that draw
     * shows.
     */
    private var bitmap: Bitmap? = null
    private var cacheBitmap: Bitmap? = null
    private val mutex = Mutex()
    /**
     * dirty is set by setBlocks, cleared when a full render starts, and set again if that render
     * throws.
     */
    private var dirty = true
    private var running = false
    private var scope: CoroutineScope? = null

    /**
     * Old bitmaps are freed only when no render is running, because a render on the default
     * dispatcher may still be drawing into them.
     */
    fun setBlocks(blocks: List<LayerBlock>) {
        // Clean up old per-block cache bitmaps, unless a render may still be using them
        if (!running) {
            for (b in this.blocks) { b.cache?.recycle() }
            cacheBitmap?.recycle()
            cacheBitmap = null
            bitmap?.recycle()
            bitmap = null
        }
        this.blocks = blocks
        dirty = true
        invalidateSelf()
    }

    /**
     * Redraws only the blocks whose scheduleName matches, but recomposites every block cache.
     * Nothing happens if a render is running or there is no scope.
     */
    fun scheduleRender(scheduleName: String) {
        if (running) return
        scope?.launch {
            running = true
            withContext(Dispatchers.Default) {
                blocks.filter { it.scheduleName == scheduleName }.forEach { drawBlock(it) }
            }
            renderCache()
            withContext(Dispatchers.Main) { invalidateSelf() }
            running = false
        }?.invokeOnCompletion {
            running = false
        }
    }

    /**
     * Redraws every block and the composite, then returns cacheBitmap, which may be null when
     * width or height is not positive.
     */
    suspend fun renderAll(): Bitmap? {
        withContext(Dispatchers.Default) {
            for (block in blocks) { drawBlock(block) }
        }
        renderCache()
        return cacheBitmap
    }

    override fun draw(canvas: Canvas) {
        val bmp = cacheBitmap
        if (bmp != null && !bmp.isRecycled) {
            canvas.drawBitmap(bmp, null, bounds, paint)
        }
        if (dirty && !running) {
            running = true
            val job = scope?.launch(CoroutineExceptionHandler { _, _ -> running = false }) {
                try {
                    // dirty is cleared before rendering, so a setBlocks call made during the
                    // render marks it again and a later draw renders anew.
                    dirty = false
                    renderAll()
                } catch (e: Throwable) {
                    dirty = true
                    throw e
                } finally {
                    running = false
                }
                // Invalidating here lets the next draw show the new cacheBitmap. This line is
                // reached only on success, since the catch rethrows.
                withContext(Dispatchers.Main) { invalidateSelf() }
            }
            if (job != null) return
            // No scope to render in; allow a later attempt
            running = false
        }
    }

    /**
     * Alpha is forwarded to each layer's draw strategy, not to the paint that draws cacheBitmap.
     */
    override fun setAlpha(alpha: Int) {
        blocks.flatMap { it.layers }.forEach { it.drawStrategy.setAlpha(alpha) }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        blocks.flatMap { it.layers }.forEach { it.drawStrategy.setColorFilter2(colorFilter) }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The scope lives only while the drawable is visible, and hiding it cancels renders in flight.
     */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (visible && scope == null) {
            scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
        } else if (!visible && scope != null) {
            scope?.cancel()
            scope = null
        } else if (restart && scope == null) {
            running = false
        }
        blocks.flatMap { it.layers }.forEach { it.scheduleStrategy.setActive(visible) }
        return super.setVisible(visible, restart)
    }

    private suspend fun renderCache() {
        val w = width; val h = height
        if (w <= 0 || h <= 0) return

        withContext(Dispatchers.Default) {
            // An existing bitmap is reused when its size already matches, so repeated renders at a
            // fixed size allocate nothing.
            if (bitmap == null || bitmap!!.width != w || bitmap!!.height != h) {
                bitmap?.recycle()
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(bitmap!!)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            for (block in blocks) {
                val cache = block.cache
                if (cache != null && !cache.isRecycled) {
                    canvas.drawBitmap(cache, 0f, 0f, paint)
                }
            }
        }
        // Copy to cacheBitmap under lock
        mutex.withLock {
            if (cacheBitmap == null || cacheBitmap!!.width != w || cacheBitmap!!.height != h) {
                cacheBitmap?.recycle()
                cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(cacheBitmap!!)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // Copying under the mutex keeps two renders from writing into cacheBitmap at the same
            // time.
            bitmap?.let { if (!it.isRecycled) canvas.drawBitmap(it, 0f, 0f, paint) }
        }
    }

    /**
     * Each layer draws in its own frame, translated to its position, rotated and clipped to its
     * size, on a cleared block cache.
     */
    private fun drawBlock(block: LayerBlock) {
        val w = width; val h = height
        if (w <= 0 || h <= 0) return

        if (block.cache == null || block.cache!!.width != w || block.cache!!.height != h) {
            block.cache?.recycle()
            block.cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        }

        val bitmap = block.cache!!
        Canvas(bitmap).apply {
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            for (layer in block.layers) {
                val save = save()
                try {
                    val props = layer.layoutProperties
                    val lw = props.width
                    val lh = props.height
                    val rot = props.rotate
                    translate(props.x.toFloat(), props.y.toFloat())
                    // For a layer at (10,20) that is 100x50 and rotated 90, the pivot is (50,25)
                    // in the layer's frame, which is (60,45) on the block.
                    if (rot != 0f) rotate(rot, lw / 2f, lh / 2f)
                    clipRect(0, 0, lw, lh)
                    layer.drawStrategy.draw(this, layer)
                } finally {
                    // Restoring in finally keeps a layer that throws from leaving its transform
                    // and clip on the canvas.
                    restoreToCount(save)
                }
            }
        }
    }
}
