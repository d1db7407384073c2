package com.lanrivio.ralvetra.view.seekbar

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/** A labelled slider row: min, max and value labels around a CustomSeekBar (SeekbarBinding). */
class SeekbarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs)
