/*
 * Base for drawable content. draw applies alpha, color filter and layout direction, insets the
 * scope to the requested size, and then calls the subclass's onDraw. A subclass that returns true
 * from onApplyAlpha or onApplyColorFilter handles that effect itself. Otherwise the base sets a
 * non-default value on a lazily created Paint and draws through an offscreen layer using it.
 */
package app.painter

import app.geometry.Offset
import app.geometry.RectUtils
import app.geometry.ResourceUtils
import app.geometry.SizeUtils

import app.graphics.ColorFilter
import app.graphics.Paint
import app.graphics.PaintFactory

import app.drawing.DrawScope

import app.units.AspectRatioUtils

abstract class Painter {

    private var alpha: Float = 1.0f
    private var colorFilter: ColorFilter? = null
    private var layoutDirection: AspectRatioUtils = AspectRatioUtils.Ltr
    private var paint: Paint? = null
    private var usePaintLayer = false

    protected abstract fun onApplyAlpha(alpha: Float): Boolean

    protected abstract fun onApplyColorFilter(colorFilter: ColorFilter?): Boolean

    protected open fun onLayoutDirectionChanged(layoutDirection: AspectRatioUtils): Boolean = false

    /**
     * Runs only when alpha changes. If the subclass declines, an alpha of 1 resets any existing
     * Paint without creating one and turns the layer off, while any other value turns the layer
     * on.
     */
    private fun applyAlpha(alpha: Float) {
        if (this.alpha != alpha) {
            if (!onApplyAlpha(alpha)) {
                if (alpha == 1.0f) {
                    paint?.setAlpha(alpha)
                    usePaintLayer = false
                } else {
                    ensurePaint().setAlpha(alpha)
                    usePaintLayer = true
                }
            }
            this.alpha = alpha
        }
    }

    private fun applyColorFilter(colorFilter: ColorFilter?) {
        if (this.colorFilter != colorFilter) {
            if (!onApplyColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    paint?.setColorFilter(null)
                    usePaintLayer = false
                } else {
                    ensurePaint().setColorFilter(colorFilter)
                    usePaintLayer = true
                }
            }
            this.colorFilter = colorFilter
        }
    }

    /**
     * The result of onLayoutDirectionChanged is ignored, and the new direction is recorded either
     * way.
     */
    private fun applyLayoutDirection(layoutDirection: AspectRatioUtils) {
        if (this.layoutDirection != layoutDirection) {
            onLayoutDirectionChanged(layoutDirection)
            this.layoutDirection = layoutDirection
        }
    }

    /**
     * Creates the Paint on first use and reuses it afterwards, so alpha and color filter settle on
     * the same object.
     */
    private fun ensurePaint(): Paint = paint ?: PaintFactory.create().also { paint = it }

    private val drawCallback: (DrawScope) -> Unit = { onDraw(it) }

    abstract fun getIntrinsicSize(): Long

    protected abstract fun onDraw(drawScope: DrawScope)

    fun draw(
        drawScope: DrawScope,
        size: Long,
        alpha: Float,
        colorFilter: ColorFilter?
    ) {
        applyAlpha(alpha)
        applyColorFilter(colorFilter)
        applyLayoutDirection(drawScope.layoutDirection)
        // Insets the right and bottom edges by the difference between the scope size and the
        // requested size, which keeps the top-left origin. For example, a 200x100 scope drawing at
        // 150x80 loses 50 on the right and 20 at the bottom.
        val dx = ResourceUtils.getWidth(drawScope.getSize()) - ResourceUtils.getWidth(size)
        val dy = ResourceUtils.getHeight(drawScope.getSize()) - ResourceUtils.getHeight(size)
        drawScope.getDrawContext().getTransform().inset(0.0f, 0.0f, dx, dy)
        // Zero alpha or an empty size skips drawing, but the inset is still undone below.
        if (alpha > 0.0f && ResourceUtils.getWidth(size) > 0 && ResourceUtils.getHeight(size) > 0) {
            if (usePaintLayer) {
                // Draws into an offscreen layer so alpha and color filter apply to the whole content.
                val layerBounds = RectUtils.create(
                    Offset.Companion.zero(),
                    SizeUtils.of(ResourceUtils.getWidth(size), ResourceUtils.getHeight(size))
                )
                val canvas = drawScope.getDrawContext().getCanvas()
                val layerPaint = ensurePaint()
                // The finally block keeps restore paired with saveLayer even if onDraw throws.
                try {
                    canvas.saveLayer(layerBounds, layerPaint)
                    onDraw(drawScope)
                } finally {
                    canvas.restore()
                }
            } else {
                onDraw(drawScope)
            }
        }
        // Negated amounts reverse the earlier inset, returning the caller's transform to its prior
        // state.
        drawScope.getDrawContext().getTransform().inset(-0.0f, -0.0f, -dx, -dy)
    }
}
