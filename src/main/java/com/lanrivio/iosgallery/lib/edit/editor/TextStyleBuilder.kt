/*
 * Holds an optional text size and colour and applies whichever are set to a TextView.
 */
package com.lanrivio.iosgallery.lib.edit.editor

import android.widget.TextView

/** The size and colour of the texts the editor adds. */
class TextStyleBuilder {
    enum class TextStyle { SIZE, COLOR }

    val values = HashMap<TextStyle, Any>()

    fun setTextSize(size: Float) {
        values[TextStyle.SIZE] = size
    }

    fun setTextColor(color: Int) {
        values[TextStyle.COLOR] = color
    }

    /**
     * An unset or wrongly typed value leaves that property of the view as it was; the size is
     * given in sp.
     */
    fun applyStyle(textView: TextView) {
        (values[TextStyle.SIZE] as? Float)?.let { textView.textSize = it }
        (values[TextStyle.COLOR] as? Int)?.let { textView.setTextColor(it) }
    }
}
