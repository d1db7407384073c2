/*
 * Paints a widget layer onto a canvas. It clips to a rounded rectangle the size of the layer's
 * bounds, fills it with an optional colour, gradient and bitmap, draws one line of text, and then
 * strokes the rounded outline. Three paints are kept as fields and reused across calls, so a
 * style, stroke width or shader changed during one draw stays set until a later step resets it.
 * setAlpha and setColorFilter2 change those shared paints, and applyColor folds the stored alpha
 * into every colour set afterwards.
 */
package app.battery.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.os.BatteryManager
import androidx.core.graphics.rotationMatrix
import androidx.core.graphics.toColorInt
import app.watchface.layout.alignOffsetWithPadding
import app.watchface.layout.baselineOffset
import app.widget5.WidgetComponent
import app.widget6.Bounds
import app.widget6.DrawerProperties
import app.widget6.WidgetLayer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Базовая реализация отрисовщика.
 *
 * Предоставляет:
 * - Отрисовка градиентов, изображений, цветов
 * - Поддержка drawer-свойств (alpha, colorFilter)
 */
open class BaseDrawer(appContext: Context) : ElementRenderer {

    private val context = appContext

    /**
     * Shared by the background fill, the gradient and the outline stroke; draw switches it to
     * STROKE for the outline and back to FILL afterwards.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        isFilterBitmap = true
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused by each drawText call to hold the measured bounds of the label.
     */
    private val textBounds = Rect()
    /**
     * Set to the current time before each date format, so one instance serves every call.
     */
    private val date = Date()
    private val clipPath = Path()
    /**
     * Alpha from setAlpha, 0..255. Setting a paint's colour also replaces its alpha, so applyColor
     * multiplies this value into each colour's own alpha.
     */
    private var drawerAlpha = 255

