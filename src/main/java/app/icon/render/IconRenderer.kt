/*
 * Renders one icon cell of side size at (x, y) onto a Canvas by stacking layers taken from an
 * IconModel. The stack runs: tilt, background shape with outer and inner shadow, tinted resource
 * layer, foreground drawable with long shadow, optional outline, gloss highlight and ambient glow.
 * drawIcon fixes that order, and subclasses plug in through getStyle, drawContent, drawBackdrop
 * and computeScale. Every layer shares clipPath, the paints and transformMatrix, so one instance
 * must finish one icon before it starts another. Model lengths are multiplied by size, and
 * opacities by 255 to give alpha.
 */
package app.icon.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import app.config2.NativeAdConfig
import app.icon.model.IconModel
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

abstract class IconRenderer {

    /**
     * drawForeground sets this to the foreground tint with opacity applied, just before it calls
     * drawContent, so subclasses can use it there.
     */
    protected val overlayPaint = Paint()
    /**
     * Paint for the background fill, the inner shadow and the outline. drawShape leaves it in fill
     * style with the background colour, and drawStroke switches it to stroke and back to fill with
     * that same colour.
     */
    private val foregroundPaint = Paint().apply {
        color = Color.WHITE
    }
    /**
     * Starts transparent, so the circle or band adds no fill colour of its own. drawShadow gives
     * it a white shadow layer.
     */
    private val shadowPaint = Paint().apply {
        color = Color.TRANSPARENT
    }
    private val highlightPaint = Paint()
    /**
     * drawShape and drawStroke write this path untransformed, and drawForeground and drawStroke
     * transform it in place. It is protected so drawBackdrop in a subclass can clip to it.
     */
    protected val clipPath = Path()
    private val arcPath = Path()
    /**
     * backgroundMatrix reuses this matrix on every call, so each result is valid only until the
     * next call.
     */
    private val transformMatrix = Matrix()
    private val extraPaint = Paint()

    abstract fun getStyle(): RenderStyle

    /**
     * Centres a square of side computeScale(...) in the cell, then shifts it by the foreground
     * offset. With x = 0, size 100, side 60 and offsetX 0.1, left is 10 + 20 = 30 and right is 90.
     */
    open fun computeBounds(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ): RectF {
        val offsetX = icon.foreground.offsetX * size * 1
        val offsetY = icon.foreground.offsetY * size * 1
        val computedSize =
            computeScale(icon, drawable, name, canvas, x, y, size, color)
        val diff = (size - computedSize) / 2f
        val left =
            ((x.toInt() + offsetX) + diff)
        val top = (y.toInt() + offsetY + diff)
        return RectF(left, top, left + computedSize, top + computedSize)
    }

    open fun computeScale(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ): Float {
        return icon.foreground.scale * size
    }

    /**
     * Hook that drawShape calls after the shape fill, while its scale, rotation and the
     * untransformed clipPath are still in place. color is the background colour with alpha already
     * applied.
     */
    open fun drawBackdrop(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
    }

    /**
     * Layers are drawn back to front, and the order matters. drawShape writes clipPath,
     * drawForeground transforms it in place, and drawStroke rewrites it with the same transform
     * only when an outline is set. drawHighlight and drawShadow clip to whichever version came
     * last.
     */
    fun drawIcon(
        context: Context,
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int,
        appComponentName: String
    ) {
        val resolvedDrawable =
            resolveIcon(icon, context, appComponentName, drawable)
        // The tilt is concatenated onto the canvas without a save, so it applies to every later
        // layer and remains after drawIcon returns. Callers that want it undone must save and
        // restore around drawIcon.
        applyTilt(icon, resolvedDrawable, name, canvas, x, y, size, color)
        drawShape(icon, resolvedDrawable, name, canvas, x, y, size, color)
        // Sits between the shape and the foreground in the stack. It reads clipPath without
        // changing it, so drawForeground still receives the untransformed outline.
        drawResourceLayer(
            context,
            icon, resolvedDrawable, name, canvas, x, y, size, color
        )
        drawForeground(
            icon,
            resolvedDrawable,
            name,
            canvas,
            x,
            y,
            size,
            color
        )
        drawStroke(
            icon, drawable,
            name,
            canvas,
            x,
            y,
            size,
            color
        )
        drawHighlight(
            icon, resolvedDrawable,
            name,
            canvas,
            x,
            y,
            size,
            color
        )
        drawShadow(
            icon,
            resolvedDrawable,
            name,
            canvas,
            x,
            y,
            size,
            color
        )
    }

