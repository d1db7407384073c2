/*
 * Puts views and brush strokes onto a PhotoEditorView and keeps them in one history so they can be
 * undone and redone. Added views become draggable children of the editor view. Strokes come from
 * DrawingView through its onStrokeFinished callback. Every new edit goes through record, which
 * clears the redo stack. Undo moves the last edit to the redo stack and takes it off the screen;
 * redo puts it back.
 */
package com.lanrivio.iosgallery.lib.edit.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.shapes.ShapeAdjuster

/** What an edit on the photo added. */
enum class ViewType { BRUSH_DRAWING, TEXT, IMAGE, EMOJI }

/**
 * Callbacks take the count of edits still in history, not the number of views on screen.
 */
interface OnPhotoEditorListener {
    fun onEditTextChange(rootView: View, text: String, colorCode: Int)
    fun onViewAdded(viewType: ViewType, numberOfAddedViews: Int)
    fun onViewRemoved(viewType: ViewType, numberOfAddedViews: Int)
    fun onViewChangeStart(viewType: ViewType)
    fun onViewChangeEnd(viewType: ViewType)
    fun onTouchSource(event: MotionEvent)
}

/** Edits a photo shown in a PhotoEditorView: drawing, texts, emoji, stickers and colour effects, with undo and redo. */
interface PhotoEditor {
    /**
     * The editor keeps using parentView, so that view must outlive the editor.
     */
    class Builder(private val context: Context, private val parentView: PhotoEditorView) {
        fun build(): PhotoEditor = PhotoEditorImpl(context, parentView)
    }
}

class PhotoEditorImpl(private val context: Context, private val parentView: PhotoEditorView) : PhotoEditor {
    /** Edits in the order made: added views and brush strokes. */
    private val history = mutableListOf<Any>()
    /**
     * Holds undone edits, with the most recent last. It is emptied by any new edit.
     */
    private val redoStack = mutableListOf<Any>()
    private var listener: OnPhotoEditorListener? = null
    private val drawingView get() = parentView.drawingView

    init {
        // Finished brush strokes enter history like added views, so undo treats both alike.
        drawingView.onStrokeFinished = { stroke -> record(stroke, ViewType.BRUSH_DRAWING) }
    }

    fun setOnPhotoEditorListener(listener: OnPhotoEditorListener) {
        this.listener = listener
    }

    fun setShape(shape: ShapeAdjuster) {
        drawingView.shape = shape
    }

    fun setBrushDrawingMode(enabled: Boolean) {
        drawingView.drawingEnabled = enabled
        // Turning drawing on or off always leaves eraser mode.
        drawingView.erasing = false
    }

    fun brushEraser() {
        drawingView.drawingEnabled = true
        drawingView.erasing = true
    }

    fun addText(text: String, style: TextStyleBuilder) {
        val view = TextView(context).apply { this.text = text }
        style.applyStyle(view)
        // A tap on the text reports its current text and colour so the caller can open an edit.
        view.setOnClickListener { listener?.onEditTextChange(view, view.text.toString(), view.currentTextColor) }
        addView(view, ViewType.TEXT)
    }

    fun editText(view: View, text: String, style: TextStyleBuilder) {
        // Only TextViews can take new text; any other view is ignored without a callback.
        if (view !is TextView) return
        view.text = text
        style.applyStyle(view)
        listener?.onViewChangeEnd(ViewType.TEXT)
    }

    fun addEmoji(emoji: String) = addView(TextView(context).apply { text = emoji; textSize = 56f }, ViewType.EMOJI)

    fun addImage(image: Bitmap) = addView(ImageView(context).apply { setImageBitmap(image) }, ViewType.IMAGE)

    /** Applies the effects, in order, as one colour matrix on the photo; an empty list shows it unfiltered. */
    fun setFilterEffects(effects: List<CustomEffect>) {
        val matrix = ColorMatrix()
        // Matrices combine in list order, and effects without a matrix are skipped. Brightness
        // then grayscale gives scale first, then desaturation.
        effects.forEach { effect -> effect.colorMatrix()?.let { matrix.postConcat(it) } }
        // A list holding only effects without a matrix still sets an identity filter.
        parentView.source.colorFilter = if (effects.isEmpty()) null else ColorMatrixColorFilter(matrix)
    }

    fun undo(): Boolean {
        val last = history.removeLastOrNull() ?: return false
        redoStack.add(last)
        // A View leaves the parent view; a stroke leaves the drawing list, and the layer is
        // redrawn.
        if (last is View) parentView.removeView(last) else drawingView.strokes.remove(last)
        drawingView.invalidate()
        listener?.onViewRemoved(typeOf(last), history.size)
        return true
    }

    fun redo(): Boolean {
        val next = redoStack.removeLastOrNull() ?: return false
        // Anything that is not a View here came from a stroke, because only views and strokes are
        // recorded.
        if (next is View) parentView.addView(next) else drawingView.strokes.add(next as DrawingView.Stroke)
        history.add(next)
        drawingView.invalidate()
        listener?.onViewAdded(typeOf(next), history.size)
        return true
    }

    fun isUndoAvailable(): Boolean = history.isNotEmpty()

    fun isRedoAvailable(): Boolean = redoStack.isNotEmpty()

    @SuppressLint("ClickableViewAccessibility")
    private fun addView(view: View, type: ViewType) {
        // The tag stores the type so typeOf can report it on undo and redo.
        view.tag = type
        // Dragging moves the view; a tap without movement is a click.
        var lastX = 0f
        var lastY = 0f
        var moved = false
        // Raw screen coordinates are used, so the offsets stay right while the view itself moves.
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { lastX = event.rawX; lastY = event.rawY; moved = false }
                MotionEvent.ACTION_MOVE -> {
                    // onViewChangeStart fires once per drag, on its first move.
                    if (!moved) listener?.onViewChangeStart(type)
                    moved = true
                    v.translationX += event.rawX - lastX
                    v.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                }
                // An up event with no move counts as a tap and triggers the click listener set in
                // addText.
                MotionEvent.ACTION_UP -> if (moved) listener?.onViewChangeEnd(type) else v.performClick()
            }
            // Consuming every event keeps the touches from reaching the drawing layer below.
            true
        }
        // New views are centred and sit above the photo and the drawing layer.
        parentView.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        record(view, type)
    }

    private fun record(edit: Any, type: ViewType) {
        history.add(edit)
        // A new edit makes any undone edits unreachable, so they are dropped.
        redoStack.clear()
        listener?.onViewAdded(type, history.size)
    }

    /**
     * Non-view edits, and views without a ViewType tag, count as brush drawing.
     */
    private fun typeOf(edit: Any): ViewType = (edit as? View)?.tag as? ViewType ?: ViewType.BRUSH_DRAWING
}
