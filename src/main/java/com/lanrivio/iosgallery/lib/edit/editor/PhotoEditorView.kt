/*
 * Stacks the photo and a full-size drawing layer in a FrameLayout, and draws strokes and shapes
 * with the finger on that layer. A touch-down starts a stroke with a paint taken from the current
 * ShapeAdjuster and adds it to strokes at once, so it shows while dragging. Moves extend its path
 * and end point. Lift or cancel hands it to onStrokeFinished, where the editor records it for
 * undo. onDraw draws each stroke by its shape type.
 */
package com.lanrivio.iosgallery.lib.edit.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.shapes.ShapeAdjuster
import app.shapes.ShapeType
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/** The photo being edited, with the layer the brush draws on; added texts and stickers sit above both. */
class PhotoEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Scaled to fit with its aspect ratio kept; effects set their colour filter here.
     */
    val source = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    internal val drawingView = DrawingView(context)

    init {
        // Added first so it lies underneath; the drawing layer is added next and lies on top of
        // it.
        addView(source, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(drawingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}

/** Draws brush strokes and shapes with the finger; the eraser clears what was drawn. */
internal class DrawingView(context: Context) : View(context) {
    /**
     * Keeps both the freehand path and the start and end points: line, arrow, oval and rectangle
     * use only the points.
     */
    class Stroke(val shape: ShapeType, val paint: Paint, val path: Path, val startX: Float, val startY: Float) {
        var endX = startX
        var endY = startY
    }

    val strokes = mutableListOf<Stroke>()
    var drawingEnabled = false
    var erasing = false
    var shape = ShapeAdjuster()
    var onStrokeFinished: (Stroke) -> Unit = {}
    /**
     * The stroke in progress between down and up, or null.
     */
    private var current: Stroke? = null

    init {
        // The eraser's CLEAR mode needs a software layer to clear only this layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While drawing is off, touches are not consumed and can go to views below.
        if (!drawingEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                    strokeJoin = Paint.Join.ROUND
                    strokeWidth = shape.shapeSize
                    color = shape.shapeColor
                    // Set after color, because setting the colour also sets alpha; shapeOpacity
                    // then overrides it.
                    alpha = shape.shapeOpacity
                    if (erasing) xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
                // Eraser strokes are always freehand, whatever shape is chosen.
                val type = if (erasing) ShapeType.Brush else shape.shapeType
                current = Stroke(type, paint, Path().apply { moveTo(event.x, event.y) }, event.x, event.y).also { strokes.add(it) }
            }
            MotionEvent.ACTION_MOVE -> current?.let {
                it.path.lineTo(event.x, event.y)
                it.endX = event.x
                it.endY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> current?.let {
                current = null
                // current is cleared before the callback, so a second up event cannot record the
                // same stroke twice.
                onStrokeFinished(it)
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        for (s in strokes) {
            when (s.shape) {
                is ShapeType.Line -> canvas.drawLine(s.startX, s.startY, s.endX, s.endY, s.paint)
                is ShapeType.Arrow -> {
                    canvas.drawLine(s.startX, s.startY, s.endX, s.endY, s.paint)
                    // The head lines leave the tip at the reverse angle ±0.5 rad, each 3 × stroke
                    // width long: a 10 px stroke gets 30 px lines.
                    val angle = atan2(s.endY - s.startY, s.endX - s.startX)
                    val head = s.paint.strokeWidth * 3
                    for (side in floatArrayOf(-0.5f, 0.5f)) {
                        val a = angle + Math.PI.toFloat() + side
                        canvas.drawLine(s.endX, s.endY, s.endX + head * cos(a), s.endY + head * sin(a), s.paint)
                    }
                }
                is ShapeType.Oval -> canvas.drawOval(RectF(s.startX, s.startY, s.endX, s.endY).apply { sort() }, s.paint)
                is ShapeType.Rectangle -> canvas.drawRect(RectF(s.startX, s.startY, s.endX, s.endY).apply { sort() }, s.paint)
                else -> canvas.drawPath(s.path, s.paint)
            }
        }
    }
}
