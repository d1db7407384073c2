package com.pritebex.fastlauncher.views

import android.content.Context
import android.widget.ImageView

/** The bottom layer of a custom widget: shows the widget's rendered background bitmap. */
class BackgroundImageView(context: Context) : ImageView(context) {
    init {
        scaleType = ScaleType.FIT_XY
    }
}
