package com.lanrivio.ralvetra.view.colorpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The swatch panel of the colour picker: twelve swatches and a preview (ColorPickerBinding). */
class ColorPickerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
