/*
 * Draws a drawable in place of the spanned characters, centered on the text line. It reserves the
 * icon's bounds width plus a fixed spacing and expects the drawable's bounds to be set already,
 * starting at the origin.
 */
package com.lanrivio.ralvetra.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Custom ReplacementSpan to render icon
 */
internal class IconSpan(
    private val icon: Drawable,
    private val spacing: Int
) : ReplacementSpan() {
    /**
     * Only the width is reported; fm is left untouched, so line height still comes from the text.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int = icon.bounds.width() + spacing

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val fm = paint.fontMetricsInt
        // Center the icon vertically on the text line
        val transY = y + (fm.ascent + fm.descent) / 2f - icon.bounds.height() / 2f
        // The saved count lets restoreToCount undo the translate even if icon.draw throws.
        val restore = canvas.save()
        canvas.translate(x, transY)
        try {
            icon.draw(canvas)
        } finally {
            canvas.restoreToCount(restore)
        }
    }
}