    /**
     * For TintedIconRenderer, or for AdaptiveIconRenderer with a fixed-colour background, looks up
     * appComponentName in NativeAdConfig.componentMap. If the key is present, the resource loaded
     * from its value is returned, even when that is null. In every other case the passed drawable
     * is returned unchanged.
     */
    fun resolveIcon(
        iconModel: IconModel,
        context: Context,
        appComponentName: String,
        drawable: Drawable?
    ): Drawable? {
        if (this is TintedIconRenderer || (iconModel.background.fill.colorType == IconModel.ColorType.FIXED_COLOR && this is AdaptiveIconRenderer)) {
            NativeAdConfig.componentMap[appComponentName]?.let {
                return ResourcesCompat.getDrawable(
                    context.resources, it, context.theme
                )
            }
        }
        return drawable
    }

    // Applies the 3D tilt of the icon around its centre.
    fun applyTilt(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        // Pivots on the cell centre by translating the camera there, rotating, and translating
        // back. Camera y points up, so the y values are negated.
        val weight = size / 2f
        val cx = x + weight
        val cy = y + weight
        val camera = Camera()
        camera.save()
        camera.setLocation(cx / 72f, -cy / 72f, -13f)
        camera.translate(cx, -cy, 0f)
        // Both rotations are in degrees: rotateHorizontally turns about the camera's x axis and
        // rotateVertically about its y axis.
        camera.rotateX(icon.rotateHorizontally.toFloat())
        camera.rotateY(icon.rotateVertically.toFloat())
        camera.translate(-cx, cy, 0f)
        camera.applyToCanvas(canvas)
        camera.restore()
    }

    /**
     * Fills the background shape with its outer shadow, lets the subclass draw a backdrop, then
     * draws the inner shadow. All of this happens under the background's scale and rotation about
     * the cell centre.
     */
    fun drawShape(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        val restore = canvas.save()
        scaleCanvas(canvas, x, y, size.toFloat(), size.toFloat(), icon.background.scale)
        rotateCanvas(
            canvas,
            x,
            y,
            size.toFloat(),
            size.toFloat(),
            icon.background.rotate.toFloat()
        )
        val backgroundFill = icon.background.fill
        // The style is read from the model's renderer, not from this instance. An app-coloured
        // background under ADAPTIVE becomes opaque white (-1). Any other app-coloured background
        // uses the passed color, and fixed colours use color1.
        val backgroundColor = if (icon.renderer.getStyle() == RenderStyle.ADAPTIVE) {
            if (backgroundFill.colorType == IconModel.ColorType.APP_COLOR) {
                -1
            } else {
                backgroundFill.color1
            }
        } else {
            if (backgroundFill.colorType == IconModel.ColorType.APP_COLOR) {
                color
            } else {
                backgroundFill.color1
            }
        }
        // The alpha replaces the colour's own alpha, so opacity 0.6 gives 153.
        val backgroundColorWithAlpha = ColorUtils.setAlphaComponent(
            backgroundColor,
            (backgroundFill.opacity * 255).toInt()
        )
        foregroundPaint.color = backgroundColorWithAlpha
        // The path is written in cell coordinates because the canvas already carries the scale and
        // rotation.
        clipPath.reset()
        icon.background.shape.writePath(
            clipPath,
            x,
            y,
            size.toFloat()
        )
        icon.background.shadow.applyShadow(size, foregroundPaint)
        canvas.drawPath(clipPath, foregroundPaint)
        icon.background.shadow.clearShadow(foregroundPaint)
        drawBackdrop(
            icon,
            drawable,
            name,
            canvas,
            x,
            y,
            size,
            backgroundColorWithAlpha
        )
        // Inner shadow: a transparent stroke along the outline, innerShadow.radius * size wide,
        // carrying the inner shadow layer. The clip keeps only what falls inside the shape. Style
        // and width are saved first so they can be restored below.
        foregroundPaint.also {
            it.color = Color.TRANSPARENT
        }
        val style = foregroundPaint.style
        foregroundPaint.style = Paint.Style.STROKE
        val strokeWidth = foregroundPaint.strokeWidth
        foregroundPaint.strokeWidth = 1 * icon.background.innerShadow.radius * size
        icon.background.innerShadow.applyShadow(size, foregroundPaint)
        val paintCount = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawPath(clipPath, foregroundPaint)
        canvas.restoreToCount(paintCount)
        icon.background.innerShadow.clearShadow(foregroundPaint)
        // Returns the paint to fill style, its earlier width and the background colour, ready for
        // drawStroke.
        foregroundPaint.also {
            it.color = backgroundColorWithAlpha
            it.style = style
            it.strokeWidth = strokeWidth
        }
        canvas.restoreToCount(restore)
    }