    override fun setColorFilter2(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        bitmapPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    /** Sets the colour, its own alpha scaled by the alpha that setAlpha gave this drawer. */
    protected fun Paint.applyColor(color: Int) {
        this.color = color
        // Example: a colour with alpha 128 and a drawer alpha of 128 gives 128 * 128 / 255 = 64.
        // With a drawer alpha of 255 the colour keeps its own alpha.
        alpha = Color.alpha(color) * drawerAlpha / 255
    }

    /**
     * Sets the alpha on all three paints at once. Later applyColor calls replace it with the
     * scaled colour alpha, and the gradient step sets it back to this value.
     */
    override fun setAlpha(value: Int) {
        drawerAlpha = value
        fillPaint.alpha = value
        bitmapPaint.alpha = value
        textPaint.alpha = value
    }

    override fun draw(canvas: Canvas, layer: WidgetLayer) {
        val widgetComponent = layer.widgetComponent
        val drawerProperties = layer.drawerProperties
        val layoutProperties = layer.layoutProperties

        // The path is rebuilt on each draw from the layer's width and height with the component's
        // corner radius, where 0 gives square corners. It then serves as the clip, the fill shape
        // and the outline.
        clipPath.reset()
        clipPath.addRoundRect(
            0f,
            0f,
            layoutProperties.width.toFloat(),
            layoutProperties.height.toFloat(),
            widgetComponent.backgroundCornerRadius ?: 0f,
            widgetComponent.backgroundCornerRadius ?: 0f,
            Path.Direction.CW
        )
        // Everything drawn below, including the text, stays inside this rounded shape.
        canvas.clipPath(clipPath)

        widgetComponent.backgroundColor?.let { hex ->
            try {
                // toColorInt throws IllegalArgumentException on an unparseable string, which is
                // caught here so no background fill is drawn.
                fillPaint.applyColor(hex.toColorInt())
                canvas.drawPath(clipPath, fillPaint)
            } catch (e: IllegalArgumentException) {
                // некорректный цвет – ничего не рисуем
            }
        }

        // The gradient is painted over the solid background colour; when createGradient returns
        // null, nothing is drawn.
        widgetComponent.backgroundGradients?.let {
            runCatching {
                createGradient(layer)?.let { gradient ->
                    fillPaint.shader = gradient
                    // Resets the alpha that an earlier applyColor may have left, so the shader is
                    // drawn with the drawer alpha only.
                    fillPaint.alpha = drawerAlpha
                    canvas.drawPath(clipPath, fillPaint)
                }
                // Clears the shader so the later outline stroke uses a plain colour.
                fillPaint.shader = null
            }.getOrThrow()
        }

        // The bitmap is stretched to the full layer bounds, whatever its own aspect ratio.
        drawerProperties.backgroundImage?.let { bmp ->
            canvas.drawBitmap(
                bmp,
                null,
                Rect(0, 0, layoutProperties.width, layoutProperties.height),
                bitmapPaint
            )
        }

        // The text is drawn before the outline, so the stroke lies over it.
        drawLabel(canvas, widgetComponent, layoutProperties, drawerProperties)

        widgetComponent.backgroundStrokeColor?.let { hex ->
            runCatching {
                // A missing or non-positive width skips the outline, even when a stroke colour is
                // set.
                val lineWidth = widgetComponent.backgroundStrokeWidth ?: 0f
                if (lineWidth > 0f) {
                    fillPaint.strokeWidth = widgetComponent.backgroundStrokeWidth ?: 0f
                    fillPaint.applyColor(hex.toColorInt())
                    // The stroke is centred on the same path that serves as the clip, so only its
                    // inner half is visible.
                    fillPaint.style = Paint.Style.STROKE
                    fillPaint.strokeCap = Paint.Cap.ROUND
                    fillPaint.strokeJoin = Paint.Join.ROUND
                    canvas.drawPath(clipPath, fillPaint)
                }
                // Puts the paint back to FILL so the next draw's background fill is not stroked.
                fillPaint.style = Paint.Style.FILL
            }.getOrThrow()
        }
    }

    /**
     * Returns white when no text colour is set; subclasses may override this to supply a different
     * string, which drawText then parses.
     */
    protected open fun getTextColor(
        widgetComponent: WidgetComponent
    ): String = widgetComponent.textColor ?: "#FFFFFF"

    /**
     * Создаёт линейный градиент на основе параметров layer.
     */
    private fun createGradient(layer: WidgetLayer): Shader? {
        val widgetComponent = layer.widgetComponent
        // Returns null when there are no colours, when the list is empty, or when the position
        // count differs from the colour count, e.g. three colours with two positions.
        val colors = widgetComponent.backgroundGradients ?: return null
        val positions = widgetComponent.backgroundGradientsPosition

        if (colors.isEmpty() || (positions != null && colors.size != positions.size)) {
            return null
        }

        val width = layer.layoutProperties.width.toFloat()
        val height = layer.layoutProperties.height.toFloat()
        val mode = widgetComponent.backgroundGradientType
        // The gradient runs left to right along the horizontal midline, from x 0 to the layer
        // width.
        val y = height / 2f
        // A colour that fails to parse becomes 0, a fully transparent entry, and the gradient is
        // still built.
        val adaptedColors = colors.map { colorHex ->
            runCatching { colorHex.toColorInt() }.getOrDefault(0)
        }.toIntArray()

        // With null positions, LinearGradient spaces the colours evenly.
        val gradient = LinearGradient(
            0f,
            y,
            width,
            y,
            adaptedColors,
            positions?.toFloatArray(),
            Shader.TileMode.CLAMP
        )

        val correctGradientAngle = widgetComponent.backgroundGradientAngle ?: 0f
        // Rotates the gradient by the angle in degrees around the layer centre; e.g. 90 turns the
        // left-to-right run into a top-to-bottom one.
        gradient.setLocalMatrix(rotationMatrix(correctGradientAngle, width / 2f, y))
        return gradient
    }

    private fun drawLabel(
        canvas: Canvas,
        widgetComponent: WidgetComponent,
        layoutProperties: Bounds,
        drawerProperties: DrawerProperties
    ) {
        val text = resolveText(widgetComponent)
        drawText(canvas, widgetComponent, layoutProperties, drawerProperties, text)
    }

    /** Находит нужную строку для отображения. */
    private fun resolveText(widgetComponent: WidgetComponent): String {
        val intermediateTextPattern = widgetComponent.textFormat

        // An explicit text always wins. Otherwise the format is tried first as a battery tag and
        // then as a date pattern, and if both give null the label is empty.
        return (if (widgetComponent.text == null && intermediateTextPattern != null)
            resolveBatteryTag(intermediateTextPattern) ?: formatDate(intermediateTextPattern)
        else
            widgetComponent.text) ?: ""
    }

    /** Обрабатывает теги вида `$<battery_percent>`. */
    private fun resolveBatteryTag(pattern: String): String? = runCatching {
        // Example: "$<battery_percent>%" with a capacity of 76 becomes "76%". A pattern that
        // contains the tag never reaches the date formatter, and any exception here yields null.
        if (pattern.contains("$<battery_percent>")) {
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            pattern.replace("$<battery_percent>", pct.toString())
        } else null
    }.getOrNull()

    private fun formatDate(pattern: String): String? {
        date.time = System.currentTimeMillis()
        return try {
            // The whole format string is used as a SimpleDateFormat pattern, so "HH:mm" gives e.g.
            // "09:05"; an invalid pattern returns null.
            SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        } catch (e: Exception) {
            null
        }
    }

    /** Универсальное отображение текста. */
    protected fun drawText(
        canvas: Canvas,
        widgetComponent: WidgetComponent,
        layoutProperties: Bounds,
        drawerProperties: DrawerProperties,
        text: String
    ) {
        val width = layoutProperties.width
        val height = layoutProperties.height

        // Size and style are set again on every call because the outline pass below leaves the
        // paint shrunk and in STROKE style.
        textPaint.textSize = widgetComponent.textSize ?: 48f
        // A colour string that does not parse falls back to white.
        textPaint.applyColor(runCatching { getTextColor(widgetComponent).toColorInt() }.getOrDefault(Color.WHITE))
        textPaint.typeface = drawerProperties.font
        textPaint.style = Paint.Style.FILL
        // The x offset uses the measured ink width of the text, while the baseline comes from the
        // font metrics rather than these bounds.
        textPaint.getTextBounds(text, 0, text.length, textBounds)

        /* позиция с учётом выравнивания */
        val textX = alignOffsetWithPadding(width, textBounds.width(), widgetComponent.align ?: 0).toFloat()
        // align defaults to 0 for both axes when the component has none.
        val textY = baselineOffset(height, textPaint.fontMetrics, widgetComponent.align ?: 0).toFloat()

        canvas.drawText(text, textX, textY, textPaint)

        val foregroundStrokeWidth = widgetComponent.foregroundStrokeWidth ?: 0f
        // The outline pass redraws the text as a stroke in the foreground stroke colour. A missing
        // colour throws inside runCatching and falls back to white.
        if (foregroundStrokeWidth > 0f) {
            textPaint.style       = Paint.Style.STROKE
            textPaint.strokeWidth = foregroundStrokeWidth
            textPaint.strokeCap   = Paint.Cap.ROUND
            textPaint.strokeJoin  = Paint.Join.ROUND
            textPaint.applyColor(runCatching {
                widgetComponent.foregroundStrokeColor!!.toColorInt()
            }.getOrDefault(Color.WHITE))
            // Example: with a stroke width of 4, the outline text is 2 units smaller and shifted 2
            // pixels right of the filled text.
            textPaint.textSize = textPaint.textSize - foregroundStrokeWidth * 0.5f
            canvas.drawText(text, textX + foregroundStrokeWidth * 0.5f, textY, textPaint)
        }
    }

    /**
     * Возвращает защищённый доступ к [bitmapPaint] для подклассов.
     */
    protected fun getBitmapPaint(): Paint = bitmapPaint
}