    /**
     * Does nothing for a null drawable, in which case clipPath stays untransformed for the layers
     * after it.
     */
    fun drawForeground(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        drawable?.let {
            val restore = canvas.save()
            // The canvas no longer carries drawShape's transform, so clipPath is moved into the
            // scaled and rotated frame in place. From here on it stays in transformed coordinates.
            clipPath.transform(backgroundMatrix(icon, x, y, size))
            canvas.clipPath(clipPath)
            val bounds = computeBounds(
                icon,
                drawable,
                name,
                canvas,
                x,
                y,
                size,
                color
            )
            // Rotation pivots on the centre of the foreground bounds, not the cell, so an offset
            // foreground turns in place.
            rotateCanvas(
                canvas,
                bounds.left,
                bounds.top,
                bounds.width(),
                bounds.height(),
                icon.foreground.rotate.toFloat()
            )
            // drawContent receives tintColor without alpha, while overlayPaint gets it with the
            // foreground opacity applied.
            val tintColor = if (icon.foreground.fill.colorType == IconModel.ColorType.APP_COLOR) {
                color
            } else {
                icon.foreground.fill.color1
            }
            overlayPaint.color = ColorUtils.setAlphaComponent(
                tintColor,
                (icon.foreground.fill.opacity * 255).toInt()
            )
            drawContent(
                icon,
                it,
                name,
                canvas,
                x,
                y,
                size,
                tintColor,
                bounds
            )
            canvas.restoreToCount(restore)
        }
    }

    /**
     * Draws the drawable into bound. The canvas is already clipped to the transformed shape and
     * rotated by the foreground rotation.
     */
    abstract fun drawContent(
        icon: IconModel,
        drawable: Drawable,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int,
        bound: RectF
    )

    fun drawStroke(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        if (icon.background.strokeWidth > 0) {
            val restore = canvas.save()
            scaleCanvas(canvas, x, y, size.toFloat(), size.toFloat(), icon.background.scale)
            rotateCanvas(
                canvas,
                x,
                y,
                size.toFloat(),
                size.toFloat(),
                icon.background.rotate.toFloat()
            )
            // Rewrites clipPath without the transform, since the canvas carries it for the stroke.
            clipPath.reset()
            icon.background.shape.writePath(
                clipPath,
                x,
                y,
                size.toFloat()
            )
            val previousColor = foregroundPaint.color
            // The stroke is centred on the outline and clipped to the shape, so only its inner
            // half shows. strokeWidth 0.05 at size 100 is a 5 px stroke with 2.5 px visible.
            canvas.clipPath(clipPath)
            icon.background.applyStroke(size, foregroundPaint)
            canvas.drawPath(clipPath, foregroundPaint)
            // Puts the paint back to fill style, zero width and the colour it had before.
            icon.background.fillPaint(foregroundPaint, previousColor)
            canvas.restoreToCount(restore)
            // drawHighlight and drawShadow clip to the scaled and rotated shape.
            clipPath.transform(backgroundMatrix(icon, x, y, size))
        }
    }

    /**
     * Fills one side of a curved diagonal with white at glossyLight.intensity alpha, rotated about
     * the cell centre and clipped to clipPath.
     */
    fun drawHighlight(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        val restore = canvas.save()
        canvas.clipPath(clipPath)
        arcPath.reset()
        // left and top sit 1.5 sizes up and left of the cell, and extent is 4 sizes. The polygon's
        // far corners therefore reach 2.5 sizes past the cell, so the filled side overruns the
        // shape at any rotation.
        val left = x - size.toFloat() * 1.5f
        val top = y - size.toFloat() * 1.5f
        val width =
            size.toFloat() * 1.0f
        val height =
            size.toFloat() * 1.0f
        val angle =
            icon.glossyLight.radius * size.toFloat()
        val halfWidth = width / 2f
        val halfHeight = height / 2f
        // scaleDiff pulls the curve's ends in to the scaled shape's corners. Size 100 with
        // background.scale 0.8 gives sdx = sdy = 10, so the curve runs from (x + 90, y + 10) to (x
        // + 10, y + 90).
        val scaleDiff = size.toFloat() - icon.background.scale * size.toFloat()
        val sdx = (scaleDiff / 2f)
        val sdy = (scaleDiff / 2f)
        val extent = (size * 4).toFloat()
        arcPath.moveTo(left + extent, top)
        arcPath.lineTo(x + width - sdx, y + sdy)
        // The control point sits at the centre, pushed by glossyLight.radius * size on both axes. A
        // positive size bows the diagonal edge toward the lower right.
        arcPath.quadTo(
            x + halfWidth + angle,
            y + halfHeight + angle,
            x + sdx,
            y + height - sdy
        )
        arcPath.lineTo(left, extent + top)
        arcPath.lineTo(left, top)
        highlightPaint.also { paint ->
            paint.color = ColorUtils.setAlphaComponent(
                Color.WHITE,
                (icon.glossyLight.intensity * 255).toInt()
            )
        }
        // The extra 45 degrees means that at glossyLight.angle 0 the corner-to-corner edge turns
        // horizontal through the centre, with the filled side above it.
        rotateCanvas(
            canvas,
            x,
            y,
            size.toFloat(),
            size.toFloat(),
            icon.glossyLight.angle.toFloat() + 45f
        )
        canvas.drawPath(arcPath, highlightPaint)
        canvas.restoreToCount(restore)
    }

    /**
     * Draws overlay.texture over the whole cell, recoloured to overlay.color at overlay.opacity.
     * It is clipped to the transformed shape, then scaled and rotated about the cell centre.
     */
    fun drawResourceLayer(
        context: Context,
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        val resourceLayer = icon.overlay
        val restore = canvas.save()
        // The clip follows the scaled and rotated background shape.
        val shapeClip = Path()
        // Transforming into a fresh path leaves clipPath untransformed, which drawForeground
        // depends on because it transforms clipPath in place next.
        clipPath.transform(backgroundMatrix(icon, x, y, size), shapeClip)
        canvas.clipPath(shapeClip)
        // overlay.scale 0 still draws at 0.4, and 0.6 reaches full cell size.
        scaleCanvas(
            canvas,
            x,
            y,
            size.toFloat(),
            size.toFloat(),
            0.4f + resourceLayer.scale
        )
        rotateCanvas(
            canvas,
            x,
            y,
            size.toFloat(),
            size.toFloat(),
            resourceLayer.rotation.toFloat()
        )
        val tintColor = ColorUtils.setAlphaComponent(
            resourceLayer.color,
            (resourceLayer.opacity * 255).toInt()
        )
        ResourcesCompat.getDrawable(
            context.resources,
            resourceLayer.texture.resId,
            context.theme
        )?.let { resourceDrawable ->
            val dx = x.toInt()
            val dy = y.toInt()
            // SRC_IN keeps the texture's alpha and replaces its colour with tintColor.
            resourceDrawable.colorFilter =
                PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            resourceDrawable.setBounds(dx, dy, dx + size, dy + size)
            resourceDrawable.draw(canvas)
            resourceDrawable.colorFilter = null
        }
        canvas.restoreToCount(restore)
    }

    /**
     * Draws an ambient glow clipped to clipPath. RADIO gives a circle and LINEAR a rotated band,
     * with the white shadow layer supplying the light; any other type draws nothing.
     */
    fun drawShadow(
        icon: IconModel,
        drawable: Drawable?,
        name: String?,
        canvas: Canvas,
        x: Float,
        y: Float,
        size: Int,
        color: Int
    ) {
        val restore = canvas.save()
        canvas.clipPath(clipPath)
        // The blur shrinks as intensity grows: size 100 and intensity 0.7 give 30. Intensity 1
        // would give 0, which removes a shadow layer, so the value is held at 1.
        shadowPaint.setShadowLayer(
            kotlin.math.max(
                size.toFloat() + -(icon.ambient.intensity * size.toFloat()),
                1f
            ),
            0f,
            0f,
            -1
        )
        if (icon.ambient.type == IconModel.AmbientType.RADIO) {
            // Converts to radians after subtracting 90, with dx from sine and dy from cosine.
            // Angle 90 puts the circle one size below the cell centre, and angle 180 puts it one
            // size to the right.
            val angle =
                (icon.ambient.angle - 90f) / 360f * 2f * 3.141592653589793
            val dx = sin(angle) * size.toDouble()
            val dy = cos(angle) * size.toDouble()
            canvas.drawCircle(
                dx.toFloat() + x + size.toFloat() / 2f,
                dy.toFloat() + y + size.toFloat() / 2f,
                size.toFloat() * icon.ambient.radius,
                shadowPaint
            )
        } else if (icon.ambient.type == IconModel.AmbientType.LINEAR) {
            // Draws a band two sizes wide, starting half a size above and to the left of the cell,
            // with a height of ambient.radius * size. It is rotated about the cell centre, and the
            // clip keeps the part over the shape.
            val height = size.toFloat() * icon.ambient.radius
            val left = x - size.toFloat() / 2f
            val top = y - size.toFloat() / 2f
            rotateCanvas(
                canvas,
                x,
                y,
                size.toFloat(),
                size.toFloat(),
                icon.ambient.angle.toFloat()
            )
            canvas.drawRect(left, top, left + size.toFloat() * 2f, top + height, shadowPaint)
        }
        canvas.restoreToCount(restore)
    }

    // Draws fading, tinted copies of the bitmap along the glow direction.
    fun drawBlurredBitmap(
        bitmap: Bitmap,
        canvas: Canvas,
        icon: IconModel,
        size: Int,
        bound: RectF
    ) {
        if (icon.foreground.longShadow.radius == 0f) {
            return
        }
        // Copies start at 30 percent of the shadow opacity, so opacity 1 gives alpha 76.5,
        // truncated per copy.
        val alpha = icon.foreground.longShadow.opacity * 255 * 0.3f
        val angle = icon.foreground.longShadow.angle
        val distance = size * icon.foreground.longShadow.radius
        val color = icon.foreground.longShadow.color
        // Angle 0 points straight down because cosine drives y. Both components are truncated to
        // whole pixels.
        var dxComponent = (sin(Math.toRadians(angle.toDouble())).toFloat() * distance).toInt()
        var dyComponent = (cos(Math.toRadians(angle.toDouble())).toFloat() * distance).toInt()
        val length = sqrt((dxComponent * dxComponent + dyComponent * dyComponent).toDouble())
        val len = length.toInt()
        // There is one copy per pixel of length, plus one. Angle 0, radius 0.1 and size 100 give
        // dyComponent 10 and 11 copies stepping 1 px down, with alpha falling linearly from 76 to
        // 0.
        repeat(len + 1) {
            val progress = it / length
            val boundRect =
                Rect().also { rect ->
                    bound.roundOut(rect)
                    rect.left += (dxComponent * progress).toInt()
                    rect.right += (dxComponent * progress).toInt()
                    rect.top += (dyComponent * progress).toInt()
                    rect.bottom += (dyComponent * progress).toInt()
                }
            Paint().also { paint ->
                val newColor =
                    ColorUtils.setAlphaComponent(color, (alpha.toDouble() - progress * alpha.toDouble()).toInt())
                paint.isAntiAlias = true
                paint.color = newColor
                // SRC_IN recolours every opaque pixel to newColor, so each copy is a flat
                // silhouette.
                paint.colorFilter = PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(bitmap, null, boundRect, paint)
            }
        }
    }

    /**
     * IconRendererFactory maps each value to a renderer class, and equals and hashCode compare
     * renderers by this value.
     */
    enum class RenderStyle {
        ADAPTIVE,
        NON_ADAPTIVE,
        SIMPLE,
        TEXTURE
    }

    fun rotateCanvas(
        canvas: Canvas,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        rotation: Float
    ) {
        val weight = width / 2f
        val cx = x + weight
        val height2 = height / 2f
        val cy = y + height2
        canvas.rotate(rotation, cx, cy)
    }

    fun rotateMatrix(
        matrix: Matrix,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        rotation: Float
    ) {
        val weight = width / 2f
        val cx = x + weight
        val height2 = height / 2f
        val cy = y + height2
        // The matrix helpers post-concatenate, so each call applies after whatever the matrix
        // already holds.
        matrix.postRotate(rotation, cx, cy)
    }

    fun scaleCanvas(
        canvas: Canvas,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        scale: Float
    ) {
        val weight = width / 2f
        val cx = x + weight
        val height2 = height / 2f
        val cy = y + height2
        canvas.scale(scale, scale, cx, cy)
    }

    fun scaleMatrix(
        matrix: Matrix,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        scale: Float
    ) {
        val weight = width / 2f
        val cx = x + weight
        val height2 = height / 2f
        val cy = y + height2
        matrix.postScale(scale, scale, cx, cy)
    }

    /**
     * Matches the scale and rotation about the cell centre that drawShape and drawStroke apply to
     * the canvas. A path written in cell coordinates then lines up with the shape as drawn.
     */
    private fun backgroundMatrix(icon: IconModel, x: Float, y: Float, size: Int): Matrix {
        transformMatrix.reset()
        rotateMatrix(transformMatrix, x, y, size.toFloat(), size.toFloat(), icon.background.rotate.toFloat())
        scaleMatrix(transformMatrix, x, y, size.toFloat(), size.toFloat(), icon.background.scale)
        return transformMatrix
    }

    /**
     * Equality depends on the style alone: renderers with the same getStyle result are equal and
     * hash alike, whatever their class or state.
     */
    override fun hashCode(): Int {
        return getStyle().ordinal
    }

    override fun equals(other: Any?): Boolean {
        if (other !is IconRenderer) {
            return false
        }
        return getStyle() == other.getStyle()
    }

}
